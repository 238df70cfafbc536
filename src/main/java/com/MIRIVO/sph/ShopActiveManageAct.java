/*
 * Hosts three ShopActiveFrag pages in a ViewPager, built alike but given key_state "4", "5" and
 * "6", with three tab labels above and a cursor that slides under the selected one. Tab clicks and
 * the incoming key_position drive setCurrentItem, and onPageSelected recolours the labels and
 * moves the cursor through startAnimation, which tracks the cursor's slot in currIndex. A receiver
 * registered in setContentView and unregistered in onDestroy restarts loading in one page or all.
 * INSTANCE is set in setContentView and cleared in onDestroy.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CleanPagerAdapter;
import com.MIRIVO.sph.fragment.ShopActiveFrag;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ShopActiveManageAct extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	public static ShopActiveManageAct INSTANCE;
	private static final int PAGESIZE = 3;

	private ImageButton backBtn;
	private TextView titleTv;
	private LinearLayout addBtn;

	public ViewPager viewPager;
	private List<Fragment> fragments;

	private TextView onlineTv;
	private TextView waitOnlineTv;
	private TextView offlineTv;

	private int curPosition;

	private RefreshReceiver refreshReceiver;

	private RelativeLayout cursorLayout;
	private int onebmpW;
	private int offset = 0;
	private int bmpW;// 动画图片宽度

	public int currIndex = 0;// 当前页卡编号

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_shop_active_manage);
		registRefreshReceiver();
		INSTANCE = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (INSTANCE != null) {
			INSTANCE = null;
		}

		unregistRefreshReceiver();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		addBtn = (LinearLayout) findViewById(R.id.act_shop_active_manage_addBtn);
		// 定义ViewPager对象
		viewPager = (ViewPager) findViewById(R.id.act_shop_active_manage_list_viewpager);
		onlineTv = (TextView) findViewById(R.id.act_shop_active_manage_online);
		waitOnlineTv = (TextView) findViewById(R.id.act_shop_active_manage_waitOnline);
		offlineTv = (TextView) findViewById(R.id.act_shop_active_manage_offline);
		cursorLayout = (RelativeLayout) findViewById(R.id.act_shop_active_manage_list_image);
	}

	@Override
	protected void init() {
		addBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		titleTv.setText("店铺活动管理");

		onlineTv.setOnClickListener(this);
		waitOnlineTv.setOnClickListener(this);
		offlineTv.setOnClickListener(this);

		// The screen width less a 30dp margin is split into three slots and the 50dp cursor is
		// centred in one: with a 1080 px screen, a 90 px margin and bmpW of 150 px, offset =
		// ((1080 - 90) / 3 - 150) / 2 = 90.
		bmpW = Util.dip2px(this, 50);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;

		int horizontalMargin = Util.dip2px(this, 30);

		offset = ((screenW - horizontalMargin) / 3 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);

		curPosition = getIntent().getIntExtra("key_position", 0);

		// 创建集合
		fragments = new ArrayList<Fragment>();
		// 创建并添加页面
		ShopActiveFrag onlineFrag = new ShopActiveFrag();
		Bundle onlineArgs = new Bundle();
		onlineArgs.putString("key_state", "4");
		onlineFrag.setArguments(onlineArgs);
		fragments.add(onlineFrag);

		ShopActiveFrag waitOnlineFrag = new ShopActiveFrag();
		Bundle waitOnlineArgs = new Bundle();
		waitOnlineArgs.putString("key_state", "5");
		waitOnlineFrag.setArguments(waitOnlineArgs);
		fragments.add(waitOnlineFrag);

		ShopActiveFrag offlineFrag = new ShopActiveFrag();
		Bundle offlineArgs = new Bundle();
		offlineArgs.putString("key_state", "6");
		offlineFrag.setArguments(offlineArgs);
		fragments.add(offlineFrag);

		viewPager.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(),
				fragments));
		// 设置监听
		viewPager.setOnPageChangeListener(this);
		// A limit of 3 with three pages keeps every fragment alive once created, so refresh can
		// reach the refreshLv of pages not on screen.
		viewPager.setOffscreenPageLimit(PAGESIZE);
		viewPager.setCurrentItem(curPosition);

		startAnimation(curPosition);
	}

	/**
	 * One slot is the cursor plus its offset on each side, 90 * 2 + 150 = 330 px in the example
	 * above, so tab 0 to tab 2 translates from 0 to 660. currIndex is updated before the animation
	 * runs, and setFillAfter holds the cursor at the end because its layout position never
	 * changes.
	 */
	public void startAnimation(int index) {
		onebmpW = offset * 2 + bmpW;
		Animation animation = new TranslateAnimation(onebmpW * currIndex,
				onebmpW * index, 0, 0);
		currIndex = index;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		cursorLayout.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_shop_active_manage_addBtn:
			startActivity(ReleaseShopActiveAct.class);
			break;
		case R.id.act_shop_active_manage_online:
			viewPager.setCurrentItem(0);
			break;
		case R.id.act_shop_active_manage_waitOnline:
			viewPager.setCurrentItem(1);
			break;
		case R.id.act_shop_active_manage_offline:
			viewPager.setCurrentItem(2);
			break;
		case R.id.top_bar_backBtn:
			finish();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * The selected label gets colour b and the other two c_767676; an index outside 0 to 2 changes
	 * no colour but still moves the cursor.
	 */
	@Override
	public void onPageSelected(int index) {
		switch (index) {
		case 0:
			onlineTv.setTextColor(getResources().getColor(R.color.b));
			waitOnlineTv
					.setTextColor(getResources().getColor(R.color.c_767676));
			offlineTv.setTextColor(getResources().getColor(R.color.c_767676));
			break;
		case 1:
			onlineTv.setTextColor(getResources().getColor(R.color.c_767676));
			waitOnlineTv.setTextColor(getResources().getColor(R.color.b));
			offlineTv.setTextColor(getResources().getColor(R.color.c_767676));
			break;
		case 2:
			onlineTv.setTextColor(getResources().getColor(R.color.c_767676));
			waitOnlineTv
					.setTextColor(getResources().getColor(R.color.c_767676));
			offlineTv.setTextColor(getResources().getColor(R.color.b));
			break;
		}
		startAnimation(index);
	}

	/**
	 * Index 2 is put into refreshing whatever position is given. A negative position, the
	 * receiver's default when the broadcast has no key_position, then refreshes indices 0 and 1
	 * too; otherwise that page is refreshed and shown, so position 1 refreshes indices 2 and 1 and
	 * switches to 1. refreshLv is null-checked because a fragment's list may not exist yet; a
	 * position above 2 makes fragments.get throw.
	 */
	private void refresh(int position) {
		if (((ShopActiveFrag) fragments.get(2)).refreshLv != null) {
			((ShopActiveFrag) fragments.get(2)).refreshLv.setRefreshing(true);
		}

		if (position < 0) {// 全部刷新
			if (((ShopActiveFrag) fragments.get(0)).refreshLv != null) {
				((ShopActiveFrag) fragments.get(0)).refreshLv.setRefreshing(true);
			}
			if (((ShopActiveFrag) fragments.get(1)).refreshLv != null) {
				((ShopActiveFrag) fragments.get(1)).refreshLv.setRefreshing(true);
			}
		} else {
			if (((ShopActiveFrag) fragments.get(position)).refreshLv != null) {
				((ShopActiveFrag) fragments.get(position)).refreshLv.setRefreshing(true);
			}
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Leaves outState empty and skips super, so nothing from the pager or its fragments is written
	 * here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * The null check keeps repeated calls from registering the receiver twice.
	 */
	private void registRefreshReceiver() {
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver();
			IntentFilter intentFilter = new IntentFilter(
					"com.MIRIVO.sph.action_refresh_shop_active");
			registerReceiver(refreshReceiver, intentFilter);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		curPosition = intent.getIntExtra("key_position", 0);
		// setCurrentItem fires onPageSelected only when the page changes, which already animates;
		// the direct call then runs from currIndex to the same index, and covers the case where
		// the page was already current.
		viewPager.setCurrentItem(curPosition);
		startAnimation(curPosition);
	}

	private void unregistRefreshReceiver() {
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	// 广播接受者，接收店铺活动列表刷新的通知
	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}

			if ("com.MIRIVO.sph.action_refresh_shop_active".equals(intent.getAction())) {

				int position = intent.getIntExtra("key_position", -1);
				refresh(position);

			}
		}
	}
}
