/*
 * Shows the sort options from a FilterBean passed in the arguments under "key_rank_sort" and
 * reports a newly chosen option to an optional listener. The adapter tracks the current selection,
 * so tapping the option already chosen is ignored.
 */
package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.RankSortFragAdapter;
import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.listener.IOnClickListener;

/***
 * 排序的fragment
 */
public class RankSortFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView lv;
	private FilterBean rankSortBean;
	private RankSortFragAdapter rankSortAdapter;
	/**
	 * Optional. When it is not set, a selection still changes the adapter but nobody is told.
	 */
	private IOnClickListener iOnClickListener;

	public void setIOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.filter_rank_sort_frag, container, false);
		lv = (ListView) view.findViewById(R.id.filter_rank_sort_frag_lv);
		lv.setOnItemClickListener(this);
		// Without this argument no adapter is set, and onItemClick then ignores every tap.
		rankSortBean = (FilterBean) getArguments().getSerializable(
				"key_rank_sort");
		if (rankSortBean != null) {
			rankSortAdapter = new RankSortFragAdapter(rankSortBean.getLabels());
			lv.setAdapter(rankSortAdapter);
		}
		return view;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击改变数据
		if (rankSortAdapter != null
				&& rankSortAdapter.getCurSelIndex() != position) {
			rankSortAdapter.changeArrowState(position);
			if (iOnClickListener != null) {
				iOnClickListener.onClick(lv, position + "", 0);
			}
		}
	}

	@Override
	public String getPageId() {
		return null;
	}

}
