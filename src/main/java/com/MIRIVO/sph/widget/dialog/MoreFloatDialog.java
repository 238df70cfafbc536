/*
 * Small popup placed at given screen coordinates, with a reply button and an appeal button.
 * showDialog inflates the layout passed in, then sets each button up as active or inactive. An
 * active button gets white text, the highlighted icon and the listener from setOnClickListener. An
 * inactive one gets hint-colored text, the plain icon and a toast saying the action was already
 * taken. setOnClickListener must therefore be called before showDialog.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.SToast;

public class MoreFloatDialog extends Dialog {

	private Window window = null;
	private Button replyBtn;
	private Button appealBtn;
	private View.OnClickListener listener;
	private Context context;
	public MoreFloatDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * layoutID must contain both button ids looked up below.
	 */
	public void showDialog(int layoutID, int x, int y, boolean orderIsComment, boolean isAppeal) {
		setContentView(layoutID);
		replyBtn=(Button) findViewById(R.id.dialog_more_float_main_replyBtn);
		appealBtn=(Button) findViewById(R.id.dialog_more_float_main_appealBtn);
		
		Drawable replyDrawable;
		Bitmap replyBitmap;
		if (orderIsComment) {
			replyDrawable = context.getResources().getDrawable(R.drawable.reply_h);
			replyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.reply_h);
			replyBtn.setTextColor(context.getResources().getColor(R.color.white));
			replyBtn.setOnClickListener(listener);
		} else {
			replyDrawable = context.getResources().getDrawable(R.drawable.reply_n);
			replyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.reply_n);
			replyBtn.setTextColor(context.getResources().getColor(R.color.hintcolor));
			replyBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SToast.showToast("您已回复过买家", context);
				}
			});
		}
		// setCompoundDrawables draws nothing without bounds, so the icon gets the pixel size of
		// the same resource decoded as a bitmap.
		replyDrawable.setBounds(0, 0, replyBitmap.getWidth(), replyBitmap.getHeight());
		replyBtn.setCompoundDrawables(replyDrawable, null, null, null);
		
		Drawable appealDrawable;
		Bitmap appealBitmap;
		if (isAppeal) {
			appealDrawable = context.getResources().getDrawable(R.drawable.appeal_h);
			appealBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.appeal_h);
			appealBtn.setTextColor(context.getResources().getColor(R.color.white));
			appealBtn.setOnClickListener(listener);
		} else {
			appealDrawable = context.getResources().getDrawable(R.drawable.appeal_n);
			appealBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.appeal_n);
			appealBtn.setTextColor(context.getResources().getColor(R.color.hintcolor));
			appealBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SToast.showToast("您已提交申诉，请耐心等待", context);
				}
			});
		}
		appealDrawable.setBounds(0, 0, appealBitmap.getWidth(), appealBitmap.getHeight());
		appealBtn.setCompoundDrawables(appealDrawable, null, null, null);
		
		// The position is set before show(); touching outside closes the popup.
		windowDeploy(x, y);
		this.setCanceledOnTouchOutside(true);
		show();
	}
	
	//设置窗口显示
	public void windowDeploy(int x, int y){
		window = getWindow(); //得到对话框
		window.setWindowAnimations(R.style.dialogMoreFloatWindowAnim); //设置窗口弹出动画
		window.setBackgroundDrawableResource(android.R.color.transparent); //设置对话框背景为透明
		WindowManager.LayoutParams wl = window.getAttributes();
		//设置窗口显示位置
		wl.gravity = Gravity.LEFT|Gravity.TOP;
		wl.x = x;
		wl.y = y;
		window.setAttributes(wl);
	}
}
