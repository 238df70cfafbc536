/*
 * Fills a brand card from the host's brand bean and handles two buttons: one toggles follow, the
 * other opens the brand story page. A tap on follow sends logged-out users to the login screen.
 * Otherwise, when the network is up, it issues the add or cancel request, flips the bean's flag
 * between "1" and "0", redraws the button and broadcasts the brand id with its new state.
 * FocusReceiver is registered in onCreateView and removed in onDestroy. It applies such broadcasts
 * to this card when the brand id matches, including broadcasts this card sent itself. After a
 * toggle here, onPause sends a refresh broadcast.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.BrandStoryActV220;
import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.BrandBeanV220;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Brand card on the goods page showing banner, logo, name, story and a follow toggle. The host
 * must be GoodsInfoAct. Follow state is kept in sync across screens through the
 * "com.MIRIVO.sph.action_focus" broadcast.
 */
public class GoodsInfoBrandFrag extends BaseFragment implements View.OnClickListener {
	
	private View view;
	private ImageView bannerIv;
	private ImageView logoIv;
	private TextView brandNameTv;
	private Button focusBtn;
	private Button toAllBtn;
	private TextView descTv;
	private RelativeLayout bannerLayout;
	private BrandBeanV220 brand;
	private FocusReceiver focusReceiver;
	/**
	 * Only ever set to true, after a follow toggle here, so every later onPause sends the refresh
	 * broadcast.
	 */
	private boolean isChangeFocus;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_goods_info_brand, container, false);
		// Registering before init lets the card pick up follow changes made on other screens. The
		// null check inside keeps this to one registration per instance.
		registFocusReceiver();
		findView();
		init();
		return view;
	}

	private void findView(){
		bannerIv		= (ImageView)view.findViewById(R.id.frag_goods_info_brand_bannerIv);
		logoIv			= (ImageView)view.findViewById(R.id.frag_goods_info_brand_brandIv);
		brandNameTv    	= (TextView)view.findViewById(R.id.frag_goods_info_brand_nameTv);
		focusBtn		= (Button)view.findViewById(R.id.frag_goods_info_brand_focusBtn);
		toAllBtn		= (Button)view.findViewById(R.id.frag_goods_info_brand_toAllBtn);
		descTv			= (TextView)view.findViewById(R.id.frag_goods_info_brand_descTv);
		bannerLayout	= (RelativeLayout)view.findViewById(R.id.frag_goods_info_brand_bannerLayout);
	}
	
	private void init(){
		// With a null brand, the views keep their layout defaults and no click listeners are
		// attached, so neither button reacts.
		brand = ((GoodsInfoAct)getActivity()).getBrand();
		if (brand!=null) {
			ImageLoader.getInstance().displayImage(brand.getBrandImage() , bannerIv);
			ImageLoader.getInstance().displayImage(brand.getLogo() , logoIv);
			// The banner height keeps a 345:184 ratio over the screen width minus 30dp, which
			// matches the two 15dp side margins. For example, a 1080px screen at density 3 gives
			// (1080-90)*184/345 = 528px.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(Util.getwidth(getActivity())-Util.dip2px(getActivity(), 30))*184/345);
			rlp.setMargins(Util.dip2px(getActivity(), 15), 0, Util.dip2px(getActivity(), 15), 0);
			// The outer layout is the banner height plus 35dp, so the example above gives 528+105
			// = 633px.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (Util.getwidth(getActivity())-Util.dip2px(getActivity(), 30))*184/345+Util.dip2px(getActivity(), 35));
			bannerIv.setLayoutParams(rlp);
			bannerLayout.setLayoutParams(llp);
			brandNameTv.setText(brand.getName());
			descTv.setText(brand.getBrandStory());
			focusBtn.setOnClickListener(this);
			toAllBtn.setOnClickListener(this);
			if (CommonUtils.isFocus(brand.getIsFocus())) {
				Drawable leftDrawable = getResources().getDrawable(R.drawable.cancel_focus_icon);
				// setCompoundDrawables draws with the bounds given, so the icon must be sized
				// first. It spans 10dp to 21dp across and 11dp down, an 11dp square offset 10dp.
				leftDrawable.setBounds(Util.dip2px(getActivity(), 10), 0, Util.dip2px(getActivity(), 21), Util.dip2px(getActivity(), 11));
				focusBtn.setCompoundDrawables(leftDrawable, null, null, null);
				focusBtn.setText("已关注");
				focusBtn.setTextColor(Color.parseColor("#ffffff"));
				focusBtn.setBackgroundResource(R.drawable.red_round);
			}else {
				Drawable leftDrawable = getResources().getDrawable(R.drawable.add_focus_icon);
				leftDrawable.setBounds(Util.dip2px(getActivity(), 10), 0,  Util.dip2px(getActivity(), 21),  Util.dip2px(getActivity(), 11));
				focusBtn.setCompoundDrawables(leftDrawable, null, null, null);
				focusBtn.setText("关注");
				focusBtn.setTextColor(Color.parseColor("#fc655e"));
				focusBtn.setBackgroundResource(R.drawable.red_line_round);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_goods_info_brand_focusBtn:
			handleFocus(getActivity(), brand);
			break;
		case R.id.frag_goods_info_brand_toAllBtn:
			Intent intent = new Intent(getActivity(),BrandStoryActV220.class);
			// brand is non-null here because the listeners are only attached when init found a
			// brand.
			intent.putExtra("key_brand_id", brand.getBrandId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void handleFocus(Context context,BrandBeanV220 bean) {
		if (!PreferenceUtils.isLogin(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		}else {
			if (CommonUtils.isNetWorkConnected(context)) {
				NetControllerV171 nc = new NetControllerV171();
				final String[] keys = nc.getStrArr("brandId");
				final String[] values = nc.getStrArr(bean.getBrandId());
				
				// The path is chosen by CommonUtils.isLike on the flag before it is flipped below.
				// The card state does not wait for this request's result.
				nc.requestNet(true, CommonUtils.isLike(bean.getIsFocus())?"brand/cancelAttention":"brand/addAttention",
						keys, values, null, false, false, 0, null);
				
				// The flag is flipped right after the request is issued, not from its response.
				bean.setIsFocus(CommonUtils.isFocus(bean.getIsFocus())?"0":"1");
				// When called from onClick, bean and brand are the same object, so this reads the
				// state that was just flipped.
				if (CommonUtils.isFocus(brand.getIsFocus())) {
					Drawable leftDrawable = getResources().getDrawable(R.drawable.cancel_focus_icon);
					leftDrawable.setBounds(Util.dip2px(context, 10), 0, Util.dip2px(context, 21), Util.dip2px(context, 11));
					focusBtn.setCompoundDrawables(leftDrawable, null, null, null);
					focusBtn.setText("已关注");
					focusBtn.setTextColor(Color.parseColor("#ffffff"));
					focusBtn.setBackgroundResource(R.drawable.red_round);
					
					// An analytics event with the brand name and user id is sent only when the
					// result is "followed".
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("brd", brand.getName());
					params.put("uid", Util.getBfdUid(context));
					BfdAgent.onEvent(context, "MAttention", params);
				}else {
					Drawable leftDrawable = getResources().getDrawable(R.drawable.add_focus_icon);
					leftDrawable.setBounds(Util.dip2px(context, 10), 0,  Util.dip2px(context, 21),  Util.dip2px(context, 11));
					focusBtn.setCompoundDrawables(leftDrawable, null, null, null);
					focusBtn.setText("关注");
					focusBtn.setTextColor(Color.parseColor("#fc655e"));
					focusBtn.setBackgroundResource(R.drawable.red_line_round); 
				}
				
				// This broadcast also reaches this card's own FocusReceiver. That receiver sets
				// the same state and redraws the button again.
				Intent focusIntent = new Intent("com.MIRIVO.sph.action_focus");
				focusIntent.putExtra("key_brand_id", bean.getBrandId());
				focusIntent.putExtra("key_focus_state", bean.getIsFocus());
				context.sendBroadcast(focusIntent);
				
				isChangeFocus = true;
			}else {
				SToast.showToast(R.string.no_wlan_text, context);
			}	
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Sent on every pause after any toggle, not only the first.
		if (isChangeFocus) {
			getActivity().sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_focus"));
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregistFocusReceiver();
	}
	
	private void registFocusReceiver() {
		if (focusReceiver == null) {
			focusReceiver = new FocusReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_focus");
			getActivity().registerReceiver(focusReceiver, filter);
		}
	}
	
	private void unregistFocusReceiver() {
		if (focusReceiver != null) {
			getActivity().unregisterReceiver(focusReceiver);
		}
	}

	@Override
	public String getPageId() {
		return null;
	}
	
	class FocusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("com.MIRIVO.sph.action_focus")) {
					String brandId = intent.getStringExtra("key_brand_id");
					String isFocus = intent.getStringExtra("key_focus_state");
					// A broadcast changes the card only for the same brand id. A missing id extra
					// never matches a brand that has an id.
					if (brand != null && brand.getBrandId()!=null && brand.getBrandId().equals(brandId)) {
						brand.setIsFocus(isFocus);
						if (CommonUtils.isFocus(isFocus)) {
							Drawable leftDrawable = getResources().getDrawable(R.drawable.cancel_focus_icon);
							leftDrawable.setBounds(Util.dip2px(context, 10), 0, Util.dip2px(context, 21), Util.dip2px(context, 11));
							focusBtn.setCompoundDrawables(leftDrawable, null, null, null);
							focusBtn.setText("已关注");
							focusBtn.setTextColor(Color.parseColor("#ffffff"));
							focusBtn.setBackgroundResource(R.drawable.red_round);
						}else {
							Drawable leftDrawable = getResources().getDrawable(R.drawable.add_focus_icon);
							leftDrawable.setBounds(Util.dip2px(context, 10), 0,  Util.dip2px(context, 21),  Util.dip2px(context, 11));
							focusBtn.setCompoundDrawables(leftDrawable, null, null, null);
							focusBtn.setText("关注");
							focusBtn.setTextColor(Color.parseColor("#fc655e"));
							focusBtn.setBackgroundResource(R.drawable.red_line_round);
						}
					}
				}
			}
		}
		
	}

}
