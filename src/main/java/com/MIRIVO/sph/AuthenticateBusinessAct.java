/*
 * Runs a two-page merchant verification form: page one collects name, ID number, wechat account
 * and two ID photos, and page two collects the unvalidated weibo, taobao and store fields before
 * the bean goes to AuthenticateInfoAct. On start it requests merchant/auth/detail. onNetResult
 * stores the parsed AuthBean, a success flag and a message, and onNetComplete then picks an
 * editable or read-only layout from the intent flag and the bean's state. Leaving page one first
 * posts the ID number to merchant/auth/check, and the PAGE_2 tag on the buttons marks page two for
 * back and click handling. Photos come from the camera or gallery through one reused dialog, are
 * cropped square and are written into the shared bean once their preview loads, while a banner
 * pager is fed from the bean's ad list.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.AuthBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.crop.Crop;
import com.MIRIVO.sph.widget.dialog.DoubleItemDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuthenticateBusinessAct extends BaseTouchBackActivity implements View.OnClickListener,
		OnNetResultListenerV170, PullToRefreshBase.OnRefreshListener<ScrollView>, ViewPager.OnPageChangeListener {

	/** 一进界面就显示所有信息界面的flag */
	private static final int FLAG_SUPPLIER_INFO = 291;
	/** 校验身份证 */
	private static final int FLAG_CHECK_CARD = 297;

	/**
	 * Request code for the camera capture intent; onActivityResult matches it to crop the saved
	 * file.
	 */
	private static final int TAKE_PICTURE = 296;
	/**
	 * Tag value put on toNextBtn and rightBtn while page two is shown; a null tag means page one,
	 * and onBackPressed, onClick and toNextLayout all branch on it.
	 */
	private static final String PAGE_2 = "1";

	private LinearLayout infoLayout1, infoLayout2;
	private TextView realNameT, idT, wechatT, weiboT, taobaoT, storeT, photoHintT, faceHintT, backHintT, passHintT;
	private EditText realNameE, idE, wechatE, weiboE, taobaoE, storeE;
	private ImageButton faceIdBtn, backIdBtn, businessLicenseBtn, backBtn;
	private Button toNextBtn, rightBtn;
	private TextView titleT, commitHintT;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	private PullToRefreshScrollView refreshView;
	private HomeViewPagerAdapter adapter;
	private LinearLayout pointLayout;
	private RelativeLayout bannerLayout;
	/**
	 * Ad list from the latest detail response, held until a layout step copies it into topList and
	 * clears it; it is still null when the adapter is built in init.
	 */
	private List<AdvBean> tmpTopList;
	/**
	 * Dot views for the banner, index-aligned with pager positions so onPageSelected can highlight
	 * the matching one.
	 */
	private List<ImageView> images;
	private List<AdvBean> topList;
	private ViewPager bannerPager;

	/**
	 * True only when the incoming ad list differs from the shown one; it is passed through to
	 * adapter.refresh.
	 */
	private boolean isBannerRefresh;
	/**
	 * Whether the inputs are editable; onNetComplete sets it per state and applies it to all nine
	 * fields and photo buttons, keeping the old value for an unlisted state.
	 */
	private boolean isNeedTouch = false;
	/**
	 * Outcome of the last response, written by onNetResult, then read and reset to false by
	 * onNetComplete together with errMsg.
	 */
	private boolean isSucc;
	private String errMsg;
	/**
	 * Intent extra read in init; 1 forces the editable form whatever the bean's state, and a
	 * successful commit resets it to 0.
	 */
	private int flag;

	/**
	 * Hidden when the editable form is shown.
	 */
	private View grayView;

	/**
	 * One bean shared by all steps: replaced by each detail response, filled from the text fields
	 * and crop callbacks, and passed on as the "bean" extra.
	 */
	private AuthBean sBean;

	private NetControllerV171 mNetController;

	private DisplayImageOptions options;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_authenticate_business);
		// Status 2 shows a warning and closes the screen; otherwise the controller and image
		// options are created once.
		if (PreferenceUtils.getUserStatus(this) == 2) {
			SToast.showToast(R.string.lock_user_warm_txt_for_merchant, this);
			finish();
		} else {
			if (mNetController == null)
				mNetController = new NetControllerV171();
			// Display options for the two ID photos: one placeholder covers loading, empty and
			// failed URIs, images fade in over 300 ms, are cached in memory and on disk and are
			// decoded as RGB_565. The licence image is loaded without them.
			if (options == null)
				options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.authentication_pic1)
						.showImageForEmptyUri(R.drawable.authentication_pic1)
						.showImageOnFail(R.drawable.authentication_pic1)
						.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
						.displayer(new FadeInBitmapDisplayer(300)).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the controller's pending task when the screen goes away.
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	protected void findView() {
		infoLayout1 = (LinearLayout) findViewById(R.id.act_authenticate_business_item1);
		infoLayout2 = (LinearLayout) findViewById(R.id.act_authenticate_business_item2);

		toNextBtn = (Button) findViewById(R.id.act_authenticate_business_nextBtn);

		photoHintT = (TextView) findViewById(R.id.act_authenticate_business_photo_hintT);
		faceHintT = (TextView) findViewById(R.id.act_authenticate_business_faceHintT);
		backHintT = (TextView) findViewById(R.id.act_authenticate_business_backHintT);

		errLayout = (RelativeLayout) findViewById(R.id.net_err);

		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);

		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleT = (TextView) findViewById(R.id.top_bar_titleTv);
		rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		passHintT = (TextView) findViewById(R.id.act_authenticate_business_pass_hintT);

		bannerPager = (ViewPager) findViewById(R.id.home_viewpager_v170_viewpager);
		pointLayout = (LinearLayout) findViewById(R.id.home_viewpager_v170_pointGroup);
		bannerLayout = (RelativeLayout) findViewById(R.id.home_viewpager_v170_layout);

		// Each labelled row reuses one included layout, so the label and the input are found
		// inside that row's container by the same child ids.
		realNameT = (TextView) findViewById(R.id.act_authenticate_business_nameLayout).findViewById(
				R.id.edit_authenticate_text);
		realNameE = (EditText) findViewById(R.id.act_authenticate_business_nameLayout).findViewById(
				R.id.edit_authenticate_editT);
		idT = (TextView) findViewById(R.id.act_authenticate_business_idLayout).findViewById(R.id.edit_authenticate_text);
		idE = (EditText) findViewById(R.id.act_authenticate_business_idLayout).findViewById(R.id.edit_authenticate_editT);
		wechatT = (TextView) findViewById(R.id.act_authenticate_business_wechatLayout).findViewById(
				R.id.edit_authenticate_text);
		wechatE = (EditText) findViewById(R.id.act_authenticate_business_wechatLayout).findViewById(
				R.id.edit_authenticate_editT);
		weiboT = (TextView) findViewById(R.id.act_authenticate_business_weiboLayout).findViewById(
				R.id.edit_authenticate_text);
		weiboE = (EditText) findViewById(R.id.act_authenticate_business_weiboLayout).findViewById(
				R.id.edit_authenticate_editT);
		taobaoT = (TextView) findViewById(R.id.act_authenticate_business_taobaoLayout).findViewById(
				R.id.edit_authenticate_text);
		taobaoE = (EditText) findViewById(R.id.act_authenticate_business_taobaoLayout).findViewById(
				R.id.edit_authenticate_editT);
		storeT = (TextView) findViewById(R.id.act_authenticate_business_storeLayout).findViewById(
				R.id.edit_authenticate_text);
		storeE = (EditText) findViewById(R.id.act_authenticate_business_storeLayout).findViewById(
				R.id.edit_authenticate_editT);

		faceIdBtn = (ImageButton) findViewById(R.id.act_authenticate_business_faceId);
		backIdBtn = (ImageButton) findViewById(R.id.act_authenticate_business_backId);
		businessLicenseBtn = (ImageButton) findViewById(R.id.act_authenticate_business_License);

		commitHintT = (TextView) findViewById(R.id.act_authenticate_business_commitHint);
		refreshView = (PullToRefreshScrollView) findViewById(R.id.act_authenticate_business_refreshView);
		grayView = (View) findViewById(R.id.act_authenticate_business_grayView);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		toNextBtn.setOnClickListener(this);

		topList = new ArrayList<AdvBean>();
		sBean = new AuthBean();

		titleT.setText("实名认证");
		rightBtn.setText("修改");
		rightBtn.setBackgroundResource(R.drawable.btn_logout_selector);
		// Page-one shape of the right button: 60 by 27 dp, 20 dp from the right edge; refreshView
		// rebuilds this, while toNext swaps it for wrap-content with 10 dp padding.
		RelativeLayout.LayoutParams rightparam = new RelativeLayout.LayoutParams(Util.dip2px(this, 60),
				Util.dip2px(this, 27));
		rightparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightparam.rightMargin = Util.dip2px(this, 20);
		rightparam.addRule(RelativeLayout.CENTER_VERTICAL);
		rightBtn.setLayoutParams(rightparam);
		rightBtn.setPadding(0, 0, 0, 0);

		realNameE.setHint("姓名与身份证名字保持一致");
		realNameT.setText("真实姓名：");
		idE.setHint("请输入中国居民身份证");
		idT.setText("身份证号：");
		wechatE.setHint("请输入微信账号");
		wechatT.setText("微信账号：");
		weiboE.setHint("(可选填)");
		weiboT.setText("微博id：");
		taobaoE.setHint("(可选填)");
		taobaoT.setText("淘宝店铺链接：");
		storeE.setHint("(可选填)");
		storeT.setText("实体店地址：");

		faceIdBtn.setOnClickListener(this);
		backIdBtn.setOnClickListener(this);
		businessLicenseBtn.setOnClickListener(this);

		refreshView.setOnRefreshListener(this);
		rightBtn.setOnClickListener(this);
		// tmpTopList is still null here; real ads reach the adapter later through refresh calls
		// with topList.
		adapter = new HomeViewPagerAdapter(tmpTopList, this, "mine_click", "mine", "18_");
		bannerPager.setAdapter(adapter);
		Util.setLinearHeight(bannerLayout, 300, -1, Util.getwidth(this), 0, 0, 0, 0);
		images = new ArrayList<ImageView>();
		bannerPager.setOnPageChangeListener(this);
		// Defaults to 0 when the extra is missing; only 1 changes the layout in onNetComplete.
		flag = getIntent().getIntExtra("flag", 00);
		// Loads the current record with a loading dialog; the layout is chosen when the reply
		// arrives.
		questInfo(true);
	}

	@Override
	public void onBackPressed() {
		// On page two, back returns to page one instead of leaving the screen.
		if (toNextBtn.getTag() == null) {
			back();
		} else if (PAGE_2.equals(toNextBtn.getTag())) {
			back2Page1();
		}
	}

	/**
	 * Name of the pending camera file; it is also saved to preferences because this field starts
	 * out null in a recreated activity.
	 */
	private String cameraFileName = null;
	private DoubleItemDialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_authenticate_business_nextBtn:
			toNextLayout();
			break;

		// Each photo button records its slot in photoFlag before opening the source dialog, so the
		// crop result knows which image to fill.
		case R.id.act_authenticate_business_faceId:
			showPicDialog(TAKE_PICTURE_FACE);
			break;

		case R.id.act_authenticate_business_backId:
			showPicDialog(TAKE_PICTURE_BACK);
			break;

		case R.id.act_authenticate_business_License:
			showPicDialog(TAKE_PICTURE_LICENSE);
			break;

		case R.id.top_bar_backBtn:
			if (toNextBtn.getTag() == null) {
				back();
			} else if (PAGE_2.equals(toNextBtn.getTag())) {
				back2Page1();
			}
			break;
		// Camera choice from the dialog: it needs a camera directory and a camera, names the file
		// by time, saves that name to preferences and asks the camera to write to that file.
		case R.id.dialog_double_item_top_btn:
			if (dialog != null)
				dialog.dismiss();
			String filePath = FileUtils.getDir("camera");
			if (filePath == null) {
				SToast.showToast(R.string.no_sd_card, this);
				return;
			}
			if (!CommonUtils.hasCamera()) {
				SToast.showToast(R.string.camera_warning, this);
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraFileName = getFileName();
			PreferenceUtils.setCameraFileName(cameraFileName, this);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath, cameraFileName)));
			startActivityForResult(intent, TAKE_PICTURE);
			break;
		// Gallery choice; the picked image comes back under Crop.REQUEST_PICK.
		case R.id.dialog_double_item_bottom_btn:
			if (dialog != null)
				dialog.dismiss();
			Crop.pickImage(this);
			break;
		// With a null tag the right button opens a new copy of this screen with flag 1, which
		// makes that copy show the editable form once its detail request returns. With tag PAGE_2
		// it clears the licence and goes straight to AuthenticateInfoAct without reading the
		// page-two fields.
		case R.id.top_bar_rightTextBtn:
			if (rightBtn.getTag() == null) {
				Intent auth = new Intent(this, AuthenticateBusinessAct.class);
				auth.putExtra("flag", 1);
				auth.putExtra("bean", sBean);
				startActivity(auth);
				overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			} else {
				sBean.setLicense("");
				Intent infoIntent = new Intent(this, AuthenticateInfoAct.class);
				infoIntent.putExtra("bean", sBean);
				startActivityForResult(infoIntent, 1);
			}
			break;
		}
	}

	private void toNextLayout() {
		// Page one copies the three text fields into the bean, then checks in order: name, ID
		// number present, ID number format, both ID photos, wechat account, and shows only the
		// first failure. The licence is not required, and only when every check passes is the
		// number sent to the server.
		if (toNextBtn.getTag() == null) {
			sBean.setRealName(realNameE.getText().toString().trim());
			sBean.setIdcard(idE.getText().toString().trim());
			sBean.setWechatId(wechatE.getText().toString().trim());
			if (Util.isEmpty(sBean.getRealName())) {
				SToast.showToast("请填写姓名", this);
			} else if (Util.isEmpty(sBean.getIdcard())) {
				SToast.showToast("请填写身份证号", this);
			} else if (!CommonUtils.isRealPersonId(sBean.getIdcard())) {
				SToast.showToast("身份证号输入有误", this);
			} else if (Util.isEmpty(sBean.getIdcardFront()) || Util.isEmpty(sBean.getIdcardBack())) {
				SToast.showToast("您还没有选择照片呢~", this);
			} else if (Util.isEmpty(sBean.getWechatId())) {
				SToast.showToast("请输入微信账号", this);
			} else {
				validateIdCard(sBean.getIdcard());
			}
		} else if (PAGE_2.equals(toNextBtn.getTag())) {
			// Page two reads its three fields without checks and hands the whole bean to
			// AuthenticateInfoAct with request code 1.
			sBean.setSinaId(weiboE.getText().toString().trim());
			sBean.setTbLink(taobaoE.getText().toString().trim());
			sBean.setAddress(storeE.getText().toString().trim());
			Intent intent = new Intent(this, AuthenticateInfoAct.class);
			intent.putExtra("bean", sBean);
			startActivityForResult(intent, 1);
		}
	}

	private void toNext() {
		// Tagging both buttons switches back handling and the right button's click branch to their
		// page-two behaviour.
		toNextBtn.setTag(PAGE_2);
		infoLayout1.setVisibility(View.GONE);
		infoLayout2.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackground(null);
		rightBtn.setText("跳过");
		rightBtn.setTag(PAGE_2);
		RelativeLayout.LayoutParams rightparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightparam.addRule(RelativeLayout.CENTER_VERTICAL);
		rightBtn.setLayoutParams(rightparam);
		int padding = Util.dip2px(this, 10);
		rightBtn.setPadding(padding, padding, padding, padding);
	}

	/**
	 * Sends only the ID number to merchant/auth/check under FLAG_CHECK_CARD; onNetComplete moves
	 * to page two only if the reply code was 0.
	 */
	private void validateIdCard(String idCard) {
		ViewUtils.showLoadingDialog(this, true);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		String[] fields = mNetController.getStrArr("idcard");
		String[] values = mNetController.getStrArr(idCard);
		mNetController.requestNet(true, "merchant/auth/check", fields, values, this, false, false, FLAG_CHECK_CARD,
				null);
	}

	/**
	 * Hides the error icon and text before each request so a retry does not show the old message;
	 * pull-to-refresh passes false and so shows no dialog.
	 */
	private void questInfo(boolean isNeeddialog) {
		errImg.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);
		if (isNeeddialog)
			ViewUtils.showLoadingDialog(this, true);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		mNetController.requestNet(true, "merchant/auth/detail", null, null, this, false, false, FLAG_SUPPLIER_INFO,
				null);
	}

	private void back2Page1() {
		// Clearing both tags restores page-one button behaviour; the banner is then resynced the
		// same way as in onNetComplete.
		toNextBtn.setTag(null);
		rightBtn.setTag(null);
		infoLayout1.setVisibility(View.VISIBLE);
		infoLayout2.setVisibility(View.GONE);
		toNextBtn.setVisibility(View.VISIBLE);
		faceHintT.setVisibility(View.VISIBLE);
		backHintT.setVisibility(View.VISIBLE);
		photoHintT.setVisibility(View.VISIBLE);
		passHintT.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		// A pending ad list replaces topList, with isBannerRefresh true only if the two differ,
		// and is then cleared so a later call without new data keeps the current ads. For example,
		// three shown ads and three different new ones give true; more than one ad draws dots,
		// while zero or one hides them and passes true to refresh.
		if (tmpTopList != null && tmpTopList.size() > 0) {
			if (!Util.isList1equalList2(topList, tmpTopList)) {
				isBannerRefresh = true;
			} else {
				isBannerRefresh = false;
			}
			topList.clear();
			topList.addAll(tmpTopList);
			tmpTopList.clear();
		}
		if (topList.size() > 1) {
			adapter.refresh(topList, false, isBannerRefresh);
			addPoint2Layout(pointLayout, topList.size());
		} else {
			pointLayout.setVisibility(View.GONE);
			adapter.refresh(topList, true, isBannerRefresh);
		}
	}

	@Override
	public void onLoadCache(Object cacheObject) {

	}

	/**
	 * The flag parameter is the request flag and hides the intent field of the same name.
	 */
	@Override
	public void onNetResult(BaseParamBean jsonBean, int flag) {
		switch (flag) {
		case FLAG_SUPPLIER_INFO:
			// Code 0 means success; the data is parsed into a new AuthBean that replaces the
			// current bean object, and its ad list becomes the pending banner list.
			if (jsonBean.getCode() == 0) {
				sBean = NetControllerV171.parseJsonToObj(jsonBean.getData(), AuthBean.class);
				if (sBean != null) {
					isSucc = true;
					tmpTopList = sBean.getAdvList();
				}
			} else {
				isSucc = false;
				errMsg = jsonBean.getMsg();
			}
			break;
		case FLAG_CHECK_CARD:
			if (jsonBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = jsonBean.getMsg();
			}

			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Runs after each request: the loading dialog and refresh header close first, the stored
		// outcome then picks the view, and isSucc and errMsg are reset at the end so the next
		// response starts clean.
		ViewUtils.dismissLoadingDialog(this);
		refreshView.onRefreshComplete();
		switch (flag) {
		case FLAG_SUPPLIER_INFO:
			if (isSucc) {
				errLayout.setVisibility(View.GONE);
				// Editable form when opened with flag 1 or when the state is -1: pull-to-refresh
				// is turned off, page one is shown with its hints, stored values and photos are
				// filled in, and a missing licence shows the default picture.
				if (this.flag == 1 || sBean.getState() == -1) {
					grayView.setVisibility(View.GONE);
					isNeedTouch = true;
					refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
					infoLayout1.setVisibility(View.VISIBLE);
					infoLayout2.setVisibility(View.GONE);
					toNextBtn.setVisibility(View.VISIBLE);
					faceHintT.setVisibility(View.VISIBLE);
					backHintT.setVisibility(View.VISIBLE);
					photoHintT.setVisibility(View.VISIBLE);
					passHintT.setVisibility(View.GONE);
					rightBtn.setVisibility(View.GONE);
					commitHintT.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(sBean.getIdcardFront(), faceIdBtn, options);
					ImageLoader.getInstance().displayImage(sBean.getIdcardBack(), backIdBtn, options);
					if (!Util.isEmpty(sBean.getLicense())) {
						ImageLoader.getInstance().displayImage(sBean.getLicense(), businessLicenseBtn);
					} else
						businessLicenseBtn.setImageResource(R.drawable.authentication_pic2);
					setText2EditT(sBean.getRealName(), realNameE);
					setText2EditT(sBean.getIdcard(), idE);
					setText2EditT(sBean.getWechatId(), wechatE);
					setText2EditT(sBean.getSinaId(), weiboE);
					setText2EditT(sBean.getTbLink(), taobaoE);
					setText2EditT(sBean.getAddress(), storeE);
					if (tmpTopList != null && tmpTopList.size() > 0) {
						if (!Util.isList1equalList2(topList, tmpTopList)) {
							isBannerRefresh = true;
						} else {
							isBannerRefresh = false;
						}
						topList.clear();
						topList.addAll(tmpTopList);
						tmpTopList.clear();
					}
					if (topList.size() > 1) {
						adapter.refresh(topList, false, isBannerRefresh);
						addPoint2Layout(pointLayout, topList.size());
					} else {
						pointLayout.setVisibility(View.GONE);
						adapter.refresh(topList, true, isBannerRefresh);
					}
				} else if (sBean.getState() == 2) {
					// State 2 shows the read-only view with the right button hidden; states 0 and
					// 1 show it with the button visible.
					refreshView(View.GONE);
					isNeedTouch = false;
				} else if (sBean.getState() == 0) {
					refreshView(View.VISIBLE);
					isNeedTouch = false;
				} else if (sBean.getState() == 1) {
					refreshView(View.VISIBLE);
					isNeedTouch = false;
				}
				realNameE.setEnabled(isNeedTouch);
				idE.setEnabled(isNeedTouch);
				wechatE.setEnabled(isNeedTouch);
				weiboE.setEnabled(isNeedTouch);
				taobaoE.setEnabled(isNeedTouch);
				storeE.setEnabled(isNeedTouch);
				faceIdBtn.setEnabled(isNeedTouch);
				backIdBtn.setEnabled(isNeedTouch);
				businessLicenseBtn.setEnabled(isNeedTouch);
			} else {
				// On failure the error layout shows the server message, and tapping it retries
				// with a dialog.
				errLayout.setVisibility(View.VISIBLE);
				errText.setText(errMsg);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						questInfo(true);
					}
				});
			}
			break;
		case FLAG_CHECK_CARD:
			// A failed ID check stays on page one and shows the server message.
			if (isSucc) {
				toNext();
			} else {
				SToast.showToast(errMsg, this);
			}
			break;
		}
		isSucc = false;
		errMsg = null;
	}

	/**
	 * Leaves the field's current text when Util.isEmpty reports the value empty, so a blank server
	 * value does not wipe what is shown.
	 */
	private void setText2EditT(String str, EditText editT) {
		if (!Util.isEmpty(str)) {
			editT.setText("");
			editT.append(str);
		}
	}

	/**
	 * Read-only layout for states 0, 1 and 2: both pages are visible at once, pull-to-refresh is
	 * on, the next button and photo hints are hidden, and the approval remark shows only when
	 * present. The argument only sets the right button's visibility, and the button gets its
	 * page-one style back.
	 */
	@SuppressWarnings("deprecation")
	private void refreshView(int visible) {
		refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		if (tmpTopList != null && tmpTopList.size() > 0) {
			if (!Util.isList1equalList2(topList, tmpTopList)) {
				isBannerRefresh = true;
			} else {
				isBannerRefresh = false;
			}
			topList.clear();
			topList.addAll(tmpTopList);
			tmpTopList.clear();
		}
		if (topList.size() > 1) {
			adapter.refresh(topList, false, isBannerRefresh);
			addPoint2Layout(pointLayout, topList.size());
		} else {
			pointLayout.setVisibility(View.GONE);
			adapter.refresh(topList, true, isBannerRefresh);
		}
		commitHintT.setVisibility(View.GONE);
		infoLayout1.setVisibility(View.VISIBLE);
		infoLayout2.setVisibility(View.VISIBLE);
		toNextBtn.setVisibility(View.GONE);
		faceHintT.setVisibility(View.GONE);
		backHintT.setVisibility(View.GONE);
		photoHintT.setVisibility(View.GONE);
		if (!Util.isEmpty(sBean.getApproveRemark())) {
			passHintT.setText(sBean.getApproveRemark());
			passHintT.setVisibility(View.VISIBLE);
		} else {
			passHintT.setVisibility(View.GONE);
		}
		rightBtn.setVisibility(visible);
		rightBtn.setText("修改");
		rightBtn.setBackgroundResource(R.drawable.btn_logout_selector);
		RelativeLayout.LayoutParams rightparam = new RelativeLayout.LayoutParams(Util.dip2px(this, 60),
				Util.dip2px(this, 27));
		rightparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightparam.rightMargin = Util.dip2px(this, 20);
		rightparam.addRule(RelativeLayout.CENTER_VERTICAL);
		rightBtn.setLayoutParams(rightparam);
		rightBtn.setPadding(0, 0, 0, 0);
		setText2EditT(sBean.getRealName(), realNameE);
		setText2EditT(sBean.getIdcard(), idE);
		setText2EditT(sBean.getWechatId(), wechatE);
		setText2EditT(sBean.getSinaId(), weiboE);
		setText2EditT(sBean.getTbLink(), taobaoE);
		setText2EditT(sBean.getAddress(), storeE);
		ImageLoader.getInstance().displayImage(sBean.getIdcardFront(), faceIdBtn, options);
		ImageLoader.getInstance().displayImage(sBean.getIdcardBack(), backIdBtn, options);
		if (!Util.isEmpty(sBean.getLicense())) {
			ImageLoader.getInstance().displayImage(sBean.getLicense(), businessLicenseBtn);
		} else
			businessLicenseBtn.setImageResource(R.drawable.authentication_pic2);
	}

	/**
	 * Slot codes kept in photoFlag to route a crop result to the front, back or licence image.
	 */
	private static final int TAKE_PICTURE_FACE = 293;
	private static final int TAKE_PICTURE_BACK = 294;
	private static final int TAKE_PICTURE_LICENSE = 295;
	private int photoFlag;

	/**
	 * The dialog is built once with this activity as its click listener, so its two buttons arrive
	 * in onClick; later calls only show it again.
	 */
	private void showPicDialog(int flag) {
		photoFlag = flag;
		if (dialog == null) {
			dialog = new DoubleItemDialog(this, R.style.Theme_LoginWarmDialog);
			dialog.setOnClickListener(this);
			dialog.showDialog();
		} else {
			dialog.show();
		}
	}

	/**
	 * Builds "img" plus a 14-digit local timestamp plus ".jpg" and also stores it in
	 * cameraFileName; two captures in the same second get the same name.
	 */
	private String getFileName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = dateFormat.format(new Date(System.currentTimeMillis()));
		cameraFileName = "img" + date + ".jpg";
		return cameraFileName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Gallery picks and camera shots both go through beginCrop; every crop result goes to
		// handleCrop, which sorts success from error.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(intent.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(requestCode, resultCode, intent);
		} else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			String filePath = FileUtils.getDir("camera");
			if (filePath == null) {
				SToast.showToast(R.string.no_sd_card, this);
				return;
			}
			// Uses the name saved in preferences when the field is null.
			beginCrop(Uri.fromFile(new File(filePath, cameraFileName == null ? PreferenceUtils
					.getCameraFileName(this) : cameraFileName)));
		}

		// COMMIT_SUCC from any returned screen resets to page 1 with flag 0 and reloads. The
		// loaded state then decides the layout.
		if (resultCode == AuthenticateInfoAct.COMMIT_SUCC) {
			flag = 0;
			toNextBtn.setTag(null);
			rightBtn.setTag(null);
			errLayout.setVisibility(View.VISIBLE);
			questInfo(true);
		}

	}

	private void beginCrop(Uri source) {
		// Each crop writes to a new file in the cache dir named "sph" plus the current millis,
		// cropped to a 1:1 square.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "sph" + System.currentTimeMillis()));
		Crop.of(source, destination, false).asSquare(1, 1).start(this);
	}

	private void handleCrop(int requestCode, int resultCode, final Intent result) {
		if (resultCode == RESULT_OK) {
			// The output is first shown on the slot chosen by photoFlag; the bean gets the URI
			// only in onLoadingComplete, so a failed or cancelled load keeps the previous value
			// and page one's photo check still fails if none was set.
			final Uri uri = Crop.getOutput(result);
			switch (photoFlag) {
			case TAKE_PICTURE_FACE:
				ImageLoader.getInstance().displayImage(uri.toString(), faceIdBtn, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						sBean.setIdcardFront(uri.toString());

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				break;

			case TAKE_PICTURE_BACK:
				ImageLoader.getInstance().displayImage(uri.toString(), backIdBtn, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						sBean.setIdcardBack(uri.toString());

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				break;

			case TAKE_PICTURE_LICENSE:
				ImageLoader.getInstance().displayImage(uri.toString(), businessLicenseBtn, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						sBean.setLicense(uri.toString());

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				break;
			}
			// Dismisses the source dialog after a successful crop.
			if (dialog != null) {
				dialog.dismiss();
			}

		} else if (resultCode == Crop.RESULT_ERROR) {
			// A crop error shows the exception message carried by the result intent.
			SToast.showToast(Crop.getError(result).getMessage(), this);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-to-refresh reloads the record without a loading dialog.
		questInfo(false);
	}

	/**
	 * Rebuilds the dot row from scratch: old dots are removed, one ImageView per ad is added with
	 * 5 px margins and the first one highlighted, and images is refilled in the same order for
	 * onPageSelected.
	 */
	private void addPoint2Layout(LinearLayout layout, int numPoints) {
		layout.setVisibility(View.VISIBLE);
		if (layout.getChildCount() != 0) {
			layout.removeAllViews();
		}
		if (images != null) {
			images.clear();
			for (int i = 0; i < numPoints; i++) {
				ImageView image = new ImageView(this);
				if (i == 0) {
					image.setImageResource(R.drawable.banner_glide_h);
				} else {
					image.setImageResource(R.drawable.banner_glide_n);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 5, 5, 5);
				image.setLayoutParams(params);
				layout.addView(image);
				images.add(image);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Highlights the dot at the selected position and resets the rest; a position past the dot
		// list leaves every dot plain.
		for (int j = 0; j < images.size(); j++) {
			if (j == position) {
				images.get(j).setImageResource(R.drawable.banner_glide_h);
			} else {
				images.get(j).setImageResource(R.drawable.banner_glide_n);
			}
		}
	}

	@Override
	protected void back() {
		// Records the back action with ScUtil before the base class handles it.
		ScUtil.scTrackBack(this, 0);
		super.back();
	}

}
