/*
 * Shows a list of article rows that the caller passes in through refreshLv, with the adapter's
 * empty state when there are none. The adapter is created in onCreateView, so refreshLv only works
 * after the view exists. A report result from another screen marks the matching row.
 */
package com.MIRIVO.sph.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.EvaluateListAdapter;
import com.MIRIVO.sph.bean.ArticleList;
import com.MIRIVO.sph.listener.IRefreshTabListener;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class EvaluateFrag extends BaseFragment {

	private View rootView;
	private PullToRefreshListView refreshView;
	private List<ArticleList> data;
	private EvaluateListAdapter adapter;
	/**
	 * Must be set before onCreateView to reach the adapter, because it is handed over only there.
	 */
	private IRefreshTabListener iRefreshListener;
	public final static int CODE_EVALUATE = 0x123;

	public void setiRefreshListener(IRefreshTabListener iRefreshListener) {
		this.iRefreshListener = iRefreshListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_evaluate, null);
		refreshView = (PullToRefreshListView) rootView
				.findViewById(R.id.frag_evaluateLv);
		// data may still be null here. Rows arrive later through refreshLv.
		adapter = new EvaluateListAdapter(data, getActivity());
		refreshView.setAdapter(adapter);
		adapter.setiRefreshListener(iRefreshListener);
		return rootView;
	}

	public void refreshLv(List<ArticleList> data, int flag,
			String userId, boolean isNeedShowBottomView) {
		this.data = data;
		// A null or empty list switches the adapter to its empty view.
		if (Util.isEmpty(this.data)) {
			adapter.refresh(true);
			int transition = Util.getHeight(getActivity())
					- Util.dip2px(getActivity(), 170 + 60) - 3; // 去掉头部高度

		} else {
			adapter.refresh(this.data, userId, isNeedShowBottomView);
		}
	}

	public String getPageId() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (requestCode == CODE_EVALUATE && resultCode == Activity.RESULT_OK) {
				int position = data.getIntExtra("key_position", -1);
				// The default of -1 means the position extra was missing, so no row is changed.
				if (position != -1) {
					// Marks the row at the returned position with report state 2 and redraws the
					// list.
					this.data.get(position).setIsReport(2);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
