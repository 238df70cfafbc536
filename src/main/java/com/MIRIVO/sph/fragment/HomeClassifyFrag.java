/*
 * Hosts the classify tab: a header with search, cart badge and two tabs, plus a container that
 * switches between ClassifyFrag (index 0) and ClassifyBrandFrag (index 1). The first child is
 * placed with replace. Later tab switches hide the current child and add or show the other, so
 * each keeps its state. The cart badge is read from preferences when the view is created and
 * updated by a broadcast. That receiver is registered in onCreate and again in onCreateView, and
 * unregistered in onDestroyView.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SearchAct;
import com.MIRIVO.sph.ShoppingCartAct;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.ScUtil;

import java.util.ArrayList;

/**
 * 分类首页  fragment容器
 *
 */
public class HomeClassifyFrag extends BaseFragment implements View.OnClickListener {

	/**
	 * Selected tab, 0 or 1. onClick compares it before switching, so tapping the current tab does
	 * nothing.
	 */
	private int position = 0;
	// 1.下部分
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	/**
	 * Built anew on every onCreateView, so a recreated view gets fresh child fragments.
	 */
	private ArrayList<BaseFragment> fragments;
	
	//2.上部分
	private ImageButton searchBtn, cartBtn;//搜索按钮、购物车按钮
	private LinearLayout typeLayout, brandLayout;
	private TextView typeTitleTv, brandTitleTv;
	private View typeLine, brandLine;
	private TextView cartNumTv;//购物车数量
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_classify_frag, container, false);
		typeLayout = (LinearLayout) view.findViewById(R.id.home_classify_frag_typeLayout);
		brandLayout = (LinearLayout) view.findViewById(R.id.home_classify_frag_brandLayout);
		typeTitleTv = (TextView) view.findViewById(R.id.home_classify_frag_typeTitleTv);
		brandTitleTv = (TextView) view.findViewById(R.id.home_classify_frag_brandTitleTv);
		typeLine = view.findViewById(R.id.home_classify_frag_typeTitleLine);
		brandLine = view.findViewById(R.id.home_classify_frag_brandTitleLine);
		
		searchBtn = (ImageButton) view.findViewById(R.id.home_classify_frag_searchBtn);
		cartBtn = (ImageButton) view.findViewById(R.id.home_classify_fragment_v170_search_cartBtn);
		cartNumTv = (TextView) view.findViewById(R.id.layout_cart_num_cartNumTv);
		
		searchBtn.setOnClickListener(this);
		cartBtn.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		brandLayout.setOnClickListener(this);
		// Uses the hosting activity's fragment manager rather than a child manager, so the
		// children are handled at activity level.
		fManager = getActivity().getSupportFragmentManager();
		fragments = new ArrayList<>();
		fragments.add(new ClassifyFrag());
		fragments.add(new ClassifyBrandFrag());
		// 初始化状态
		position = 0;
		changeViewSelect(0);
		SwitchFragment(fragments.get(0));
		// A count of 0 hides the badge, and any other value is shown; CartNumReceiver applies the
		// same rule.
		int cartNum = PreferenceUtils.getCartNum(getActivity());
		if (cartNum == 0) {
			cartNumTv.setVisibility(View.GONE);
		}else {
			cartNumTv.setText(String.valueOf(cartNum));
			cartNumTv.setVisibility(View.VISIBLE);
		}
		// After onDestroyView has unregistered the receiver and cleared the field, this
		// re-registers it for the new view; otherwise the guard makes it a no-op.
		registReceiver();
		return view;
	}
	
	/**
	 * Any id other than 0 or 1 leaves the header unchanged.
	 */
	private void changeViewSelect(int id) {
		if (id == 0) {// 品类
			typeTitleTv.setTextColor(getResources().getColor(R.color.b));
			typeLine.setVisibility(View.VISIBLE);
			brandTitleTv.setTextColor(getResources().getColor(R.color.home_text_color));
			brandLine.setVisibility(View.INVISIBLE);
		} else if (id == 1) {// 品牌
			typeTitleTv.setTextColor(getResources().getColor(R.color.home_text_color));
			typeLine.setVisibility(View.INVISIBLE);
			brandTitleTv.setTextColor(getResources().getColor(R.color.b));
			brandLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getPageId() {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_classify_frag_searchBtn://搜索
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this), "search_button", ""));
			startActivity(SearchAct.class);
			break;
		case R.id.home_classify_frag_typeLayout:
			// For example, on the brand tab (position 1), tapping the type tab hides the brand
			// fragment and shows the category fragment.
			if (position != 0) {
				position = 0;
				SwitchFragment(fragments.get(1), fragments.get(0));
				changeViewSelect(0);
			}
			break;
		case R.id.home_classify_frag_brandLayout:
			if (position != 1) {
				position = 1;
				SwitchFragment(fragments.get(0), fragments.get(1));
				changeViewSelect(1);
			}
			break;
		case R.id.home_classify_fragment_v170_search_cartBtn://购物车
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this), "enter_shopping_cart", ScUtil.getScStr(ShoppingCartAct.class)));
			// Logged-in users go to the cart; everyone else is sent to the login screen with a
			// different animation.
			boolean isLogin = PreferenceUtils.isLogin(getActivity());
			if (isLogin) {
				Intent intent = new Intent(getActivity(), ShoppingCartAct.class);
				intent.putExtra("key_refer", "classify_refer");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing if either fragment is null or both are the same. A target not yet added is
	 * added and shown in one transaction; otherwise only hide and show are done.
	 */
	public void SwitchFragment(Fragment fromF, Fragment toF) {
		if (fromF != null && toF != null && fromF != toF) {
			fTransaction = fManager.beginTransaction();
			if (!toF.isAdded()) {
				// commitAllowingStateLoss commits even after state is saved, at the cost of the
				// change possibly being lost on restore.
				fTransaction
						.hide(fromF)
						.add(R.id.home_classify_fragContainer, toF)
						.show(toF).commitAllowingStateLoss();
			} else {
				if (toF.isAdded()) {
					fTransaction.hide(fromF);
					fTransaction.show(toF);
					fTransaction.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * replace removes whatever is in the container before adding firstF, so it is used only for
	 * the initial tab.
	 */
	public void SwitchFragment(Fragment firstF) {
		if (firstF != null) {
			fTransaction = fManager.beginTransaction();
			fTransaction.replace(R.id.home_classify_fragContainer, firstF).commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration done in onCreate and onCreateView.
		unRegistReceiver();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and again in onCreateView after the view is recreated; the guard in
		// registReceiver prevents a second registration.
		registReceiver();
	}
	class CartNumReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "com.MIRIVO.sph.action_refresh_cart_num_succ".equals(intent.getAction())) {
				// A missing extra counts as 0 and hides the badge.
				int cartNum = intent.getIntExtra("key_cart_num", 0);
				if (cartNum == 0) {
					cartNumTv.setVisibility(View.GONE);
				}else {
					cartNumTv.setText(String.valueOf(cartNum));
					cartNumTv.setVisibility(View.VISIBLE);
				}
			} 
		}
	}
	private CartNumReceiver cartNumReceiver;
	/**
	 * The guard depends on the field being null, which unRegistReceiver restores after
	 * unregistering.
	 */
	private void registReceiver() {//目前只注册了一种广播
		if (cartNumReceiver == null) {
			cartNumReceiver = new CartNumReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.MIRIVO.sph.action_refresh_cart_num_succ");
			getActivity().registerReceiver(cartNumReceiver, filter);
		}
	}

	private void unRegistReceiver() {// 广播注销，同注册一样
		if (cartNumReceiver != null) {
			getActivity().unregisterReceiver(cartNumReceiver);
			// Clearing the field lets registReceiver register again when the view is recreated.
			cartNumReceiver = null;
		}
	}
}
