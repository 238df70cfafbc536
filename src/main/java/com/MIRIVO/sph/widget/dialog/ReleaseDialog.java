/*
 * Full-screen, bottom-anchored menu offering gloves and publish actions, plus an optional recycle
 * action, with optional title and detail links. Callers register the action listeners and difStr
 * before showDialog(). That method applies them to the views, adapts the layout when recycle is
 * hidden, sizes the window and shows it. showDialog() and dismiss() record BfdAgent page start and
 * end events under the same page name.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.baifendian.mobile.BfdAgent;

public class ReleaseDialog extends Dialog implements android.view.View.OnClickListener {

	private ImageButton recycleBtn;
	private ImageButton glovesBtn;
	private ImageButton publishBtn;
	private ImageButton closeBtn;
	private Context context;
	/**
	 * These listeners are only attached in showDialog(); setting one after the dialog is shown has
	 * no effect until the next showDialog().
	 */
	private View.OnClickListener glovesOnClickListener;
	private View.OnClickListener publishOnClickListener;
	private View.OnClickListener recycleOnClickListener;
	private LinearLayout recycleLayout;
	private LinearLayout publishLayout;
	private TextView difTv;
	private String difStr;
	private TextView detailTv;
	private String linkUrl;
	
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	
	public void setGlovesOnClicListenr(View.OnClickListener l){
		glovesOnClickListener = l;
	}
	
	public void setPublishOnClicListenr(View.OnClickListener l){
		publishOnClickListener = l;
	}

	public void setRecycleOnClicListenr(View.OnClickListener l){
		recycleOnClickListener = l;
	}
	
	public void setDifStr(String difStr) {
		this.difStr = difStr;
	}
	
	public ReleaseDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_release);
		glovesBtn = (ImageButton) findViewById(R.id.dialog_release_glovesBtn);
		publishBtn = (ImageButton) findViewById(R.id.dialog_release_publishBtn);
		closeBtn = (ImageButton) findViewById(R.id.dialog_release_closeBtn);
		recycleBtn = (ImageButton) findViewById(R.id.dialog_release_recycleBtn);
		recycleLayout = (LinearLayout) findViewById(R.id.dialog_release_recycleLayout);
		publishLayout = (LinearLayout) findViewById(R.id.dialog_release_publishLayout);
		difTv = (TextView) findViewById(R.id.dialog_release_titleTv);
		detailTv = (TextView) findViewById(R.id.dialog_release_detailTv);
		closeBtn.setOnClickListener(this);
	}
	
	public void showDialog(boolean isShowRecycleView){
		
		if(isShowRecycleView){
			recycleLayout.setVisibility(View.VISIBLE);
			// A null listener leaves whatever listener the button already had.
			if(recycleOnClickListener != null){
				recycleBtn.setOnClickListener(recycleOnClickListener);
			}	
		}else{
			//不显示回收时将该layout隐藏
			recycleBtn.setOnClickListener(null);
			recycleLayout.setVisibility(View.GONE);
			//当layout隐藏的时候应该动态修改上下的按钮距离
			LinearLayout.LayoutParams publishLp = (LinearLayout.LayoutParams) publishLayout.getLayoutParams();
			publishLp.bottomMargin = 0;
			LinearLayout.LayoutParams publishBtnLp = (LinearLayout.LayoutParams) publishBtn.getLayoutParams();
			publishBtnLp.width = Util.dip2px(context, 70);
			publishBtnLp.height = publishBtnLp.width;
			// Needed because the layout params were changed in place instead of being set again.
			publishBtn.requestLayout();
		}
		if(glovesOnClickListener != null){
			glovesBtn.setOnClickListener(glovesOnClickListener);
		}
		if(publishOnClickListener != null){
			publishBtn.setOnClickListener(publishOnClickListener);
		}
		if(Util.isEmpty(difStr)){
			difTv.setVisibility(View.GONE);
		}else{
			difTv.setText(difStr);
			difTv.setOnClickListener(this);
			difTv.setVisibility(View.VISIBLE);
		}
		// Read on every show, so a URL stored later takes effect on the next show; an empty URL
		// hides the detail link.
		final String detailUrl = PreferenceUtils.getPublishDetailUrl(context);
		if(Util.isEmpty(detailUrl)){
			detailTv.setVisibility(View.GONE);
		}else{
			detailTv.setVisibility(View.VISIBLE);
			detailTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// go2NextAct may return null, in which case the click does nothing.
					Intent intent = AdsUtil.go2NextAct(context, detailUrl);
					if (intent != null) {
						context.startActivity(intent);
					}
				}
			});
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setWindowAnimations(R.style.anim_dialog);
		getWindow().setAttributes(lp);
		show();
		// Page start is logged after show(); the matching end is logged in dismiss().
		BfdAgent.onPageStart(context, "sold_view");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_release_closeBtn:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void dismiss() {
		// Every dismissal, whether from the close button or a cancel, passes through here and logs
		// the page end.
		super.dismiss();
		BfdAgent.onPageEnd(context, "sold_view");
	}
	
}
