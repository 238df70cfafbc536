/*
 * Runs a form for listing a second-hand item for sale, either as a new listing or as an edit of an
 * existing one when the launching intent carries an item id. Loading first fetches publish
 * options: condition grades, brand and category trees, price limits, a listing quota, an optional
 * extra service and a saved return address. In edit mode that reply then triggers a fetch of the
 * item's details, which prefill the fields. Results for brand, category, condition, return address
 * and the image list arrive in onActivityResult, and the price dialog reports to onInputChanged;
 * these handlers write the chosen ids into view tags. Submission validates the form, builds
 * parallel key and value arrays and posts them. Replies pass through onNetResult, which parses the
 * data and sets the shared success and errorMsg fields, and then through onNetComplete, which
 * updates the screen for each request flag.
 */
package com.MIRIVO.sph;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapterV275;
import com.MIRIVO.sph.bean.AddressInfoBean;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.BrandBeanV171;
import com.MIRIVO.sph.bean.ChooseBrandBean;
import com.MIRIVO.sph.bean.ChooseTypeBean;
import com.MIRIVO.sph.bean.CommissionBean;
import com.MIRIVO.sph.bean.DescNameCodeBean;
import com.MIRIVO.sph.bean.LevelPidBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.PublishProductInfoBean;
import com.MIRIVO.sph.bean.SubBrandBean;
import com.MIRIVO.sph.bean.ToPublishInfoBean;
import com.MIRIVO.sph.bean.UsrGoodsDetailBean;
import com.MIRIVO.sph.listener.IInputListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.TextHandleUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.dialog.PriceInputDialog;
import com.MIRIVO.sph.widget.dialog.ReleaseHintDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for its own views and as the network callback for every request it
 * sends. It also passes itself to PriceInputDialog through setDismissListener.
 */
public class ReleaseSecondHandActV275 extends BaseActivity implements
		OnClickListener, OnNetResultListenerV170, IInputListener {

	/**
	 * Flags tell onNetResult and onNetComplete which reply they are handling. The flags and
	 * request codes in this class all have distinct values between 290 and 307.
	 */
	private static final int NET_FLAG_COUNT_SERVICE_PRICE = 290;
	private ImageButton closeBtn, photoExplainBtn, rightBtn;
	private NestGridView picGv;
	private ReleasePicAdapterV275 picAdapter;
	private TextView inputCountTv, brandSelTv, cateSelTv, usageSelTv,
			salePriceTv, scanTv, niceCommentTv, servicePriceTv, bargainTv,
			originalPriceTv, selectServiceTitleTv, selectServiceTipTv;
	private EditText inputEt, goodsModelEt, sizeEt, countEt, fittingEt,
			titleInputEt;
	private TableRow commitRow, salePriceRow, selectServiceLayout;
	/**
	 * FLAG_TAKE_PIC is the request code used to open the address picker, and its branches in
	 * onActivityResult also accept an image list. onDestroy reuses the same value as a message id
	 * on the picture adapter's handler.
	 */
	private final int FLAG_TAKE_PIC = 291;
	private final int FLAG_SCAN_PIC = 292;
	private final int FLAG_SEL_QUALITY = 293;
	private final int NET_FLAG_DEGREE = 294;
	private final int NET_FLAG_RELEASE = 295;
	private final int FLAG_BRAND = 296;
	private final int FLAG_TYPE = 297;
	private Button commitBtn;
	/**
	 * Order matters. Index i pairs with fittingLayouts, fittingTvs and fittingIvs at i and with
	 * the label set in initFittingView. The last index is the free-text row tied to fittingEt.
	 */
	private int[] fittingIds = new int[] { R.id.act_release_second_hand_v275_ticketFit,
			R.id.act_release_second_hand_v275_boxFit, R.id.act_release_second_hand_v275_bookFit,
			R.id.act_release_second_hand_v275_idcardFit, R.id.act_release_second_hand_v275_otherFit };
	private LinearLayout[] fittingLayouts;
	private TextView[] fittingTvs;
	private ImageView[] fittingIvs;
	private ImageView symbolIv;
	private ArrayList<DescNameCodeBean> degreeList;
	private PublishProductInfoBean ppiBean;
	private StringBuffer fitSb;
	private RadioButton maleBtn, femaleBtn, noSexBtn;
	/**
	 * onNetResult writes success and errorMsg, and onNetComplete reads them for the same request.
	 * isGetData turns true once the publish options have loaded, and exit uses it to decide
	 * whether to ask for confirmation.
	 */
	private boolean success, isGetData;
	/**
	 * Return address state. addrId and cityId gate a new listing, while name, tel, returnCity and
	 * returnAddr are sent when editing. addr is the city and street joined for display.
	 */
	private String name, tel, addr, addrId, cityId, goodsId, errorMsg;
	/**
	 * Index of the last condition returned by QualityAct; it stays -1 until a choice comes back.
	 */
	private int qualitySelPos = -1;
	private List<ChooseTypeBean> categoryList;
	private List<ChooseBrandBean> brandList;
	private RelativeLayout addLayout;
	private TextView addNameT, addNewAddressT, addPhoneT, addAddressT;
	private ScrollView containerLayout;
	/**
	 * ivWidth is computed once as a quarter of the usable screen width. maxPrice and minPrice
	 * bound the sale price, and userPublishNum is the count of listings the user already has, as
	 * reported by the server.
	 */
	private int ivWidth = 0, maxPrice, minPrice, userPublishNum;
	private CheckBox offlineCbox, buy99RmbCbox;
	/**
	 * Optional extra service from the options reply. It is set to null unless its id, title and
	 * tip are all non-empty. Its id is sent as serviceId when buy99RmbCbox is checked.
	 */
	private ToPublishInfoBean.GratisServiceBean selectService;
	private View selectServiceLine;
	private AdvBean topAdvBean;
	private RelativeLayout advLayout;
	private ImageView advIv;
	private Button advBtn;
	private RelativeLayout netErrLayout;
	private ImageView netErrIv;
	private TextView netErrTv;
	private ReleaseHintDialog hintDialog;
	private RelativeLayout descLayout;
	private SPHDialog exitDialog;
	private UsrGoodsDetailBean ugdBean;
	private PriceInputDialog inputDialog;
	private String servicePrice;
	private final int NET_FLAG_DETAIL = 306;
	private final int NET_FLAG_RE_SUB = 307;
	/**
	 * Filled only from the item detail reply or from the address picker; reCommitGoods requires
	 * both.
	 */
	private String returnCity, returnAddr;
	private NetControllerV171 mNetController;
	/**
	 * Static handle to the live screen, set in setContentView and cleared in onDestroy.
	 */
	public static ReleaseSecondHandActV275 INSTANCE;
	private LinearLayout releaseNumLayout;
	private TextView releaseNumTv;
	private ImageButton releaseNumBtn;
	private String maxPriceTip;
	private String minPriceTip;
	/**
	 * Listing quota from the server. A value of 0 or less disables both the quota check and the
	 * quota banner, and edit mode forces it to 0.
	 */
	private int publishLimitNum;
	/**
	 * Picture and video entries shown in the grid. When submitting, a first entry that has a media
	 * URL is treated as the video.
	 */
	public ArrayList<PicBean> imgList;
	/**
	 * Minimum number of entries without a media URL, that is, photos not counting a video, needed
	 * to submit.
	 */
	private final int PIC_MIN = 4;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_release_second_hand_v275);
		INSTANCE = ReleaseSecondHandActV275.this;
	}

	@Override
	protected void findView() {
		closeBtn = (ImageButton) findViewById(R.id.act_release_second_hand_v275_closeBtn);
		photoExplainBtn = (ImageButton) findViewById(R.id.act_release_second_hand_v275_photoExplainBtn);
		rightBtn = (ImageButton) findViewById(R.id.act_release_second_hand_v275_rightBtn);
		containerLayout = (ScrollView) findViewById(R.id.act_release_second_hand_v275_containerLayout);
		picGv = (NestGridView) findViewById(R.id.act_release_second_hand_v275_picGv);

		brandSelTv = (TextView) findViewById(R.id.act_release_second_hand_v275_brandSelTv);
		cateSelTv = (TextView) findViewById(R.id.act_release_second_hand_v275_cateSelTv);
		usageSelTv = (TextView) findViewById(R.id.act_release_second_hand_v275_qaSelTv);
		femaleBtn = (RadioButton) findViewById(R.id.act_release_second_hand_v275_femaleBtn);
		maleBtn = (RadioButton) findViewById(R.id.act_release_second_hand_v275_maleBtn);
		noSexBtn = (RadioButton) findViewById(R.id.act_release_second_hand_v275_noSexBtn);
		countEt = (EditText) findViewById(R.id.act_release_second_hand_v275_countEt);
		titleInputEt = (EditText) findViewById(R.id.act_release_second_hand_v275_titleInputEt);
		inputEt = (EditText) findViewById(R.id.act_release_second_hand_v275_inputEt);
		inputCountTv = (TextView) findViewById(R.id.act_release_second_hand_v275_inputCountTv);
		salePriceRow = (TableRow) findViewById(R.id.act_release_second_hand_v275_salePriceRow);
		salePriceTv = (TextView) findViewById(R.id.act_release_second_hand_v275_salePriceTv);
		bargainTv = (TextView) findViewById(R.id.act_release_second_hand_v275_bargainTv);
		originalPriceTv = (TextView) findViewById(R.id.act_release_second_hand_v275_originalPriceTv);
		servicePriceTv = (TextView) findViewById(R.id.act_release_second_hand_v275_servicePriceTv);
		scanTv = (TextView) findViewById(R.id.act_release_second_hand_v275_scanTv);
		niceCommentTv = (TextView) findViewById(R.id.act_release_second_hand_v275_niceCommentTv);
		symbolIv = (ImageView) findViewById(R.id.act_release_second_hand_v275_symbolIv);
		goodsModelEt = (EditText) findViewById(R.id.act_release_second_hand_v275_goodsModelEt);
		sizeEt = (EditText) findViewById(R.id.act_release_second_hand_v275_goodsSizeEt);
		// Sized 5 to match fittingIds; initFittingView fills all three arrays.
		fittingLayouts = new LinearLayout[5];
		fittingTvs = new TextView[5];
		fittingIvs = new ImageView[5];
		fittingEt = (EditText) findViewById(R.id.act_release_second_hand_v275_otherEt);
		offlineCbox = (CheckBox) findViewById(R.id.act_release_second_hand_v275_offlineCheckBox);
		selectServiceLayout = (TableRow) findViewById(R.id.act_release_second_hand_v275_selectServiceLayout);
		selectServiceTitleTv = (TextView) findViewById(R.id.act_release_second_hand_v275_selectServiceTitleTv);
		selectServiceTipTv = (TextView) findViewById(R.id.act_release_second_hand_v275_selectServiceTipTv);
		buy99RmbCbox = (CheckBox) findViewById(R.id.act_release_second_hand_v275_99RmbCheckBox);
		selectServiceLine = findViewById(R.id.act_release_second_hand_v275_selectServiceLine);

		addNewAddressT = (TextView) findViewById(R.id.layout_addr_addT);
		addNameT = (TextView) findViewById(R.id.layout_addr_name);
		addPhoneT = (TextView) findViewById(R.id.layout_addr_phone);
		addAddressT = (TextView) findViewById(R.id.layout_addr_address);
		addLayout = (RelativeLayout) findViewById(R.id.layout_addr_layout);
		descLayout = (RelativeLayout) findViewById(R.id.layout_addr_descLayout);
		commitRow = (TableRow) findViewById(R.id.act_release_second_hand_v275_commitLayout);
		commitBtn = (Button) findViewById(R.id.act_release_second_hand_v275_commitBtn);
		releaseNumBtn = (ImageButton) findViewById(R.id.release_secondhand_new_release_release_numBtn);
		releaseNumLayout = (LinearLayout) findViewById(R.id.release_secondhand_new_release_numLayout);
		releaseNumTv = (TextView) findViewById(R.id.release_secondhand_new_release_numTv);

		advLayout = (RelativeLayout) findViewById(R.id.release_secondhand_new_advLayout);
		advIv = (ImageView) findViewById(R.id.release_secondhand_new_advIv);
		advBtn = (Button) findViewById(R.id.release_secondhand_new_advBtn);
		netErrLayout = (RelativeLayout) findViewById(R.id.net_err);
		netErrIv = (ImageView) findViewById(R.id.net_err_imageView);
		netErrTv = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		// A non-empty id switches the screen to edit mode. The detail fetch then runs after the
		// options load, and the submit button calls reCommitGoods.
		goodsId = getIntent().getStringExtra("key_product_id");
		closeBtn.setOnClickListener(this);
		photoExplainBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		// Example: a 1080 px wide screen at density 3 turns 49 dp into 147 px, so each thumbnail
		// is (1080 - 147) / 4 = 233 px after integer division.
		if (ivWidth == 0) {
			ivWidth = (Util.getwidth(this) - Util.dip2px(this, 49.0F)) / 4;
		}
		picAdapter = new ReleasePicAdapterV275(this, imgList, ivWidth, false);
		picGv.setAdapter(picAdapter);
		brandSelTv.setOnClickListener(this);
		cateSelTv.setOnClickListener(this);
		usageSelTv.setOnClickListener(this);
		TextHandleUtil.getInstance().handleText(inputEt, inputCountTv, 200);
		salePriceRow.setOnClickListener(this);
		scanTv.setOnClickListener(this);
		niceCommentTv.setOnClickListener(this);
		symbolIv.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		netErrLayout.setOnClickListener(this);
		initFittingView();
		releaseNumBtn.setOnClickListener(this);
		initData();
	}

	/**
	 * Hides the form, the commit row and the error panel, and shows a loading dialog while the
	 * options request is in flight. The same method runs again when the error panel is tapped.
	 */
	private void initData() {
		containerLayout.setVisibility(View.GONE);
		commitRow.setVisibility(View.GONE);
		netErrLayout.setVisibility(View.GONE);
		ViewUtils.showLoadingDialog(this, true);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// The reply returns under NET_FLAG_DEGREE with condition grades, brands, categories, price
		// limits, quota, the extra service and a saved address.
		mNetController.requestNet(true, "v2/user/goods/toPublish", null, null, this, false, false, NET_FLAG_DEGREE, null);
	}

	/**
	 * Builds the five accessory toggles. Each row has a label and a check image, and the image's
	 * visibility is the selected state that commitGoods reads.
	 */
	private void initFittingView() {
		for (int i = 0; i < fittingTvs.length; i++) {
			fittingLayouts[i] = (LinearLayout) findViewById(fittingIds[i]);
			fittingTvs[i] = (TextView) findViewById(fittingIds[i]).findViewById(
					R.id.fitting_item_text);
			fittingIvs[i] = (ImageView) findViewById(fittingIds[i]).findViewById(
					R.id.fitting_item_img);
			String fittingName;
			// Labels are fixed by index. commitGoods sends these texts and the detail reply is
			// matched against them, so changing a label changes what is sent and what matches.
			if (i == 0)
				fittingName = "发票";
			else if (i == 1)
				fittingName = "盒子";
			else if (i == 2)
				fittingName = "说明书";
			else if (i == 3)
				fittingName = "身份卡";
			else
				fittingName = "其它";
			fittingTvs[i].setText(fittingName);
			final int j = i;
			fittingLayouts[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the check image. For the last row it also enables or disables
					// fittingEt, so the custom text field follows that row's state.
					if (fittingIvs[j].getVisibility() != View.VISIBLE) {
						fittingIvs[j].setVisibility(View.VISIBLE);
						if (j == fittingTvs.length - 1) {
							fittingEt.setEnabled(true);
						}
					} else {
						fittingIvs[j].setVisibility(View.INVISIBLE);
						if (j == fittingTvs.length - 1) {
							fittingEt.setEnabled(false);
						}
					}
				}
			});
		}
	}

	/**
	 * Validates the form for a new listing in a fixed order, showing a toast and returning at the
	 * first failure, then posts to the publish endpoint under NET_FLAG_RELEASE. It reads ids from
	 * view tags set by the pickers, the detail reply and the price dialog, and needs imgList to be
	 * non-null to get past the picture check.
	 */
	private void commitGoods() {
		// Without a login, opens the login screen and submits nothing.
		if (!PreferenceUtils.isLogin(this)) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			overridePendingTransition(R.anim.anim_loading_enter,
					R.anim.anim_loading_exit);
			return;
		} else if (publishLimitNum > 0
				&& publishLimitNum - userPublishNum <= 0) {
			// Quota check: with a limit of 5 and 5 already listed, 5 - 5 = 0, so submission stops.
			// A limit of 0 skips this check entirely.
			SToast.showToast(R.string.release_goods_hint1, this);
			return;
		}

		// Counts entries with no media URL and stops counting at PIC_MIN. Three photos plus a
		// video count as 3 and are rejected; four photos pass.
		if (imgList != null) {
			int j = 0;
			for (PicBean bean : imgList) {
				if (Util.isEmpty(bean.getMediaUrl())) {
					j++;
				}
				if (j >= PIC_MIN)
					break;
			}
			if (j < PIC_MIN) {
				SToast.showToast(getResources().getString(
						R.string.please_upload_least_4_pics), this);
				return;
			}
		} else {
			SToast.showToast(getResources().getString(
					R.string.please_upload_least_4_pics), this);
			return;
		}

		if (TextUtils.isEmpty(inputEt.getText().toString())) {
			SToast.showToast(
					getResources().getString(R.string.please_description_goods),
					this);
			return;
		}

		// Title length must be between 4 and 35 characters inclusive.
		if (TextUtils.isEmpty(titleInputEt.getText().toString())
				|| titleInputEt.getText().toString().length() > 35
				|| titleInputEt.getText().toString().length() < 4) {
			SToast.showToast("请输入8-35字标题", this);
			return;
		}

		// These selection checks read the visible text, but the request later sends the tags.
		if (TextUtils.isEmpty(brandSelTv.getText().toString())) {
			SToast.showToast("请选择宝贝的品牌", this);
			return;
		}
		if (TextUtils.isEmpty(cateSelTv.getText().toString())) {
			SToast.showToast("请选择宝贝的分类", this);
			return;
		}
		if (TextUtils.isEmpty(usageSelTv.getText().toString())) {
			SToast.showToast("请选择成色", this);
			return;
		}
		// Requires the address id and the city id, which come from the saved address in the
		// options reply or from the address picker.
		if (Util.isEmpty(addrId) || Util.isEmpty(cityId)) {
			SToast.showToast("请填写退货地址", this);
			return;
		}
		// The tag holds the bare sale price from the price dialog or the detail reply, while the
		// text adds a currency sign for display.
		if (!(salePriceTv.getTag() != null && !TextUtils.isEmpty(salePriceTv
				.getTag().toString()))) {
			SToast.showToast("请填写售价", this);
			return;
		}

		// A value that does not parse, such as "abc", or is not above zero, such as "0", is
		// rejected.
		if (!TextUtils.isEmpty(salePriceTv.getTag().toString())) {
			try {
				if (Double.valueOf(salePriceTv.getTag().toString()) <= 0) {
					SToast.showToast("请填写正确的售价", this);
					return;
				}
			} catch (NumberFormatException e) {
				SToast.showToast("请填写正确的售价", this);
				return;
			}
		}
		// 超过最大值
		if (Double.valueOf(salePriceTv.getTag().toString()) > maxPrice) {
			// The bounds come from the options reply, or are 0 to 999999 when it has none. With
			// the fallback, a tag of 1000000 shows the max tip.
			SToast.showToast(maxPriceTip, this);
			return;
		}
		// 小于最小值
		if (Double.valueOf(salePriceTv.getTag().toString()) < minPrice) {
			SToast.showToast(minPriceTip, this);
			return;
		}

		// Stock count must parse as an integer of at least 1, so both "0" and "1.5" are rejected.
		if (Util.isEmpty(countEt.getText().toString())) {
			SToast.showToast("请填写宝贝数量", this);
			return;
		} else {
			try {
				if (Integer.valueOf(countEt.getText().toString()) < 1) {
					SToast.showToast("请正确填写宝贝数量", this);
					return;
				}
			} catch (NumberFormatException e) {
				SToast.showToast("请正确填写宝贝数量", this);
				return;
			}
		}

		StringBuffer picSb = new StringBuffer();
		String mainPicUrl = "";
		String videoUrl = "", videoPicUrl = "";
		int j = 0;
		// A media URL on the first entry marks it as a video. Without a media id, submission
		// stops; with one, the media id and cover id are sent as separate fields and the picture
		// loop starts at index 1.
		if (!Util.isEmpty(imgList.get(0).getMediaUrl())) {
			if (Util.isEmpty(imgList.get(0).getMediaId())) {
				SToast.showToast("视频正在上传", this);
				return;
			}
			videoUrl = imgList.get(0).getMediaId();
			videoPicUrl = imgList.get(0).getPicId();
			j = 1;
		}

		// Joins picture ids with commas, adding the separator before every entry after the loop's
		// first; [video, A, B] gives "A,B". An entry that is null, or has neither a picture id nor
		// a media id, stops submission.
		for (int i = j; i < imgList.size(); i++) {
			PicBean pBean = imgList.get(i);
			if (pBean == null
					|| (Util.isEmpty(pBean.getPicId()) && Util.isEmpty(pBean
							.getMediaId()))) {
				SToast.showToast(
						getResources().getString(R.string.pic_uploading), this);
				return;
			}
			if (i != j) {
				picSb.append(",");
			}
			picSb.append(pBean.getPicId());
			// If several entries are flagged as main, the last one wins. If none is flagged,
			// mainPic stays empty.
			if (pBean.isMainPic()) {
				mainPicUrl = pBean.getPicId();
			}
		}
		// Joins the labels of the selected accessories with "|". For the last row it uses
		// fittingEt's text when that text is non-empty, so rows 0 and 4 with custom text X give
		// label0|X.
		fitSb = new StringBuffer();
		int count = 0;
		for (int i = 0; i < fittingIvs.length; i++) {
			if (fittingIvs[i].getVisibility() == View.VISIBLE) {
				if (count != 0) {
					fitSb.append("|");
				}
				if (i != fittingIvs.length - 1)
					fitSb.append(fittingTvs[i].getText().toString());
				else {
					if (Util.isEmpty(fittingEt.getText().toString())) {
						fitSb.append(fittingTvs[i].getText().toString());
					} else {
						fitSb.append(fittingEt.getText().toString());
					}
				}
				count++;
			}
		}
		ViewUtils.showLoadingDialog(this, false);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// Keys and values are matched by position, so a field added or moved must change both
		// arrays at the same place. Here both arrays hold 20 entries.
		String[] keys = mNetController.getStrArr("describe",
				"usageStateId", "publishPrice",
				"serviceId", "accessories",
				"brandId", "categoryId", "pics",
				"returnAddressId", "sex",
				"canBargain", "purchasePrice",
				"cashOnDelivery", "mainPic",
				"stockNum", "modelSerial",
				"video", "videoCoverPic",
				"size", "publishTitle");
		// Sex code is 1 for male and 2 for female. It is 0 when neither of those buttons is
		// checked, using the same codes the detail reply is read with.
		String sex = "0";
		if (maleBtn.isChecked()) {
			sex = "1";
		} else if (femaleBtn.isChecked()) {
			sex = "2";
		}
		// serviceId is "0" unless the extra service box is checked. canBargain follows the bargain
		// label's visibility, and purchasePrice is empty when the original price tag is null.
		String[] values = mNetController.getStrArr(inputEt.getText().toString(),
				(String) usageSelTv.getTag(), salePriceTv.getTag().toString(),
				buy99RmbCbox.isChecked() ? String.valueOf(selectService
						.getGratisServiceId()) : "0", fitSb.toString(),
				brandSelTv.getTag().toString(), cateSelTv.getTag().toString(),
				picSb.toString(), addrId, sex,
				bargainTv.getVisibility() == View.VISIBLE ? "1" : "0",
				originalPriceTv.getTag() != null ? originalPriceTv.getTag()
						.toString() : "", offlineCbox.isChecked() ? "1" : "0",
				mainPicUrl, countEt.getText().toString(), goodsModelEt
						.getText().toString(), videoUrl,
				videoPicUrl, sizeEt.getText().toString(), titleInputEt
						.getText().toString());
		// The reply is handled under NET_FLAG_RELEASE, which on success opens the success screen.
		mNetController.requestNet(true, "v2/user/goods/publish/apply", keys, values, this, false, false, NET_FLAG_RELEASE, null);
	}

	/**
	 * Edit-mode counterpart of commitGoods, posting to the modify endpoint under NET_FLAG_RE_SUB.
	 * It runs the same checks plus a full return address check. It sends the item id and the
	 * return city, contact, phone and street text in place of an address id.
	 */
	private void reCommitGoods() {
		if (!PreferenceUtils.isLogin(this)) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			overridePendingTransition(R.anim.anim_loading_enter,
					R.anim.anim_loading_exit);
			return;
		} else if (publishLimitNum > 0
				&& publishLimitNum - userPublishNum <= 0) {
			// In edit mode onNetComplete has already set publishLimitNum to 0, so this branch does
			// not stop a resubmission.
			SToast.showToast(R.string.release_goods_hint1, this);
			return;
		}

		if (imgList != null) {
			int j = 0;
			for (PicBean bean : imgList) {
				if (Util.isEmpty(bean.getMediaUrl())) {
					j++;
				}
				if (j >= PIC_MIN)
					break;
			}
			if (j < PIC_MIN) {
				SToast.showToast(getResources().getString(
						R.string.please_upload_least_4_pics), this);
				return;
			}
		} else {
			SToast.showToast(getResources().getString(
					R.string.please_upload_least_4_pics), this);
			return;
		}

		if (TextUtils.isEmpty(inputEt.getText().toString())) {
			SToast.showToast(
					getResources().getString(R.string.please_description_goods),
					this);
			return;
		}

		if (TextUtils.isEmpty(titleInputEt.getText().toString())
				|| titleInputEt.getText().toString().length() > 35
				|| titleInputEt.getText().toString().length() < 4) {
			SToast.showToast("请输入8-35字标题", this);
			return;
		}

		if (TextUtils.isEmpty(brandSelTv.getText().toString())) {
			SToast.showToast("请选择宝贝的品牌", this);
			return;
		}
		if (TextUtils.isEmpty(cateSelTv.getText().toString())) {
			SToast.showToast("请选择宝贝的分类", this);
			return;
		}
		if (Util.isEmpty(addrId) || Util.isEmpty(cityId)) {
			SToast.showToast("请填写退货地址", this);
			return;
		}
		if (TextUtils.isEmpty(usageSelTv.getText().toString())) {
			SToast.showToast("请选择成色", this);
			return;
		}
		// Edit mode also needs the return address parts, because the modify request sends them by
		// value.
		if (Util.isEmpty(returnCity) || Util.isEmpty(returnAddr)
				|| Util.isEmpty(name) || Util.isEmpty(tel)) {
			SToast.showToast("请填写退货地址", this);
			return;
		}

		if (!(salePriceTv.getTag() != null && !TextUtils.isEmpty(salePriceTv
				.getTag().toString()))) {
			SToast.showToast("请填写售价", this);
			return;
		}

		if (!TextUtils.isEmpty(salePriceTv.getTag().toString())) {
			try {
				if (Double.valueOf(salePriceTv.getTag().toString()) <= 0) {
					SToast.showToast("请填写正确的售价", this);
					return;
				}
			} catch (NumberFormatException e) {
				SToast.showToast("请填写正确的售价", this);
				return;
			}
		}
		// 超过最大值
		if (Double.valueOf(salePriceTv.getTag().toString()) > maxPrice) {
			SToast.showToast(maxPriceTip, this);
			return;
		}
		// 小于最小值
		if (Double.valueOf(salePriceTv.getTag().toString()) < minPrice) {
			SToast.showToast(minPriceTip, this);
			return;
		}

		if (Util.isEmpty(countEt.getText().toString())) {
			SToast.showToast("请填写宝贝数量", this);
			return;
		} else {
			try {
				if (Integer.valueOf(countEt.getText().toString()) < 1) {
					SToast.showToast("请正确填写宝贝数量", this);
					return;
				}
			} catch (NumberFormatException e) {
				SToast.showToast("请正确填写宝贝数量", this);
				return;
			}
		}

		StringBuffer picSb = new StringBuffer();
		String mainPicUrl = "";
		int j = 0;
		String videoUrl = "", videoPicUrl = "";
		if (!Util.isEmpty(imgList.get(0).getMediaUrl())) {
			if (Util.isEmpty(imgList.get(0).getMediaId())) {
				SToast.showToast("视频正在上传", this);
				return;
			}
			videoUrl = imgList.get(0).getMediaId();
			videoPicUrl = imgList.get(0).getPicId();
			j = 1;
		}
		for (int i = j; i < imgList.size(); i++) {
			PicBean pBean = imgList.get(i);
			if (pBean == null
					|| (Util.isEmpty(pBean.getPicId()) && Util.isEmpty(pBean
							.getMediaId()))) {
				SToast.showToast(
						getResources().getString(R.string.pic_uploading), this);
				return;
			}
			if (i != j) {
				picSb.append(",");
			}
			picSb.append(pBean.getPicId());
			if (pBean.isMainPic()) {
				mainPicUrl = pBean.getPicId();
			}
		}
		fitSb = new StringBuffer();
		int count = 0;
		for (int i = 0; i < fittingIvs.length; i++) {
			if (fittingIvs[i].getVisibility() == View.VISIBLE) {
				if (count != 0) {
					fitSb.append("|");
				}
				if (i != fittingIvs.length - 1)
					fitSb.append(fittingTvs[i].getText().toString());
				else {
					if (Util.isEmpty(fittingEt.getText().toString())) {
						fitSb.append(fittingTvs[i].getText().toString());
					} else {
						fitSb.append(fittingEt.getText().toString());
					}
				}
				count++;
			}
		}
		ViewUtils.showLoadingDialog(this, false);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// 24 keys, matched by position to the values below. goodsId comes first, and the four
		// return address fields take the place of returnAddressId.
		String[] keys = mNetController.getStrArr("goodsId",
				"describe", "usageStateId",
				"publishPrice", "serviceId",
				"accessories", "brandId",
				"categoryId", "pics", "sex",
				"canBargain", "purchasePrice",
				"cashOnDelivery", "mainPic",
				"stockNum", "modelSerial",
				"video", "videoCoverPic",
				"size", "returnCity",
				"returnContactName", "returnPhone",
				"returnAddress", "publishTitle");
		String sex = "0";
		if (maleBtn.isChecked()) {
			sex = "1";
		} else if (femaleBtn.isChecked()) {
			sex = "2";
		}
		String[] values = mNetController.getStrArr(goodsId, inputEt.getText()
				.toString(), (String) usageSelTv.getTag(), salePriceTv.getTag()
				.toString(),
				buy99RmbCbox.isChecked() ? String.valueOf(selectService
						.getGratisServiceId()) : "0", fitSb.toString(),
				brandSelTv.getTag().toString(), cateSelTv.getTag().toString(),
				picSb.toString(), sex,
				bargainTv.getVisibility() == View.VISIBLE ? "1" : "0",
				originalPriceTv.getTag() != null ? originalPriceTv.getTag()
						.toString() : "", offlineCbox.isChecked() ? "1" : "0",
				mainPicUrl, countEt.getText().toString(), goodsModelEt
						.getText().toString(), videoUrl, videoPicUrl, sizeEt
						.getText().toString(), returnCity, name, tel,
				returnAddr, titleInputEt.getText().toString());
		mNetController.requestNet(true, "v2/user/goods/publish/modify", keys, values, this, false, false, NET_FLAG_RE_SUB, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_release_second_hand_v275_closeBtn: // 关闭
			exit();
			break;
		case R.id.act_release_second_hand_v275_photoExplainBtn:
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0),
					"shooting_instructions", ""));
			if (hintDialog == null) {
				hintDialog = new ReleaseHintDialog(this);
			}
			hintDialog.showDialog(5);
			break;
		case R.id.act_release_second_hand_v275_rightBtn:// 帮助
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0),
					"sellers_instructions", ""));
			Intent webViewIntent = new Intent(this, WebViewClientAct.class);
			webViewIntent.putExtra("key_title", "卖家须知");
			webViewIntent
					.putExtra("key_url",
							"http://m.shop.example/activity/AppViews/seller_notice.html");
			startActivity(webViewIntent);
			break;
		case R.id.release_secondhand_new_advLayout:
			// The ad banner hides itself once it leads to another screen, so it is gone on return.
			if (!Util.isEmpty(topAdvBean)) {
				Intent advIntent = AdsUtil.go2NextAct(this, topAdvBean);
				if (advIntent != null) {
					advLayout.setVisibility(View.GONE);
					startActivity(advIntent);
				}
			}
			break;
		case R.id.release_secondhand_new_advBtn:
			advLayout.setVisibility(View.GONE);
			break;
		case R.id.release_secondhand_new_release_release_numBtn:
			releaseNumLayout.setVisibility(View.GONE);
			break;
		case R.id.act_release_second_hand_v275_brandSelTv: {// 品牌选择
			Intent brandIntent = new Intent(this, ChooseBrandAct.class);
			brandIntent.putParcelableArrayListExtra("brand",
					(ArrayList<ChooseBrandBean>) brandList);
			startActivityForResult(brandIntent, FLAG_BRAND);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		}
		case R.id.act_release_second_hand_v275_cateSelTv: {// 分类选择
			Intent typeIntent = new Intent(this, ChooseTypeAct.class);
			typeIntent.putExtra("key_title", "分类");
			typeIntent.putParcelableArrayListExtra("type",
					(ArrayList<ChooseTypeBean>) categoryList);
			startActivityForResult(typeIntent, FLAG_TYPE);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		}
		case R.id.act_release_second_hand_v275_qaSelTv: {// 质量选取
			Intent qualityIntent = new Intent(this, QualityAct.class);
			qualityIntent.putExtra("degreeMap", degreeList);
			// Passes one less than the stored index, which is -2 before any choice has returned.
			qualityIntent.putExtra("position", qualitySelPos - 1);
			startActivityForResult(qualityIntent, FLAG_SEL_QUALITY);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		}
		case R.id.act_release_second_hand_v275_salePriceRow: {// 售价
			// The dialog is built once. In edit mode it is seeded with the stored sale and
			// purchase prices and the bargain state; otherwise it starts blank. This activity is
			// registered as its listener.
			if (inputDialog == null && ugdBean != null) {
				inputDialog = new PriceInputDialog(this, bargainTv
						.getVisibility() == View.VISIBLE ? true : false);
				inputDialog.setSalesPrice(ugdBean.getPublishPrice());
				inputDialog.setBuyPrice(ugdBean.getPurchasePrice());
			} else if (inputDialog == null && ugdBean == null) {
				inputDialog = new PriceInputDialog(this);
			}
			inputDialog.setDismissListener(this);
			inputDialog.showDialog();
			break;
		}

		// servicePriceTv gets this listener only after a service price request failed or returned
		// nothing, so this tap retries with the current sale price tag.
		case R.id.act_release_second_hand_v275_servicePriceTv:
			CommonUtils.handleServicePrice(salePriceTv.getTag().toString(), null, "5", mNetController, this, NET_FLAG_COUNT_SERVICE_PRICE);
			servicePriceTv.setText("计算中...");
			break;
		case R.id.act_release_second_hand_v275_scanTv:// 服务费说明弹窗
			ViewUtils.showServiceRuleDialog(this,
					PreferenceUtils.getCommissionUrl(this));
			break;
		case R.id.act_release_second_hand_v275_niceCommentTv: // 获取鉴定
			// Opens the evaluation screen only when the brand, category and condition tags are set
			// and the price text, which begins with a currency sign, has at least one more
			// character, such as "¥5". Otherwise it names the first missing field, this time
			// judged by visible text.
			if (brandSelTv.getTag() != null
					&& !Util.isEmpty(brandSelTv.getTag().toString())
					&& cateSelTv.getTag() != null
					&& !Util.isEmpty(cateSelTv.getTag().toString())
					&& usageSelTv.getTag() != null
					&& !Util.isEmpty(usageSelTv.getTag().toString())
					&& salePriceTv.getText().toString().length() >= 2) {
				String sexName, sexId;
				if (maleBtn.isChecked()) {
					sexName = "男士";
					sexId = "1";
				} else if (femaleBtn.isChecked()) {
					sexName = "女士";
					sexId = "2";
				} else {
					sexName = "中性";
					sexId = "0";
				}
				startActivity(new Intent(this, NiceCommentAct.class)
						.putExtra("brand",
								brandSelTv.getText().toString())
						.putExtra("key_brand_id",
								brandSelTv.getTag().toString())
						.putExtra("type",
								cateSelTv.getText().toString())
						.putExtra("typeId",
								cateSelTv.getTag().toString())
						.putExtra("key_sex_position", sexName)
						.putExtra("key_sex_id", sexId)
						.putExtra("key_usage_position",
								usageSelTv.getText().toString())
						.putExtra("key_usage_id",
								usageSelTv.getTag().toString())
						.putExtra("price",
								salePriceTv.getText().toString()));
				break;
			}
			if (TextUtils.isEmpty(brandSelTv.getText().toString())) {
				SToast.showToast("请选择宝贝的品牌", this);
				break;
			}
			if (TextUtils.isEmpty(cateSelTv.getText().toString())) {
				SToast.showToast("请选择宝贝的分类", this);
				break;
			}
			if (TextUtils.isEmpty(usageSelTv.getText().toString())) {
				SToast.showToast("请选择成色", this);
				break;
			}
			if (salePriceTv.getText().toString().length() < 2) {
				SToast.showToast("请填写售价", this);
			}
			break;
		case R.id.act_release_second_hand_v275_symbolIv:
			if (hintDialog == null) {
				hintDialog = new ReleaseHintDialog(this);
			}
			hintDialog.showDialog(6);
			break;
		case R.id.act_release_second_hand_v275_offlineSymbolIv:// 上门说明
			if (hintDialog == null) {
				hintDialog = new ReleaseHintDialog(this);
			}
			hintDialog.showDialog(4);
			break;
		case R.id.act_release_second_hand_v275_commitBtn: // 提交
			// Repeated fast taps are filtered by UtilClick. Whether goodsId is present picks a new
			// listing or a modification.
			if (!UtilClick.isFastClick()) {
				if (Util.isEmpty(goodsId)) {
					commitGoods();
				} else {
					reCommitGoods();
				}
			}
			break;
		case R.id.net_err: // 网络错误
			initData();
			break;
		case R.id.layout_addr_layout:
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0),
					"delivery_address",
					ScUtil.getScStr(ChooseAddressAct.class)));
			Intent intent = new Intent();
			intent.setClass(this, ChooseAddressAct.class);
			// The address picker shares the FLAG_TAKE_PIC request code; onActivityResult tells its
			// result apart by the ADDRESS result code.
			startActivityForResult(intent, FLAG_TAKE_PIC);
			break;
		default:
			break;
		}
	}

	/**
	 * Goes back at once if the options never loaded. Otherwise it shows a confirmation dialog,
	 * built on first use, whose right button hides it and goes back while the left button only
	 * hides it.
	 */
	private void exit() {
		if (!isGetData) {
			back();
			return;
		}
		if (exitDialog == null) {
			OnClickListener leftOcl = new OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.hide();
				}
			};
			OnClickListener rightOcl = new OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.hide();
					back();
				}
			};
			exitDialog = new SPHDialog(this, leftOcl, rightOcl);
			exitDialog.setCancelable(true);
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.setleftBtnText("取消");
			exitDialog.setrightBtnText("确定");
			exitDialog.setMessage("是否放弃提交");
		}
		exitDialog.show();
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			success = true;
			switch (flag) {
			case NET_FLAG_DEGREE:
				ToPublishInfoBean tpiBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), ToPublishInfoBean.class);
				if (tpiBean != null) {
					degreeList = tpiBean.getUsageStateList();
					topAdvBean = tpiBean.getTopAdv();
					publishLimitNum = tpiBean.getPublishLimitNum();// 发布数量上限
					userPublishNum = tpiBean.getUserPublishNum(); // 用户已发布商品数量
					selectService = tpiBean.getSelectService();
					// An extra service missing its tip, title or id is discarded, which later
					// hides its row and separator.
					if (selectService == null
							|| Util.isEmpty(selectService.getGratisServiceTip())
							|| Util.isEmpty(selectService
									.getGratisServiceTitle())
							|| Util.isEmpty(selectService.getGratisServiceId())) {
						selectService = null;
					}
					AddressInfoBean aiBean = tpiBean.getReceiveAddress();
					if (aiBean != null) {
						// City and street are joined for display; this reply does not set
						// returnCity or returnAddr.
						addr = aiBean.getCity() + aiBean.getAddress();
						tel = aiBean.getPhone();
						addrId = aiBean.getAddressId();
						cityId = aiBean.getCityId();
						name = aiBean.getContactName();
					}
					ArrayList<BrandBeanV171> brandListV171 = tpiBean
							.getBrandList();
					// Flattens the lettered brand groups into one list in which every sub-brand
					// carries its group's letter. A group without a sub list adds nothing.
					if (brandListV171 != null) {
						brandList = new ArrayList<ChooseBrandBean>();
						for (BrandBeanV171 brandBeanV171 : brandListV171) {
							String sortLetter = brandBeanV171.getLetter();
							ArrayList<SubBrandBean> subBrandList = brandBeanV171
									.getSubBrandList();
							if (subBrandList != null) {
								for (SubBrandBean subBrandBean : subBrandList) {
									ChooseBrandBean brandBean = new ChooseBrandBean();
									brandBean.setId(subBrandBean.getBrandId());
									brandBean.setName(subBrandBean.getName());
									brandBean.setChName(subBrandBean
											.getChName());
									brandBean.setSortLetter(sortLetter);
									brandList.add(brandBean);
								}
							}
						}
					}
					ArrayList<LevelPidBean> levelPidList = tpiBean
							.getCategoryParentList();
					// Builds a two-level category tree. A parent without a sub list is still
					// added, with no children.
					if (levelPidList != null) {
						categoryList = new ArrayList<ChooseTypeBean>();
						for (LevelPidBean levelPidBean : levelPidList) {
							ChooseTypeBean categoryFatherBean = new ChooseTypeBean();
							categoryFatherBean.setId(levelPidBean.getId());
							categoryFatherBean.setName(levelPidBean.getName());
							ArrayList<LevelPidBean> subLevelPidList = levelPidBean
									.getSubList();
							if (subLevelPidList != null) {
								List<ChooseTypeBean> categorySonList = new ArrayList<ChooseTypeBean>();
								for (LevelPidBean subLevelPidBean : subLevelPidList) {
									ChooseTypeBean categoryBean = new ChooseTypeBean();
									categoryBean.setId(subLevelPidBean.getId());
									categoryBean.setName(subLevelPidBean
											.getName());
									categorySonList.add(categoryBean);
								}
								categoryFatherBean
										.setCategoryList(categorySonList);
							}
							categoryList.add(categoryFatherBean);
						}
					}
					// Without limits from the server, the range falls back to 0 to 999999 with a
					// generic tip for both bounds.
					if (tpiBean.getLimitPrice() != null) {
						maxPrice = tpiBean.getLimitPrice().getMaxPrice();
						maxPriceTip = tpiBean.getLimitPrice().getMaxPriceTip();
						minPrice = tpiBean.getLimitPrice().getMinPrice();
						minPriceTip = tpiBean.getLimitPrice().getMinPriceTip();
					} else {
						maxPrice = 999999;
						maxPriceTip = "请填写正确的金额";
						minPrice = 0;
						minPriceTip = "请填写正确的金额";
					}
				}
				break;
			case NET_FLAG_RELEASE:
				ppiBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), PublishProductInfoBean.class);
				break;
			case NET_FLAG_COUNT_SERVICE_PRICE:
				CommissionBean commissionBean = NetControllerV171
						.parseJsonToObj(baseBean.getData(), CommissionBean.class);
				servicePrice = commissionBean.getResult();
				break;
			case NET_FLAG_DETAIL:
				ugdBean = NetControllerV171.parseJsonToObj(baseBean.getData(), UsrGoodsDetailBean.class);
				break;
			}
		} else {
			success = false;
			errorMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		switch (flag) {
		case NET_FLAG_COUNT_SERVICE_PRICE:
			// On failure the label becomes tappable for a retry. It shows a retry prompt when the
			// message is the no-network text and the server message otherwise. On success it shows
			// the fee and stops responding to taps.
			if (!success || Util.isEmpty(servicePrice)) {
				servicePriceTv.setOnClickListener(this);
				if (getResources().getString(R.string.no_wlan_text).equals(
						errorMsg)) {
					servicePriceTv.setText("重新获取");
				} else {
					servicePriceTv.setText(errorMsg);
				}
			} else {
				servicePriceTv.setText(String.format("服务费：¥%s", servicePrice));
				servicePriceTv.setOnClickListener(null);
			}
			break;
		case NET_FLAG_DEGREE:
			if (success) {
				isGetData = true;
				// Editing is exempt from the quota, so neither the quota banner nor the quota
				// check in reCommitGoods applies.
				if (!Util.isEmpty(goodsId)) {
					publishLimitNum = 0;
				}

				// The quota banner and the ad banner exclude each other: while a quota is shown,
				// the ad stays hidden.
				if (publishLimitNum > 0) {
					advLayout.setVisibility(View.GONE);
					SpannableStringBuilder sb = new SpannableStringBuilder();
					CharSequence txt1 = getResources().getText(
							R.string.release_goods_txt2);
					CharSequence txt2 = getResources().getText(
							R.string.release_goods_txt3);
					CharSequence txt3 = getResources().getText(
							R.string.release_goods_txt4);
					String limitNumStr = String.valueOf(publishLimitNum);
					// The remaining count is clamped at 0. With a limit of 10 and 3 used, the
					// banner shows 10 and 7; with 12 used it shows 10 and 0.
					String remainNumStr = String.valueOf(publishLimitNum
							- userPublishNum <= 0 ? 0 : publishLimitNum
							- userPublishNum);
					sb.append(txt1);
					sb.append(limitNumStr);
					sb.append(txt2);
					sb.append(remainNumStr);
					sb.append(txt3);
					// The link span covers the last 8 characters of the assembled text, so a
					// 40-character message is linked from offset 32 to 40.
					int start = txt1.length() + limitNumStr.length() + txt2.length()
							+ remainNumStr.length() + txt3.length() - 8;
					sb.setSpan(new advSp(), start, start + 8,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					releaseNumTv.setText(sb);
					releaseNumTv.setMovementMethod(LinkMovementMethod
							.getInstance());
					releaseNumLayout.setVisibility(View.VISIBLE);
				} else {
					releaseNumLayout.setVisibility(View.GONE);
					if (topAdvBean != null
							&& !Util.isEmpty(topAdvBean.getPicUrl())) {
						FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) advLayout
								.getLayoutParams();
						// Banner height keeps a 130:750 ratio to screen width; a 1080 px wide
						// screen gives 1080 * 130 / 750 = 187 px.
						flp.height = Util.getwidth(this) * 130 / 750;
						ImageLoader.getInstance().displayImage(
								topAdvBean.getPicUrl(), advIv);
						advLayout.setOnClickListener(this);
						advBtn.setOnClickListener(this);
						advLayout.setVisibility(View.VISIBLE);
					}
				}
				if (selectService != null) {
					selectServiceLayout.setVisibility(View.VISIBLE);
					selectServiceLine.setVisibility(View.VISIBLE);
					selectServiceTitleTv.setText(selectService
							.getGratisServiceTitle());
					selectServiceTipTv.setText(selectService
							.getGratisServiceTip());
				} else {
					selectServiceLayout.setVisibility(View.GONE);
					selectServiceLine.setVisibility(View.GONE);
				}
				// In edit mode the loading dialog stays up and the form stays hidden until the
				// detail reply arrives under NET_FLAG_DETAIL.
				if (!Util.isEmpty(goodsId)) {
					String[] keys = mNetController
							.getStrArr("goodsId");
					String[] values = mNetController
							.getStrArr(goodsId);
					mNetController.requestNet(false, "user/goods/detail", keys, values,
								this, false, false, NET_FLAG_DETAIL, null);
				} else {
					ViewUtils.dismissLoadingDialog(this);
					netErrLayout.setVisibility(View.GONE);
					commitRow.setVisibility(View.VISIBLE);
					containerLayout.setVisibility(View.VISIBLE);
				}
				// Shows the address card only when name, phone and address are all present.
				if (!Util.isEmpty(name) && !Util.isEmpty(tel)
						&& !Util.isEmpty(addr)) {
					addNameT.setText(name);
					addPhoneT.setText(tel);
					addAddressT.setText(addr);
					addNewAddressT.setVisibility(View.INVISIBLE);
					descLayout.setVisibility(View.VISIBLE);
				}
			} else {
				ViewUtils.dismissLoadingDialog(this);
				// A null errorMsg is treated as no network and shows the no-network text. The
				// error panel is tappable and reruns initData.
				if (errorMsg == null) {
					SToast.showToast(R.string.no_wlan_text, this);
					netErrLayout.setVisibility(View.VISIBLE);
					netErrIv.setVisibility(View.VISIBLE);
					containerLayout.setVisibility(View.GONE);
					netErrTv.setVisibility(View.VISIBLE);
					netErrTv.setText(R.string.no_wlan_text);
					commitRow.setVisibility(View.GONE);
				} else {
					SToast.showToast(errorMsg,
							this);
					netErrLayout.setVisibility(View.VISIBLE);
					netErrIv.setVisibility(View.VISIBLE);
					containerLayout.setVisibility(View.GONE);
					netErrTv.setVisibility(View.VISIBLE);
					netErrTv.setText(errorMsg);
					commitRow.setVisibility(View.GONE);
				}
			}
			break;
		case NET_FLAG_RELEASE:
			ViewUtils.dismissLoadingDialog(this);
			// On success, opens the success screen with the chosen brand and category text and the
			// parsed publish result, then closes this screen.
			if (success) {
				MobclickAgent.onEvent(this, "commit_release_secondhand");
				Intent intent = new Intent(this, ReleaseSuccAct.class);
				intent.putExtra("brand", brandSelTv.getText()
						.toString());
				intent.putExtra("type", cateSelTv.getText().toString());
				intent.putExtra("key_release_suc",
						ppiBean);
				startActivity(intent);
				finish();
			} else {
				SToast.showToast(errorMsg,
						this);
			}
			break;
		case NET_FLAG_DETAIL:
			ViewUtils.dismissLoadingDialog(this);
			if (success) {
				netErrLayout.setVisibility(View.GONE);
				commitRow.setVisibility(View.VISIBLE);
				containerLayout.setVisibility(View.VISIBLE);
				// Prefills the form from the detail bean, setting both the display text and the id
				// tags that the submit path reads.
				inputEt.setText(ugdBean.getDescribe());
				brandSelTv.setText(ugdBean.getBrand().getName());
				brandSelTv.setTag(ugdBean.getBrand().getBrandId());
				cateSelTv.setText(ugdBean.getCategory().getName());
				cateSelTv.setTag(ugdBean.getCategory().getId());
				usageSelTv.setText(ugdBean.getUsageState().getName());
				usageSelTv.setTag(ugdBean.getUsageState().getCode());
				// 0 is neutral, 1 male and 2 female; any other value leaves the radio group
				// unchanged.
				switch (ugdBean.getSex()) {
				case 0:
					noSexBtn.setChecked(true);
					break;
				case 1:
					maleBtn.setChecked(true);
					break;
				case 2:
					femaleBtn.setChecked(true);
					break;
				}
				if (!Util.isEmpty(ugdBean.getPublishTitle())) {
					titleInputEt.setText(ugdBean.getPublishTitle());
				}
				sizeEt.setText(ugdBean.getSize());
				// The tag holds the bare price and the text adds the currency sign, the same split
				// onInputChanged produces.
				salePriceTv.setText("¥" + ugdBean.getPublishPrice());
				salePriceTv.setTag(ugdBean.getPublishPrice());
				if (!Util.isEmpty(ugdBean.getPurchasePrice())) {
					originalPriceTv.setText("原价¥"
							+ ugdBean.getPurchasePrice());
					originalPriceTv.setTag(ugdBean.getPurchasePrice());
					originalPriceTv.setVisibility(View.VISIBLE);
				} else {
					originalPriceTv.setVisibility(View.GONE);
				}
				bargainTv.setVisibility("1".equals(ugdBean.getCanBargain()) ? View.VISIBLE
						: View.GONE);
				offlineCbox.setChecked(1 == ugdBean.getCashOnDelivery());
				// Splits the stored accessories on "|" and ticks each row whose label matches a
				// token. A last token that matches no label becomes the custom text of the last
				// row. An earlier token that matches nothing selects no row.
				if (!Util.isEmpty(ugdBean.getAccessories())) {
					String[] access = ugdBean.getAccessories()
							.split("\\|");
					for (int i = 0; i < access.length; i++) {
						for (int j = 0; j < fittingTvs.length; j++) {
							if (fittingTvs[j].getText().toString()
									.equals(access[i])) {
								fittingIvs[j].setVisibility(View.VISIBLE);
								break;
							} else {
								if (i == access.length - 1
										&& j == fittingTvs.length - 1) {
									fittingIvs[j].setVisibility(View.VISIBLE);
									fittingEt.setText(access[i]);
									fittingEt.setEnabled(true);
								}
							}
						}
					}
				}
				// Loads the return address, including the separate city and street parts that
				// reCommitGoods requires.
				if (ugdBean.getReturnAddress() != null) {
					addrId = ugdBean.getReturnAddress().getAddressId();
					name = ugdBean.getReturnAddress().getContactName();
					tel = ugdBean.getReturnAddress().getPhone();
					addr = ugdBean.getReturnAddress().getCity()
							+ ugdBean.getReturnAddress().getAddress();
					cityId = ugdBean.getReturnAddress().getCityId();
					returnAddr = ugdBean.getReturnAddress().getAddress();
					returnCity = ugdBean.getReturnAddress().getCity();

					addNameT.setText(name);
					addPhoneT.setText(tel);
					addAddressT.setText(addr);
					addNewAddressT.setVisibility(View.INVISIBLE);
					descLayout.setVisibility(View.VISIBLE);
				}
				// The extra service box is ticked when the stored service id is not "0", equals
				// the offered service's id and that row is showing. If the id check fails, the box
				// is unticked.
				if (selectService != null
						&& !"0".equals(ugdBean.getServiceId())
						&& ugdBean.getServiceId().equals(
								selectService.getGratisServiceId())) {
					if (selectServiceLayout.getVisibility() == View.VISIBLE) {
						buy99RmbCbox.setChecked(true);
					}
				} else {
					buy99RmbCbox.setChecked(false);
				}
				// Stored pictures are marked as finished uploads and get picId and mediaId copied
				// from their URLs, so the upload checks in reCommitGoods pass for them. The main
				// flag is restored by matching URLs.
				imgList = ugdBean.getPicList();
				if (imgList != null) {
					for (int i = 0; i < imgList.size(); i++) {
						imgList.get(i).setIsloading(false);
						imgList.get(i).setIsloadingfinished(true);
						imgList.get(i).setRunnable(true);
						if (ugdBean.getMainPic() != null
								&& Util.isEqual(imgList.get(i).getPicUrl(),
										ugdBean.getMainPic().getPicUrl())) {
							imgList.get(i).setMainPic(true);
						} else {
							imgList.get(i).setMainPic(false);
						}
						imgList.get(i).setPicId(imgList.get(i).getPicUrl());
						if (!Util.isEmpty(imgList.get(i).getMediaUrl())) {
							imgList.get(i).setMediaId(imgList.get(i).getMediaUrl());
						}
					}
				}
				picAdapter.refresh(imgList);
				servicePrice = ugdBean.getCommissionFee();
				servicePriceTv.setText(String.format("服务费：¥%s", servicePrice));
				goodsModelEt.setText(!Util.isEmpty(ugdBean.getModelSerial()) ? ugdBean.getModelSerial() : "");
				// Stock defaults to "1" when the stored value is empty.
				countEt.setText(!Util.isEmpty(ugdBean.getStockNum()) ? ugdBean.getStockNum() : "1");
			} else {
				ViewUtils.dismissLoadingDialog(this);
				if (errorMsg == null) {
					SToast.showToast(R.string.no_wlan_text, this);
					netErrLayout.setVisibility(View.VISIBLE);
					netErrIv.setVisibility(View.VISIBLE);
					containerLayout.setVisibility(View.GONE);
					netErrTv.setVisibility(View.VISIBLE);
					netErrTv.setText(R.string.no_wlan_text);
					commitRow.setVisibility(View.GONE);
				} else {
					SToast.showToast(errorMsg,
							this);
					netErrLayout.setVisibility(View.VISIBLE);
					netErrIv.setVisibility(View.VISIBLE);
					containerLayout.setVisibility(View.GONE);
					netErrTv.setVisibility(View.VISIBLE);
					netErrTv.setText(errorMsg);
					commitRow.setVisibility(View.GONE);
				}
			}
			break;
		case NET_FLAG_RE_SUB:
			ViewUtils.dismissLoadingDialog(this);
			if (success) {
				SToast.showToast("修改成功",
						this);
				// Broadcasts the edit with the list position and tag id taken from the launching
				// intent, defaulting to 0 and -1, then closes the screen.
				Intent actionIntent = new Intent(
						"com.MIRIVO.sph.action_edit_release");
				actionIntent.putExtra("key_position", getIntent()
						.getIntExtra("key_position", 0));
				actionIntent.putExtra("tagId", getIntent()
						.getIntExtra("tagId", -1));
				sendBroadcast(actionIntent);
				finish();
			} else {
				SToast.showToast(errorMsg,
						this);
			}
			break;
		}
	}

	private void handleTitleTv() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_SEL_QUALITY && data != null
				&& resultCode == Activity.RESULT_OK) {
			// The returned index goes straight into degreeList. The default is 1 for the tag and
			// text lookups, but -1 for qualitySelPos.
			usageSelTv.setTag(degreeList.get(data.getIntExtra("selQuality", 1))
					.getCode());
			usageSelTv.setText(degreeList.get(
					data.getIntExtra("selQuality", 1)).getName());
			qualitySelPos = data.getIntExtra("selQuality", -1);
		} else if (requestCode == FLAG_BRAND && data != null
				&& resultCode == Activity.RESULT_OK) {
			ChooseBrandBean brandBean = data
					.getParcelableExtra("brand");
			if (brandBean != null) {
				// The brand text joins getName and getChName with no separator, and the tag takes
				// the brand id.
				brandSelTv.setText(new StringBuilder().append(brandBean
						.getName()).append(brandBean.getChName()).toString());
				brandSelTv.setTag(brandBean.getId());
			}
			handleTitleTv();
		} else if (requestCode == FLAG_TYPE && data != null && resultCode == Activity.RESULT_OK) {
			ChooseTypeBean typeBean = data.getParcelableExtra("type");
			if (typeBean != null) {
				cateSelTv.setText(typeBean.getName());
				cateSelTv.setTag(typeBean.getId());
			}
			handleTitleTv();
		} else if (requestCode == FLAG_TAKE_PIC && resultCode == ChooseAddressAct.ADDRESS && data != null) {
			AddressInfoBean addrInfo = (AddressInfoBean) data.getSerializableExtra("key_addr_data");
			if (addrInfo != null) {
				name = addrInfo.getContactName();
				tel = addrInfo.getPhone();
				addr = addrInfo.getCity() + addrInfo.getAddress();
				addrId = addrInfo.getAddressId();
				cityId = addrInfo.getCityId();
				returnCity = addrInfo.getCity();
				returnAddr = addrInfo.getAddress();
				// Also saves the chosen address in preferences, together with its province and
				// city ids.
				PreferenceUtils.setGlovesAddr(addr, name, tel, addrId, this,
						addrInfo.getProvinceId(), addrInfo.getCityId());
				addNameT.setText(name);
				addPhoneT.setText(tel);
				addAddressT.setText(addr);
				addNewAddressT.setVisibility(View.INVISIBLE);
				descLayout.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == FLAG_TAKE_PIC && resultCode == Activity.RESULT_OK && data != null) {
			// The returned list replaces imgList and is redrawn in the grid.
			imgList = (ArrayList<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
			picAdapter.refresh(imgList);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
		if (picAdapter != null && picAdapter.getHandler() != null) {
			// Removes pending messages whose what equals FLAG_TAKE_PIC from the adapter's handler.
			picAdapter.getHandler().removeMessages(FLAG_TAKE_PIC);
		}
		INSTANCE = null;
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	public void onInputChanged(String input) {
		// Receives the price dialog result as "sale|original|bargain". For example, "100|200|1"
		// sets the sale tag to 100 and shows an original price of 200.
		String[] s = input.split("\\|");// 售价|原价|是否可议价
		salePriceTv.setText("¥" + s[0]);
		salePriceTv.setTag(s[0]);
		try {
			// An original price of 0, or one that does not parse, hides the line and clears its
			// tag, so purchasePrice is sent empty. The fee request is inside the same try, so it
			// runs only when the original price parses and commission is enabled.
			if (Double.valueOf(s[1]) > 0) {
				originalPriceTv.setVisibility(View.VISIBLE);
				originalPriceTv.setText("原价¥" + s[1]);
				originalPriceTv.setTag(s[1]);
			} else {
				originalPriceTv.setVisibility(View.GONE);
				originalPriceTv.setTag(null);
			}
			if (PreferenceUtils.isOpenCommission(this)) {
				CommonUtils.handleServicePrice(s[0], null, "5", mNetController, this, NET_FLAG_COUNT_SERVICE_PRICE);
				servicePriceTv.setText("计算中...");
			}
		} catch (NumberFormatException e) {
			originalPriceTv.setVisibility(View.GONE);
			originalPriceTv.setTag(null);
		}
		bargainTv.setVisibility(CommonUtils.isLike(s[2]) ? View.VISIBLE : View.GONE);
		// A one-time hint; preferences record that it was shown, so later calls skip it.
		if (PreferenceUtils.isFirstShowNiceDg(ReleaseSecondHandActV275.this)) {
			PreferenceUtils.setFirstShowNiceDg(ReleaseSecondHandActV275.this);
			SToast.showToast(" 您可以通过优势评估更了解您的商品", this);
		}
	}

	@Override
	protected void back() {
		ScUtil.scTrackBack(this, 0);
		super.back();
	}

	/**
	 * Link style for the tail of the quota banner: the text is underlined, and a tap opens
	 * AuthenticateBusinessAct.
	 */
	class advSp extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(ReleaseSecondHandActV275.this, AuthenticateBusinessAct.class);
			startActivity(intent);
		}
	}
}
