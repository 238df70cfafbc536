/*
 * Shows an update prompt from the dialog_update layout. The constructor sizes the panel from the
 * width given by Util.getwidth and adds one text line per hint in the UpdateBean. It also makes
 * the dialog impossible to close by back key or outside touch. The only way out set up here is the
 * cancel button, shown only when isCancancel is true; setBar moves the progress bar.
 */
package com.MIRIVO.sph.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.UpdateBean;
import com.MIRIVO.sph.util.Util;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	/**
	 * Public and given no listener here, so the caller wires its action.
	 */
	public Button updateBtn;
	private LinearLayout hintLayout;
	private ProgressBar dlBar;
	private ImageButton cancelBtn;
	private RelativeLayout rootView;


	public UpdateDialog(Context context, UpdateBean data,boolean isCancancel) {
		super(context,R.style.dialog);

		setContentView(R.layout.dialog_update);
		updateBtn = (Button) findViewById(R.id.dialog_update_btn);
		hintLayout = (LinearLayout) findViewById(R.id.dialog_update_hint_layout);
		dlBar = (ProgressBar) findViewById(R.id.dialog_update_bar);
		cancelBtn = (ImageButton) findViewById(R.id.dialog_update_cancelBtn);
		rootView = (RelativeLayout) findViewById(R.id.dialog_update_rootView);
		
		cancelBtn.setOnClickListener(this);
		
		// Width and height are 650/750 and 820/750 of that width, keeping a fixed aspect; a width
		// of 1080 gives 936 by 1180 after integer division.
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(Util.getwidth(context)*650/750,Util.getwidth(context)*820/750 );
		rootView.setLayoutParams(rlp);
		
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		if (!isCancancel) {
			cancelBtn.setVisibility(View.GONE);
		}
		// One LayoutParams object with a 10 dp top margin is shared by every hint line.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.topMargin = Util.dip2px( context, 10);
		// data and its hints array must not be null, because length is read directly; an empty
		// array adds no lines.
		for(int i =0;i<data.getHints().length;i++){
			TextView hintTv = new TextView(context);
			hintTv.setTextColor(context.getResources().getColor(R.color.c_474747));
			hintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			hintTv.setText(data.getHints()[i]);
			hintTv.setLayoutParams(llp);
			hintLayout.addView(hintTv);
		}
	}
	
	public void setBar(int currlen){
		if (dlBar != null) {
			dlBar.setProgress(currlen);
		}
	}

	@Override
	public void onClick(View v) {
		// Only cancelBtn is registered with this listener, so any click arriving here dismisses
		// the dialog.
		dismiss();
	}
	
}
