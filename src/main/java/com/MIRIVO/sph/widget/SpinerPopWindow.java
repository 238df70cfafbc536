/*
 * A focusable popup whose content view is passed in by the caller, set up in one of two ways. The
 * first constructor uses a fixed 85 by 115 dp size and wires four radio buttons. The second uses
 * 85 dp by a caller-given height and wires share and report buttons. One click listener goes to
 * every wired button, and a null listener leaves them all without one.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.Util;

public class SpinerPopWindow extends PopupWindow {
	private View.OnClickListener onClickListener;
	private RadioButton allBtn;
	private RadioButton salingBtn;
	private RadioButton downBtn;
	private RadioButton payBtn;
	private Button shareBtn;
	private Button reportBtn;

	public SpinerPopWindow(View view,Context context, View.OnClickListener onClickListener) {
		super(view, Util.dip2px(context, 85), Util.dip2px(
				context, 115), true);
		this.onClickListener = onClickListener;
		init(view);
	}
	
	/**
	 * height is in dp and converted with Util.dip2px like the width; when isNeedShowShare is false
	 * the share button is hidden.
	 */
	public SpinerPopWindow(View view,Context context, View.OnClickListener onClickListener,boolean isNeedShowShare,int height) {
		super(view, Util.dip2px(context, 85), Util.dip2px(
				context, height), true);
		this.onClickListener = onClickListener;
		initPersonSpace(view,isNeedShowShare);
	}

	private void initPersonSpace(View v, boolean isNeedShowShare) {
		setContentView(v);
		shareBtn = (Button) v.findViewById(R.id.layout_spiner_shareBtn);
		reportBtn = (Button) v.findViewById(R.id.layout_spiner_reportBtn);
		if (!isNeedShowShare) {
			shareBtn.setVisibility(View.GONE);
		}
		if(onClickListener!=null){
			reportBtn.setOnClickListener(onClickListener);
			shareBtn.setOnClickListener(onClickListener);
		}

	}

	/**
	 * Assigned only by the second constructor; after the first one, this and getReportBtn return
	 * null.
	 */
	public Button getShareBtn() {
		return shareBtn;
	}

	public Button getReportBtn() {
		return reportBtn;
	}

	/**
	 * The view must contain all four radio button ids when a listener is given, since each found
	 * button is used without a null check.
	 */
	private void init(View view) {
		setContentView(view);
		allBtn = (RadioButton) view.findViewById(R.id.layout_spiner_allBtn);
		salingBtn = (RadioButton) view
				.findViewById(R.id.layout_spiner_salingBtn);
		downBtn = (RadioButton) view.findViewById(R.id.layout_spiner_downBtn);
		payBtn = (RadioButton) view.findViewById(R.id.layout_spiner_payBtn);

		if(onClickListener!=null){
			allBtn.setOnClickListener(onClickListener);
			salingBtn.setOnClickListener(onClickListener);
			downBtn.setOnClickListener(onClickListener);
			payBtn.setOnClickListener(onClickListener);
		}
		
	}
}
