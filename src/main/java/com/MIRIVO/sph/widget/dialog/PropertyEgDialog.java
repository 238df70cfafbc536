/*
 * Centered dialog that lists title/content pairs under a heading and can only be closed with its
 * OK button. The layout is set, views are looked up and rows are inflated inside showDialog(), not
 * in the constructor, so showDialog() must be the entry point rather than show(). Each call sets a
 * fresh content view, so rows from an earlier call are not carried over.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;

import java.util.List;

public class PropertyEgDialog extends Dialog {

	private LinearLayout layout; 
	
	private Button okBtn;
	
	private Context context;

	private Window window = null;
	
	private TextView topTitleTv;
	
	private String topTitleStr;
	
	/**
	 * Each entry is {title, content}; entries that are null or hold fewer than two elements are
	 * skipped, and any extra elements are ignored.
	 */
	private List<String[]>contentList ;
	
	public PropertyEgDialog(Context context, int theme,List<String[]> contentList,String topTitleStr) {
		super(context,theme);
		this.context = context;
		this.contentList = contentList;
		this.topTitleStr = topTitleStr;
	}

	/**
	 * 显示dialog
	 */
	public void showDialog() {
		setContentView(R.layout.dialog_property_eg_main);
		topTitleTv = (TextView) findViewById(R.id.dialog_property_eg_main_topTitleTv);
		layout = (LinearLayout) findViewById(R.id.dialog_property_eg_main_layout);
		if(contentList != null){
			for(String contents[] : contentList){
				if(contents != null && contents.length>=2){
					// Rows are inflated without a parent, so addView gives them the LinearLayout's
					// default layout params.
					View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_property_item, null);
					TextView titleTv = (TextView) contentView.findViewById(R.id.dialog_property_item_titleTv);
					TextView contentTv = (TextView) contentView.findViewById(R.id.dialog_property_item_contentTv);
					// Both parts are trimmed, so {" Size ", "L "} shows "Size" and "L".
					titleTv.setText(contents[0].trim());
					contentTv.setText(contents[1].trim());
					layout.addView(contentView);
				}	
			}
			
		}
		topTitleTv.setText(topTitleStr);
		okBtn = (Button) findViewById(R.id.dialog_property_eg_main_okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		windowDeploy();
		// Neither the back key nor an outside touch closes the dialog; the OK button is the only
		// way out.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		show();
	}

	// 设置窗口显示
	public void windowDeploy() {
		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.dialogAccusationWindowAnim); // 设置窗口弹出动画
		window.setBackgroundDrawableResource(android.R.color.transparent); // 设置对话框背景为透明
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}
}
