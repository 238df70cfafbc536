/*
 * Shows one second-hand goods item loaded by id and lets the user act on it. init reads the id and
 * calls getData, which hides the content, shows a loading dialog and requests the detail.
 * onNetResult parses the reply into bean and records success or the message; onNetComplete then
 * either fills every view through showData or shows the error layout, whose tap retries. isSucc
 * and errMsg carry the outcome between those two callbacks, so onNetResult must run first for a
 * given flag. bean is the shared state: the click handlers, the hosted panes and onActivityResult
 * all read or patch it, and handleLike changes it locally without waiting for the server.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.AttrsBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.BrandBeanV220;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.LikeUserBean;
import com.MIRIVO.sph.bean.NotifyInfoBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.bean.XzDetailBean;
import com.MIRIVO.sph.fragment.GoodsInfoBrandFrag;
import com.MIRIVO.sph.fragment.GoodsInfoImgDetailFrag;
import com.MIRIVO.sph.fragment.GoodsInfoThFrag;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.SharedDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Second-hand goods detail (extra key_product_id, from user/goods/detail): pictures and video,
 * price, attributes, who liked it, the seller, and the detail-image / brand / trade-help panes
 * (GoodsInfoImgDetailFrag, GoodsInfoBrandFrag, GoodsInfoThFrag, which read getImgUrl, getBrand and
 * getBizType). Like, price-drop notice, add to cart, buy now, chat with the seller and share.
 */
public class GoodsInfoAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170,
		ViewPager.OnPageChangeListener {

	/**
	 * Request flags given to requestNet and handed back to onNetResult and onNetComplete, where
	 * they tell the detail load apart from an add-to-cart; the two must differ.
	 */
	private static final int FLAG_INFO = 0x123, FLAG_ADD_CART = 0x124;
	/**
	 * Request code for DepreciateNotifyAct; onActivityResult acts only on results that carry it.
	 */
	private static final int CODE_NOTIFY = 0x125;

	private ImageButton backBtn, shareBtn, cartBtn;
	private TextView titleTv, cartNumTv;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	private View contentLayout;
	private LinearLayout bottomLayout;

	private RelativeLayout galleryLayout;
	private ViewPager galleryPager;
	private LinearLayout pointGroup;
	private ImageButton playBtn;
	private TextView goodsNameTv, salePriceTv, purchasePriceTv, usageStateTv, browseTv;
	private LinearLayout attrsLayout;
	private Button notifyBtn;
	private LinearLayout likeLayout, likeHeadLayout;
	private TextView likeNumTv;
	private LinearLayout sellerLayout;
	private CircleImageView sellerHeadIv;
	private TextView sellerNameTv;
	private TextView imgTab, brandTab, thTab;

	private ImageButton likeBtn;
	private Button chatBtn, addCartBtn, buyBtn;

	private NetControllerV171 mNetController;
	/**
	 * Null until a detail load succeeds. While it is null the pane getters return null or 0 and
	 * onClick ignores every view except back and the error-layout retry.
	 */
	private XzDetailBean bean;
	private String goodsId;
	/**
	 * Written in onNetResult, read in onNetComplete and reset at its end, so a later request never
	 * sees an earlier request's outcome.
	 */
	private boolean isSucc;
	private String errMsg;
	/**
	 * One indicator per picture, filled only when there are two or more pictures; onPageSelected
	 * indexes it by page position.
	 */
	private List<ImageView> points = new ArrayList<ImageView>();
	/**
	 * curFrag is the pane shown now. imgFrag stays null until the first showData, which creates
	 * all three panes together.
	 */
	private Fragment imgFrag, brandFrag, thFrag, curFrag;
	private SharedDialog shareDialog;
	/**
	 * Null until loadShareThumb finishes. The share dialog is built once with whatever value is
	 * here at the first tap, and later taps reuse that dialog.
	 */
	private Bitmap shareThumb;
	private CartNumReceiver cartNumReceiver;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_goods_info);
		// Created once here and reused for the detail, like and cart requests; onDestroy cancels
		// its tasks.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// Registered before any data loads so badge updates arrive for the whole life of the
		// screen; onDestroy unregisters it.
		registCartNumReceiver();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		shareBtn = (ImageButton) findViewById(R.id.top_bar_sharedBtn);
		cartBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		cartNumTv = (TextView) findViewById(R.id.layout_cart_num_cartNumTv);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);
		contentLayout = findViewById(R.id.act_goods_info_scrollView);
		bottomLayout = (LinearLayout) findViewById(R.id.act_goods_info_bottomLayout);

		galleryLayout = (RelativeLayout) findViewById(R.id.act_goods_info_galleryLayout);
		galleryPager = (ViewPager) findViewById(R.id.act_goods_info_viewPager);
		pointGroup = (LinearLayout) findViewById(R.id.act_goods_info_pointGroup);
		playBtn = (ImageButton) findViewById(R.id.act_goods_info_playBtn);
		goodsNameTv = (TextView) findViewById(R.id.act_goods_info_nameTv);
		salePriceTv = (TextView) findViewById(R.id.act_goods_info_salePriceTv);
		purchasePriceTv = (TextView) findViewById(R.id.act_goods_info_purchasePriceTv);
		usageStateTv = (TextView) findViewById(R.id.act_goods_info_usageStateTv);
		browseTv = (TextView) findViewById(R.id.act_goods_info_browseTv);
		attrsLayout = (LinearLayout) findViewById(R.id.act_goods_info_attrsLayout);
		notifyBtn = (Button) findViewById(R.id.act_goods_info_notifyBtn);
		likeLayout = (LinearLayout) findViewById(R.id.act_goods_info_likeLayout);
		likeHeadLayout = (LinearLayout) findViewById(R.id.act_goods_info_likeHeadLayout);
		likeNumTv = (TextView) findViewById(R.id.act_goods_info_likeNumTv);
		sellerLayout = (LinearLayout) findViewById(R.id.act_goods_info_sellerLayout);
		sellerHeadIv = (CircleImageView) findViewById(R.id.act_goods_info_sellerHeadIv);
		sellerNameTv = (TextView) findViewById(R.id.act_goods_info_sellerNameTv);
		imgTab = (TextView) findViewById(R.id.act_goods_info_imgTab);
		brandTab = (TextView) findViewById(R.id.act_goods_info_brandTab);
		thTab = (TextView) findViewById(R.id.act_goods_info_thTab);

		likeBtn = (ImageButton) findViewById(R.id.act_goods_info_likeBtn);
		chatBtn = (Button) findViewById(R.id.act_goods_info_chatBtn);
		addCartBtn = (Button) findViewById(R.id.act_goods_info_addCartBtn);
		buyBtn = (Button) findViewById(R.id.act_goods_info_buyBtn);
	}

	@Override
	protected void init() {
		// May be null or empty; getData checks it before any request.
		goodsId = getIntent().getStringExtra("key_product_id");
		refer = getIntent().getStringExtra("key_refer");
		titleTv.setText("商品详情");
		cartBtn.setVisibility(View.VISIBLE);
		cartBtn.setImageResource(R.drawable.shopping_circle_bg);
		shareBtn.setImageResource(R.drawable.detaile_share);
		// Share stays hidden until showData finds a share link.
		shareBtn.setVisibility(View.INVISIBLE);
		// Every view here goes to this activity's onClick, which dispatches by view id.
		View[] clickViews = { backBtn, shareBtn, cartBtn, playBtn, notifyBtn, likeLayout, sellerLayout, imgTab, brandTab,
				thTab, likeBtn, chatBtn, addCartBtn, buyBtn };
		for (View v : clickViews) {
			v.setOnClickListener(this);
		}
		// The purchase price is drawn struck through beside the sale price.
		purchasePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The gallery is square.
		galleryLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getwidth(this)));
		galleryPager.setOnPageChangeListener(this);
		// The stored count shows at once; later changes arrive through CartNumReceiver.
		refreshCartNum(PreferenceUtils.getCartNum(this));
		getData();
	}

	// ---- what the hosted fragments read ----

	public BrandBeanV220 getBrand() {
		// The panes are created only after bean is set, so in normal use they see data; before a
		// load this returns null.
		return bean == null ? null : bean.getBrand();
	}

	public List<PicBean> getImgUrl() {
		return bean == null ? null : bean.getGallerys();
	}

	public int getBizType() {
		// 0 when there is no data yet.
		return bean == null || bean.getGoods() == null ? 0 : bean.getGoods().getBizType();
	}

	/**
	 * Puts the screen into its loading state: the error layout is shown blank, with no image or
	 * text, as the backdrop, and its click listener is removed so a tap during the load cannot
	 * start a second request.
	 */
	private void getData() {
		contentLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		errLayout.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);
		errLayout.setOnClickListener(null);
		// With no id the error shows, and showErr skips the retry listener because a retry would
		// fail the same way.
		if (Util.isEmpty(goodsId)) {
			showErr("缺少参数，请重试");
			return;
		}
		ViewUtils.showLoadingDialog(this, true);
		// FLAG_INFO routes the reply to the detail branch of onNetComplete.
		mNetController.requestNet(false, "user/goods/detail", mNetController.getStrArr("goodsId"),
				mNetController.getStrArr(goodsId), this, false, false, FLAG_INFO, null);
	}

	private void showErr(String msg) {
		errLayout.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.VISIBLE);
		errText.setVisibility(View.VISIBLE);
		// A null or empty message from the server falls back to the generic network message.
		errText.setText(Util.isEmpty(msg) ? "网络连接异常" : msg);
		if (!Util.isEmpty(goodsId)) {
			// The retry tap reaches onClick with the net_err id, which calls getData again.
			errLayout.setOnClickListener(this);
		}
	}

	private void showData() {
		// Precondition: bean and its goods are non-null; onNetComplete checks both before calling
		// this.
		GoodsInfoBean goods = bean.getGoods();
		errLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);

		goodsNameTv.setText(goods.getGoodsName());
		// A null price shows the currency sign alone.
		salePriceTv.setText("¥" + nullToEmpty(goods.getSalePrice()));
		// The original price is shown only when the server sends one.
		if (Util.isEmpty(goods.getPurchasePrice())) {
			purchasePriceTv.setVisibility(View.GONE);
		} else {
			purchasePriceTv.setText("原价¥" + goods.getPurchasePrice());
			purchasePriceTv.setVisibility(View.VISIBLE);
		}
		usageStateTv.setText(nullToEmpty(goods.getUsageStateName()));
		browseTv.setText("浏览" + goods.getBrowseNum());

		// Each show* step rereads bean, so all of them can run again after a reload.
		showGallery();
		showAttrs();
		showNotify();
		showLikes();
		refreshLikeBtn();

		UserInfoBean user = bean.getUser();
		if (user != null) {
			sellerLayout.setVisibility(View.VISIBLE);
			sellerNameTv.setText(user.getNickName());
			// The image loads in the background into the round head view.
			ImageLoader.getInstance().displayImage(user.getHeadImg(), sellerHeadIv);
		} else {
			sellerLayout.setVisibility(View.GONE);
		}

		// Own goods cannot be bought or chatted about; sold, locked or withdrawn goods cannot be bought.
		boolean isMine = user != null && Util.isEqual(String.valueOf(user.getUserId()), PreferenceUtils.getUserID(this));
		// Any state other than SALE_V272 disables cart and buy and puts stateName's label on the
		// buy button; for example a LOCK_V272 item shows a disabled button with the lock label.
		boolean onSale = goods.getState() == GoodsInfoBean.SALE_V272;
		chatBtn.setVisibility(isMine ? View.GONE : View.VISIBLE);
		addCartBtn.setVisibility(isMine ? View.GONE : View.VISIBLE);
		buyBtn.setVisibility(isMine ? View.GONE : View.VISIBLE);
		addCartBtn.setEnabled(onSale);
		buyBtn.setEnabled(onSale);
		buyBtn.setText(onSale ? "立即购买" : stateName(goods.getState()));

		// Sharing needs a link; the thumbnail is fetched now so it is likely ready by the time the
		// button is tapped.
		if (goods.getShareInfo() != null && !Util.isEmpty(goods.getShareInfo().getLinkUrl())) {
			shareBtn.setVisibility(View.VISIBLE);
			loadShareThumb(goods.getShareInfo().getPicUrl());
		} else {
			shareBtn.setVisibility(View.INVISIBLE);
		}

		// The panes read this activity's data in onCreateView, so they are made only now.
		brandTab.setVisibility(bean.getBrand() == null || Util.isEmpty(bean.getBrand().getBrandId()) ? View.GONE : View.VISIBLE);
		// imgFrag is null only on the first successful load; a retry or later reload reuses the
		// existing panes, and the first pane shown is always the image detail.
		if (imgFrag == null) {
			imgFrag = new GoodsInfoImgDetailFrag();
			brandFrag = new GoodsInfoBrandFrag();
			thFrag = new GoodsInfoThFrag();
			switchFrag(imgFrag, imgTab);
		}
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Buy-button label for goods not on sale; any state not listed gets the generic unavailable
	 * label.
	 */
	private String stateName(int state) {
		switch (state) {
		case GoodsInfoBean.LOCK_V272:
			return "已锁定";
		case GoodsInfoBean.DRAWN_V272:
			return "已下架";
		case GoodsInfoBean.SOLD_V272:
			return "已售出";
		default:
			return "暂不可购买";
		}
	}

	private void showGallery() {
		// A null gallery is treated as an empty list, which hides the gallery and gives the
		// adapter zero pages.
		final List<PicBean> pics = bean.getGallerys() == null ? new ArrayList<PicBean>() : bean.getGallerys();
		// Old indicators are dropped so a reload does not stack a second set.
		pointGroup.removeAllViews();
		points.clear();
		// The size check sits in the loop condition, so one picture makes no dots; three pictures
		// make three, with the first highlighted to match page 0.
		for (int i = 0; pics.size() > 1 && i < pics.size(); i++) {
			ImageView point = new ImageView(this);
			point.setImageResource(i == 0 ? R.drawable.banner_glide_h : R.drawable.banner_glide_n);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 5);
			point.setLayoutParams(lp);
			pointGroup.addView(point);
			points.add(point);
		}
		galleryLayout.setVisibility(pics.isEmpty() ? View.GONE : View.VISIBLE);
		// A new adapter each time replaces all pages with the current list.
		galleryPager.setAdapter(new GalleryAdapter(pics));
		// The play button needs a first video with a non-empty URL; the play click reads exactly
		// that entry.
		playBtn.setVisibility(bean.getVideos() != null && !bean.getVideos().isEmpty()
				&& !Util.isEmpty(bean.getVideos().get(0).getMediaUrl()) ? View.VISIBLE : View.GONE);
	}

	private void showAttrs() {
		// Cleared first so a reload does not duplicate rows.
		attrsLayout.removeAllViews();
		if (bean.getAttrs() == null || bean.getAttrs().isEmpty()) {
			attrsLayout.setVisibility(View.GONE);
			return;
		}
		attrsLayout.setVisibility(View.VISIBLE);
		for (AttrsBean attr : bean.getAttrs()) {
			// Inflating with the parent but without attaching gives the row the parent's layout
			// params; it is added below once its texts are set.
			View row = LayoutInflater.from(this).inflate(R.layout.item_goods_info_attr, attrsLayout, false);
			((TextView) row.findViewById(R.id.item_goods_info_attr_nameTv)).setText(nullToEmpty(attr.getAttrName()));
			((TextView) row.findViewById(R.id.item_goods_info_attr_valueTv)).setText(nullToEmpty(attr.getAttrValueName()));
			attrsLayout.addView(row);
		}
	}

	private void showNotify() {
		NotifyInfoBean notify = bean.getNotifyInfo();
		// Only the string "1" counts as a notice being set; null or any other value shows the
		// plain button text.
		boolean isNotify = notify != null && "1".equals(notify.getIsNotify());
		notifyBtn.setText(isNotify ? "已设降价提醒¥" + nullToEmpty(notify.getNotifyPrice()) : "降价通知");
	}

	private void showLikes() {
		likeHeadLayout.removeAllViews();
		// The count is shown even at zero, but the whole block is hidden then.
		likeNumTv.setText(bean.getLikeNum() + "人喜欢");
		likeLayout.setVisibility(bean.getLikeNum() > 0 ? View.VISIBLE : View.GONE);
		if (bean.getLikeUsers() == null) {
			return;
		}
		// 30 dp converted to pixels for the head size.
		int size = Util.dip2px(this, 30);
		// At most six heads. The index counts every entry, so an entry with no user still uses one
		// of the six places: with eight likers and the second one empty, five heads appear.
		for (int i = 0; i < bean.getLikeUsers().size() && i < 6; i++) {
			LikeUserBean likeUser = bean.getLikeUsers().get(i);
			if (likeUser == null || likeUser.getUser() == null) {
				continue;
			}
			CircleImageView headIv = new CircleImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = Util.dip2px(this, 5);
			headIv.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage(likeUser.getUser().getHeadImg(), headIv);
			likeHeadLayout.addView(headIv);
		}
	}

	private void refreshLikeBtn() {
		// The favor string on the goods decides the filled or empty heart.
		likeBtn.setImageResource(CommonUtils.isLike(bean.getGoods().getFavor()) ? R.drawable.list_icon_like_h
				: R.drawable.list_icon_like_n);
	}

	private void loadShareThumb(String url) {
		if (Util.isEmpty(url)) {
			return;
		}
		// Loads without a target view; only a completed load stores the bitmap, and a failed or
		// cancelled load leaves shareThumb as it was.
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				shareThumb = loadedImage;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Hides the current pane and shows the target, adding it to the container the first time, so
	 * each pane keeps its view and state across switches.
	 */
	private void switchFrag(Fragment to, TextView tab) {
		// Tapping the tab already shown does nothing.
		if (to == curFrag) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (curFrag != null) {
			ft.hide(curFrag);
		}
		if (to.isAdded()) {
			ft.show(to);
		} else {
			ft.add(R.id.act_goods_info_fragContainer, to);
		}
		// Committing this way does not throw if the switch comes after the state was saved; such a
		// switch may be lost on restore.
		ft.commitAllowingStateLoss();
		curFrag = to;
		// Exactly one tab is marked selected, the one passed in.
		imgTab.setSelected(tab == imgTab);
		brandTab.setSelected(tab == brandTab);
		thTab.setSelected(tab == thTab);
	}

	@Override
	public void onClick(View v) {
		// Back and retry are handled before the data check so they work while loading or after a
		// failure.
		if (v.getId() == R.id.top_bar_backBtn) {
			back();
			return;
		}
		if (v.getId() == R.id.net_err) {
			getData();
			return;
		}
		// Every other action needs loaded goods.
		if (bean == null || bean.getGoods() == null) {
			return;
		}
		GoodsInfoBean goods = bean.getGoods();
		switch (v.getId()) {
		case R.id.top_bar_rightBtn:
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "enter_shopping_cart",
					ScUtil.getScStr(ShoppingCartAct.class)));
			if (isLogin()) {
				startActivity(ShoppingCartAct.class);
			} else {
				toLogin();
			}
			break;
		case R.id.top_bar_sharedBtn:
			// The share button is visible only when getShareInfo has a link, so the share info is
			// present here.
			if (shareDialog == null) {
				shareDialog = Util.showWechatSharedDialog(this, shareThumb, goods.getShareInfo().getTitle(),
						goods.getShareInfo().getDesc(), goods.getShareInfo().getLinkUrl());
			} else {
				shareDialog.showDialog();
			}
			break;
		case R.id.act_goods_info_playBtn: {
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			// Reachable only when showGallery made the play button visible, which requires this
			// URL.
			intent.putExtra("path", bean.getVideos().get(0).getMediaUrl());
			startActivity(intent);
		} break;
		case R.id.act_goods_info_notifyBtn:
			if (!isLogin()) {
				toLogin();
				break;
			}
			// The notify screen gets the sale price and, when a notice exists, its price and
			// phone-message setting to prefill.
			Intent notifyIntent = new Intent(this, DepreciateNotifyAct.class);
			notifyIntent.putExtra("key_goods_id", goods.getGoodsId());
			notifyIntent.putExtra("key_original_price", goods.getSalePrice());
			if (bean.getNotifyInfo() != null) {
				notifyIntent.putExtra("key_current_discount_price", bean.getNotifyInfo().getNotifyPrice());
				notifyIntent.putExtra("key_sendPhoneMsg", bean.getNotifyInfo().getSendPhoneMsg());
			}
			// The chosen settings come back through onActivityResult.
			startActivityForResult(notifyIntent, CODE_NOTIFY);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		case R.id.act_goods_info_likeLayout: {
			Intent intent = new Intent(this, LikeUserListAct.class);
			intent.putExtra("key_goods_id", goods.getGoodsId());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		} break;
		case R.id.act_goods_info_sellerLayout: {
			Intent intent = new Intent(this, PersonalSpaceActV271.class);
			// The seller row is visible only when the user is non-null.
			intent.putExtra("key_seller_id", String.valueOf(bean.getUser().getUserId()));
			intent.putExtra("key_refer", ScUtil.GOODS_INFO_KEY);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		} break;
		case R.id.act_goods_info_imgTab:
			// The panes were created in showData, which has run whenever the goods are loaded.
			switchFrag(imgFrag, imgTab);
			break;
		case R.id.act_goods_info_brandTab:
			switchFrag(brandFrag, brandTab);
			break;
		case R.id.act_goods_info_thTab:
			switchFrag(thFrag, thTab);
			break;
		case R.id.act_goods_info_likeBtn:
			handleLike(goods);
			break;
		case R.id.act_goods_info_chatBtn:
			toChat(goods);
			break;
		case R.id.act_goods_info_addCartBtn:
			// The add-to-cart click is tracked before the login check, so it counts taps by
			// logged-out users too.
			ScUtil.scTrackAddCart(ScUtil.getScStr(this, 0));
			if (!isLogin()) {
				toLogin();
			} else {
				ViewUtils.showLoadingDialog(this, true);
				// FLAG_ADD_CART makes onNetComplete toast the result and send the cart broadcasts.
				mNetController.requestNet(true, "cart/add", mNetController.getStrArr("goodsId"),
						mNetController.getStrArr(goods.getGoodsId()), this, false, false, FLAG_ADD_CART, null);
			}
			break;
		case R.id.act_goods_info_buyBtn:
			if (!isLogin()) {
				toLogin();
				break;
			}
			try {
				// Same form as the care-service buy now: one entry of goodsId and num "1".
				JSONArray jsonArr = new JSONArray();
				// The extra is a JSON array with one object, for example
				// [{"goodsId":"g1","num":"1"}], passed as a string.
				JSONObject oneObj = new JSONObject();
				oneObj.put("goodsId", goods.getGoodsId());
				oneObj.put("num", "1");
				jsonArr.put(oneObj);
				// key_biztype true and key_goods_bean tell OrderPayAct which kind of order this is
				// and what it contains.
				startActivity(new Intent(this, OrderPayAct.class).putExtra("key_biztype", true)
						.putExtra("key_goods_bean", jsonArr.toString()));
				overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The request goes out and the state flips at once, as in the goods lists; the lists learn of
	 * it through the action_like broadcast.
	 */
	private void handleLike(GoodsInfoBean goods) {
		// Logged-out users go to login and nothing changes.
		if (!isLogin()) {
			toLogin();
			return;
		}
		// Offline, the like state is left untouched and only a toast shows.
		if (!CommonUtils.isNetWorkConnected(this)) {
			SToast.showToast(R.string.no_wlan_text, this);
			return;
		}
		boolean wasLiked = CommonUtils.isLike(goods.getFavor());
		// No listener is passed, so the reply is not reported back; the local state below is
		// already changed whatever the server answers.
		mNetController.requestNet(true, wasLiked ? "user/goods/cancelLike" : "user/goods/addLike",
				mNetController.getStrArr("goodsId"), mNetController.getStrArr(goods.getGoodsId()), null, false, false, 0, null);
		// "1" marks liked and "0" not liked; the flip follows the state read before the request.
		goods.setFavor(wasLiked ? "0" : "1");
		// The count cannot go below zero: unliking at a count of 0 gives max(0, -1) = 0.
		bean.setLikeNum(Math.max(0, bean.getLikeNum() + (wasLiked ? -1 : 1)));
		refreshLikeBtn();
		likeNumTv.setText(bean.getLikeNum() + "人喜欢");
		likeLayout.setVisibility(bean.getLikeNum() > 0 ? View.VISIBLE : View.GONE);
		// The heartbeat plays only when liking, not when unliking.
		if (!wasLiked) {
			ViewUtils.playHeartbeatAnimation(likeBtn);
		}
		ScUtil.scTrackFavor(ScUtil.getScStr(this, 0), !wasLiked);
		// The broadcast carries the new favor value so open lists can update the same item.
		Intent intent = new Intent("com.MIRIVO.sph.action_like");
		intent.putExtra("key_product_id", goods.getGoodsId());
		intent.putExtra("key_like_state", goods.getFavor());
		sendBroadcast(intent);
	}

	private void toChat(GoodsInfoBean goods) {
		if (!isLogin()) {
			toLogin();
			return;
		}
		UserInfoBean user = bean.getUser();
		// Without the seller's chat id there is no one to message.
		if (user == null || Util.isEmpty(user.getEasemobId())) {
			SToast.showToast("找不到卖家了~~~~~", this);
			return;
		}
		// Comparing with the logged-in user's chat id blocks a chat with oneself.
		if (user.getEasemobId().equals(PreferenceUtils.getEasemobID(this))) {
			SToast.showToast("您不能联系自己呀!", this);
			return;
		}
		// The seller's id, head and name are written to the local user table before the chat
		// opens.
		ContentValues userCV = new ContentValues();
		userCV.put("hxid", user.getEasemobId());
		userCV.put("imgurl", user.getHeadImg());
		userCV.put("nickname", user.getNickName());
		DbUtils.handleUserDb(this, userCV);
		// The product card sent into the chat; "1" marks second-hand goods.
		ProductDetailBean productDetailBean = new ProductDetailBean("1", goods.getGoodsId(), goods.getSalePrice(),
				goods.getGoodsThumb(), goods.getUsageStateName(), goods.getGoodsName(), goods.getState() + "",
				goods.getBizType() + "", goods.getGoodsState() + "");
		Intent chatIntent = new Intent();
		chatIntent.putExtra("productDetailBean", productDetailBean);
		ScUtil.scTrackToChat(ScUtil.getScStr(this, 0));
		// Opens a one-to-one session keyed by the seller's chat id, with the product card in the
		// intent.
		NimUIKit.startP2PSession(this, user.getEasemobId(), chatIntent);
		overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on an OK result with data, and only once the detail has loaded.
		if (requestCode == CODE_NOTIFY && resultCode == RESULT_OK && data != null && bean != null) {
			// An existing notice is updated in place; otherwise a new one is made and stored on
			// bean below.
			NotifyInfoBean notify = bean.getNotifyInfo() == null ? new NotifyInfoBean() : bean.getNotifyInfo();
			notify.setIsNotify("1");
			notify.setNotifyPrice(data.getStringExtra("key_current_discount_price"));
			notify.setSendPhoneMsg(data.getStringExtra("key_sendPhoneMsg"));
			bean.setNotifyInfo(notify);
			// Refreshes the button text without reloading the page.
			showNotify();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// With one picture points is empty and nothing changes.
		for (int i = 0; i < points.size(); i++) {
			points.get(i).setImageResource(i == position ? R.drawable.banner_glide_h : R.drawable.banner_glide_n);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When a share dialog was made, coming back to the screen closes it along with any loading
		// dialog.
		if (shareDialog != null) {
			shareDialog.dismiss();
			ViewUtils.dismissLoadingDialog(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		if (cartNumReceiver != null) {
			// Unregistered once; nulling the field keeps a second call from unregistering again.
			unregisterReceiver(cartNumReceiver);
			cartNumReceiver = null;
		}
		if (mNetController != null) {
			// Cancels requests still running for this screen.
			mNetController.cancelTask();
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success. Only the detail flag parses data; an add-to-cart only needs the
		// success bit.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			if (flag == FLAG_INFO) {
				// Parsing may give null, which onNetComplete treats as a failure.
				bean = NetControllerV171.parseJsonToObj(baseBean.getData(), XzDetailBean.class);
			}
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Closes the loading dialog opened by getData or the add-to-cart click.
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		case FLAG_INFO:
			// Success alone is not enough; without goods the error layout shows.
			if (isSucc && bean != null && bean.getGoods() != null) {
				showData();
			} else {
				showErr(errMsg);
			}
			break;
		case FLAG_ADD_CART:
			if (isSucc) {
				SToast.showToast("添加购物车成功", this);
				// MainActivity listens for this action and recounts the cart.
				sendBroadcast(new Intent("com.MIRIVO.sph.action_add_cart"));
				// MainActivity recounts the cart and tells every badge.
				sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_cart_num"));
			} else {
				// Shows the server's message on failure.
				SToast.showToast(errMsg, this);
			}
			break;
		default:
			break;
		}
		// Cleared for the next request.
		isSucc = false;
		errMsg = null;
	}

	private void refreshCartNum(int cartNum) {
		// A count of 0 hides the badge.
		if (cartNum == 0) {
			cartNumTv.setVisibility(View.GONE);
		} else {
			cartNumTv.setText(String.valueOf(cartNum));
			cartNumTv.setVisibility(View.VISIBLE);
		}
	}

	private void registCartNumReceiver() {
		if (cartNumReceiver == null) {
			cartNumReceiver = new CartNumReceiver();
			registerReceiver(cartNumReceiver, new IntentFilter("com.MIRIVO.sph.action_refresh_cart_num_succ"));
		}
	}

	class CartNumReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which hides the badge.
			refreshCartNum(intent.getIntExtra("key_cart_num", 0));
		}
	}

	/** Gallery pages; a tap opens the full-screen viewer on that picture. */
	class GalleryAdapter extends PagerAdapter {
		/**
		 * The gallery list from bean, or an empty list when bean had none.
		 */
		private List<PicBean> pics;

		GalleryAdapter(List<PicBean> pics) {
			this.pics = pics;
		}

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A fresh image view per page; destroyItem removes it, and pages are not recycled.
			ImageView iv = new ImageView(GoodsInfoAct.this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(pics.get(position).getPicUrl(), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL list is built at tap time from the same list as the pages, so the
					// position passed matches the tapped picture.
					ArrayList<String> urls = new ArrayList<String>();
					for (PicBean pic : pics) {
						urls.add(pic.getPicUrl());
					}
					Intent intent = new Intent(GoodsInfoAct.this, ScanNetPicAct.class);
					intent.putExtra("position", position);
					intent.putStringArrayListExtra("KEY_IMGLIST", urls);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
