/*
 * Shows one list of FilterCellBean labels as the right pane of a two-pane filter screen. The label
 * list, the "custom" and "multi-choice" flags passed to FilterCateRightAdapter, and the
 * parent-assigned index are read from arguments in onCreateView. Every selection, whether from a
 * row tap or from the adapter's own callback, is reported to the parent listener as this pane's
 * ListView, the index as text, and the position. A "com.MIRIVO.sph.action.clean" broadcast asks
 * the adapter to restore its selection position and redraw.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.FilterCateRightAdapter;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.listener.IOnClickListener;

import java.util.ArrayList;

/**
 * 筛选==右边列表
 */
public class FilterRightFragment extends BaseFragment implements
		OnItemClickListener, IOnClickListener {

	private ArrayList<FilterCellBean> data;

	private FilterCateRightAdapter rightAdapter;

	private ListView lv;
	
	private boolean isCustom = false;
	
	private boolean isMulti = true;
	
	private IOnClickListener iOnClickListener;
	
	/**
	 * Parent-assigned position of this pane, sent back as text so the parent knows which pane a
	 * click came from.
	 */
	private int index = 0;
	
	public void setIOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	@Override
	public String getPageId() {
		return null;
	}
	
	private CleanReceiver cleanReceiver;

    private void registReceiver() {
        if(cleanReceiver == null) {
            cleanReceiver = new CleanReceiver();
            IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action.clean");
            // Registered on the host activity at most once per instance; onDestroy unregisters it.
            getActivity().registerReceiver(cleanReceiver, filter);
        }
    }

    class CleanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.getAction().equals("com.MIRIVO.sph.action.clean")) {
                if(rightAdapter != null) {
                	// The selection position is restored before the redraw, so the refreshed list
                	// shows the restored state.
                	rightAdapter.restoreCurSelPosition();
            		rightAdapter.notifyDataSetChanged();
                }
            }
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
		if(cleanReceiver != null) {
	    	getActivity().unregisterReceiver(cleanReceiver);
	    }
	}
	
	public FilterCellBean checkCustomPrice() {
		// Returns null until onCreateView has created the adapter; after that the adapter decides
		// the result.
		return rightAdapter == null ? null : rightAdapter.checkCustomPrice();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.filter_cate_right_frag, container, false);
		
		index = getArguments().getInt("key_index");

		// Unchecked cast: the parent must put an ArrayList of FilterCellBean under
		// "key_right_cell".
		data = (ArrayList<FilterCellBean>) getArguments().getSerializable(
				"key_right_cell");
		
		isCustom = getArguments().getBoolean("key_custom");
		
		// Booleans missing from the arguments read as false, so "key_muilti" must be supplied for
		// multi-choice; the field's initial true is overwritten here.
		isMulti = getArguments().getBoolean("key_muilti");
		
		lv = (ListView) view.findViewById(R.id.filter_cate_right_frag_lv);

		rightAdapter = new FilterCateRightAdapter(data, isCustom, isMulti);
		rightAdapter.setIOnClickListener(this);
		lv.setAdapter(rightAdapter);
		lv.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no parent listener the tap is ignored completely, and the adapter's selection does
		// not change either.
		if (rightAdapter != null && iOnClickListener != null) {
			rightAdapter.changeSel(position);
			iOnClickListener.onClick(lv, index + "", position);
		}
	}

	@Override
	public void onClick(View view, String text, int position) {
		if (iOnClickListener != null) {
			iOnClickListener.onClick(lv, index + "", position);
		}
	}
	
}
