/*
 * Shows the signed-in user's charity plan: the user's and platform's donation totals, a gallery of
 * sponsored goods, a share action and a link to more details. On start the screen requests
 * "goods/commonweal/detail" for the stored user id. The reply is handled in two steps: onNetResult
 * records success and the parsed WelfareBean, then onNetComplete switches between the content and
 * the error view and fills it. The gallery selection sets itemPosition, which the share button
 * later reads to pick the goods item whose share info is sent to the WeChat share dialog.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.WelfareGalleryAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.WelfareBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CanScrollGallery;
import com.MIRIVO.sph.widget.SharedDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Acts as the click handler for its buttons, the network callback target and the gallery's
 * selection listener, so those paths all share the fields below.
 */
public class WelfareAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170, AdapterView.OnItemSelectedListener {
	private TextView titleTv, priceTv, xinshangPriceTv, shareTv, planTitleTv;
	private ImageButton backBtn, shareBtn;
	private Button rightBtn, detailBtn;
	private NetControllerV171 mNetController;
	private WelfareBean bean;
	private CanScrollGallery mGallery;
	private WelfareGalleryAdapter adapter;
	/**
	 * isSucc carries the outcome from onNetResult to onNetComplete. isShowShareBtn is refreshed in
	 * each onResume and decides whether the share controls may appear for a selected item.
	 */
	private boolean isSucc, isShowShareBtn;
	private String errMsg;
	private ScrollView refreshView;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errTv;
	/**
	 * Index into bean.getGoodsList() of the selected gallery item. The share callbacks read it
	 * when they fire, not when the share button is clicked.
	 */
	private int itemPosition;
	private LinearLayout noResouceLayout;
	private SharedDialog shareDialog;
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_welfare);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		// The icon-style right button is hidden while the text-style right button is shown in
		// init, so only one right-hand action shows in the top bar.
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		shareBtn = (ImageButton) findViewById(R.id.act_welfare_shareBtn);
		shareTv = (TextView) findViewById(R.id.act_welfare_shareTv);
		priceTv = (TextView) findViewById(R.id.act_welfare_priceTv);
		xinshangPriceTv = (TextView) findViewById(R.id.act_welfare_xinshangPriceTv);
		planTitleTv = (TextView) findViewById(R.id.act_welfare_planTitleTv);
		mGallery = (CanScrollGallery) findViewById(R.id.act_welfare_gallery);
		noResouceLayout = (LinearLayout) findViewById(R.id.act_welfare_noresouceLayout);
		detailBtn = (Button) findViewById(R.id.act_welfare_detailBtn);
		refreshView = (ScrollView) findViewById(R.id.act_welfare_refeshView);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);// 网络错误整体
		errImg = (ImageView) findViewById(R.id.net_err_imageView);// 显示图片
		errTv = (TextView) findViewById(R.id.net_err_textview);// 显示警告信息
	}

	@Override
	protected void init() {
		titleTv.setText("我的公益计划");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("了解公益详情");
		rightBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		mGallery.setNeedCanScroll(false);
		mGallery.setOnItemSelectedListener(this);
		// findView must already have run, because getData and the listeners set up here use the
		// views it looks up.
		getData();
	}

	/**
	 * Also serves as the retry action of the error layout, so it can run many times. The
	 * controller is created only once and then reused.
	 */
	private void getData(){
		if (null == mNetController) {
			mNetController = new NetControllerV171();
		}
		// While loading, the error container stays visible but its image and text are hidden, and
		// the content is hidden, so the user sees only the loading dialog.
		errLayout.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.GONE);
		errTv.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		ViewUtils.showLoadingDialog(WelfareAct.this,true);
		String[] keys = mNetController.getStrArr("userId");
		String[] values = mNetController.getStrArr(PreferenceUtils.getUserID(this));
		// Flag 0 is the only request flag this screen uses, so onNetComplete does not branch on
		// it.
		mNetController.requestNet(false, "goods/commonweal/detail", keys, values, this, false, false, 0, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ViewUtils.dismissLoadingDialog(this);
		if (shareDialog != null)
			shareDialog.dismiss();
		// Checked on every resume, so the share controls follow the current result of
		// CommonUtils.regWxApi. The value is applied only when a gallery item is next selected.
		if (CommonUtils.regWxApi(this)) {
			isShowShareBtn = true;
		} else {
			isShowShareBtn = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn://返回
			back();
			break;

		case R.id.top_bar_rightTextBtn://了解公益详情
		case R.id.act_welfare_detailBtn://了解公益详情
			// 若有服务器有返回数据则加载广告链接
			Intent intent = null;
			// Detail navigation needs a parsed bean with an adv entry and a non-empty link. In any
			// other case, or when AdsUtil returns no intent, the click does nothing.
			if (this.bean != null && this.bean.getAdv() != null) {
				if (!Util.isEmpty(this.bean.getAdv().getLinkUrl())) {
					intent = AdsUtil.go2NextAct(this, Uri.parse(this.bean.getAdv().getLinkUrl()));
				}
			}
			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
			break;
			
		case R.id.act_welfare_shareBtn:
			// bean, the goods list and the selected item's share info are assumed non-null here.
			// The share button is shown only in onItemSelected, and only when that item has share
			// info.
			ImageLoader.getInstance().loadImage(
					bean.getGoodsList().get(itemPosition).getShareInfo()
							.getPicUrl(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// The image loads asynchronously, so the activity may be finishing
							// when the callback arrives. The dialog is opened only if it is still
							// alive. On failure the launcher icon stands in as the share
							// thumbnail.
							if (!isFinishing()){
								// 分享
								shareDialog = Util.showWechatSharedDialog(
										WelfareAct.this,
										BitmapFactory.decodeResource(
												getResources(),
												R.drawable.ic_launcher), bean
												.getGoodsList()
												.get(itemPosition)
												.getShareInfo().getTitle(), bean
												.getGoodsList()
												.get(itemPosition)
												.getShareInfo().getDesc(), bean
												.getGoodsList()
												.get(itemPosition)
												.getShareInfo().getLinkUrl());
							}
						}
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (!isFinishing()){
								// A completed load can still deliver a null bitmap. That case uses
								// the launcher icon, just like a failed load.
								if (loadedImage == null)
									shareDialog = Util
											.showWechatSharedDialog(
													WelfareAct.this,
													BitmapFactory
															.decodeResource(
																	getResources(),
																	R.drawable.ic_launcher),
													bean.getGoodsList()
															.get(itemPosition)
															.getShareInfo()
															.getTitle(), bean
															.getGoodsList()
															.get(itemPosition)
															.getShareInfo()
															.getDesc(), bean
															.getGoodsList()
															.get(itemPosition)
															.getShareInfo()
															.getLinkUrl());
								else {
									shareDialog = Util
											.showWechatSharedDialog(
													WelfareAct.this,
													loadedImage,
													bean.getGoodsList()
															.get(itemPosition)
															.getShareInfo()
															.getTitle(), bean
															.getGoodsList()
															.get(itemPosition)
															.getShareInfo()
															.getDesc(), bean
															.getGoodsList()
															.get(itemPosition)
															.getShareInfo()
															.getLinkUrl());
								}
							}
						}
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only code 0 counts as success. Any other code keeps the server's message for the error
		// view in onNetComplete.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(),
					WelfareBean.class);
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// A success shows the content and hides the error layout, even if no bean was parsed.
		if (isSucc) {
			refreshView.setVisibility(View.VISIBLE);
			errLayout.setVisibility(View.GONE);
			if (bean != null) {
				// Totals are shown with a yuan sign in front, so a user total of 12.5 displays as
				// "¥12.5".
				priceTv.setText("¥" + bean.getUserTotal());
				xinshangPriceTv.setText("平台捐赠总金额: ¥" + bean.getCompanyTotal());
			}
			if (bean != null && bean.getGoodsList() != null) {
				// A non-empty list feeds the gallery adapter, which then drives onItemSelected. An
				// empty list falls back to the no-resource layout, the same as a missing list
				// below.
				if (bean.getGoodsList().size() > 0){
					adapter = new WelfareGalleryAdapter(bean.getGoodsList(),this);
					mGallery.setAdapter(adapter);
				}else {
					mGallery.setVisibility(View.GONE);
					planTitleTv.setVisibility(View.GONE);
					shareBtn.setVisibility(View.GONE);
					shareTv.setVisibility(View.GONE);
					noResouceLayout.setVisibility(View.VISIBLE);
					if (this.bean != null && this.bean.getAdv() != null) {
						if (!Util.isEmpty(this.bean.getAdv().getLinkUrl())) {
							// The detail button becomes visible and clickable only when the adv
							// link is non-empty. INVISIBLE rather than GONE keeps its space in the
							// layout.
							detailBtn.setVisibility(View.VISIBLE);
							detailBtn.setOnClickListener(this);
						} else detailBtn.setVisibility(View.INVISIBLE);
					} else detailBtn.setVisibility(View.INVISIBLE);
					
				}
			} else if(bean != null){
				// A bean with no goods list at all is treated the same as an empty list: the
				// gallery, title and share controls are hidden and the no-resource layout is
				// shown.
				mGallery.setVisibility(View.GONE);
				planTitleTv.setVisibility(View.GONE);
				shareBtn.setVisibility(View.GONE);
				shareTv.setVisibility(View.GONE);
				noResouceLayout.setVisibility(View.VISIBLE);
				// 若有服务器有返回数据则加载广告链接
				if (this.bean != null && this.bean.getAdv() != null) {
					if (!Util.isEmpty(this.bean.getAdv().getLinkUrl())) {
						detailBtn.setVisibility(View.VISIBLE);
						detailBtn.setOnClickListener(this);
					} else detailBtn.setVisibility(View.INVISIBLE);
				} else detailBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			refreshView.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errTv.setVisibility(View.VISIBLE);
			errTv.setText(errMsg);
			// On failure, tapping anywhere on the error layout calls getData again, which resets
			// the views and sends a fresh request.
			errLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getData();
				}
			});
		}
		// The flags are cleared after each completion, so a retry starts without the previous
		// outcome or message.
		isSucc = false;
		errMsg = null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		itemPosition = position;
		// The share controls appear only when the item has share info and the WeChat check in
		// onResume passed. Otherwise they become INVISIBLE, keeping their layout space.
		if (bean.getGoodsList().get(position).getShareInfo() != null && isShowShareBtn){
			shareBtn.setVisibility(View.VISIBLE);
			shareTv.setVisibility(View.VISIBLE);
		}else {
			shareBtn.setVisibility(View.INVISIBLE);
			shareTv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
