/*
 * Shows a downloaded advertisement image or GIF for about five seconds before opening
 * MainActivity, counting down once per second through a Handler. The update, unread-count and
 * home-page ad extras it was started with are copied onto the MainActivity intent whether the
 * countdown ends, the skip area is tapped or the ad is tapped. Tapping the ad also opens the ad's
 * target above MainActivity when secondStartPageBean has a link. The countdown is stopped before
 * leaving so a pending tick cannot start MainActivity a second time.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.GifMovieView;

import java.io.IOException;

/**
 * 用来展示客户投放的广告页
 */
public class Splash2Activity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout skipLayout;
	private GifMovieView splashIv;
	private TextView countdownTv;
	/**
	 * Countdown length in seconds; cur_sleep starts from this value and is the number the label
	 * shows.
	 */
	private final int sleep_time = 5;
	private Bitmap bmp = null;
	private int cur_sleep = sleep_time;
	/***splash信息**/
	private AdvBean homeFloatPageBean;
	/***splash信息**/
	private AdvBean homeActivityBean;
	/**
	 * Ad whose link opens when the image is tapped; it is read from the intent but not forwarded
	 * to MainActivity.
	 */
	private AdvBean secondStartPageBean;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_splash2);
	}

	@Override
	protected void findView() {
		splashIv = (GifMovieView) findViewById(R.id.activity_splash2_splashIv);
		skipLayout = (LinearLayout) findViewById(R.id.activity_splash2SkipLayout);
		countdownTv = (TextView) findViewById(R.id.activity_splash2_secondTv);
	}

	@Override
	protected void init() {
		homeFloatPageBean = (AdvBean) getIntent().getSerializableExtra(
				"homeFloatPageBean");
		homeActivityBean = (AdvBean) getIntent().getSerializableExtra(
				"homeActivityBean");
		secondStartPageBean = (AdvBean) getIntent().getSerializableExtra(
				"secondStartPageBean");
		// The image path comes from preferences. A path ending in "gif" is played as a movie from
		// its bytes, and if reading the file throws, the file is decoded as a still bitmap
		// instead; any other path is decoded directly.
		if(PreferenceUtils.getSecondSplashUrl(this).endsWith("gif")){
			try {
				splashIv.setMoviebyte(Util.file2byte(PreferenceUtils.getSecondSplashUrl(this)));
			} catch (IOException e) {
				splashIv.setImageBitmap(BitmapFactory
						.decodeFile(PreferenceUtils.getSecondSplashUrl(this)));
				e.printStackTrace();
			}
		}else{
			splashIv.setImageBitmap(BitmapFactory
					.decodeFile(PreferenceUtils.getSecondSplashUrl(this)));
		}

		splashIv.setOnClickListener(this);
		skipLayout.setOnClickListener(this);
		// Shows 5 at once and schedules the first tick one second later.
		countdownTv.setText(cur_sleep + "");
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so the countdown cannot fire after the activity is gone.
		stopCountdown();
		if (bmp != null) {
			bmp.recycle();
		}
	}

	/**
	 * 时间的倒数
	 * */
	private Handler handler = new Handler() {

		// Runs once a second: after the initial 5, ticks lower the label to 4, 3, 2 and 1, and the
		// tick that finds 1 opens MainActivity, so the ad stays about five seconds.
		public void handleMessage(android.os.Message msg) {
			if (cur_sleep <= 1) {
				toMainAct();
			} else {
				cur_sleep--;
				countdownTv.setText(cur_sleep + "");
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}

	};

	private void stopCountdown() {
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	/**
	 * When the extras are missing, forceUpdate defaults to 1 and VersionCode to 0; the two ad
	 * beans are forwarded only when present.
	 */
	private void toMainAct() {
		Intent mainIntent = new Intent(Splash2Activity.this, MainActivity.class);
		mainIntent.putExtra("unReadSysMsgCount", getIntent().getIntExtra("unReadSysMsgCount", 0));
		mainIntent.putExtra("VersionCode", getIntent().getIntExtra("VersionCode",0));
		mainIntent.putExtra("DownloadURL", getIntent().getStringExtra("DownloadURL"));
		mainIntent.putExtra("UpdateDescription", getIntent().getStringExtra("UpdateDescription"));
		mainIntent.putExtra("appId", getIntent().getStringExtra("appId"));
		mainIntent.putExtra("forceUpdate", getIntent().getIntExtra("forceUpdate", 1));
		if (homeFloatPageBean != null) {
			mainIntent.putExtra("homeFloatPageBean", homeFloatPageBean);
		}
		if (homeActivityBean != null) {
			mainIntent.putExtra("homeActivityBean", homeActivityBean);
		}
		startActivity(mainIntent);
		overridePendingTransition(R.anim.activity_start_int_anim,
				R.anim.activity_start_out_anim);
		finish();
	}

	/**
	 * Left empty, so the back key is ignored while the ad shows.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_splash2_splashIv:
			// Stops the countdown first so a tick cannot open MainActivity again while this tap is
			// handled.
			stopCountdown();
			Intent intent = new Intent(Splash2Activity.this, MainActivity.class);
			intent.putExtra("unReadSysMsgCount", getIntent().getIntExtra("unReadSysMsgCount", 0));
			intent.putExtra("VersionCode", getIntent().getIntExtra("VersionCode",0));
			intent.putExtra("DownloadURL", getIntent().getStringExtra("DownloadURL"));
			intent.putExtra("UpdateDescription", getIntent().getStringExtra("UpdateDescription"));
			intent.putExtra("appId", getIntent().getStringExtra("appId"));
			intent.putExtra("forceUpdate", getIntent().getIntExtra("forceUpdate", 1));
			if (homeFloatPageBean != null) {
				intent.putExtra("homeFloatPageBean", homeFloatPageBean);
			}
			if (homeActivityBean != null) {
				intent.putExtra("homeActivityBean", homeActivityBean);
			}

			Intent advIntent = null;
			// An ad target is built only when the bean and its link both exist. startActivities
			// places it above MainActivity, so backing out of the ad lands on the main screen.
			if (secondStartPageBean != null
					&& secondStartPageBean.getLinkUrl() != null) {
				advIntent = AdsUtil.go2NextAct(this, secondStartPageBean);
				advIntent.putExtra("key_touchback", false);
			}

			if (intent != null && advIntent != null) {
				Intent[] intents = { intent, advIntent };
				startActivities(intents);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				finish();
			} else {
				// Without an ad target, only MainActivity opens, the same as tapping skip.
				startActivity(intent);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				finish();
			}
			break;
		case R.id.activity_splash2SkipLayout:
			stopCountdown();
			toMainAct();
			break;
		default:
			break;
		}
	}

}
