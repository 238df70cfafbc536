/*
 * Shows two tabs of services fetched from the "yh/list" endpoint, with a sliding cursor under the
 * tab titles, a cart badge, and chat, cart and back buttons. setContentView registers a cart-count
 * receiver and creates the network controller. init reads the starting tab and measures the
 * cursor, and the first onResume calls getData. The controller then reports through onNetResult,
 * which stores the parsed bean or the error message, and onNetComplete, which either builds the
 * pager and tab labels or shows a retry panel. onDestroy unregisters the receiver and cancels the
 * request.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CleanPagerAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ServiceListBean;
import com.MIRIVO.sph.fragment.WareFrag;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WareListAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170 {
	private ImageButton backBtn, chatBtn, cartBtn;
	private ViewPager viewPager;// 页卡内容
	private TextView cleanTv, byTv, cartNumTv;// 页卡标头
	private int offset = 0;// 移动条图片的偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private RelativeLayout cursorLayout;
	private List<Fragment> fragments;// Tab页面列表
	private int onebmpW;
	private RelativeLayout errLayout;
	/**
	 * Passed to requestNet as the request flag; the callbacks here do not branch on it.
	 */
	private static final int FLAG_SERVICE = 291;
	/**
	 * Written by onNetResult and read by onNetComplete to pick the success or error branch.
	 */
	private boolean isSucce;
	/**
	 * True only until the first getData call, so only the first onResume fetches; later fetches
	 * come from tapping the error panel.
	 */
	private boolean autoloading = true;
	private NetControllerV171 mNetController;
	private ServiceListBean bean;
	private ImageView errIv;
	private TextView errTv;
	private String errMsg;
	/**
	 * Number of tabs; used to bound selectItemPosition.
	 */
	private static final int pageSize = 2;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_ware_list);
		registReceiver();
		if (mNetController == null)
			mNetController = new NetControllerV171();
	}

	@Override
	protected void findView() {
		viewPager = (ViewPager) findViewById(R.id.clean_viewpager);
		cleanTv = (TextView) findViewById(R.id.act_ware_list_cleanT);
		byTv = (TextView) findViewById(R.id.act_ware_list_byT);
		cursorLayout = (RelativeLayout) findViewById(R.id.cursor);
		chatBtn = (ImageButton) findViewById(R.id.act_goods_info_chatBtn);
		backBtn = (ImageButton) findViewById(R.id.act_ware_list_backBtn);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errTv = (TextView) findViewById(R.id.net_err_textview);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);
		cartBtn = (ImageButton) findViewById(R.id.act_ware_list_cartBtn);
		cartNumTv = (TextView) findViewById(R.id.layout_cart_num_cartNumTv);
	}

	/**
	 * Tab shown after a successful load, taken from the "tagId" extra.
	 */
	private int selectItemPosition;

	@Override
	protected void init() {
		try {
			// A missing extra also ends in the catch, because Integer.valueOf on null throws
			// NumberFormatException.
			selectItemPosition = Integer.valueOf(getIntent().getStringExtra("tagId"));
		} catch (NumberFormatException e) {
			selectItemPosition = 0;
		}
		// Only values from 0 to pageSize - 1 are kept; anything else opens tab 0.
		if (selectItemPosition < 0 || selectItemPosition >= pageSize) {
			selectItemPosition = 0;
		}
		cursorLayout.setMinimumWidth(Util.getwidth(this) / 3);
		backBtn.setOnClickListener(this);
		chatBtn.setOnClickListener(this);
		// 获取滑动条宽度
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.work_bottom).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor image in half the screen; for example, with screenW 1080 and bmpW 200
		// the offset is (540 - 200) / 2 = 170.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		cartBtn.setOnClickListener(this);
		cartBtn.setVisibility(View.VISIBLE);
		int cartNum = PreferenceUtils.getCartNum(this);
		if (cartNum == 0) {
			cartNumTv.setVisibility(View.GONE);
		} else {
			cartNumTv.setText(String.valueOf(cartNum));
			cartNumTv.setVisibility(View.VISIBLE);
		}

	}

	private void getData() {
		// Cleared first so later onResume calls don't start another request.
		autoloading = false;
		ViewUtils.showLoadingDialog(this, true);
		// The error panel stays as a blank backdrop with its icon and text hidden, and the pager
		// stays hidden until onNetComplete shows one of them.
		errLayout.setVisibility(View.VISIBLE);
		errIv.setVisibility(View.GONE);
		errTv.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		mNetController.requestNet(true, "yh/list", null, null, this, false, false, FLAG_SERVICE, null);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		HashMap<String, String> map;
		switch (v.getId()) {
		case R.id.act_ware_list_backBtn:
			back();
			break;
		// Title taps jump without page scrolling and move the cursor directly; these listeners are
		// attached only after a successful load.
		case R.id.act_ware_list_cleanT:
			viewPager.setCurrentItem(0, false);
			startAnimation(0);
			break;
		case R.id.act_ware_list_byT:
			viewPager.setCurrentItem(1, false);
			startAnimation(1);
			break;
		case R.id.act_goods_info_chatBtn:
			// A logged-in user gets an analytics event, and a local user row with the service id
			// and nickname is written before the P2P session opens; anyone else is sent to login.
			if (PreferenceUtils.isLogin(this)) {
				map = new HashMap<>();
				map.put("from", "CleanAndMaintain");
				MobclickAgent.onEvent(this, "chat_online", map);

				ContentValues userCV = new ContentValues();
				userCV.put("hxid", "400-000-0000");
				userCV.put("nickname", "在线客服");
				DbUtils.handleUserDb(this, userCV);
				NimUIKit.startP2PSession(this, "400-000-0000", null);
				overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			} else {
				map = new HashMap<>();
				map.put("from", "CleanAndMaintain");
				MobclickAgent.onEvent(this, "login", map);
				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			}
			break;
		case R.id.act_ware_list_cartBtn:
			// Cart access also requires login; otherwise the login screen opens with the loading
			// animation.
			if (PreferenceUtils.isLogin(this)) {
				ScUtil.scTrackBtnClick(ScUtil.getValues(
						ScUtil.getScStr(this, 0), "enter_shopping_cart",
						ScUtil.getScStr(ShoppingCartAct.class)));
				Intent cartIntent = new Intent(this, ShoppingCartAct.class);
				startActivity(cartIntent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			}
			break;
		// Reachable only after onNetComplete's error branch attaches this listener; each tap
		// retries the request.
		case R.id.net_err:
			getData();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the cursor from the current tab to position and records both as currIndex and
	 * defaultIndex.
	 */
	private void startAnimation(int position) {
		defaultIndex = position;
		// One tab step: with offset 170 and bmpW 200 this gives 540, half of a 1080-pixel screen.
		onebmpW = offset * 2 + bmpW;
		// Going from tab 0 to tab 1 translates from 0 to 540 pixels; fillAfter keeps the cursor
		// there once the 200 ms run ends.
		Animation animation = new TranslateAnimation(onebmpW * currIndex, onebmpW * position, 0, 0);
		currIndex = position;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		cursorLayout.startAnimation(animation);
	}

	/**
	 * 页卡切换监听
	 */
	class onPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the selected title in colour b and greys the other, then slides the
			// cursor.
			switch (position) {
			case 0:
				cleanTv.setTextColor(getResources().getColor(R.color.b));
				byTv.setTextColor(getResources().getColor(R.color.c_767676));
				break;
			case 1:
				cleanTv.setTextColor(getResources().getColor(R.color.c_767676));
				byTv.setTextColor(getResources().getColor(R.color.b));
				break;
			default:
				break;
			}

			startAnimation(position);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegistReceiver();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, defaultIndex); // 移动图片
		MobclickAgent.onResume(this);

		String parametersExtra = getIntent().getStringExtra("parameters");
		try {
			// Reads the number after the first '=' in the part before the first '|', so
			// "index=1|a=b" gives 1; a missing extra, a missing '=' or a non-number falls back to
			// 0.
			defaultIndex = Integer.parseInt(parametersExtra.split("\\|")[0].split("=")[1]);

		} catch (Exception e) {
			defaultIndex = 0;
		}
		// Runs on the first resume only, since getData clears autoloading.
		if (autoloading) {
			getData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private int defaultIndex;

	@Override
	public void onLoadCache(Object cacheObj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success and the data is parsed into a ServiceListBean; otherwise the server
		// message is kept for the error panel.
		if (baseBean.getCode() == 0) {
			isSucce = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(), ServiceListBean.class);
		} else {
			isSucce = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// Depends on isSucce and bean left by onNetResult.
		if (isSucce && bean.getData() != null) {
			// Fragments are built once; later successful loads reuse them with the data from the
			// first load.
			if (fragments == null) {
				fragments = new ArrayList<Fragment>();
				WareFrag cleanFrag = new WareFrag();
				Bundle cleanBundle = new Bundle();
				// Tab 0 gets list item 0 and tab 1 gets item 1, or null when the list is too
				// short.
				cleanBundle.putSerializable("data",
						(bean != null && bean.getData() != null && bean.getData().size() > 0)
								? (ServiceListBean.GoodsList) bean.getData().get(0) : null);
				cleanFrag.setArguments(cleanBundle);
				fragments.add(cleanFrag);
				WareFrag byFrag = new WareFrag();
				Bundle byBundle = new Bundle();
				byBundle.putSerializable("data",
						(bean != null && bean.getData() != null && bean.getData().size() > 1)
								? (ServiceListBean.GoodsList) bean.getData().get(1) : null);
				byFrag.setArguments(byBundle);
				fragments.add(byFrag);
			}
			viewPager.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(), fragments));
			// The later setCurrentItem(selectItemPosition) decides the page finally shown.
			viewPager.setCurrentItem(defaultIndex);
			viewPager.setOnPageChangeListener(new onPageChangeListener());
			// Each title uses its item's label, or a fixed default when the label or item is
			// absent.
			if (!Util.isEmpty(bean.getData())) {
				cleanTv.setText(Util.isEmpty(((ServiceListBean.GoodsList) bean.getData().get(0)).getLabel())
						? "基础清洗" : ((ServiceListBean.GoodsList) bean.getData().get(0)).getLabel());
			} else {
				cleanTv.setText("基础清洗");
			}
			if (!Util.isEmpty(bean.getData()) && bean.getData().size() > 1) {
				byTv.setText(Util.isEmpty(((ServiceListBean.GoodsList) bean.getData().get(1)).getLabel())
						? "补色修复" : ((ServiceListBean.GoodsList) bean.getData().get(1)).getLabel());
			} else {
				byTv.setText("补色修复");
			}
			cleanTv.setOnClickListener(this);
			byTv.setOnClickListener(this);
			errLayout.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(selectItemPosition);
			startAnimation(selectItemPosition);
		} else {
			// Enables tap-to-retry and shows the icon and text; without a server message the text
			// view keeps its current text.
			errLayout.setOnClickListener(this);
			errLayout.setVisibility(View.VISIBLE);
			errTv.setVisibility(View.VISIBLE);
			errIv.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			if (errMsg != null) {
				errTv.setText(errMsg);
			}
		}
	}

	/**************************************
	 * 购物车数量刷新广播类
	 * 
	 */
	class CartNumRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the cart-refresh action is handled; a missing "key_cart_num" counts as 0 and
			// hides the badge.
			if (intent != null && "com.MIRIVO.sph.action_refresh_cart_num_succ".equals(intent.getAction())) {
				int cartNum = intent.getIntExtra("key_cart_num", 0);
				if (cartNum == 0) {
					cartNumTv.setVisibility(View.GONE);
				} else {
					cartNumTv.setText(String.valueOf(cartNum));
					cartNumTv.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	private CartNumRefreshReceiver cartNumReceiver;

	private void registReceiver() {
		// The null check keeps repeated calls from registering a second receiver.
		if (cartNumReceiver == null) {
			cartNumReceiver = new CartNumRefreshReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.MIRIVO.sph.action_refresh_cart_num_succ");
			registerReceiver(cartNumReceiver, filter);
		}

	}

	private void unRegistReceiver() {
		// Unregisters only if registReceiver ran.
		if (cartNumReceiver != null) {
			unregisterReceiver(cartNumReceiver);
		}
	}
}
