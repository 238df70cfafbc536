/*
 * Shows a release chooser that leads either to the general second-hand release flow, to the gloves
 * release flow or to an optional recycle link, and that can also be closed. The BaseActivity hooks
 * are filled in as follows: setContentView sets the layout and starts page tracking, findView
 * looks up the views, and init wires the listeners and adapts the layout from an intent flag and
 * stored preferences. Because init uses the views found in findView, it must run after it. A click
 * records analytics, then either shows a ReleaseHintDialog or finishes this screen and launches
 * the target. A login screen replaces the target when the user is logged out.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.dialog.ReleaseHintDialog;
import com.baifendian.mobile.BfdAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ReleaseAct extends BaseActivity implements View.OnClickListener {
	private ImageButton glovesBtn;
	private ImageButton publishBtn;
	private ImageButton closeBtn;
	private ImageButton recycleBtn;
	private LinearLayout recycleLayout;
	private LinearLayout publishLayout;
	private TextView titleTv;
	
	/**
	 * Both are read from preferences once, in init. A non-empty difStr makes the title clickable,
	 * and linkUrl is the address that click opens.
	 */
	private String difStr;
	private String  linkUrl;
	/**
	 * Comes from the intent extra "key_is_show_recycle_view". When the extra is absent it is
	 * false, which hides the recycle row.
	 */
	private boolean isShowRecycleView;
	@Override
	protected void setContentView() {
		setContentView(R.layout.dialog_release);
		//页面退出需要BfdAgent.onPageEnd(this, "pagename");
		BfdAgent.onPageStart(this, "sold_view");
	}
	@Override
	protected void findView() {
		glovesBtn = (ImageButton) findViewById(R.id.dialog_release_glovesBtn);
		publishBtn = (ImageButton) findViewById(R.id.dialog_release_publishBtn);
		closeBtn = (ImageButton) findViewById(R.id.dialog_release_closeBtn);
		recycleBtn=(ImageButton) findViewById(R.id.dialog_release_recycleBtn);
		recycleLayout=(LinearLayout) findViewById(R.id.dialog_release_recycleLayout);
		publishLayout=(LinearLayout) findViewById(R.id.dialog_release_publishLayout);
		
		titleTv=(TextView) findViewById(R.id.dialog_release_titleTv);
		
	}
	@Override
	protected void init() {
		
		closeBtn.setOnClickListener(this);
		difStr=PreferenceUtils.getGlovesDifChar(this);
		linkUrl=PreferenceUtils.getGlovesDifLinkUrl(this);
		
		isShowRecycleView=getIntent().getBooleanExtra("key_is_show_recycle_view", false);
		if(isShowRecycleView){//展示
			recycleLayout.setVisibility(View.VISIBLE);
			recycleBtn.setOnClickListener(this);
		}else{
			// The listener is cleared so the hidden button cannot trigger the recycle branch of
			// onClick.
			recycleBtn.setOnClickListener(null);
			recycleLayout.setVisibility(View.GONE);
			
			// With the recycle row gone, the publish row loses its bottom margin and the publish
			// button becomes a 70-dip square. Both casts require the parents to be LinearLayouts.
			LinearLayout.LayoutParams publish = (LinearLayout.LayoutParams) publishLayout.getLayoutParams();
			publish.bottomMargin = 0;
			
			LinearLayout.LayoutParams publishBtnParams = (LinearLayout.LayoutParams) publishBtn.getLayoutParams();
			publishBtnParams.width= Util.dip2px(this, 70);
			publishBtnParams.height = publishBtnParams.width;
			// The changed LayoutParams only take effect after a new layout pass.
			publishBtn.requestLayout();
		}
		
		glovesBtn.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
		// When difStr is empty, the title shows no drawables and gets no listener, so the title
		// case in onClick cannot fire.
		if(Util.isEmpty(difStr)){
			titleTv.setCompoundDrawables(null, null, null, null);
		}else{
			titleTv.setOnClickListener(this);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_release_titleTv:
			// Nothing happens if the URL is empty or if go2NextAct returns null for it.
			if (!Util.isEmpty(linkUrl)) {
				Intent linkIntent = AdsUtil.go2NextAct(this,
						Uri.parse(linkUrl));
				if (linkIntent != null) {
					startActivity(linkIntent);
				}
			}
			break;
		case R.id.dialog_release_recycleBtn:
			
			// finish only schedules the close, so this activity can still start the link target
			// afterwards.
			finish();
			if (!Util.isEmpty(PreferenceUtils.getShowRecycleReleaseLinkUrl(ReleaseAct.this))) {
				Intent linkIntent = AdsUtil.go2NextAct(ReleaseAct.this,
						Uri.parse(PreferenceUtils.getShowRecycleReleaseLinkUrl(ReleaseAct.this)));
				if (linkIntent != null) {
					startActivity(linkIntent);
				}
			}
			
			break;
			
		case R.id.dialog_release_publishBtn:
			// The click is tracked before the branch, so it counts whether the hint dialog appears
			// or the screen navigates.
			ScUtil.scTrackBtnClick(ScUtil.getValues(
					ScUtil.getScStr(ReleaseAct.this, 0),
					"hosting_consignment",
					ScUtil.getScStr(ReleaseSecondHandActV275.class)));
			// On the dialog path this screen stays open. Otherwise it closes and hands off to
			// toReleaseAct.
			if (PreferenceUtils.isShowReleaseHintDialog(this)) {
				PreferenceUtils.setShowReleaseHintDialog(this);
				ReleaseHintDialog hintDialog = new ReleaseHintDialog(this);
				hintDialog.showDialog(1);
			}else {
				finish();
				toReleaseAct();
			}
			
			break;
		case R.id.dialog_release_glovesBtn:
			ScUtil.scTrackBtnClick(ScUtil.getValues(
					ScUtil.getScStr(ReleaseAct.this, 0),
					"quick_release",
					ScUtil.getScStr(ReleaseGlovesAct.class)));
			// A logged-out user goes straight to login and never sees the gloves hint dialog.
			if (PreferenceUtils.isLogin(this)) {
				if (PreferenceUtils.isShowReleaseHintDialog2(this)) {
					PreferenceUtils.setShowReleaseHintDialog2(this);
					ReleaseHintDialog hintDialog = new ReleaseHintDialog(this);
					hintDialog.showDialog(2);
				}else {
					//再发售
					finish();
					MobclickAgent.onEvent(this, "WhiteGlovesRelease");
					Intent intent = new Intent(this, ReleaseGlovesAct.class);
					
					startActivity(intent);
					// Called right after startActivity, so these animations apply to the
					// transition into ReleaseGlovesAct.
					overridePendingTransition(R.anim.activity_open_in_anim,android.R.anim.fade_out);
				}
			
			}else {
				finish();
				
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("from", "tab_publish");
				MobclickAgent.onEvent(this, "login",hashMap);
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			}
			
			
			
			break;
		case R.id.dialog_release_closeBtn:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 去发售页面
	 */
	private void toReleaseAct() {
		// "GeneralRelease" is logged before the login check, so it counts logged-out attempts too.
		MobclickAgent.onEvent(this, "GeneralRelease");
		if (PreferenceUtils.isLogin(this)) {
			Intent intent = new Intent(this, ReleaseSecondHandActV275.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_in_anim,android.R.anim.fade_out);
		}else {
			// Tags the login event with "from" = "tab_publish", the same as the logged-out gloves
			// branch.
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("from", "tab_publish");
			MobclickAgent.onEvent(this, "login",hashMap);
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//页面退出需要BfdAgent.onPageEnd(this, "pagename");
	  BfdAgent.onPageEnd(this, "sold_view");
	}
	
	@Override
	public void onBackPressed() {
		// Back does only what the close button does: it finishes with no extra transition.
		finish();
	}
}
