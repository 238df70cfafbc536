/*
 * Shows the brand labels from a FilterBean passed in the arguments under "key_brand_id". A tap
 * changes the arrow state of that row and forwards the position, as a string, to the
 * IOnClickListener. A broadcast with action "com.MIRIVO.sph.action.clean" redraws the list. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.FilterBrandFragAdapter;
import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.listener.IOnClickListener;

public class FilterBrandFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView lv;
	private FilterBean filterBrandBean;
	private FilterBrandFragAdapter filterBrandAdapter;
	private IOnClickListener iOnClickListener;

	public void setIOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	private void registReceiver() {
		// The null check keeps the receiver from being registered twice for this fragment.
		if (cleanReceiver == null) {
			cleanReceiver = new CleanReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action.clean");
			getActivity().registerReceiver(cleanReceiver, filter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cleanReceiver != null) {
			getActivity().unregisterReceiver(cleanReceiver);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.filter_brand_frag, container, false);
		lv = (ListView) view.findViewById(R.id.filter_brand_frag_lv);
		// Arguments must be set before the view is created. If the key holds no FilterBean, no
		// adapter is set and taps are ignored.
		filterBrandBean = (FilterBean) getArguments().getSerializable(
				"key_brand_id");
		if (filterBrandBean != null) {
			filterBrandAdapter = new FilterBrandFragAdapter(
					filterBrandBean.getLabels());
			lv.setAdapter(filterBrandAdapter);
		}
		lv.setOnItemClickListener(this);
		return view;
	}

	@Override
	public String getPageId() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (filterBrandAdapter != null) {
			filterBrandAdapter.changeArrowState(position);
			if (iOnClickListener != null) {
				// The position is sent as text with 0 as the last argument, and the ListView is
				// passed as the view.
				iOnClickListener.onClick(lv, position + "", 0);
			}
		}
	}

	private CleanReceiver cleanReceiver;

	class CleanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Also checks the adapter, because a broadcast can arrive after onCreate but before
			// onCreateView builds it.
			if (intent != null
					&& intent.getAction().equals("com.MIRIVO.sph.action.clean")
					&& filterBrandAdapter != null) {
				// Only redraws the rows from the adapter's current state.
				filterBrandAdapter.notifyDataSetChanged();
			}
		}

	}
}
