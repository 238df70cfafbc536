/*
 * Sets the background of the goods page's section from the host's business type. Types 10 and 20
 * get bg_gloves and every other value gets bg_c2c. The host must be GoodsInfoAct when onCreateView
 * runs.
 */
package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.R;

public class GoodsInfoThFrag extends BaseFragment {
	private View view;
	private LinearLayout rootLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_goods_info_th, container, false);
		findView();
		init();
		return view;
	}
	
	private void findView() {
		rootLayout = (LinearLayout)view.findViewById(R.id.frag_goods_info_thLayout);
	}
	
	private void init() {
		// The host is read twice. Any value other than 10 or 20, including 0, falls through to
		// bg_c2c.
		if (((GoodsInfoAct)getActivity()).getBizType() == 10 || ((GoodsInfoAct)getActivity()).getBizType() == 20	) {
			rootLayout.setBackgroundResource(R.drawable.bg_gloves);
		}else {
			rootLayout.setBackgroundResource(R.drawable.bg_c2c);
		}
	}
	
	@Override
	public String getPageId() {
		return null;
	}

}
