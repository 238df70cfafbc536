/*
 * Shows a floating debug console as system-alert windows: a 100×100 icon, and a bottom panel half
 * the screen tall whose text area collects appended strings. All state is static, so there is one
 * console per process. initPopupWindow must run before the other methods, because only it sets the
 * window manager and views. Tapping the icon swaps it for the panel, the panel's hide button swaps
 * back, and isShown records which of the two is attached. destroyWindow removes whichever is
 * attached and clears isInit, so the next initPopupWindow builds everything again.
 */
package com.MIRIVO.sph.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.widget.FloatView;

public class WindowUtils {
	private static View mView = null;
	private static WindowManager mWindowManager = null;
	private static Context mContext = null;
	private static Activity mActivity = null;

	/**
	 * True while the panel is attached, false while the icon is.
	 */
	private static boolean isShown = false;
	/**
	 * Makes initPopupWindow build the views and add the icon once, until destroyWindow resets it.
	 */
	private static boolean isInit = false;
	
	private static LayoutParams params;
	private static LayoutParams floatParams;
	private static FloatView floatIConIv;
	private static EditText contentTv;
	

	/**
	 * Creates empty params if init has not run yet; initPopupWindow later replaces this object
	 * with its own.
	 */
	public static LayoutParams getWindowParams() {
		if (floatParams == null) {
			floatParams = new LayoutParams();
		}

		return floatParams;
	}

	public static void destroyWindow() {
		if (isInit) {
			isInit = false;
		}
		
		// After init exactly one of panel or icon is attached, so isShown decides which view to
		// remove.
		if (isShown) {
			mWindowManager.removeView(mView);
			isShown = false;
		}else{
			mWindowManager.removeView(floatIConIv);
		}
		
	}

	public static void initPopupWindow(Activity activity) {

		if (!isInit) {
			isInit = true;
			mActivity = activity;
			// Views and the window manager use the application context, so the static fields keep
			// no activity.
			mContext = activity.getApplicationContext();
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mView = setUpView(mContext);

			params = new LayoutParams();
			params.type = LayoutParams.TYPE_SYSTEM_ALERT;
			// Not focusable and not touch-modal, so the app below keeps key input and receives
			// touches outside the panel.
			params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.format = PixelFormat.TRANSLUCENT;
			params.width = LayoutParams.MATCH_PARENT;
			// The activity only sizes the panel to half of Util.getHeight and is dropped right
			// after.
			params.height = Util.getHeight(mActivity)/2;
			mActivity = null;
			params.gravity = Gravity.BOTTOM;
			// Icon window: fixed 100×100, anchored at the top-left corner, with the same
			// non-focusable flags.
			floatParams=new LayoutParams();
			 floatParams.type=LayoutParams.TYPE_SYSTEM_ALERT;
			 floatParams.flags=LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL;
			 floatParams.format=PixelFormat.TRANSLUCENT;
			 floatParams.width=100;
			 floatParams.height=100;
			 floatParams.gravity = Gravity.LEFT |Gravity.TOP;
			 floatIConIv=new FloatView(mContext);
			 floatIConIv.setLayoutParams(new LayoutParams(100, 100));
			 floatIConIv.setImageResource(R.drawable.debug_float_icon);
			 floatIConIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPop();
				}
			});
			mWindowManager.addView(floatIConIv, floatParams);
		}
	}
	private static void showPop(){
		if(!isShown){
			if (mWindowManager != null && params != null && mView != null) {
				// The icon is removed before the panel is added, so only one of them is on screen.
				mWindowManager.removeView(floatIConIv);
				isShown = true;
				mWindowManager.addView(mView, params);
			}
		}
		
	}

	private static void hidePopupWindow() {
		if (isShown && null != mView) {
			mWindowManager.removeView(mView);
			isShown = false;
			// The icon comes back with its saved params after the panel is removed.
			mWindowManager.addView(floatIConIv, floatParams);
		}
	}

	/**
	 * Appends without a newline, and a null info is written as the text "null". Does nothing
	 * before init, since contentTv is set in setUpView.
	 */
	public static void setText( String info) {
		

		if (contentTv != null) {
			contentTv.append((info==null?"null":info));
		}
	}

	private static View setUpView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
		contentTv = (EditText) view.findViewById(R.id.popupwindow_content);
		Button hideBtn = (Button) view.findViewById(R.id.popupwindow_hideBtn);
		hideBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hidePopupWindow();
			}
		});
		Button clearBtn = (Button) view.findViewById(R.id.popupwindow_clearBtn);
		clearBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The clear button empties the collected text but keeps the panel open.
					contentTv.setText("");
				}
				});
		return view;
	}
	
}
