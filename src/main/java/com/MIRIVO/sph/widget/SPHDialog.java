/*
 * Builds a confirm-style dialog from the dialog_sph layout. Its message, title, title background
 * and up to three buttons are only stored by the setters, and are pushed into the views when
 * show() or showUpdateDiaog() runs, so every setter must be called before showing. btnCount picks
 * the layout: 1 keeps a single fixed-width button, 3 adds the bottom button, and any other value
 * shows the left and right pair. While isCancelable is false, onKeyDown swallows back presses, and
 * hide() always ends in a dismiss.
 */
package com.MIRIVO.sph.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.Util;

public class SPHDialog extends Dialog {

	/**
	 * Default left label, used unless setleftBtnText replaces it; rightText and bottomText have no
	 * default, so an unset value reaches setText as null.
	 */
	private String leftText = "取消";
	private String rightText;
	private String bottomText ;

	private TextView msgT;
	private TextView titleTv;
	private AutofitButton leftBtn;
	private AutofitButton rightBtn;
	private AutofitButton bottomBtn;

	private String msg;
	private View.OnClickListener leftonClickListener;
	private View.OnClickListener rightonClickListener;
	private View.OnClickListener bottomonClickListener;
	private String titleText;

	private int msgId;
	/**
	 * Defaults to the two-button layout; only 1 and 3 are treated specially, so 0, 2 or any other
	 * count also gives two buttons.
	 */
	private int btnCount = 2;
	private int resId;
	/**
	 * Starts false, so a new dialog consumes the back key in onKeyDown until setCancelable(true)
	 * is called.
	 */
	private boolean isCancelable = false;
	private Context context;

	/**
	 * The views are looked up once, right after setContentView, so show() can fill them later;
	 * either listener may be null, and then show() attaches nothing to that button.
	 */
	public SPHDialog(Context context, View.OnClickListener leftonClickListener, View.OnClickListener rightonClickListener) {
		super(context, R.style.dialog);
		this.context = context;
		this.leftonClickListener = leftonClickListener;
		this.rightonClickListener = rightonClickListener;
		setContentView(R.layout.dialog_sph);
		setCanceledOnTouchOutside(false);

		msgT = (TextView) findViewById(R.id.dialog_sph_msg);
		leftBtn = (AutofitButton) findViewById(R.id.dialog_sph_btn_left);
		rightBtn = (AutofitButton) findViewById(R.id.dialog_sph_btn_right);
		bottomBtn = (AutofitButton) findViewById(R.id.dialog_sph_bottom_btn);
		titleTv = (TextView) findViewById(R.id.dialog_sph_title);
	}

	public void setTitle(String text) {
		this.titleText = text;
	}

	public void setMessage(String msg) {
		this.msg = msg;
	}

	/**
	 * Used only when the string message is empty or unset; 0 means no resource.
	 */
	public void setMessage(int msgId) {
		this.msgId = msgId;
	}

	public void setBtnCount(int count) {
		this.btnCount = count;
	}

	public void setleftBtnText(String text) {
		this.leftText = text;
	}

	public void setrightBtnText(String text) {
		this.rightText = text;
	}
	
	public void setTopIvResId(int resId){
		this.resId = resId;
	}

	@Override
	public void setCancelable(boolean Cancelable) {
		// Only records the flag; show() and showUpdateDiaog() call this again with the stored
		// value, and onKeyDown reads it.
		this.isCancelable = Cancelable;
	}
	public void setBottomText(String text) {
		this.bottomText = text;
	}
	public void setLeftOnClickListener(View.OnClickListener l) {
		this.leftonClickListener = l;
	}

	public void setRightOnClickListenr(View.OnClickListener l) {
		this.rightonClickListener = l;
	}
	public void setBottomOnClickListener(View.OnClickListener l) {
		this.bottomonClickListener = l;
	}
	@Override
	public void show() {
		setCancelable(isCancelable);
		// A non-empty string (per Util.isEmpty) wins over msgId; with neither set, the layout's
		// own text stays.
		if (!Util.isEmpty(msg)) {
			msgT.setText(msg);
		} else if (msgId != 0) {
			msgT.setText(msgId);
		}
		if (titleText != null) {
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(titleText);
		}
		// Only positive ids are applied, and this reveals the title view even without titleText,
		// so it can show just the background.
		if(resId > 0){
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setBackgroundResource(resId);
		}
		if (btnCount == 1) {
			leftBtn.setText(leftText);
			// A null listener leaves any listener set earlier on the same button in place.
			if (leftonClickListener != null) {
				leftBtn.setOnClickListener(leftonClickListener);
			}
			rightBtn.setVisibility(View.GONE);
			bottomBtn.setVisibility(View.GONE);
			// Single-button width is 350/750 of Util.getwidth(context), multiplied before the
			// integer division: a value of 1080 gives 378000/750 = 504.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Util.getwidth(context)*350/750, LinearLayout.LayoutParams.MATCH_PARENT);
			leftBtn.setLayoutParams(param);
		}else if (btnCount ==3) {
			bottomBtn.setVisibility(View.VISIBLE);
			bottomBtn.setText(bottomText);
			rightBtn.setVisibility(View.VISIBLE);
			leftBtn.setText(leftText);
			rightBtn.setText(rightText);
			if (leftonClickListener != null) {
				leftBtn.setOnClickListener(leftonClickListener);
			}
			if (rightonClickListener != null) {
				rightBtn.setOnClickListener(rightonClickListener);
			}
			if (bottomonClickListener != null) {
				bottomBtn.setOnClickListener(bottomonClickListener);
			}

		} else {
			rightBtn.setVisibility(View.VISIBLE);
			bottomBtn.setVisibility(View.GONE);
			leftBtn.setText(leftText);
			rightBtn.setText(rightText);
			if (leftonClickListener != null) {
				leftBtn.setOnClickListener(leftonClickListener);
			}
			if (rightonClickListener != null) {
				rightBtn.setOnClickListener(rightonClickListener);
			}
		}
		// All view changes are made before the base show() puts the dialog on screen.
		super.show();
	}
    
    /**
     * Same steps as show(), except that with btnCount 1 it keeps the right button and hides the
     * left. It calls super.show() directly, so the overridden show() and its left-button layout
     * never run.
     */
    public void showUpdateDiaog(){
    	setCancelable(isCancelable);
		if (!Util.isEmpty(msg)) {
			msgT.setText(msg);
		} else if (msgId != 0) {
			msgT.setText(msgId);
		}
		if (titleText != null) {
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(titleText);
		}
		if(resId > 0){
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setBackgroundResource(resId);
		}
		if (btnCount == 1) {
			rightBtn.setText(rightText);
			if (rightonClickListener != null) {
				rightBtn.setOnClickListener(rightonClickListener);
			}
			leftBtn.setVisibility(View.GONE);
			bottomBtn.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Util.getwidth(context)*350/750, LinearLayout.LayoutParams.MATCH_PARENT);
			rightBtn.setLayoutParams(param);
		}else if (btnCount ==3) {
			bottomBtn.setVisibility(View.VISIBLE);
			bottomBtn.setText(bottomText);
			rightBtn.setVisibility(View.VISIBLE);
			leftBtn.setText(leftText);
			rightBtn.setText(rightText);
			if (leftonClickListener != null) {
				leftBtn.setOnClickListener(leftonClickListener);
			}
			if (rightonClickListener != null) {
				rightBtn.setOnClickListener(rightonClickListener);
			}
			if (bottomonClickListener != null) {
				bottomBtn.setOnClickListener(bottomonClickListener);
			}

		} else {
			rightBtn.setVisibility(View.VISIBLE);
			bottomBtn.setVisibility(View.GONE);
			leftBtn.setText(leftText);
			rightBtn.setText(rightText);
			if (leftonClickListener != null) {
				leftBtn.setOnClickListener(leftonClickListener);
			}
			if (rightonClickListener != null) {
				rightBtn.setOnClickListener(rightonClickListener);
			}
			
		}
		super.show();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key while the dialog is not cancelable; every other
		// key, and back when cancelable, goes to the base handler.
		if (!isCancelable && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void hide() {
		super.hide();

		// hide() is turned into a dismiss, so both calls end the dialog the same way.
		dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
