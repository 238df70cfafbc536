/*
 * Full-screen dialog that turns a pipe-separated description into stacked text blocks under a
 * title; it closes on OK or back. The string is split in the constructor, and views are built in
 * showDialog(), which must be used instead of show(). A segment of the form heading-detail renders
 * a large black heading over smaller detail text. A segment without a dash renders only the
 * smaller text.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.Util;

public class QualityEgDialog extends Dialog {

	private LinearLayout descLayout; // 内容部分

	private Button okBtn;

	/**
	 * Segments of the constructor's desc split on "|"; a null desc throws a NullPointerException
	 * in the constructor.
	 */
	private String desc[];

	private String title;

	private Context context;

	private Window window = null;
	
	private TextView titleTv;
	
	public QualityEgDialog(Context context, int theme,String desc,String title) {
		super(context,theme);
		// For example, "Grade A-Like new|Worn" gives the two segments "Grade A-Like new" and
		// "Worn".
		this.desc = desc.split("\\|");
		this.title = title;
		this.context = context;
	}

	/**
	 * 显示dialog
	 */
	public void showDialog() {
		setContentView(R.layout.dialog_quality_eg_main);
		titleTv = (TextView) findViewById(R.id.dialog_quality_eg_main_titleTv);
		descLayout = (LinearLayout) findViewById(R.id.dialog_quality_eg_main_detailLayout);
		titleTv.setText(title);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
			         LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// llp and tablp are shared by every row; tablp puts 30dp above each block and makes it
		// full width.
		LinearLayout.LayoutParams tablp = new LinearLayout.LayoutParams(
		         LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tablp.topMargin = Util.dip2px(context, 30);
		for(String dd : desc){
			LinearLayout tab = new LinearLayout(context);
			TextView smallTv = new TextView(context);
			tab.setOrientation(LinearLayout.VERTICAL);
			smallTv.setLayoutParams(llp);
			tab.setLayoutParams(tablp);
			tab.setPadding(Util.dip2px(context, 20), 0, Util.dip2px(context, 20), 0);
			smallTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F);
			smallTv.setTextColor(context.getResources().getColor(R.color.d));
			smallTv.setPadding(Util.dip2px(context, 10), 0, 0, 0);
			// The segment is split on every dash, but only the first two parts are used, so
			// "A-B-C" shows "A" over "B" and drops "C". A trailing dash yields one part, so "A-"
			// shows only small "A". A leading dash, as in "-x", gives an empty heading over "x".
			String desces[] = dd.split("-");
			if(desces.length>1){
				TextView bigTv = new TextView(context);
				bigTv.setLayoutParams(llp);
				bigTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
				bigTv.setTextColor(context.getResources().getColor(R.color.black));
				bigTv.setText(desces[0]);
				smallTv.setText(desces[1]);
				tab.addView(bigTv);
			}else{
				smallTv.setText(desces[0]);
			}
			tab.addView(smallTv);
			descLayout.addView(tab);
		}
		okBtn = (Button) findViewById(R.id.dialog_quality_eg_main_okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		windowDeploy();
		setCanceledOnTouchOutside(false);
		// Back closes the dialog, while outside touches do not.
		setCancelable(true);
		show();
	}

	// 设置窗口显示
	public void windowDeploy() {
		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.dialogAccusationWindowAnim); // 设置窗口弹出动画
		window.setBackgroundDrawableResource(android.R.color.transparent); // 设置对话框背景为透明
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		wl.width=WindowManager.LayoutParams.MATCH_PARENT;
		wl.height=WindowManager.LayoutParams.MATCH_PARENT; 
		window.setAttributes(wl);
	}
}
