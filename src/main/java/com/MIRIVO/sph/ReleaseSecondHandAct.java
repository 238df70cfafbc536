/*
 * Runs the screen for publishing a second-hand item, or editing one when a "key_product_id" extra
 * is present. init asks "user/goods/toPublish" for the form options. On success onNetComplete
 * fills the form, and in edit mode it chains a "user/goods/detail" request that prefills it.
 * Picker screens answer through onActivityResult, usually as display text plus an id kept in a
 * view tag, and the price dialog answers through onInputChanged. On submit, onClick validates, the
 * photos are encoded into one comma-joined string and handler sends "publish/apply" or
 * "publish/modify". onNetResult sets the shared success and errorMsg that onNetComplete reads and
 * then resets.
 */
package com.MIRIVO.sph;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ChooseFittingAdapter;
import com.MIRIVO.sph.adapter.ReleasePicAdapter;
import com.MIRIVO.sph.bean.ActivityBean;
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
import com.MIRIVO.sph.listener.FittingOnCliCkListener;
import com.MIRIVO.sph.listener.IInputListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.CompressImgUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.NewPickTime;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.dialog.BenefitFirstStepDialog;
import com.MIRIVO.sph.widget.dialog.BenefitSecondStepDialog;
import com.MIRIVO.sph.widget.dialog.PriceInputDialog;
import com.MIRIVO.sph.widget.dialog.ReleaseEgDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ReleaseSecondHandAct extends BaseActivity implements OnClickListener,
        OnItemClickListener, OnNetResultListenerV170 , IInputListener{
    /**
     * Points at the live screen from setContentView until onDestroy sets it back to null. Being
     * static, it outlives the activity object, which is why onDestroy must clear it.
     */
    public static ReleaseSecondHandAct INSTANCE = null;
    /**
     * Request code for two different screens: the photo picker opened from onItemClick and the
     * address picker opened from the address row. onActivityResult tells them apart by result
     * code, RESULT_OK for photos and ChooseAddressAct.ADDRESS for an address.
     */
    private final int FLAG_TAKE_PIC = 291;
    private final int FLAG_SCAN_PIC = 292;
    private final int FLAG_SEL_QUALITY = 293;
    /**
     * NET_FLAG_* values go to requestNet and come back as the flag in onNetResult and
     * onNetComplete, where they pick the parse and UI branch. Each one must differ from the others
     * in those switches.
     */
    private final int NET_FLAG_DEGREE = 294;
    private final int NET_FLAG_RELEASE = 295;
    private final int NET_FLAG_DETAIL = 306;
    private final int NET_FLAG_RE_SUB = 307;
    private static final int NET_FLAG_COUNT_SERVICE_PRICE = 290;
    private final int FLAG_BRAND = 296;
    private final int FLAG_TYPE = 297;
    private final int FLAG_SIZE = 304;
    private final int FLAG_STYLE = 305;
    /**
     * Message.what codes for handler: FLAG_SUBMIT sends a new listing and FLAG_RE_SUBMIT sends a
     * modification. Both messages are posted only after picBase64 has been filled.
     */
    private final int FLAG_SUBMIT = 598;
    private final int FLAG_RE_SUBMIT = 599;
    /**
     * Shared between the two network callbacks. onNetResult sets success and errorMsg for the
     * response it has just parsed, onNetComplete reads them, then resets them to false and null so
     * the next request starts clean.
     */
    private boolean success = false;
    private String errorMsg = null;
    private ImageButton backBtn, releaseNumBtn;
    private Button psBtn, commitBtn, advBtn;
    private Button releaseSkillBtn, sellerWarmBtn;
    private NestGridView picGv, serviceGv;
    private TextView typeTv, brandTv, qualityTv, buyPriceTv,
            priceTv, serviceName, sevenWarm, netErrTv, styleTv, releaseNumTv,
            bargainTv, activityTitleTv, servicePriceTv,
            servicePriceRuleTv, cashOnDeliveryTv, postageDescTv;
    private EditText toBuyerEt, productTitleEt, sizeEt, activityInputEt;
    private ImageButton sevenDayHelpBtn, activitySwithBtn;
    private ImageView serviceCbox, sevenDayIv, netErrIv, advIv, postageIv;
    private RelativeLayout qualityBtn, sevenLayout, brandLayout, typeLayout,
            netErrLayout, addLayout, descLayout, styleLayout,
            advLayout, postageLayout;
    private LinearLayout releaseNumLayout;
    private ScrollView sv;
    // 图片网格
    private ReleasePicAdapter adapter;
    // 图片
    private List<PicBean> imgList;
    private TextView addNewAddressT, addNameT, addPhoneT, addAddressT;
    /**
     * Comma-joined encodings of the photos to upload, read by handler as "picList". releaseProduct
     * rebuilds it on a worker thread and reSubmit rebuilds it on the calling thread, each starting
     * from an empty builder.
     */
    private StringBuilder picBase64 = null;
    private NetControllerV171 mNetController;
    private String selectServiceTitle;
    private String selectServiceTip;
    private String selectServiceID;
    private List<ChooseBrandBean> brandList;
    private List<ChooseTypeBean> categoryList, styleList;
    private PriceInputDialog inputDialog;
    private ArrayList<DescNameCodeBean> degreeList, accessoriesList;
    private String PublishTitle;
    /**
     * Static list of deleted photo ids, sent as "delPicIds" on modify, or "" when null. onDestroy
     * clears it so a later screen does not inherit the previous deletions.
     */
    public static StringBuffer DEL_PIC_STR = null;
    private NewPickTime pickTimeDialog = null;
    /**
     * Index last returned by QualityAct, -1 until a choice is made. onClick passes qualitySelPos -
     * 1 as "position", so the first opening sends -2.
     */
    private int qualitySelPos = -1;
    /**
     * Checkbox states flipped by onClick and seeded from the goods detail in edit mode. On submit,
     * a checked service sends selectServiceID and a checked postage sends postageBean's code;
     * unchecked ones send "0".
     */
    private boolean isCheckService = false;
    private boolean isCheck7Day = false;
    private boolean isCheckpostage = false;

    // 收货地址
    private String addr = null, name, tel, addrId = null, cityId = null;
    /**
     * Donation rate sent only by "publish/apply". It stays "0" unless the second benefit dialog
     * reports a selected amount.
     */
    private String commonwealRate = "0";// 慈善比例
    // 图片宽度
    private int ivWidth;
    private UsrGoodsDetailBean ugdBean;
    private SPHDialog dialog, exitDialog;
    private SPHDialog sevenDayWarmDialog;
    private ReleaseEgDialog egDialog;
    private AdvBean advBean, adv = null;
    private BroadcastReceiver eaReceiver = null;
    private BenefitFirstStepDialog benefitFirstDg;
    private BenefitSecondStepDialog benefitSecondDg;

    private String goodsId;
    private String chooseAccessories;
    private String servicePrice;
    /**
     * Price bounds from the toPublish response's LimitPrice, or 0 and 999999 with a generic tip
     * when the server sends none. Commit compares the sale price against them as doubles.
     */
    private int maxPrice;
    private String maxPriceTip;
    private int minPrice;
    private String minPriceTip;
    private DescNameCodeBean postageBean;
    private ChooseFittingAdapter fittinAdapter;
    private PublishProductInfoBean ppiBean;
    // 限制发品数量
    private int publishLimitNum;
    // 发品数量
    private int userPublishNum;

    /**
     * Position last picked in ShoesSizeAct, 0 when the size was typed or not yet chosen. On a
     * category change this decides whether sizeEt's text is stale and must be cleared.
     */
    private int selectSizePosition=0;
    private ActivityReceiver activityReceiver;
    private LinearLayout activityPriceLayout;
    private TableRow activityInputLayout;
    private ActivityBean actBean;
    /**
     * Registers both broadcast receivers, publishes INSTANCE and creates the network controller
     * only if none exists yet. onDestroy undoes each of these steps.
     */
    protected void setContentView() {
        setContentView(R.layout.activity_release_secondhand_new);
        registEaReceiver();
        registActReceiver();

        INSTANCE = this;
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers registered in setContentView, calls cancelTask on the
        // controller and dismisses dialogs that could still be showing. It also clears the static
        // fields, which would otherwise keep references past this screen.
        super.onDestroy();

        unregistEaReceiver();
        unregistActReceiver();

        if (mNetController != null) {
            mNetController.cancelTask();
        }
        if (dialog != null) {
            dialog.dismiss();
        }

        if (exitDialog != null) {
            exitDialog.dismiss();
        }

        if (DEL_PIC_STR != null) {
            DEL_PIC_STR = null;
        }

        INSTANCE = null;
    }

    /**
     * Caches every view the screen uses. init and all later callbacks use these fields without
     * null checks, so findView must run before them.
     */
    protected void findView() {
        psBtn = (Button) findViewById(R.id.release_secondhand_new_psBtn);
        backBtn = (ImageButton) findViewById(R.id.top_bar2_backBtn);
        releaseSkillBtn = (Button) findViewById(R.id.top_bar2_leftBtn);
        sellerWarmBtn = (Button) findViewById(R.id.top_bar2_rightBtn);
        picGv = (NestGridView) findViewById(R.id.release_secondhand_new_picGv);
        toBuyerEt = (EditText) findViewById(R.id.release_secondhand_new_aboutGoodsE);
        qualityBtn = (RelativeLayout) findViewById(R.id.release_secondhand_new_qualityrela);
        brandTv = (TextView) findViewById(R.id.release_secondhand_new_brandTv);
        qualityTv = (TextView) findViewById(R.id.release_secondhand_new_qualotyTv);
        buyPriceTv = (TextView) findViewById(R.id.release_secondhand_new_buypriceTv);
        priceTv = (TextView) findViewById(R.id.release_secondhand_new_salespriceTv);
        serviceName = (TextView) findViewById(R.id.release_secondhand_new_serviceName);
        serviceCbox = (ImageView) findViewById(R.id.release_secondhand_new_serviceCbox);
        commitBtn = (Button) findViewById(R.id.release_secondhand_new_commitBtn);
        sevenWarm = (TextView) findViewById(R.id.release_secondhand_new_sevenWarmTv);
        sevenLayout = (RelativeLayout) findViewById(R.id.release_secondhand_new_serviceLayout);
        sv = (ScrollView) findViewById(R.id.release_secondhand_new_sv);
        serviceGv = (NestGridView) findViewById(R.id.release_secondhand_new_fittingGv);
        brandLayout = (RelativeLayout) findViewById(R.id.release_secondhand_new_brandrela);
        typeTv = (TextView) findViewById(R.id.release_secondhand_new_typeTv);
        typeLayout = (RelativeLayout) findViewById(R.id.release_secondhand_new_typerela);
        sevenDayHelpBtn = (ImageButton) findViewById(R.id.release_secondhand_new_7dayHelpBtn);
        sevenDayIv = (ImageView) findViewById(R.id.release_secondhand_new_7dayCbox);

        netErrLayout = (RelativeLayout) findViewById(R.id.net_err);
        netErrIv = (ImageView) findViewById(R.id.net_err_imageView);
        netErrTv = (TextView) findViewById(R.id.net_err_textview);
        // 收货地址初始化
        addNewAddressT = (TextView) findViewById(R.id.layout_addr_addT);
        addNameT = (TextView) findViewById(R.id.layout_addr_name);
        addPhoneT = (TextView) findViewById(R.id.layout_addr_phone);
        addAddressT = (TextView) findViewById(R.id.layout_addr_address);
        addLayout = (RelativeLayout) findViewById(R.id.layout_addr_layout);
        descLayout = (RelativeLayout) findViewById(R.id.layout_addr_descLayout);
        // 标题
        productTitleEt = (EditText) findViewById(R.id.release_secondhand_new_productTitleEt);
        // 商品尺码
        sizeEt = (EditText) findViewById(R.id.release_secondhand_new_size_et);
        // 已达到限制发布数量
        releaseNumBtn = (ImageButton) findViewById(R.id.release_secondhand_new_release_release_numBtn);
        releaseNumLayout = (LinearLayout) findViewById(R.id.release_secondhand_new_release_numLayout);
        //剩余可发品数量  txt
        releaseNumTv = (TextView) findViewById(R.id.release_secondhand_new_release_numTv);
        // 款式
        styleLayout = (RelativeLayout) findViewById(R.id.release_secondhand_new_styleLayout);
        styleTv = (TextView) findViewById(R.id.release_secondhand_new_styleTv);

        // 不议价
        bargainTv = (TextView) findViewById(R.id.release_secondhand_new_bargainTv);

        // 活动
        //价格layout
        activityPriceLayout=(LinearLayout)findViewById(R.id.activity_release_secondhand_new_activityPriceLayout);
        //活动开关打开，显示输入框
        activityInputLayout=(TableRow) findViewById(R.id.activity_release_secondhand_new_activityInputLayout);
        //活动标题
        activityTitleTv=(TextView)findViewById(R.id.activity_release_secondhand_new_activityTitleTv);
        //活动开关按钮
        activitySwithBtn=(ImageButton)findViewById(R.id.activity_release_secondhand_new_activitySwitchBtn);
        //活动价格输入框
        activityInputEt=(EditText)findViewById(R.id.activity_release_secondhand_new_activityInputEt);



        // 上方广告
        advLayout = (RelativeLayout) findViewById(R.id.release_secondhand_new_advLayout);
        advIv = (ImageView) findViewById(R.id.release_secondhand_new_advIv);
        advBtn = (Button) findViewById(R.id.release_secondhand_new_advBtn);
        // 包邮
        postageLayout = (RelativeLayout) findViewById(R.id.release_secondhand_new_postageLayout);
        postageDescTv = (TextView) findViewById(R.id.release_secondhand_new_postageNameTv);
        postageIv = (ImageView) findViewById(R.id.release_secondhand_new_postageCbox);
        //服务费
        servicePriceTv = (TextView) findViewById(R.id.activity_release_secondhand_new_servicePriceTv);
        servicePriceRuleTv = (TextView) findViewById(R.id.activity_release_secondhand_new_servicePriceRuleTv);
        //货到付款
        cashOnDeliveryTv = (TextView)findViewById(R.id.release_secondhand_new_cashOnDeliveryTv);

    }

    /**
     * goodsId is read only here. Empty means a new listing and non-empty means edit mode, which
     * selects "publish/modify" on submit and a detail request after the options load.
     */
    protected void init() {
        // title
        goodsId = getIntent().getStringExtra("key_product_id");
        backBtn.setImageResource(R.drawable.login_close);
        backBtn.setOnClickListener(this);
        releaseSkillBtn.setOnClickListener(this);
        sellerWarmBtn.setOnClickListener(this);

        picGv.setOnItemClickListener(this);

        psBtn.setOnClickListener(this);
        qualityBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

        netErrLayout.setOnClickListener(this);

        sevenLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        sevenDayHelpBtn.setOnClickListener(this);
        sevenDayIv.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        // sizeEt starts out as a button: with focus disabled, a tap reaches onClick and opens the
        // size picker instead of the keyboard. onActivityResult switches it to typed input when
        // the chosen category is not a shoe category.
        sizeEt.setOnClickListener(this);
        sizeEt.setFocusable(false);
        sizeEt.setFocusableInTouchMode(false);
        styleLayout.setOnClickListener(this);
        releaseNumBtn.setOnClickListener(this);
        postageLayout.setOnClickListener(this);

        // With commission turned off, the whole service-fee row is hidden. Its rule link is then
        // never wired, and the fee text never shows.
        if (PreferenceUtils.isOpenCommission(this)) {
            servicePriceRuleTv.setOnClickListener(this);
            servicePriceRuleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            servicePriceRuleTv.getPaint().setAntiAlias(true);//抗锯齿
        } else {
            //未开启服务费时，隐藏布局
            findViewById(R.id.activity_release_secondhand_new_servicePriceLayout).setVisibility(View.GONE);
        }



        // 布局宽高度设置
        getLayoutWidHei();

        // Loads the form options. Until that response arrives, the scroll view and the commit
        // button keep whatever visibility the layout gives them.
        requestDegree();

        activityPriceLayout.setVisibility(View.GONE);

        // 初始化收货地址
        String[] glovesAddr = PreferenceUtils.getGloveAddr(this);
        // The saved address needs at least six entries. Indexes 0, 1, 2, 3 and 5 give id, contact
        // name, phone, address text and city id; index 4 is not read here. With no saved id the
        // "add address" prompt stays visible, and commit later asks for an address.
        if (glovesAddr != null && glovesAddr.length >= 6) {
            addrId = glovesAddr[0];
            name = glovesAddr[1];
            tel = glovesAddr[2];
            addr = glovesAddr[3];
            cityId = glovesAddr[5];

            addNameT.setText(name);
            addPhoneT.setText(tel);
            addAddressT.setText(addr);
            if (!Util.isEmpty(addrId)) {
                addNewAddressT.setVisibility(View.INVISIBLE);
            } else {
                addNewAddressT.setVisibility(View.VISIBLE);
            }
            descLayout.setVisibility(View.VISIBLE);
        } else {
            addNewAddressT.setVisibility(View.VISIBLE);
        }

        // Style choices use ids "2", "1" and "0", which end up in styleTv's tag and are sent as
        // "sex". Detail prefill maps the same three codes back.
        styleList = new ArrayList<ChooseTypeBean>();
        ChooseTypeBean ctb = new ChooseTypeBean("2", "女士");
        styleList.add(ctb);
        ctb = new ChooseTypeBean("1", "男士");
        styleList.add(ctb);
        ctb = new ChooseTypeBean("0", "中性");
        styleList.add(ctb);
        activitySwithBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // The banner only gets this listener in onNetComplete after advBean was checked to
            // carry a picture, so advBean is set here. The banner is hidden only when AdsUtil
            // returns an intent to start.
            case R.id.release_secondhand_new_advLayout:
                if(!Util.isEmpty(advBean.getLinkUrl())){
                    Intent advIntent = AdsUtil.go2NextAct(this, Uri.parse(advBean.getLinkUrl()));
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
            case R.id.net_err:
                netErrLayout.setVisibility(View.GONE);
                netErrIv.setVisibility(View.GONE);
                netErrTv.setVisibility(View.GONE);
                requestDegree();
                break;
            // The picker is built once and reused. Years run from the current year down to 1970,
            // one entry per year (curYear - 1969 entries). Months run from 1 up to the current
            // month only. Both lists get a blank entry at each end, so a current month of 3 gives
            // five month entries.
            case R.id.activity_release_secondhand_buyTimeLayout:
                if (pickTimeDialog == null) {
                    List<String> yearList = new ArrayList<String>();
                    List<String> monList = new ArrayList<String>();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                    String[] curTime = sdf.format(new Date(System.currentTimeMillis()))
                            .split("-");
                    int curYear = Integer.valueOf(curTime[0]);
                    int curMon = Integer.valueOf(curTime[1]);

                    for (int i = 0; i < curYear - 1969; i++) {
                        yearList.add(1970 + i + "年");
                    }
                    Collections.reverse(yearList);
                    yearList.add(0, "");
                    yearList.add("");

                    for (int i = 0; i < curMon; i++) {
                        monList.add(i + 1 + "月");
                    }
                    monList.add(0, "");
                    monList.add("");

                    pickTimeDialog = new NewPickTime(ReleaseSecondHandAct.this, yearList,
                            monList, true);
                    pickTimeDialog.cancel.setOnClickListener(this);
                    pickTimeDialog.ok.setOnClickListener(this);
                    pickTimeDialog.titleTv.setText("请选择购入时间");
                    pickTimeDialog.show();
                } else {
                    pickTimeDialog.show();
                }
                break;
            // isFastClick drops rapid repeat taps. A logged-out user is sent to LoginActivity
            // instead. With a positive quota, submitting is refused once used reaches the limit,
            // for example a limit of 5 with 5 used. A non-numeric price or promotion value throws
            // NumberFormatException, which the catch at the end swallows, so nothing is submitted.
            case R.id.release_secondhand_new_commitBtn:
                try {
                    if (!UtilClick.isFastClick()) {
                        if (PreferenceUtils.isLogin(ReleaseSecondHandAct.this)) { // 已登录
                            if ((publishLimitNum > 0)
                                    && ((publishLimitNum - userPublishNum) <= 0)) {
                                SToast.showToast(R.string.release_goods_hint1,
                                        ReleaseSecondHandAct.this);
                                break;
                            }
                            PublishTitle = productTitleEt.getText().toString();
                            if (PublishTitle != null && !PublishTitle.equals("")) {
                                // Checks run in order and only the first failure is shown. Zero
                                // photos and one to three photos give the same "at least 4"
                                // message.
                                if (imgList == null || imgList.size() <= 0) {
                                    SToast.showToast(getResources().getString(
                                            R.string.please_upload_least_4_pics),
                                            ReleaseSecondHandAct.this);
                                } else if (imgList.size() < 4) {
                                    SToast.showToast(getResources().getString(
                                            R.string.please_upload_least_4_pics),
                                            ReleaseSecondHandAct.this);
                                } else if (TextUtils.isEmpty(toBuyerEt.getText().toString())) {
                                    SToast.showToast(getResources().getString(
                                            R.string.please_description_goods),
                                            ReleaseSecondHandAct.this);
                                } else if (TextUtils.isEmpty(brandTv.getText().toString())) {
                                    SToast.showToast("请选择宝贝的品牌",
                                            ReleaseSecondHandAct.this);
                                } else if (TextUtils.isEmpty(typeTv.getText().toString())) {
                                    SToast.showToast("请选择宝贝的分类",
                                            ReleaseSecondHandAct.this);
                                } else if (TextUtils.isEmpty(sizeEt.getText().toString())) {
                                    SToast.showToast("请选择宝贝的尺寸",
                                            ReleaseSecondHandAct.this);
                                } else if (Util.isEmpty(addrId) || Util.isEmpty(cityId)) {
                                    SToast.showToast("请填写退货地址",
                                            ReleaseSecondHandAct.this);
                                } else if (TextUtils.isEmpty(qualityTv.getText().toString())) {
                                    SToast.showToast("请选择成色",
                                            ReleaseSecondHandAct.this);
                                } else if (priceTv.getTag() == null
                                        || TextUtils.isEmpty(priceTv.getTag().toString())) {
                                    SToast.showToast("请填写售价",
                                            ReleaseSecondHandAct.this);
                                } else if (!isPositivePrice(priceTv.getTag().toString())) {
                                    SToast.showToast("请填写正确的售价",
                                            ReleaseSecondHandAct.this);
                                } else if (Double.valueOf(priceTv.getTag().toString()) > maxPrice) {
                                    SToast.showToast(maxPriceTip, ReleaseSecondHandAct.this);
                                } else if (Double.valueOf(priceTv.getTag().toString()) < minPrice) {
                                    SToast.showToast(minPriceTip,
                                            ReleaseSecondHandAct.this);
                                } else if (Util.isEmpty(styleTv.getText().toString())
                                        || Util.isEmpty(styleTv.getTag().toString())) {
                                    SToast.showToast("请选择一种款式",
                                            ReleaseSecondHandAct.this);
                                } else if (activitySwithBtn.getTag()!=null&&!Util.isEmpty(activitySwithBtn.getTag().toString())
                                        &&activitySwithBtn.getTag().toString().equals("on")&&(activityInputEt.getText()!=null&&!Util.isEmpty(activityInputEt.getText().toString()))) {
                                    if(Double.valueOf(activityInputEt.getText().toString())<149){
                                        SToast.showToast(R.string.activity_price_min_warm_txt,ReleaseSecondHandAct.this);
                                    }else if(Double.valueOf(activityInputEt.getText().toString())>=Double.valueOf(priceTv.getTag().toString())){
                                        SToast.showToast(R.string.activity_price_max_warm_txt,ReleaseSecondHandAct.this);
                                    }else {
                                        // Joins the selected accessory names with "|" and cuts at
                                        // the last separator. Selected "A" and "B" give "A|B|",
                                        // trimmed to "A|B". No selection leaves the buffer empty,
                                        // so "" is sent.
                                        StringBuffer buffer = new StringBuffer();
                                        for (DescNameCodeBean accessory : accessoriesList) {
                                            if (accessory.isSelect()) {
                                                buffer.append(accessory.getName() + "|");
                                            }
                                        }

                                        if (buffer != null && buffer.length() > 1) {
                                            chooseAccessories = buffer.substring(0, buffer
                                                    .lastIndexOf("|"));
                                        } else {
                                            chooseAccessories = "";
                                        }

                                        if (Util.isEmpty(goodsId)) {
                                            // Inside this branch the switch tag is "on", so the
                                            // benefit condition fails and a new listing goes
                                            // straight to releaseProduct. Edit mode goes to
                                            // reSubmit.
                                            if (adv != null && adv.getPicUrl() != null
                                                    && !adv.getPicUrl().equals("") && (activitySwithBtn.getTag() == null || activitySwithBtn.getTag().toString()
                                                            .equals("off"))) {
                                                if (benefitFirstDg == null) {
                                                    benefitFirstDg = new BenefitFirstStepDialog(
                                                            this);
                                                    benefitFirstDg.setOnClickListener(this);
                                                    benefitFirstDg.showDialog(adv);
                                                } else {
                                                    benefitFirstDg.show();
                                                }
                                            } else {
                                                releaseProduct();
                                            }
                                        } else {
                                            reSubmit();
                                        }
                                    }
                                }else{
                                    // 拼接所选配件
                                    StringBuffer buffer = new StringBuffer();
                                    for (DescNameCodeBean accessory : accessoriesList) {
                                        if (accessory.isSelect()) {
                                            buffer.append(accessory.getName() + "|");
                                        }
                                    }

                                    if (buffer != null && buffer.length() > 1) {
                                        chooseAccessories = buffer.substring(0, buffer
                                                .lastIndexOf("|"));
                                    } else {
                                        chooseAccessories = "";
                                    }

                                    // A new listing with a cached charity advert and the promotion
                                    // off goes through the two benefit dialogs, whose buttons come
                                    // back into this onClick. Otherwise the listing is sent at
                                    // once. Edit mode always goes to reSubmit.
                                    if (Util.isEmpty(goodsId)) {
                                        // 有公益广告且未参加活动时，先弹出公益提示框
                                        if (adv != null && adv.getPicUrl() != null
                                                && !adv.getPicUrl().equals("") && (activitySwithBtn.getTag() == null || activitySwithBtn.getTag().toString()
                                                .equals("off"))) {
                                            if (benefitFirstDg == null) {
                                                benefitFirstDg = new BenefitFirstStepDialog(
                                                        this);
                                                benefitFirstDg.setOnClickListener(this);
                                                benefitFirstDg.showDialog(adv);
                                            } else {
                                                benefitFirstDg.show();
                                            }
                                        } else {
                                            releaseProduct();
                                        }
                                    } else {
                                        reSubmit();
                                    }
                                }
                    }else {
                                SToast.showToast("请输入标题",
                                        ReleaseSecondHandAct.this);
                            }
                        } else {// 未登录
                            intent = new Intent(ReleaseSecondHandAct.this, LoginActivity.class);
                            startActivity(intent);
                            ReleaseSecondHandAct.this.overridePendingTransition(
                                    R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            // The brand and category pickers get the lists built from the toPublish response in
            // onNetResult.
            case R.id.release_secondhand_new_brandrela:
                intent = new Intent(this, ChooseBrandAct.class);
                intent.putParcelableArrayListExtra("brand", (ArrayList<? extends Parcelable>) brandList);
                startActivityForResult(intent, FLAG_BRAND);
                overridePendingTransition(R.anim.activity_start_int_anim,
                        R.anim.activity_start_out_anim);
                break;
            case R.id.release_secondhand_new_typerela:
                intent = new Intent(this, ChooseTypeAct.class);
                intent.putExtra("key_title", "分类");
                intent.putParcelableArrayListExtra("type", (ArrayList<? extends Parcelable>) categoryList);
                startActivityForResult(intent, FLAG_TYPE);
                overridePendingTransition(R.anim.activity_start_int_anim,
                        R.anim.activity_start_out_anim);
                break;
            // QualityAct gets the degree list from toPublish and qualitySelPos - 1 as its starting
            // position. Its answer comes back under FLAG_SEL_QUALITY.
            case R.id.release_secondhand_new_qualityrela:
                intent = new Intent(this, QualityAct.class);
                intent.putExtra("degreeMap", degreeList);
                intent.putExtra("position", qualitySelPos - 1);
                startActivityForResult(intent, FLAG_SEL_QUALITY);
                overridePendingTransition(R.anim.activity_start_int_anim,
                        R.anim.activity_start_out_anim);
                break;
            case R.id.release_secondhand_new_styleLayout:
                intent = new Intent(this, ChooseTypeAct.class);
                intent.putExtra("key_title", "款式");
                intent.putExtra("key_from", false);
                intent.putParcelableArrayListExtra("type", (ArrayList<? extends Parcelable>) styleList);
                startActivityForResult(intent, FLAG_STYLE);
                overridePendingTransition(R.anim.activity_start_int_anim,
                        R.anim.activity_start_out_anim);
                break;
            // Size picking needs a category first. The last picked position is passed in so
            // ShoesSizeAct can start there.
            case R.id.release_secondhand_new_size_et:
                if(TextUtils.isEmpty(typeTv.getText().toString())){
                    SToast.showToast("请先选择宝贝分类",ReleaseSecondHandAct.this);
                }else {
                    intent=new Intent(this,ShoesSizeAct.class);
                    intent.putExtra("key_shoes_position",selectSizePosition);
                    startActivityForResult(intent,FLAG_SIZE);
                    overridePendingTransition(R.anim.activity_start_int_anim,
                            R.anim.activity_start_out_anim);
                }
                break;
            // The dialog is created once. In edit mode with detail loaded, it is seeded with the
            // published and purchase prices; its bargain flag is the inverse of bargainTv's tag,
            // and its cash-on-delivery flag comes from cashOnDeliveryTv's tag. This screen is
            // registered as its dismiss listener before each showing.
            case R.id.release_secondhand_new_price_clickLayout:
                if (inputDialog == null && ugdBean != null) {
                    inputDialog = new PriceInputDialog(this, !CommonUtils.isLike(bargainTv
                            .getTag()), CommonUtils.isLike(cashOnDeliveryTv.getTag()));
                    inputDialog.setSalesPrice(ugdBean.getPublishPrice());
                    inputDialog.setBuyPrice(ugdBean.getPurchasePrice());
                } else if (inputDialog == null && ugdBean == null) {
                    inputDialog = new PriceInputDialog(this);
                }

                inputDialog.setDismissListener(this);
                inputDialog.showDialog();
                break;
            // Asks the server for the fee on the current sale price, with this item's goodsId and
            // type "5". The "calculating" text is replaced in onNetComplete under
            // NET_FLAG_COUNT_SERVICE_PRICE.
            case R.id.activity_release_secondhand_new_servicePriceTv:
                // 点击“点击获取”或者“重新获取”
                if (PreferenceUtils.isOpenCommission(this)) {
                    CommonUtils.handleServicePrice(priceTv.getTag().toString(), goodsId, "5", mNetController, this, NET_FLAG_COUNT_SERVICE_PRICE);
                }
                servicePriceTv.setText("计算中...");
                break;

            case R.id.activity_release_secondhand_new_servicePriceRuleTv:
                ViewUtils.showServiceRuleDialog(this, PreferenceUtils.getCommissionUrl(this));
                break;
            // The promotion state lives in the button's tag as "on" or "off"; a null or empty tag
            // counts as off. Commit and handler both read this tag to decide whether to send
            // activityId and activityPrice.
            case R.id.activity_release_secondhand_new_activitySwitchBtn:
                if (activitySwithBtn.getTag()==null||Util.isEmpty(activitySwithBtn.getTag().toString())||activitySwithBtn.getTag().toString().equals("off"))
                {//未打开
                    activitySwithBtn.setImageResource(R.drawable.switch_on);
                    activityInputLayout.setVisibility(View.VISIBLE);
                    activitySwithBtn.setTag("on");
                }else {//已打开
                    activitySwithBtn.setImageResource(R.drawable.switch_off);
                    activityInputLayout.setVisibility(View.GONE);
                    activitySwithBtn.setTag("off");
                }

                break;
            // The service, postage and seven-day boxes each flip a boolean and swap the drawable
            // between release_h1 (checked) and release_n1.
            case R.id.release_secondhand_new_serviceLayout:
                if (isCheckService) {// 判断选中装态
                    // 如果选中则变为未选中
                    serviceCbox.setBackgroundResource(R.drawable.release_n1);
                    isCheckService = false;
                } else {
                    // 变为选中状态
                    serviceCbox.setBackgroundResource(R.drawable.release_h1);
                    isCheckService = true;
                }
                break;
            case R.id.release_secondhand_new_postageLayout:
                if (isCheckpostage) {// 判断选中装态
                    // 如果选中则变为未选中
                    postageIv.setBackgroundResource(R.drawable.release_n1);
                    isCheckpostage = false;
                } else {
                    // 变为选中状态
                    postageIv.setBackgroundResource(R.drawable.release_h1);
                    isCheckpostage = true;
                }
                break;
            // A one-button help dialog, built on first tap and reused afterwards. Its button only
            // dismisses it.
            case R.id.release_secondhand_new_7dayHelpBtn:
                if (sevenDayWarmDialog == null) {
                    sevenDayWarmDialog = new SPHDialog(this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sevenDayWarmDialog.dismiss();
                        }
                    }, null);
                    sevenDayWarmDialog.setTitle("小明给我title");
                    sevenDayWarmDialog.setMessage("小明给我msg");
                    sevenDayWarmDialog.setleftBtnText("知道了");
                    sevenDayWarmDialog.setBtnCount(1);
                    sevenDayWarmDialog.show();
                } else {
                    sevenDayWarmDialog.show();
                }
                break;
            case R.id.release_secondhand_new_7dayCbox:
                if (isCheck7Day) {// 判断选中装态
                    // 如果选中则变为未选中
                    sevenDayIv.setBackgroundResource(R.drawable.release_n1);
                    isCheck7Day = false;
                } else {
                    // 变为选中状态
                    sevenDayIv.setBackgroundResource(R.drawable.release_h1);
                    isCheck7Day = true;
                }
                break;
            case R.id.release_secondhand_new_psBtn:// 注意事项
                intent = new Intent(this, WebViewClientAct.class);
                intent.putExtra("key_title", "注意事项");
                intent.putExtra("key_url",
                        "http://m.shop.example/activity/AppViews/note.html");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_start_int_anim,
                        R.anim.activity_start_out_anim);
                break;
            // Step two shows the first photo, decoded from its local path, together with the sale
            // price. When reused, the dialog is updated with the current photo and price so later
            // edits are reflected.
            case R.id.dialog_benefit_first_step_okBtn:
                if (benefitFirstDg != null) {
                    benefitFirstDg.dismiss();
                }

                if (benefitSecondDg == null) {
                    benefitSecondDg = new BenefitSecondStepDialog(this);
                    benefitSecondDg.setOnClickListener(this);
                    benefitSecondDg.showDialog(adv,
                            BitmapFactory.decodeFile(imgList.get(0).getPicUrl()),
                            priceTv.getTag().toString());
                } else {
                    benefitSecondDg.update(BitmapFactory.decodeFile(imgList.get(0).getPicUrl()),
                            priceTv.getTag().toString());
                    benefitSecondDg.show();
                }
                break;
            // Skipping the donation publishes with commonwealRate unchanged, which is "0" unless
            // an earlier second step set it.
            case R.id.dialog_benefit_first_step_skipBtn:
                if (benefitFirstDg != null) {
                    benefitFirstDg.dismiss();
                }
                releaseProduct();
                break;
            // getSelAmount above -1 means a rate was chosen. The rate is kept as a string for the
            // "commonwealRate" field and the listing is published.
            case R.id.dialog_benefit_second_step_okBtn:
                if (benefitSecondDg != null && benefitSecondDg.getSelAmount() > -1) {
                    commonwealRate = benefitSecondDg.getSelAmount() + "";
                    benefitSecondDg.dismiss();
                    releaseProduct();
                } else {
                    SToast.showToast("请勾选捐款比例", ReleaseSecondHandAct.this);
                }
                break;

            // Reuses FLAG_TAKE_PIC; onActivityResult recognises the address answer by the
            // ChooseAddressAct.ADDRESS result code.
            case R.id.layout_addr_layout:
                Intent addrIntent = new Intent();
                addrIntent.setClass(ReleaseSecondHandAct.this, ChooseAddressAct.class);
                startActivityForResult(addrIntent, FLAG_TAKE_PIC);
                break;
            case R.id.picktime_new_cancel:
                if (pickTimeDialog != null) {
                    pickTimeDialog.dismiss();
                }
                break;
            case R.id.picktime_new_ok:
                String dateTime = pickTimeDialog.getCurrentItem();
                dateTime = dateTime.replace("年", "/");
                dateTime.replace("月", "");
                if (pickTimeDialog != null) {
                    pickTimeDialog.dismiss();
                }
                break;
            case R.id.top_bar2_backBtn:
                exit();
                break;
            // Both this id and top_bar2_leftBtn log the same analytics event and open the same
            // tips dialog. The dialog is created once, and showDialog(-1) is used only on
            // creation.
            case R.id.top_bar_rightTextBtn:
                // 发品小技巧
                MobclickAgent.onEvent(ReleaseSecondHandAct.this, "release_secondhand_img_eg");
                if (egDialog == null) {
                    egDialog = new ReleaseEgDialog(ReleaseSecondHandAct.this,
                            R.style.Theme_LoginWarmDialog);
                    egDialog.showDialog(-1);
                } else {
                    egDialog.show();
                }
                break;
            case R.id.top_bar2_leftBtn:// 发品小技巧
                MobclickAgent.onEvent(ReleaseSecondHandAct.this, "release_secondhand_img_eg");
                if (egDialog == null) {
                    egDialog = new ReleaseEgDialog(ReleaseSecondHandAct.this,
                            R.style.Theme_LoginWarmDialog);
                    egDialog.showDialog(-1);
                } else {
                    egDialog.show();
                }
                break;
            case R.id.top_bar2_rightBtn:
                intent = new Intent(this, WebViewClientAct.class);
                intent.putExtra("key_title", sellerWarmBtn.getText().toString());
                intent.putExtra("key_url",
                        "http://m.shop.example/activity/AppViews/seller_notice.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * 售价是否为大于0的数字
     */
    private boolean isPositivePrice(String price) {
        try {
            return Double.valueOf(price) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Shows a blocking loading dialog and encodes every photo on a worker thread, since each is
     * first compressed into a tempdata file named by the current millisecond. Encodings are joined
     * with commas; three photos give "a,b,c". A photo whose compression throws leaves an empty
     * slot between commas. The send is posted to handler so it runs on handler's thread.
     */
    private void releaseProduct() {
        ViewUtils.showLoadingDialog(this, false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                picBase64 = new StringBuilder();
                for (PicBean img : imgList) {
                    if (i != 0) {
                        picBase64.append(",");
                    }

                    String destPath = FileUtils.getDir("tempdata") + "/" + System.currentTimeMillis() + ".jpg";
                    try {
                        picBase64.append(CommonUtils
                                .FiletoString(CompressImgUtils.getCompressImgPath(img.getPicUrl(),
                                        destPath)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    i++;
                }

                handler.sendEmptyMessage(FLAG_SUBMIT);
            }
        }).start();

    }

    /**
     * Unlike releaseProduct, this runs on the calling thread and encodes only photos with no
     * picId, meaning photos not yet on the server. The counter advances only for encoded photos,
     * so for [stored, new, new] the result is "x,y" with no leading comma.
     */
    private void reSubmit() {
        ViewUtils.showLoadingDialog(this, false);

        int i = 0;
        picBase64 = new StringBuilder();
        for (PicBean img : imgList) {
            if (Util.isEmpty(img.getPicId())) {
                if (i != 0) {
                    picBase64.append(",");
                }

                String destPath = FileUtils.getDir("tempdata") + "/" + System.currentTimeMillis() + ".jpg";
                try {
                    picBase64.append(CommonUtils
                            .FiletoString(CompressImgUtils.getCompressImgPath(img.getPicUrl(),
                                    destPath)));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                i++;
            }
        }

        handler.sendEmptyMessage(FLAG_RE_SUBMIT);
    }

    /**
     * Shows the network-status layout and a loading dialog while the options load. The retry tap
     * in onClick hides the error icon and text first, then calls this again.
     */
    private void requestDegree() {
        netErrLayout.setVisibility(View.VISIBLE);
        ViewUtils.showLoadingDialog(this, true);
        mNetController.requestNet(true, "user/goods/toPublish", null, null, this, false, false, NET_FLAG_DEGREE, null);
    }

    /**
     * 布局宽高度设置
     */
    private void getLayoutWidHei() {
        if (ivWidth == 0) {
            ivWidth = (Util.getwidth(ReleaseSecondHandAct.this) - Util.dip2px(
                    ReleaseSecondHandAct.this, 55)) / 4;
        }

        adapter = new ReleasePicAdapter(imgList, ivWidth);
        picGv.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_SEL_QUALITY && data != null && resultCode == Activity.RESULT_OK) {
            qualityTv.setTag(degreeList.get(data.getIntExtra("selQuality", 1)).getCode());
            qualityTv.setText(degreeList.get(data.getIntExtra("selQuality", 1)).getName());
            qualitySelPos = data.getIntExtra("selQuality", -1);
        } else if (requestCode == FLAG_TAKE_PIC && resultCode == RESULT_OK && data != null) { // 选择图片后
            // Both the picker and the preview return the full photo list, which replaces imgList
            // and is pushed to the adapter.
            imgList = (List<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
            adapter.refresh(imgList);
        } else if (requestCode == FLAG_SCAN_PIC) {
            if (resultCode == Activity.RESULT_OK) { // 删除图片后或者未删除
                if (data != null) {
                    imgList = (List<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
                    adapter.refresh(imgList);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {// 返回时候
                // Backing out of the preview clears every photo, not only the one shown.
                imgList.clear(); // 取消返回时清空图片列表
                adapter.refresh(imgList);
            }
        } else if (requestCode == FLAG_BRAND && data != null && resultCode == Activity.RESULT_OK) {// 品牌
            ChooseBrandBean brand = data.getParcelableExtra("brand");
            if (brand != null) {
                brandTv.setText(brand.getName());
                brandTv.setTag(brand.getId());
            }
        } else if (requestCode == FLAG_TYPE && data != null && resultCode == Activity.RESULT_OK) {// 分类
            ChooseTypeBean type = data.getParcelableExtra("type");
            if (type != null) {
                typeTv.setText(type.getName());
                typeTv.setTag(type.getId());
            }
            // A shoe category turns sizeEt into a picker. Free text is cleared only when no picker
            // size was chosen, so a size picked earlier survives a switch between shoe categories.
            // Other categories make it typeable and clear only a picked size, resetting the
            // position to 0.
            if(data.getBooleanExtra("key_is_shoes",false)){
                if(selectSizePosition==0){
                    sizeEt.setText("");
                }
                sizeEt.setOnClickListener(this);
                sizeEt.setFocusable(false);
                sizeEt.setFocusableInTouchMode(false);
            }else {
                if(selectSizePosition!=0){
                    sizeEt.setText("");
                    selectSizePosition=0;
                }
                sizeEt.setOnClickListener(null);
                sizeEt.setFocusable(true);
                sizeEt.setFocusableInTouchMode(true);
            }

        } else if (requestCode == FLAG_TAKE_PIC && resultCode == ChooseAddressAct.ADDRESS && data != null) { // 选择收货地址
            AddressInfoBean addrInfo = (AddressInfoBean) data
                    .getSerializableExtra("key_addr_data");
            if (addrInfo != null) {
                name = addrInfo.getContactName();
                tel = addrInfo.getPhone();
                addr = addrInfo.getCity() + addrInfo.getAddress();

                addrId = addrInfo.getAddressId();
                cityId = addrInfo.getCityId();
                PreferenceUtils.setGlovesAddr(addr, name, tel, addrId, this,
                        addrInfo.getProvinceId(), addrInfo.getCityId());

                addNameT.setText(name);
                addPhoneT.setText(tel);
                addAddressT.setText(addr);
                addNewAddressT.setVisibility(View.INVISIBLE);
                descLayout.setVisibility(View.VISIBLE);
            }
        }else if(requestCode==FLAG_SIZE&&resultCode==Activity.RESULT_OK&&data!=null){
            sizeEt.setText(data.getStringExtra("key_shoes_size"));
            selectSizePosition=data.getIntExtra("key_shoes_position",1);
        }else if (requestCode == FLAG_STYLE && resultCode == Activity.RESULT_OK
                && data != null) {
            ChooseTypeBean style = data.getParcelableExtra("type");
            if (style != null) {
                styleTv.setText(style.getName());
                styleTv.setTag(style.getId());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> v, View view, int position, long id) {
        if ((adapter.getSize() < (9)) && (position == (adapter.getCount() - 1))) {// 进入相册
            MobclickAgent.onEvent(this, "release_secondhand_upload");
            Intent picIntent = new Intent(this, ChoosePicAct.class);
            if (imgList != null && imgList.size() > 0) {
                picIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
            }
            startActivityForResult(picIntent, FLAG_TAKE_PIC);
            overridePendingTransition(R.anim.activity_start_int_anim,
                    R.anim.activity_start_out_anim);
        } else {
            Intent intent = new Intent(this, ScanPicAct.class);
            intent.putExtra("KEY_IMGLIST", (Serializable) imgList);
            intent.putExtra("position", position);
            intent.putExtra("isEdit", true);
            startActivityForResult(intent, FLAG_SCAN_PIC);
            overridePendingTransition(R.anim.activity_start_int_anim,
                    R.anim.activity_start_out_anim);
        }
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean bean, int flag) {
        if (bean.getCode() == 0) {
            success = true;
            switch (flag) {
                case NET_FLAG_COUNT_SERVICE_PRICE:
                    CommissionBean serviceBean = NetControllerV171.parseJsonToObj(
                            bean.getData(), CommissionBean.class);
                    servicePrice = serviceBean.getResult();
                    break;

                case NET_FLAG_DEGREE:
                    ToPublishInfoBean tpiBean = NetControllerV171.parseJsonToObj(bean.getData(), ToPublishInfoBean.class);
                    if (tpiBean != null) {
                        degreeList = tpiBean.getUsageStateList();
                        advBean = tpiBean.getTopAdv();
                        adv = tpiBean.getAdv();
                        actBean=tpiBean.getActivity();
                        publishLimitNum = tpiBean.getPublishLimitNum();
                        userPublishNum = tpiBean.getUserPublishNum();

                        // The charity advert picture is cached in "cache_data" under a name
                        // filtered from its URL and downloaded only when missing. It is then
                        // decoded; BitmapFactory returns null when the file could not be written.
                        // Without a picture URL or cache directory, adv becomes null and the
                        // benefit dialogs never appear.
                        if (adv != null && adv.getPicUrl() != null && !adv.getPicUrl().equals("") && FileUtils.getDir("cache_data") != null) {
                            File picFile = new File(FileUtils.getDir("cache_data"), CommonUtils.filterStr(adv.getPicUrl()));
                            if (!picFile.exists() || !picFile.isFile()) {
                                try {
                                    URL url = new URL(adv.getPicUrl());
                                    URLConnection conn = url.openConnection();
                                    BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picFile));

                                    byte[] buf = new byte[8192];
                                    int len = 0;
                                    while ((len = bis.read(buf)) > 0) {
                                        bos.write(buf, 0, len);
                                    }
                                    bos.flush();
                                    if (bos != null) {
                                        bos.close();
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            Bitmap bmp = BitmapFactory.decodeFile(picFile.getAbsolutePath());
                            adv.setPicBmp(bmp);
                        } else {
                            adv = null;
                        }

                        // Flattens the brand groups: each sub-brand becomes one entry that carries
                        // its group's letter for sorting. A group "A" with two sub-brands yields
                        // two entries sorted under "A".
                        ArrayList<BrandBeanV171> brandListV171 = tpiBean.getBrandList();
                        if (brandListV171 != null) {
                            brandList = new ArrayList<ChooseBrandBean>();
                            ChooseBrandBean brandBean;
                            for (BrandBeanV171 brandBeanV171 : brandListV171) {
                                String sortLetter = brandBeanV171.getLetter();

                                ArrayList<SubBrandBean> subBrandList = brandBeanV171.getSubBrandList();
                                if (subBrandList != null) {
                                    for (SubBrandBean subBrandBean : subBrandList) {
                                        brandBean = new ChooseBrandBean();
                                        brandBean.setId(subBrandBean.getBrandId());
                                        brandBean.setName(subBrandBean.getName());
                                        brandBean.setChName(subBrandBean.getChName());
                                        brandBean.setSortLetter(sortLetter);
                                        brandList.add(brandBean);
                                    }
                                }
                            }
                        }

                        // Builds a two-level tree: each parent category gets its children as a
                        // nested list. A parent without a sub-list is still added, with no
                        // children.
                        ArrayList<LevelPidBean> levelPidList = tpiBean.getCategoryParentList();
                        if (levelPidList != null) {
                            categoryList = new ArrayList<ChooseTypeBean>();

                            ChooseTypeBean categoryFatherBean;

                            for (LevelPidBean levelPidBean : levelPidList) {
                                categoryFatherBean = new ChooseTypeBean();
                                categoryFatherBean.setId(levelPidBean.getId());
                                categoryFatherBean.setName(levelPidBean.getName());

                                ArrayList<LevelPidBean> subLevelPidList = levelPidBean.getSubList();
                                if (subLevelPidList != null) {
                                    List<ChooseTypeBean> categorySonList = new ArrayList<ChooseTypeBean>();

                                    ChooseTypeBean categoryBean;
                                    for (LevelPidBean subLevelPidBean : subLevelPidList) {
                                        categoryBean = new ChooseTypeBean();
                                        categoryBean.setId(subLevelPidBean.getId());
                                        categoryBean.setName(subLevelPidBean.getName());
                                        categorySonList.add(categoryBean);
                                    }
                                    categoryFatherBean.setCategoryList(categorySonList);
                                }

                                  categoryList.add(categoryFatherBean);
                            }
                        }
                        //---------------------------tip的内容----------------------------------------------
                        if (tpiBean.getGratisService() != null) {
                            selectServiceTitle = tpiBean.getGratisService()
                                    .getGratisServiceTitle();
                            selectServiceID = tpiBean.getGratisService().getGratisServiceId();
                            selectServiceTip = tpiBean.getGratisService().getGratisServiceTip();
                        }
                        // Without server limits, any positive price up to 999999 passes the commit
                        // checks.
                        if (tpiBean.getLimitPrice() != null) {
                            maxPrice = tpiBean.getLimitPrice().getMaxPrice();
                            maxPriceTip = tpiBean.getLimitPrice().getMaxPriceTip();
                            minPrice = tpiBean.getLimitPrice().getMinPrice();
                            minPriceTip = tpiBean.getLimitPrice().getMinPriceTip();
                        }else{
                            maxPrice = 999999;
                            maxPriceTip = "请填写正确的金额";
                            minPrice = 0;
                            minPriceTip = "请填写正确的金额";
                        }


                        accessoriesList = tpiBean.getAccessories();
                        // 包邮服务
                        postageBean = tpiBean.getFreePostageService();
                    }
                    break;
                case NET_FLAG_RELEASE:
                    ppiBean = NetControllerV171.parseJsonToObj(bean.getData(), PublishProductInfoBean.class);
                    break;
                case NET_FLAG_DETAIL:
                    ugdBean = NetControllerV171.parseJsonToObj(bean.getData(), UsrGoodsDetailBean.class);
                    break;
            }
        } else {
            success = false;
            errorMsg = bean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        switch (flag) {
            case NET_FLAG_COUNT_SERVICE_PRICE:
                if (success && !Util.isEmpty(servicePrice)) {
                    servicePriceTv.setText(String.format("服务费：¥%s", servicePrice));
                    servicePriceTv.setOnClickListener(null);
                } else {
                    servicePriceTv.setOnClickListener(this);
                    if (getResources().getString(R.string.no_wlan_text).equals(errorMsg)) {
                        servicePriceTv.setText("重新获取");
                    } else {
                        servicePriceTv.setText(errorMsg);
                    }
                }
                break;

            case NET_FLAG_DEGREE:
                if (success) {
                    // 编辑商品时不限制发布数量
                    if (!Util.isEmpty(goodsId)) {
                        publishLimitNum = 0;
                    }

                    // Builds txt2, the limit, txt3, the remaining count and txt4 into one text.
                    // The remaining count is limit - used, floored at 0, so a limit of 10 with 12
                    // used shows 0. The last 8 characters of the whole text become an underlined
                    // link to AuthenticateBusinessAct. The banner advert is hidden while the quota
                    // row shows.
                    if (publishLimitNum > 0) {
                        advLayout.setVisibility(View.GONE);
                        SpannableStringBuilder sb = new SpannableStringBuilder();
                        CharSequence txt1 = getResources().getText(R.string.release_goods_txt2);
                        CharSequence txt2 = getResources().getText(R.string.release_goods_txt3);
                        CharSequence txt3 = getResources().getText(R.string.release_goods_txt4);
                        String limitNumStr = String.valueOf(publishLimitNum);
                        String remainNumStr = String.valueOf(((publishLimitNum - userPublishNum) <= 0 ? 0
                                : (publishLimitNum - userPublishNum)));
                        sb.append(txt1);
                        sb.append(limitNumStr);
                        sb.append(txt2);
                        sb.append(remainNumStr);
                        sb.append(txt3);
                        int start = txt1.length() + limitNumStr.length() + txt2.length() + remainNumStr.length()
                                + txt3.length() - 8;
                        sb.setSpan(new advSp(), start, start + 8,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        releaseNumTv.setText(sb);
                        releaseNumTv.setMovementMethod(LinkMovementMethod.getInstance());
                        releaseNumLayout.setVisibility(View.VISIBLE);
                    } else {
                        releaseNumLayout.setVisibility(View.GONE);
                        // The banner height is 130/750 of the screen width, 187px on a 1080px
                        // screen. Its click listeners are wired only here, which is what lets the
                        // advLayout click case rely on advBean.
                        if (advBean != null && !Util.isEmpty(advBean.getPicUrl())) {
                            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) (advLayout.getLayoutParams());
                            flp.height = (130 * Util.getwidth(this) / 750);

                            ImageLoader.getInstance().displayImage(advBean.getPicUrl(), advIv);
                            advLayout.setOnClickListener(this);
                            advBtn.setOnClickListener(this);
                            advLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // The click callback writes the selection into accessoriesList itself. Commit
                    // builds the accessories string from those flags, and detail prefill drives
                    // the same callback.
                    if (accessoriesList != null) {
                        fittinAdapter = new ChooseFittingAdapter(accessoriesList, ivWidth, this);
                        fittinAdapter.setFittingOnCliCkListener(new FittingOnCliCkListener() {
                            @Override
                            public void onFittingOnClick(int Position, boolean isSelected) {
                                accessoriesList.get(Position).setSelect(isSelected);
                                fittinAdapter.notifyDataSetChanged();
                            }
                        });
                        serviceGv.setAdapter(fittinAdapter);
                    }

                    // The free service row appears only when its id, title and tip are all
                    // non-empty; otherwise the row and its tip stay hidden.
                    if (selectServiceID == null || selectServiceID.equals("")
                            || selectServiceTitle == null || selectServiceTitle.equals("")
                            || selectServiceTip == null || selectServiceTip.equals("")) {
                        sevenLayout.setVisibility(View.GONE);
                        sevenWarm.setVisibility(View.GONE);
                    } else {
                        serviceName.setText(selectServiceTitle);
                        sevenWarm.setText(selectServiceTip);
                        sevenLayout.setVisibility(View.VISIBLE);
                        sevenWarm.setVisibility(View.VISIBLE);
                    }

                    //发品优惠活动

                    if(actBean==null||Util.isEmpty(actBean.getActivityId())||Util.isEmpty(actBean.getTitle())){
                        activityPriceLayout.setVisibility(View.GONE);

                    }else {
                        activityPriceLayout.setVisibility(View.VISIBLE);
                        activityInputLayout.setVisibility(View.GONE);
                        //活动按钮为关
                        activitySwithBtn.setImageResource(R.drawable.switch_off);
                        //活动标题赋值
                        activityTitleTv.setText(!Util.isEmpty(actBean.getTitle())?actBean.getTitle()+"  ":"");
                        SpannableString spannableString = new SpannableString("查看详情");
                        spannableString.setSpan(new Clickable(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Util.isEmpty(actBean.getH5Url())) {
                                    Intent activityIntent = AdsUtil.go2NextAct(ReleaseSecondHandAct.this, Uri.parse(actBean.getH5Url()));
                                    if (activityIntent != null) {
                                        startActivity(activityIntent);
                                        overridePendingTransition(R.anim.activity_start_int_anim,
                                                R.anim.activity_start_out_anim);
                                    }
                                }
                            }
                        }), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activityTitleTv.append(spannableString);
                        activityTitleTv.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                    // 包邮服务设置
                    if (postageBean != null) {
                        postageDescTv.setText(postageBean.getName());
                        postageLayout.setVisibility(View.VISIBLE);
                    } else {
                        postageLayout.setVisibility(View.GONE);
                    }

                    // In edit mode the loading dialog stays up until the detail response fills the
                    // form, so the user never edits a half-loaded item. A new listing reveals the
                    // form immediately.
                    if (!Util.isEmpty(goodsId)) {
                        String[] keys = mNetController.getStrArr("goodsId");
                        String[] values = mNetController.getStrArr(goodsId);

                        mNetController.requestNet(false, "user/goods/detail", keys, values, this, false, false, NET_FLAG_DETAIL, null);
                    } else {
                        ViewUtils.dismissLoadingDialog(this);
                        netErrLayout.setVisibility(View.GONE);
                        commitBtn.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null errorMsg means no server message came back, so the failure is shown
                    // as no network. Both failure paths hide the form and the commit button until
                    // the retry tap succeeds.
                    ViewUtils.dismissLoadingDialog(this);
                    if (errorMsg == null) {
                        SToast.showToast(R.string.no_wlan_text, this);
                        netErrLayout.setVisibility(View.VISIBLE);
                        netErrIv.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.GONE);
                        netErrTv.setVisibility(View.VISIBLE);
                        netErrTv.setText(R.string.no_wlan_text);
                        commitBtn.setVisibility(View.GONE);
                    } else {
                        SToast.showToast(errorMsg, this);
                        netErrLayout.setVisibility(View.VISIBLE);
                        netErrIv.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.GONE);
                        netErrTv.setVisibility(View.VISIBLE);
                        netErrTv.setText(errorMsg);
                        commitBtn.setVisibility(View.GONE);
                    }
                }
                break;
            // On success the brand and category names and the parsed publish result go to
            // ReleaseSuccAct, and this screen closes. Analytics counts a separate event when the
            // service box was checked.
            case NET_FLAG_RELEASE:
                ViewUtils.dismissLoadingDialog(this);
                if (success) {
                    MobclickAgent.onEvent(this, "commit_release_secondhand");
                    if (isCheckService) {
                        MobclickAgent.onEvent(this, "release_secondhand_service_total");
                    }

                    Intent intent = new Intent(ReleaseSecondHandAct.this, ReleaseSuccAct.class);
                    intent.putExtra("brand", brandTv.getText().toString());
                    intent.putExtra("type", typeTv.getText().toString());
                    intent.putExtra("key_release_suc", ppiBean);
                    startActivity(intent);
                    finish();

                } else {
                    SToast.showToast(errorMsg, this);
                }
                break;
            // Prefills every field with the same tag conventions the pickers use, so submit reads
            // edited and untouched values alike. A sex value other than 0, 1 or 2 leaves the style
            // empty, and commit then asks for one.
            case NET_FLAG_DETAIL:
                ViewUtils.dismissLoadingDialog(this);
                if (success) {
                    activityPriceLayout.setVisibility(View.GONE);
                    netErrLayout.setVisibility(View.GONE);
                    commitBtn.setVisibility(View.VISIBLE);
                    sv.setVisibility(View.VISIBLE);
                    productTitleEt.setText(ugdBean.getPublishTitle());
                    toBuyerEt.setText(ugdBean.getDescribe());
                    brandTv.setText(ugdBean.getBrand().getName());
                    brandTv.setTag(ugdBean.getBrand().getBrandId());
                    typeTv.setText(ugdBean.getCategory().getName());
                    typeTv.setTag(ugdBean.getCategory().getId());

                    qualityTv.setText(ugdBean.getUsageState().getName());
                    qualityTv.setTag(ugdBean.getUsageState().getCode());

                    switch (ugdBean.getSex()) {
                        case 0:// 中性
                            styleTv.setText("不限");
                            styleTv.setTag("0");
                            break;
                        case 1:// 男
                            styleTv.setText("男款");
                            styleTv.setTag("1");
                            break;
                        case 2:// 女
                            styleTv.setText("女款");
                            styleTv.setTag("2");
                            break;
                    }
                    sizeEt.setText(ugdBean.getSize());
                    priceTv.setText("¥" + ugdBean.getPublishPrice());
                    priceTv.setTag(ugdBean.getPublishPrice());
                    if (!Util.isEmpty(ugdBean.getPurchasePrice())) {
                        buyPriceTv.setText("原价¥" + ugdBean.getPurchasePrice());
                        buyPriceTv.setTag(ugdBean.getPurchasePrice());
                    }
                    bargainTv.setText("1".equals(ugdBean.getCanBargain()) ? "不议价" : "");
                    // The tag is a Boolean, true when bargaining is allowed, as onInputChanged
                    // sets it. Submit reads it through its string form with CommonUtils.isLike
                    // and sends "0" when that is true.
                    bargainTv.setTag(!"1".equals(ugdBean.getCanBargain()));
                    // Stored as a Boolean, matching what onInputChanged sets. Submit reads its
                    // string form through CommonUtils.isLike.
                    cashOnDeliveryTv.setText(1 == ugdBean.getCashOnDelivery() ? "支持货到付款" : "");
                    cashOnDeliveryTv.setTag(1 == ugdBean.getCashOnDelivery() ? true : false);

                    // Stored accessory names are split on "|" and matched by exact name against
                    // the offered list. Each match goes through the adapter's own callback, which
                    // sets the flag and refreshes the grid. This depends on fittinAdapter
                    // existing, which toPublish created before the detail request.
                    if (!Util.isEmpty(ugdBean.getAccessories())) {
                        String[] access = ugdBean.getAccessories().split("\\|");
                        for (int i = 0; i < access.length; i++) {
                            for (int j = 0; j < accessoriesList.size(); j++) {
                                if (accessoriesList.get(j).getName().equals(access[i])) {
                                    fittinAdapter.getFittingOnCliCkListener().onFittingOnClick(j,
                                            true);
                                }
                            }
                        }
                    }

                    if (ugdBean.getReturnAddress() != null) {
                        addrId = ugdBean.getReturnAddress().getAddressId();
                        name = ugdBean.getReturnAddress().getContactName();
                        tel = ugdBean.getReturnAddress().getPhone();
                        addr = ugdBean.getReturnAddress().getCity()
                                + ugdBean.getReturnAddress().getAddress();
                        cityId = ugdBean.getReturnAddress().getCityId();

                        addNameT.setText(name);
                        addPhoneT.setText(tel);
                        addAddressT.setText(addr);
                        addNewAddressT.setVisibility(View.INVISIBLE);
                        descLayout.setVisibility(View.VISIBLE);
                    }

                    // The service box is checked only when the item's service id is not "0" and
                    // equals the service currently offered.
                    if (!"0".equals(ugdBean.getServiceId())
                            && ugdBean.getServiceId().equals(selectServiceID)) {
                        serviceCbox.setBackgroundResource(R.drawable.release_h1);
                        isCheckService = true;
                    } else {
                        serviceCbox.setBackgroundResource(R.drawable.release_n1);
                        isCheckService = false;
                    }

                    // Postage is matched the same way: its code must not be "0" and must equal the
                    // item's freePostageServiceId.
                    if (postageBean != null) {
                        if (!"0".equals(postageBean.getCode())
                                && postageBean.getCode().equals(ugdBean.getFreePostageServiceId())) {
                            postageIv.setBackgroundResource(R.drawable.release_h1);
                            isCheckpostage = true;
                        } else {
                            postageIv.setBackgroundResource(R.drawable.release_n1);
                            isCheckpostage = false;
                        }
                    }

                    // Category id 85, either as the chosen category or as its parent, makes the
                    // size field a picker; any other category makes it typeable.
                    String category = typeTv.getTag().toString();
                    if ("85".equals(category)||85==ugdBean.getCategory().getPid()) {
                        sizeEt.setOnClickListener(this);
                        sizeEt.setFocusable(false);
                    } else {
                        sizeEt.setOnClickListener(null);
                        sizeEt.setFocusable(true);
                        sizeEt.setFocusableInTouchMode(true);
                    }

                    // Server photos carry picIds, so reSubmit skips them and uploads only photos
                    // added after this point.
                    imgList = ugdBean.getPicList();
                    adapter.refresh(imgList);

                    servicePrice = ugdBean.getCommissionFee();
                    servicePriceTv.setText(String.format("服务费：¥%s", servicePrice));

                } else {
                    ViewUtils.dismissLoadingDialog(this);
                    if (errorMsg == null) {
                        SToast.showToast(R.string.no_wlan_text, this);
                        netErrLayout.setVisibility(View.VISIBLE);
                        netErrIv.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.GONE);
                        netErrTv.setVisibility(View.VISIBLE);
                        netErrTv.setText(R.string.no_wlan_text);
                        commitBtn.setVisibility(View.GONE);
                    } else {
                        SToast.showToast(errorMsg, this);
                        netErrLayout.setVisibility(View.VISIBLE);
                        netErrIv.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.GONE);
                        netErrTv.setVisibility(View.VISIBLE);
                        netErrTv.setText(errorMsg);
                        commitBtn.setVisibility(View.GONE);
                    }
                }
                break;
            // After a successful modify, broadcasts the launching intent's list position and
            // tagId, with 0 and -1 as defaults, then closes.
            case NET_FLAG_RE_SUB:
                ViewUtils.dismissLoadingDialog(this);
                if (success) {
                    SToast.showToast("修改成功", this);
                    Intent actionIntent = new Intent(
                            "com.MIRIVO.sph.action_edit_release");
                    actionIntent.putExtra("key_position", getIntent().getIntExtra("key_position", 0));
                    actionIntent.putExtra("tagId", getIntent().getIntExtra("tagId", -1));
                    sendBroadcast(actionIntent);
                    finish();
                } else {
                    SToast.showToast(errorMsg, this);
                }
                break;
        }

        // Reset after every flag, so a result cannot leak into the next request's completion.
        success = false;
        errorMsg = null;
    }

    // 图片编码完成后，提交发布或修改请求
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_SUBMIT:
                    // 20 keys matched by 20 values. "originalTime" is always empty. The activity
                    // id and price are sent only with the switch "on", otherwise "0" and the raw
                    // input. A null purchase-price tag sends "".
                    String[] releaseKeys = mNetController.getStrArr("describe",
                            "usageStateId","publishPrice", "originalTime", "serviceId", "accessories",
                            "brandId", "categoryId", "publishTitle", "picList",
                            "returnAddressId", "size", "commonwealRate", "sex","canBargain","purchasePrice"
                            ,"activityId","activityPrice","freePostageServiceId","cashOnDelivery");
                    String[] releaseValues = mNetController.getStrArr(toBuyerEt.getText().toString(),
                            (String) qualityTv.getTag(), priceTv.getTag().toString(),
                            "",
                            isCheckService && selectServiceID != null ? selectServiceID : "0",
                            Util.isEmpty(chooseAccessories) ? "" : chooseAccessories, brandTv.getTag().toString(), typeTv.getTag().toString(),
                            PublishTitle, picBase64.toString().trim(), addrId, sizeEt.getText().toString().trim(), commonwealRate, styleTv.getTag().toString(),
                            CommonUtils.isLike(bargainTv.getTag().toString()) ? "0" : "1",
                            buyPriceTv.getTag() != null?buyPriceTv.getTag().toString():"",
                            (activitySwithBtn.getTag()!=null&&!Util.isEmpty(activitySwithBtn.getTag().toString())&&activitySwithBtn.getTag().toString().equals("on"))?actBean.getActivityId():"0",
                            activityInputEt.getText()!=null?activityInputEt.getText().toString():"",
                            isCheckpostage?postageBean.getCode():"0",
                            CommonUtils.isLike(cashOnDeliveryTv.getTag().toString()) ? "1"
                                    : "0");

                    mNetController.requestNet(true, "user/goods/publish/apply",
                            releaseKeys, releaseValues, ReleaseSecondHandAct.this, false, false,
                            NET_FLAG_RELEASE, null);
                    break;
                case FLAG_RE_SUBMIT:
                    String[] reKeys;
                    String[] reValues;
                    // Commit already rejects an empty addrId, so this else branch runs only for an
                    // id of "0". It then sends the item's stored return address as four separate
                    // fields, which needs ugdBean and its return address. The first branch sends
                    // 19 fields and the second 22.
                    if (!Util.isEmpty(addrId) && !addrId.equals("0")) {
                        reKeys = mNetController.getStrArr("goodsId", "describe",
                                "usageStateId", "publishPrice", "originalTime", "serviceId", "accessories",
                                "brandId", "categoryId", "publishTitle", "picList",
                                "returnAddressId", "size","sex","canBargain","purchasePrice","delPicIds",
                                "freePostageServiceId","cashOnDelivery");
                        reValues = mNetController.getStrArr(goodsId, toBuyerEt.getText().toString(),
                                (String) qualityTv.getTag(), priceTv.getTag().toString(),
                                "",
                                isCheckService && selectServiceID != null ? selectServiceID : "0",
                                Util.isEmpty(chooseAccessories) ? "" : chooseAccessories, brandTv.getTag().toString(), typeTv.getTag().toString(),
                                PublishTitle, picBase64.toString().trim(), addrId, sizeEt.getText().toString().trim(), styleTv.getTag().toString(),
                                CommonUtils.isLike(bargainTv.getTag().toString()) ? "0" : "1",
                                buyPriceTv.getTag() != null?buyPriceTv.getTag().toString():"",
                                DEL_PIC_STR == null ? "" : DEL_PIC_STR.toString(),
                                isCheckpostage?postageBean.getCode():"0",
                                CommonUtils.isLike(cashOnDeliveryTv.getTag().toString()) ? "1" : "0");

                    } else {
                        reKeys = mNetController.getStrArr("goodsId", "describe", "usageStateId",
                                "publishPrice", "originalTime", "serviceId", "accessories",
                                "brandId", "categoryId", "publishTitle", "picList", "size", "sex",
                                "canBargain","purchasePrice","delPicIds",
                                "returnContactName", "returnPhone","returnCity",
                                "returnAddress","freePostageServiceId","cashOnDelivery");

                        reValues = mNetController.getStrArr(goodsId, toBuyerEt.getText().toString(),
                                (String) qualityTv.getTag(), priceTv.getTag().toString(),
                                "",
                                isCheckService && selectServiceID != null ? selectServiceID : "0",
                                Util.isEmpty(chooseAccessories) ? "" : chooseAccessories, brandTv.getTag().toString(), typeTv.getTag().toString(),
                                PublishTitle, picBase64.toString().trim(), sizeEt.getText().toString().trim(), styleTv.getTag().toString(),
                                CommonUtils.isLike(bargainTv.getTag().toString()) ? "0" : "1",
                                buyPriceTv.getTag() != null?buyPriceTv.getTag().toString():"",
                                DEL_PIC_STR == null ? "" : DEL_PIC_STR.toString(),
                                ugdBean.getReturnAddress().getContactName(),ugdBean.getReturnAddress().getPhone(),
                                ugdBean.getReturnAddress().getCity(),ugdBean.getReturnAddress().getAddress(),
                                isCheckpostage?postageBean.getCode():"0",
                                CommonUtils.isLike(cashOnDeliveryTv.getTag().toString()) ? "1" : "0");
                    }

                    mNetController.requestNet(true, "user/goods/publish/modify", reKeys, reValues,
                            ReleaseSecondHandAct.this, false, false, NET_FLAG_RE_SUB, null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Any photo, description, quality, price text, accessory string or title counts as unsaved
     * work and triggers a confirm dialog. The dialog is built once and hidden rather than
     * dismissed; only its confirm button leaves through back().
     */
    private void exit() {
        if ((imgList != null && imgList.size() > 0)
                || !TextUtils.isEmpty(toBuyerEt.getText().toString())
                || !TextUtils.isEmpty(qualityTv.getText().toString())
                || !TextUtils.isEmpty(priceTv.getText().toString())
                || (chooseAccessories != null && !"".equals(chooseAccessories))
                || !Util.isEmpty(productTitleEt.getText().toString())) { // 有改动了直接做提示
            if (exitDialog == null) {
                exitDialog = new SPHDialog(this, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitDialog.hide();
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitDialog.hide();
                        back();
                    }
                });

                exitDialog.setCancelable(true);
                exitDialog.setCanceledOnTouchOutside(false);
                exitDialog.setleftBtnText("取消");
                exitDialog.setrightBtnText("确定");
                exitDialog.setMessage("是否放弃提交");
            }

            exitDialog.show();
        } else {
            back();
        }
    }

    /**
     * 切换收货地址生命周期刷新
     */
    private void registEaReceiver() {
        if (eaReceiver == null) {
            eaReceiver = new EditAddrReceiver();
            IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_edit_addr");
            registerReceiver(eaReceiver, filter, Manifest.permission.RECEIVE_MSG, null);
        }
    }

    private void unregistEaReceiver() {
        if (eaReceiver != null) {
            unregisterReceiver(eaReceiver);
        }
    }

    /**
     * Type 1 updates the shown address only when the edited id is the one in use. Type 2 clears
     * addrId and cityId when the in-use address is deleted, so commit then demands a new address.
     */
    class EditAddrReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent it) {
            if (it.getAction().equals("com.MIRIVO.sph.action_edit_addr")) {
                int editType = it.getIntExtra("key_editType", -1);
                if (editType == 1) {
                    AddressInfoBean caBean = (AddressInfoBean) it
                            .getSerializableExtra("key_addr_bean");
                    if (addrId != null && addrId.equals(caBean.getAddressId())) {// 编辑
                        addrId = caBean.getAddressId();
                        name = caBean.getContactName();
                        tel = caBean.getPhone();
                        addr = caBean.getCity() + caBean.getAddress();
                        cityId = caBean.getCityId();

                        addNameT.setText(name);
                        addPhoneT.setText(tel);
                        addAddressT.setText(addr);
                        addNewAddressT.setVisibility(View.INVISIBLE);
                        descLayout.setVisibility(View.VISIBLE);
                    }
                } else if (editType == 2) {
                    String delAddrId = it.getStringExtra("key_addr_id");
                    if (addrId != null && addrId.equals(delAddrId)) {
                        addrId = null;
                        cityId = null;
                        addNameT.setText("");
                        addPhoneT.setText("");
                        addAddressT.setText("");
                        addNewAddressT.setVisibility(View.VISIBLE);
                        descLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Link span for the quota notice: underlined, and a tap opens AuthenticateBusinessAct.
     */
    class advSp extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true); // 显示下划线
        }

        @Override
        public void onClick(View widget) {// 给该段设置点击事件
            Intent authIntent = new Intent(ReleaseSecondHandAct.this,
                    AuthenticateBusinessAct.class);
            startActivity(authIntent);
        }
    }

    /**
     * Lets a plain OnClickListener act as a span's click handler, drawn underlined with a colour
     * resource. Used for the promotion's detail link.
     */
    class Clickable extends ClickableSpan implements OnClickListener {
        private final OnClickListener mListener;

        public Clickable(OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.b));
            ds.setUnderlineText(true);
        }
    }

    @Override
    public void onInputChanged(String input) {
        String[] fields=input.split("\\|");
        priceTv.setText("¥"+fields[0]);
        try{
            if(Double.valueOf(fields[1])>0){
                buyPriceTv.setVisibility(View.VISIBLE);
                buyPriceTv.setText("原价¥"+fields[1]);
                buyPriceTv.setTag(fields[1]);
            }else {
                buyPriceTv.setVisibility(View.GONE);
                buyPriceTv.setTag(null);
            }
            if (PreferenceUtils.isOpenCommission(this)) {
                CommonUtils.handleServicePrice(fields[0], null, "5", mNetController, this, NET_FLAG_COUNT_SERVICE_PRICE);
            }
            servicePriceTv.setText("计算中...");
        }catch (NumberFormatException e){
            buyPriceTv.setVisibility(View.GONE);
            buyPriceTv.setTag(null);
        }
        bargainTv.setText(CommonUtils.isLike(fields[2]) ? "不议价" : "");
        bargainTv.setTag(!CommonUtils.isLike(fields[2]));
        cashOnDeliveryTv.setText(CommonUtils.isLike(fields[3]) ? "支持货到付款" : "");
        cashOnDeliveryTv.setTag(CommonUtils.isLike(fields[3]));
        priceTv.setTag(fields[0]);



    }

    @Override
    protected void back() {
        if (MainActivity.INSTANCE == null && ExitAppUtils.getInstance().getList().size() < 2) {
            startActivity(new Intent(this, SplashActivity.class));
            overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_close_out_anim);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.activity_open_in_anim,
                    R.anim.activity_close_out_anim);
        }
    }
    /**
     * Unlike the address receiver, this one is registered without a permission.
     */
    private void registActReceiver() {
        if (activityReceiver == null) {
            activityReceiver = new ActivityReceiver();
            IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_show_activity_input");
            registerReceiver(activityReceiver, filter);
        }
    }

    private void unregistActReceiver() {
        if (activityReceiver != null) {
            unregisterReceiver(activityReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
    /**
     * Turns the promotion on from outside: it shows the input, sets the tag to "on" and draws the
     * switch on. Submit then applies the promotion checks and sends activityId.
     */
    class ActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.MIRIVO.sph.action_show_activity_input")) {
                activityInputLayout.setVisibility(View.VISIBLE);
                activitySwithBtn.setTag("on");
                activitySwithBtn.setImageResource(R.drawable.switch_on);
            }
        }
    }
}
