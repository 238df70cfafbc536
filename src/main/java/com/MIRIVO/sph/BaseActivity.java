/*
 * Base screen for the app's FragmentActivity screens. onCreate drops saved fragment state, records
 * the adv id extra and registers the activity with ExitAppUtils. It then calls the subclass hooks
 * in a fixed order: setContentView, findView, init. back chooses between finishing normally and
 * restarting at SplashActivity, based on MainActivity.INSTANCE and how many activities
 * ExitAppUtils holds. The class also forwards resume and pause to BfdAgent, ignores null intents
 * and reports a screen string built from flag.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.MIRIVO.sph.listener.IOnCoundownListener;
import com.MIRIVO.sph.receiver.ExecuteTimeCountDownReceiver;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.sensorsdata.ScreenAutoTracker;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.baifendian.mobile.BfdAgent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements ScreenAutoTracker {

	/** 下拉的标识 **/
	protected static final int FLAG_PULL_DOWN = 52 + 100;
	/** 加载更多的标识 **/
	protected static final int FLAG_PULL_UP = 53 + 100;
	
	protected int flag;

	private ExecuteTimeCountDownReceiver timeCountDownReceiver;
	
	
	protected void registTimeCountDownReiver(IOnCoundownListener ioCountdownListener) {
		// Only the first call registers. Later calls, including ones passing a different listener,
		// do nothing.
		if (timeCountDownReceiver == null) {
			timeCountDownReceiver = new ExecuteTimeCountDownReceiver();
			timeCountDownReceiver.registReceiver(this);
			timeCountDownReceiver.setIOnCoundownListener(ioCountdownListener);
		}
	}

	protected void unregistTimeCountDownReiver() {
		if (timeCountDownReceiver != null) {
			// The field is not cleared, so calling registTimeCountDownReiver after this will not
			// register again.
			timeCountDownReceiver.unregistReceiver(this);
		}
	}

	public Bundle bundle;
	protected String advId;//广告Id 用于sc
	protected String refer;//引用

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Removing the support-library fragment state before super.onCreate stops
			// FragmentActivity from recreating saved fragments, so fragments are built fresh by
			// init.
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		super.onCreate(savedInstanceState);
		bundle = savedInstanceState;
		advId = getIntent().getStringExtra("key_adv_id");
		// A missing or empty extra becomes "-1".
		advId = Util.isEmpty(advId) ? "-1" : advId;
		// Registration happens before the subclass hooks. back and the touch-back screen's
		// onResume both read the size of this list.
		ExitAppUtils.getInstance().addActivity(this);
		setContentView();
		findView();
		init();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	protected void back() {
		// If MainActivity.INSTANCE is null and the list holds fewer than two activities (for
		// example only this one), finishing would leave nothing behind. SplashActivity is started
		// instead, before this activity finishes.
		if (MainActivity.INSTANCE == null && ExitAppUtils.getInstance().getList().size() < 2) {
			startActivity(new Intent(this, SplashActivity.class));
			overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
			finish();
		} else {
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCurrentFocus() != null) {
			// Any touch that reaches the activity while a view has focus hides the keyboard before
			// normal handling.
			Util.hideInputMethod(this);
		}
		return super.onTouchEvent(event);
	}

	protected abstract void setContentView();

	protected abstract void findView();

	protected abstract void init();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	public void startActivity(Intent intent) {
		// A null intent is dropped silently; the Class-based overloads pass through here as well.
		if (intent != null)
			super.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BfdAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BfdAgent.onPause(this);
	}

	/**
	 * 新的方法开启activity
	 * 
	 * @param tagActivity
	 */
	protected void startActivity(Class<?> tagActivity) {
		startActivity(new Intent(this, tagActivity));
		overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}

	/**
	 * 新的方法开启activity
	 * 
	 * @param tagActivity
	 * @param requestCode 返回值标识
	 */
	public void startActivityForResult(Class<?> tagActivity,int requestCode) {
		startActivityForResult(new Intent(this, tagActivity), requestCode);
		overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}

	protected boolean isLogin() {
		return PreferenceUtils.isLogin(this);
	}

	protected void toLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
	}
	@Override
	 public String getScreenUrl() {
	    	// flag is the subclass's value; it stays 0 unless a subclass assigns it.
	    	return ScUtil.getScStr(this, flag);
	    }
	
	@Override
	public JSONObject getTrackProperties() throws JSONException {
		// No extra tracking properties are added.
		return null;
	}
}
