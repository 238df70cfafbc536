/*
 * Shows the user's coupons on three swipeable tabs, each a MyCouponFragV277 given a state argument
 * of "1", "2" or "3", with an animated indicator bar under the tab labels. Fragments call back
 * through onClick(View, String, int) to update the tab counts, and the exchange dialog calls it
 * with position -1 to redeem a code. A broadcast with the refresh action starts the
 * pull-to-refresh on one tab or on all of them, and a successful redemption does the same for the
 * first tab. The receiver is registered in setContentView and removed in onDestroy, and the static
 * INSTANCE points at the activity between those two calls.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CleanPagerAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.fragment.MyCouponFragV277;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.dialog.ExchangeCouponDialog;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActV277 extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IOnClickListener, OnNetResultListenerV170 {
	public ViewPager viewPager;
	private ImageButton backBtn;
	private ImageButton exchangeBtn;
	/**
	 * Number of tabs; the screen width minus 30dp is split into this many slots for the indicator.
	 */
	private static final int PAGESIZE = 3;
	private List<Fragment> fragments;
	private TextView willUseTv;
	private TextView usedTv;
	private TextView overDueTv;
	private int curPosition;
	private RefreshReceiver refreshReceiver;
	private boolean isSucc;
	private String errMsg;
	private NetControllerV171 mNetController;
	private static final int EX_FLAG = 293;
	private ExchangeCouponDialog inputDialog;

	/**
	 * Public and static, so it can be read from outside while the activity is alive; it is null
	 * before setContentView and after onDestroy.
	 */
	public static MyCouponActV277 INSTANCE;
	private RelativeLayout indicatorLayout;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_my_coupon_v277);
		registRefreshReceiver();
		INSTANCE = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (INSTANCE != null)
			INSTANCE = null;
		unregistRefreshReceiver();
	}

	/**
	 * Because super is not called, the fragment manager's state is not saved, so a recreated
	 * activity builds its three fragments afresh in init.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		findViewById(R.id.top_bar_titleTv).setVisibility(View.INVISIBLE);
		exchangeBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		viewPager = (ViewPager) findViewById(R.id.act_my_coupon_v277_list_viewpager);
		willUseTv = (TextView) findViewById(R.id.act_my_coupon_v277_willUseTv);
		usedTv = (TextView) findViewById(R.id.act_my_coupon_v277_usedTv);
		overDueTv = (TextView) findViewById(R.id.act_my_coupon_v277_overDueTv);
		indicatorLayout = (RelativeLayout) findViewById(R.id.act_my_coupon_v277_list_image);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		exchangeBtn.setOnClickListener(this);
		exchangeBtn.setImageResource(R.drawable.exchange_icon);
		willUseTv.setOnClickListener(this);
		usedTv.setOnClickListener(this);
		overDueTv.setOnClickListener(this);
		// The 50dp indicator is centered in each tab slot; for example, with a 1080 px screen and
		// 3 px per dp, ((1080 - 90) / 3 - 150) / 2 = 90 px of space on each side.
		bmpW = Util.dip2px(this, 50);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获得手机屏幕宽度
		offset = ((screenW - Util.dip2px(this, 30)) / PAGESIZE - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);

		curPosition = getIntent().getIntExtra("key_position", 0);
		fragments = new ArrayList<Fragment>();
		MyCouponFragV277 willUseFrag = new MyCouponFragV277();
		Bundle willUseArg = new Bundle();
		// The list order of the fragments must match the label order and the indices 0 to 2 used
		// in onClick, onPageSelected and refresh.
		willUseArg.putString("key_state", "1");
		willUseFrag.setArguments(willUseArg);
		willUseFrag.setIOnClickListener(this);
		fragments.add(willUseFrag);
		MyCouponFragV277 usedFrag = new MyCouponFragV277();
		Bundle usedArg = new Bundle();
		usedArg.putString("key_state", "2");
		usedFrag.setArguments(usedArg);
		usedFrag.setIOnClickListener(this);
		fragments.add(usedFrag);
		MyCouponFragV277 overDueFrag = new MyCouponFragV277();
		Bundle ovderDueArg = new Bundle();
		ovderDueArg.putString("key_state", "3");
		overDueFrag.setArguments(ovderDueArg);
		overDueFrag.setIOnClickListener(this);
		fragments.add(overDueFrag);
		viewPager.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(curPosition);
		// Called directly because, when the starting tab is 0, setCurrentItem does not change the
		// page and so does not call onPageSelected.
		startAnimation(curPosition);

	}

	private int offset = 0;// 动画图片偏移量
	public int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private int onebmpW;// 每切换一个页卡的移动距离

	/**
	 * 将指示条动画移动到指定页卡
	 */
	public void startAnimation(int position) {
		// One step is a full tab slot: with the init example, 90 * 2 + 150 = 330 px, so moving
		// from tab 0 to tab 2 animates x from 0 to 660.
		onebmpW = offset * 2 + bmpW;
		Animation animation = new TranslateAnimation(onebmpW * currIndex, onebmpW * position, 0, 0);
		// Updated only after the animation is built, because the start point needs the previous
		// index.
		currIndex = position;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		indicatorLayout.startAnimation(animation);
	}

	private void ExchangeProductQuan(String bonusCode) {
		ViewUtils.showLoadingDialog(this, true);
		// The controller is created on the first redeem.
		if (mNetController == null)
			this.mNetController = new NetControllerV171();
		String[] keys = mNetController.getStrArr("bonusCode", "channelType", "platformType");
		String[] values = mNetController.getStrArr(bonusCode, "兑换", "2");
		mNetController.requestNet(true, "userBonus/receiveBonusByBonusCode", keys, values, this, false, false, EX_FLAG, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_my_coupon_v277_willUseTv:
			viewPager.setCurrentItem(0);
			break;
		case R.id.act_my_coupon_v277_usedTv:
			viewPager.setCurrentItem(1);
			break;
		case R.id.act_my_coupon_v277_overDueTv:
			viewPager.setCurrentItem(2);
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.top_bar_rightBtn:
			// Each tap is tracked; the dialog is built once and reused, with this activity as its
			// listener so the entered code comes back through onClick(View, String, int).
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "exchange_coupon", ""));
			if (inputDialog == null) {
				inputDialog = new ExchangeCouponDialog(this);
				inputDialog.setOnClickListener(this);
			}
			inputDialog.showDialog();
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Highlights the selected label and greys the other two, then slides the indicator; this
		// runs for swipes and for the label taps handled in onClick.
		switch (position) {
		case 0:
			willUseTv.setTextColor(getResources().getColor(R.color.b));
			usedTv.setTextColor(getResources().getColor(R.color.c_767676));
			overDueTv.setTextColor(getResources().getColor(R.color.c_767676));
			break;
		case 1:
			willUseTv.setTextColor(getResources().getColor(R.color.c_767676));
			usedTv.setTextColor(getResources().getColor(R.color.b));
			overDueTv.setTextColor(getResources().getColor(R.color.c_767676));
			break;
		case 2:
			willUseTv.setTextColor(getResources().getColor(R.color.c_767676));
			usedTv.setTextColor(getResources().getColor(R.color.c_767676));
			overDueTv.setTextColor(getResources().getColor(R.color.b));
		}
		startAnimation(position);
	}

	private void refresh(int position) {
		// A negative position, as from a broadcast without key_position, starts the spinner on all
		// three tabs; a fragment whose refreshLv is still null is skipped.
		if (position < 0) {
			MyCouponFragV277 frag = ((MyCouponFragV277) fragments.get(0));
			if (frag.refreshLv != null) {
				frag.refreshLv.setRefreshing(true);
			}
			frag = ((MyCouponFragV277) fragments.get(1));
			if (frag.refreshLv != null) {
				frag.refreshLv.setRefreshing(true);
			}
			frag = ((MyCouponFragV277) fragments.get(2));
			if (frag.refreshLv != null) {
				frag.refreshLv.setRefreshing(true);
			}
		} else {
			MyCouponFragV277 frag = ((MyCouponFragV277) fragments.get(position));
			if (frag.refreshLv != null) {
				frag.refreshLv.setRefreshing(true);
			}
			// A single-tab refresh also switches the pager to that tab.
			viewPager.setCurrentItem(position);
		}

	}

	private void registRefreshReceiver() {
		// The null check means the receiver is registered at most once per activity.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_refresh_shop_coupon");
			registerReceiver(refreshReceiver, filter);
		}
	}

	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null && "com.MIRIVO.sph.action_refresh_shop_coupon".equals(intent.getAction())) {
				// A missing key_position defaults to -1, which refreshes all tabs.
				int position = intent.getIntExtra("key_position", -1);
				refresh(position);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Relaunching selects the tab named in the new intent, default 0, and moves the indicator
		// as init does.
		curPosition = intent.getIntExtra("key_position", 0);
		viewPager.setCurrentItem(curPosition);
		startAnimation(curPosition);

	}

	private void unregistRefreshReceiver() {
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public void onClick(View view, String text, int position) {
		// Position -1 carries a redeem code; positions 1, 2 and 3 carry a count text appended to
		// the matching tab label.
		if (position == -1) {
			ExchangeProductQuan(text);
		} else if (position == 1) {
			willUseTv.setText("未使用 " + text);
		} else if (position == 2) {
			usedTv.setText("已使用 " + text);
		} else if (position == 3) {
			overDueTv.setText("已过期 " + text);
		}
	}

	@Override
	protected void back() {
		// The back event is tracked before the base back handling runs.
		ScUtil.scTrackBack(this, 0);
		super.back();
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only the redeem request is sent from here, so the flag is not checked; a non-zero code
		// keeps the server message.
		if (baseBean.getCode() == 0) {
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// On success the dialog closes and the first tab is refreshed and shown, which is where
		// the new coupon is listed.
		if (isSucc) {
			SToast.showToast("优惠码兑换成功", this);
			inputDialog.dismiss();
			refresh(0);
		} else {
			SToast.showToast(errMsg, this);
		}
	}

}
