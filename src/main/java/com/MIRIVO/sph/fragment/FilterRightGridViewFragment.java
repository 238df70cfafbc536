/*
 * Shows one filter group's cells in a grid and reports taps on them. onCreateView reads the group
 * number from "key_index" and the cell list from "key_right_cell". Each tap first lets the adapter
 * move its selection, then passes the grid, the group number as a string and the cell position to
 * the listener given through setIOnClickListener. A receiver is registered on the host activity in
 * onCreate and removed in onDestroy.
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
import android.widget.GridView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.FilterGridViewRightAdapter;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.listener.IOnClickListener;

import java.util.ArrayList;

/**
 * Grid of right-hand filter cells for one filter group. The group comes from the "key_index"
 * argument, and a "com.MIRIVO.sph.action.clean" broadcast redraws the grid.
 */
public class FilterRightGridViewFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private GridView gv;
	private int index = 0;
	private IOnClickListener iOnClickListener;
	private ArrayList<FilterCellBean> data;
	private FilterGridViewRightAdapter rightAdapter;
	private CleanReceiver cleanReceiver;

	/**
	 * The null check means one instance registers its receiver at most once, even if this is
	 * called again.
	 */
	private void registReceiver() {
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
			// The receiver was registered on the activity, so it has to be unregistered on that
			// same activity.
			getActivity().unregisterReceiver(cleanReceiver);
		}
	}
	
	public void setIOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.filter_grid_view_right_frag, container, false);
		// Both arguments must be present. The list is cast without a check, so the caller must
		// store an ArrayList of FilterCellBean under "key_right_cell".
		index = getArguments().getInt("key_index");
		data = (ArrayList<FilterCellBean>) getArguments().getSerializable("key_right_cell");
		gv = (GridView) view.findViewById(R.id.filter_grid_view_right_frag_gv);
		rightAdapter = new FilterGridViewRightAdapter(data);
		gv.setAdapter(rightAdapter);
		gv.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is null only before onCreateView has run.
		if (rightAdapter != null) {
			rightAdapter.changeSel(position);
		}
		if (iOnClickListener != null) {
			// The group number is sent as text, so index 2 becomes "2". The adapter has already
			// changed its selection when the listener runs.
			iOnClickListener.onClick(gv, index + "", position);
		}
	}

	@Override
	public String getPageId() {
		return null;
	}
	
	class CleanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("com.MIRIVO.sph.action.clean")) {
					if (rightAdapter != null) {
						rightAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
	}

}
