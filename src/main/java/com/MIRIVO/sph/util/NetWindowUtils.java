/*
 * Builds a small floating overlay from the dialog_net layout and shows it through the
 * WindowManager. State lives in static fields shared by all callers. initPop inflates the view and
 * sets centred 30 by 30 dp layout params, each only while it is still null. showWindow then adds
 * the view once and marks isShowing.
 */
package com.MIRIVO.sph.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.MIRIVO.sph.R;

public class NetWindowUtils {
	private static Context mContext = null;
	private static Activity mActivity = null;
	private static View mView = null;
	private static WindowManager mWindowManager = null;
	private static WindowManager.LayoutParams params;
	private static boolean isShowing;
	private static TextView contentTv;
	/**
	 * 初始化悬浮窗口
	 * @param activity 宿主Activity
	 */
	public static void initPop(Activity activity) {
		// Set only on the first call, so later calls keep the first activity and its application
		// context.
		if(mContext == null) {
			mContext = activity.getApplicationContext();
		}
		if(mActivity == null) {
			mActivity = activity;
		}
		setUpView(mActivity);
		
		if(mWindowManager == null && mContext != null) {
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);// 获取系统服务
		}
		if(params == null) {
			params = new WindowManager.LayoutParams();
	        params.type = WindowManager.LayoutParams.TYPE_PHONE;
	        // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL leaves key focus with the app and
	        // passes touches outside the window to whatever lies behind it.
	        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                             | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format =  PixelFormat.TRANSLUCENT;
	        params.width = Util.dip2px(activity, 30);
	        params.height = Util.dip2px(activity,30);		
	        params.gravity = Gravity.CENTER;
		}
		
        
	}
	
	/**
	 * 显示弹出窗口
	 */
	public static void showWindow() {
		// If the window is already showing or any piece is missing, this call only re-runs
		// initPop, which puts nothing on screen.
		if(!isShowing && mWindowManager != null && params != null && mView != null) {
			mWindowManager.addView(mView, params);
			isShowing = true;
		}else if(mActivity != null){
			initPop(mActivity);
		}
	}
	
	private static void setUpView(Context context) {
		if(mView == null) {
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_net, null);
		}
		if(mView != null && contentTv == null) {
			contentTv = (TextView) mView.findViewById(R.id.dialog_net_contentTv);
		}
	}

}
