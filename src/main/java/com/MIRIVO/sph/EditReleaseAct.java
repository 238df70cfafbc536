/*
 * Shows one listed product's editable data and lets the user change its price and stock. A load
 * request, keyed by the "ProductID" extra, fills in the pictures, price history and attribute
 * rows. The user can ask the server for a service fee, and a commit posts the new price and stock.
 * For each request flag, onNetResult only parses the response into fields (success, errorMsg,
 * epiBean, servicePrice), and onNetComplete then reads those fields to update the UI, so the two
 * callbacks must arrive in that order. A successful commit hands the new price and the caller's
 * "position" extra back through setResult and closes the screen.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.EditReleasePicAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.CommissionBean;
import com.MIRIVO.sph.bean.EditPriceInfoBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.JustifyTextView;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.SPHDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑产品
 *
 */
public class EditReleaseAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170, AdapterView.OnItemClickListener {

    /**
     * Inflates the layout and creates the network controller only if none exists yet, so a
     * repeated call keeps the same controller. Every request method goes through mNetController,
     * so it must exist before init sends the first load.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_edit_release);
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels whatever task the shared controller still has running once the activity is torn
        // down.
        super.onDestroy();
        if (mNetController != null) {
            mNetController.cancelTask();
        }
    }
    
    private ImageButton backBtn;
    private TextView topTitleTv;
    private NestGridView picGv;        // 图片
    /**
     * The three rows show up to three price-history entries; onNetComplete decides which entry
     * goes into which row and hides the unused ones.
     */
    private TableRow firstPriceLayout, secondPriceLayout, thirdPriceLayout;
    private TextView firstPriceTimeTv, firstPricePriceTv, firstPriceDescTv, secondPriceTimeTv, secondPricePriceTv, secondPriceDescTv;
    private TextView thirdPriceTimeTv, thirdPricePriceTv, thirdPriceDescTv;
    private EditText priceEditEt;
    private TextView warmTv;
    private LinearLayout propertyLayout, scrollLinearLayout;
    private Button commitBtn;
    private TextView goodsDetailTitleTv;
    private TextView benefitinfoTv;
    
    private TextView serviceRuleTv;
    private Button countServiceBtn;
    
    private EditText stockEt;
    
    private RelativeLayout netErrLayout;
    private TextView netErrTv;
    private ImageView netErrIv;
    
    /**
     * Shared by the load, service-fee and commit requests; created in setContentView.
     */
    private NetControllerV171 mNetController;

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        topTitleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        // INVISIBLE rather than GONE keeps the right button's space, so the title stays where the
        // layout places it.
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        
        picGv = (NestGridView) findViewById(R.id.activity_edit_release_picGv);
        
        firstPriceLayout = (TableRow) findViewById(R.id.edit_release_firstPriceLayout);
        firstPriceTimeTv = (TextView) findViewById(R.id.edit_release_firstPriceTimeTv);
        firstPricePriceTv = (TextView) findViewById(R.id.edit_release_firstPricePriceTv);
        firstPriceDescTv = (TextView) findViewById(R.id.edit_release_firstPriceDescTv);
        
        secondPriceLayout = (TableRow) findViewById(R.id.edit_release_secondPriceLayout);
        secondPriceTimeTv = (TextView) findViewById(R.id.edit_release_secondPriceTimeTv);
        secondPricePriceTv = (TextView) findViewById(R.id.edit_release_secondPricePriceTv);
        secondPriceDescTv = (TextView) findViewById(R.id.edit_release_secondPriceDescTv);
        
        thirdPriceLayout = (TableRow) findViewById(R.id.edit_release_thirdPriceLayout);
        thirdPriceTimeTv = (TextView) findViewById(R.id.edit_release_thirdPriceTimeTv);
        thirdPricePriceTv = (TextView) findViewById(R.id.edit_release_thirdPricePriceTv);
        thirdPriceDescTv = (TextView) findViewById(R.id.edit_release_thirdPriceDescTv);
        
        priceEditEt = (EditText) findViewById(R.id.edit_release_editPriceEt);
        warmTv = (TextView) findViewById(R.id.edit_release_warmTv);
        propertyLayout = (LinearLayout) findViewById(R.id.activity_edit_release_propertyLayout);
        scrollLinearLayout = (LinearLayout) findViewById(R.id.activity_edit_release_scrollLinearLayout);
        commitBtn = (Button) findViewById(R.id.activity_edit_release_commitBtn);
        goodsDetailTitleTv = (TextView) findViewById(R.id.activity_edit_release_goodsDetailTitleTv);
        benefitinfoTv = (TextView) findViewById(R.id.activity_edit_release_benefitInfoTv);
        
        serviceRuleTv = (TextView) findViewById(R.id.dialog_choose_servicePriceRuleTv);
        countServiceBtn = (Button) findViewById(R.id.edit_release_servicePriceBtn);
        
        stockEt = (EditText) findViewById(R.id.edit_release_stockNumEt);
        
        netErrLayout = (RelativeLayout) findViewById(R.id.net_err);
        netErrTv = (TextView) findViewById(R.id.net_err_textview);
        netErrIv = (ImageView) findViewById(R.id.net_err_imageView);
    }
    
    
    /**
     * Read from the "ProductID" extra and sent as goodsId in both the load and the commit request.
     */
    private String productID;
    private EditReleasePicAdapter picAdapter;
    /**
     * Read from the "position" extra with -1 as the default; it is only passed back in the result
     * of a successful commit.
     */
    private int position;        // 从哪里进来

    /**
     * Relies on findView having bound every view field, since it attaches listeners to them and
     * starts the first load.
     */
    @Override
    protected void init() {
        backBtn.setOnClickListener(this);
        topTitleTv.setText("编辑");
        commitBtn.setOnClickListener(this);
        
        
        serviceRuleTv.setOnClickListener(this);
        countServiceBtn.setOnClickListener(this);
        serviceRuleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        serviceRuleTv.getPaint().setAntiAlias(true);// 抗锯齿;
        
        // When commission is off, the whole service-price block and its button are hidden, so the
        // service-fee request cannot be started by a tap.
        if (!PreferenceUtils.isOpenCommission(this)) {
            findViewById(R.id.include_service_price_all).setVisibility(View.GONE);
            countServiceBtn.setVisibility(View.GONE);
        }
        
        
        productID = getIntent().getStringExtra("ProductID");
        position = getIntent().getIntExtra("position", -1);
        // A load starts only for a non-empty id; otherwise only a toast appears, and no retry
        // layout is shown because that happens only on a failed load.
        if (productID != null && !productID.equals("")) {
            request(FLAG_GET);
        } else {
            SToast.showToast(R.string.no_wlan_text, this);
        }
        
        // The picture adapter is created only on the first pre-draw pass, and the load result
        // later refreshes that adapter with the gallery URLs.
        getLayoutWidHei();
        picGv.setOnItemClickListener(this);
    }
    
    /**
     * The three flags only need to differ from each other; the callbacks switch on them to decide
     * how each response is parsed and shown.
     */
    private final static int NET_FLAG_COUNT_SERVICE_PRICE = 290;
    private final int FLAG_GET = 291;
    private final int FLAG_COMMIT = 292;
    
    /**
     * Always calls the toModify endpoint with goodsId; the flag only chooses how the response is
     * handled, and the only caller passes FLAG_GET.
     */
    private void request(int flag) {
        ViewUtils.showLoadingDialog(this, true);
        String[] params = mNetController.getStrArr("goodsId");
        String[] paramsValues = mNetController.getStrArr(productID);
        mNetController.requestNet(false, "user/goods/price/toModify", params, paramsValues, this, false, false, flag, null);
    }
    
    /**
     * The price comes in as an argument, but the stock is read from stockEt when the request is
     * built, so the stock sent is whatever the field holds at that moment.
     */
    private void submitPriceRequest(int flag, String price) {
        ViewUtils.showLoadingDialog(this, true);
        String[] params = mNetController.getStrArr("goodsId", "price", "stockNum");
        String[] paramsValues = mNetController.getStrArr(productID, price, stockEt.getText().toString());
        mNetController.requestNet(true, "user/goods/price/modify", params, paramsValues, this, false, false, flag, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_bar_backBtn:
            back();
            break;
        // The listener is removed before the retry so repeated taps cannot queue several loads; a
        // failed load attaches it again in onNetComplete.
        case R.id.net_err:
            netErrLayout.setOnClickListener(null);
            request(FLAG_GET);
            break;
        case R.id.edit_release_servicePriceBtn: // 计算服务费
            // Double.valueOf throws on empty or non-numeric text, and the catch shows the same
            // toast as a non-positive value: "abc" and "0" are both rejected, while "12.5" passes.
            try {
                if (Double.valueOf(priceEditEt.getText().toString()) <= 0) {
                    SToast.showToast("价格输入有误，请重新输入", this);
                    break;
                }
            } catch (Exception e) {
                SToast.showToast("价格输入有误，请重新输入", this);
                break;
            }
            // The validated price is kept in clickPrice so the fee dialog shows the price that was
            // actually sent, even if the field changes while the request runs.
            clickPrice = priceEditEt.getText().toString();
            ViewUtils.showLoadingDialog(this, true);
            CommonUtils.handleServicePrice(clickPrice, productID, "5", mNetController, this, NET_FLAG_COUNT_SERVICE_PRICE);
            break;
        case R.id.activity_edit_release_commitBtn:
            // Checks run in this order: empty price, then a non-numeric or non-positive price,
            // then empty stock, then a non-integer or non-positive stock. For example, a stock of
            // "3.0" fails Integer.valueOf and is rejected.
            if (TextUtils.isEmpty(priceEditEt.getText().toString())) {
                SToast.showToast("请填写新价格后再提交", this);
                break;
            }

            try {
                if (Double.valueOf(priceEditEt.getText().toString()) <= 0) {
                    SToast.showToast("价格输入有误，请重新输入", this);
                    break;
                }
            } catch (Exception e) {
                SToast.showToast("价格输入有误，请重新输入", this);
                break;
            }
            if (TextUtils.isEmpty(stockEt.getText().toString())) {
                SToast.showToast("请填写新库存后再提交", this);
                break;
            }
            try {
                if (Integer.valueOf(stockEt.getText().toString()) <= 0) {
                    SToast.showToast("库存输入有误，请重新输入", this);
                    break;
                }
            } catch (Exception e) {
                SToast.showToast("库存输入有误，请重新输入", this);
                break;
            }

            // The user is asked to confirm first only when the goods info has a non-empty rate
            // other than "0" and a donation amount; otherwise the change is submitted at once.
            if (epiBean != null && epiBean.getGoodsInfo() != null
                    && !Util.isEmpty(epiBean.getGoodsInfo().getCommonwealRate())
                    && !epiBean.getGoodsInfo().getCommonwealRate().equals("0")
                    && !Util.isEmpty(epiBean.getGoodsInfo().getCommonwealMoney())) {
                try {
                    // The dialog is built once and reused, and only its message is rebuilt on each
                    // commit. The left button dismisses it, and the right button submits the price
                    // the field holds at the time of the tap.
                    if (benefitDialog == null) {
                        benefitDialog = new SPHDialog(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                benefitDialog.dismiss();
                                
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitPriceRequest(FLAG_COMMIT, priceEditEt.getText().toString());
                            }
                        });
                        benefitDialog.setBtnCount(2);
                        benefitDialog.setleftBtnText("取消");
                        benefitDialog.setrightBtnText("确定");
                    }
                    // The price was already validated, so a NumberFormatException here comes from
                    // a non-numeric rate; it is caught below, a toast is shown, and nothing is
                    // submitted. For example, price 199 at rate 5 gives 9.95, which is shown as 9.
                    benefitDialog.setMessage("“该商品已参加心上“爱·分享”公益助学计划，根据您勾选的捐赠比例（商品金额的" + epiBean.getGoodsInfo().getCommonwealRate() + "%），您修改后的捐赠金额为¥" + 
                            caculatorBenefitPrice(priceEditEt.getText().toString().trim(), epiBean.getGoodsInfo().getCommonwealRate()) + "元，点击确认按钮发布该商品。”");
                    benefitDialog.show();
                } catch (NumberFormatException e) {
                    SToast.showToast("服务端异常", this);
                }
            } else {
                submitPriceRequest(FLAG_COMMIT, priceEditEt.getText().toString());
            }
            
            break;
        case R.id.dialog_choose_servicePriceRuleTv:
            ViewUtils.showServiceRuleDialog(this, PreferenceUtils.getCommissionUrl(this));
            break;
        default:
            break;
        }
        
    }
    
    private List<String> imgList;
    private EditPriceInfoBean epiBean;
    
    private String errorMsg = null;
    private boolean success = false;
    private String clickPrice;
    private String servicePrice;
    /**
     * Cached data is ignored; the screen renders only from live responses.
     */
    @Override
    public void onLoadCache(Object obj) {
        
    }

    /**
     * Touches no views and only records what onNetComplete needs. A code of 0 whose data cannot be
     * parsed is turned into a failure with a generic message.
     */
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        switch (flag) {
        case NET_FLAG_COUNT_SERVICE_PRICE:
            if (baseBean.getCode() == 0) {
                success =  true;
                CommissionBean commissionBean = NetControllerV171.parseJsonToObj(baseBean.getData(), CommissionBean.class);
                if (commissionBean == null) {
                    errorMsg = "服务器开小差了，请稍后再试...";
                    success = false;
                } else {
                    servicePrice = commissionBean.getResult();
                }
            } else {
                success = false;
                errorMsg = baseBean.getMsg();
            }
            break;
        case FLAG_GET:
            if (baseBean.getCode() == 0) {
                success = true;
                // A failed parse leaves epiBean null, and the commit path's null checks then treat
                // the product as having no donation.
                epiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), EditPriceInfoBean.class);
                if (epiBean == null || epiBean.getGoodsInfo() == null) {
                    errorMsg = "服务器开小差了，请稍后再试...";
                    success = false;
                }
            } else {
                success = false;
                errorMsg = baseBean.getMsg();
            }
            break;
        case FLAG_COMMIT:
            if (baseBean.getCode() == 0) {
                success = true;
            } else {
                success = false;
                errorMsg = baseBean.getMsg();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // The loading dialog opened by every request is closed before any flag-specific handling.
        ViewUtils.dismissLoadingDialog(this);
        switch(flag) {
        case NET_FLAG_COUNT_SERVICE_PRICE:
            if (success) {
                ViewUtils.showServicePriceDialog(EditReleaseAct.this, clickPrice, servicePrice);
            } else {
                SToast.showToast(errorMsg, EditReleaseAct.this);
            }
            break;
        case FLAG_GET:
            if (success) {
                netErrLayout.setVisibility(View.GONE);
                // The stock falls back to "1" when the server sends none.
                stockEt.setText(!Util.isEmpty(epiBean.getGoodsInfo().getStockNum())?epiBean.getGoodsInfo().getStockNum():"1");
                priceEditEt.setText(Util.subZeroAndDot(epiBean.getGoodsInfo().getCurrentPrice()));
                // Uses the same donation condition as the commit path; when it does not hold, the
                // benefit text is not changed.
                if (epiBean != null && epiBean.getGoodsInfo() != null
                        && !Util.isEmpty(epiBean.getGoodsInfo().getCommonwealRate())
                        && !epiBean.getGoodsInfo().getCommonwealRate().equals("0")
                        && !Util.isEmpty(epiBean.getGoodsInfo().getCommonwealMoney())) {
                    benefitinfoTv.setText("(公益捐赠 " + epiBean.getGoodsInfo().getCommonwealRate() + "％ ＝ " +
                            epiBean.getGoodsInfo().getCommonwealMoney() + ")");
                }
                // imgList is rebuilt from the gallery URLs, and the picture viewer opened from
                // onItemClick receives this same list; with no gallery, imgList keeps its earlier
                // value.
                if (epiBean.getGoodsInfo().getGallerys() != null) {
                    imgList = new ArrayList<String>();
                    for (AdvBean advBean : epiBean.getGoodsInfo().getGallerys()) {
                        imgList.add(advBean.getPicUrl());
                    }

                    picAdapter.refresh(imgList);
                }

                // Both branches show the warning, and only its text differs: the server's prompt
                // if there is one, otherwise a fixed default.
                if (!Util.isEmpty(epiBean.getGoodsInfo().getEditPrompt())) {
                    warmTv.setVisibility(View.VISIBLE);
                    warmTv.setText(epiBean.getGoodsInfo().getEditPrompt());
                } else {
                    warmTv.setVisibility(View.VISIBLE);
                    warmTv.setText("（注：修改价格不能高于协定寄售价）");
                }

                // Rows are filled from the end of the list. With size 1, only the third row shows
                // index 0. With size 2, the third row shows index 0, the first row shows index 1,
                // and the second row is hidden. With size 5, the third, second and first rows show
                // indexes 2, 3 and 4.
                if (!Util.isEmpty(epiBean.getHistoryPrice())) {
                    if (epiBean.getHistoryPrice().size() == 0) {
                        firstPriceLayout.setVisibility(View.GONE);
                        secondPriceLayout.setVisibility(View.GONE);
                        thirdPriceLayout.setVisibility(View.GONE);
                    } else if (epiBean.getHistoryPrice().size() == 1) {
                        firstPriceLayout.setVisibility(View.GONE);
                        secondPriceLayout.setVisibility(View.GONE);
                        thirdPriceLayout.setVisibility(View.VISIBLE);
                        thirdPricePriceTv.setText(epiBean.getHistoryPrice().get(0).getPrice());
                        thirdPriceTimeTv.setText(epiBean.getHistoryPrice().get(0).getCreateTime());
                        thirdPriceDescTv.setText(epiBean.getHistoryPrice().get(0).getPriceDesc());
                    } else if (epiBean.getHistoryPrice().size() == 2) {
                        firstPriceLayout.setVisibility(View.VISIBLE);
                        secondPriceLayout.setVisibility(View.GONE);
                        thirdPriceLayout.setVisibility(View.VISIBLE);
                        thirdPricePriceTv.setText(epiBean.getHistoryPrice().get(0).getPrice());
                        thirdPriceTimeTv.setText(epiBean.getHistoryPrice().get(0).getCreateTime());
                        thirdPriceDescTv.setText(epiBean.getHistoryPrice().get(0).getPriceDesc());

                        firstPricePriceTv.setText(epiBean.getHistoryPrice().get(1).getPrice());
                        firstPriceTimeTv.setText(epiBean.getHistoryPrice().get(1).getCreateTime());
                        firstPriceDescTv.setText(epiBean.getHistoryPrice().get(1).getPriceDesc());
                    } else if (epiBean.getHistoryPrice().size() >= 3) {
                        firstPriceLayout.setVisibility(View.VISIBLE);
                        secondPriceLayout.setVisibility(View.VISIBLE);
                        thirdPriceLayout.setVisibility(View.VISIBLE);
                        thirdPricePriceTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size() - 3).getPrice());
                        thirdPriceTimeTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size() - 3).getCreateTime());
                        thirdPriceDescTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size() - 3).getPriceDesc());

                        secondPricePriceTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size() - 2).getPrice());
                        secondPriceTimeTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size() - 2).getCreateTime());
                        secondPriceDescTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size() - 2).getPriceDesc());

                        firstPricePriceTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size() - 1).getPrice());
                        firstPriceTimeTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size() - 1).getCreateTime());
                        firstPriceDescTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size() - 1).getPriceDesc());
                    }
                } else {
                    firstPriceLayout.setVisibility(View.GONE);
                    secondPriceLayout.setVisibility(View.GONE);
                    thirdPriceLayout.setVisibility(View.GONE);
                }

                // The longest label is found first so every label view gets the same width (13sp
                // in pixels times the character count), which lines up the values. With labels of
                // 2 and 4 characters, both get a width of 4 times sp2px(13).
                if (!Util.isEmpty(epiBean.getGoodsInfo().getGoods())) {
                    int maxTextLen = 0;
                    for (TypeBean tBean : epiBean.getGoodsInfo().getGoods()) {
                        if (tBean.getLabel().length() > maxTextLen) {
                            maxTextLen = tBean.getLabel().length();
                        }
                    }
                    for (TypeBean tBean : epiBean.getGoodsInfo().getGoods()) {
                        View editReleaseItemView = LayoutInflater.from(this).inflate(R.layout.edit_release_item, null);
                        JustifyTextView jTv = (JustifyTextView) editReleaseItemView.findViewById(R.id.edit_release_item_leftTv);
                        TextView valueTv = (TextView) editReleaseItemView.findViewById(R.id.edit_release_item_rightTv);
                        jTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        LinearLayout.LayoutParams jLp = (LinearLayout.LayoutParams) jTv.getLayoutParams();
                        jLp.width = CommonUtils.sp2px(this, 13)*maxTextLen;
                        jTv.setLayoutParams(jLp);
                        jTv.setText(tBean.getLabel());
                        valueTv.setText(tBean.getValue());
                        LinearLayout.LayoutParams itemViewLp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        itemViewLp.topMargin = CommonUtils.dp2px(this, 14);
                        propertyLayout.addView(editReleaseItemView, itemViewLp);
                    }
                }

                // Each attribute becomes a TextView with the label in a black span followed by the
                // value in #666666. The first one gets a 25dp top margin and the rest get 20dp.
                if (!Util.isEmpty(epiBean.getGoodsInfo().getAttrs())) {
                    int i = 0;
                    for (TypeBean tBean : epiBean.getGoodsInfo().getAttrs()) {
                        TextView somebodySayTv = new TextView(this);
                        LinearLayout.LayoutParams sayLp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        sayLp.leftMargin = CommonUtils.dp2px(this, 15);
                        sayLp.rightMargin = CommonUtils.dp2px(this, 15);
                        if (i == 0) {
                            sayLp.topMargin = CommonUtils.dp2px(this, 25);
                        } else {
                            sayLp.topMargin = CommonUtils.dp2px(this, 20);
                        }
                        somebodySayTv.setLayoutParams(sayLp);
                        somebodySayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        somebodySayTv.setTextColor(Color.parseColor("#666666"));
                        SpannableStringBuilder sallerBuilder = new SpannableStringBuilder(tBean.getLabel());
                        ForegroundColorSpan sallerSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
                        sallerBuilder.setSpan(sallerSpan, 0, tBean.getLabel().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        somebodySayTv.setText(sallerBuilder);
                        somebodySayTv.append(tBean.getValue());
                        scrollLinearLayout.addView(somebodySayTv);
                        i++;
                    }
                }
            } else {
                // A failed load shows the error layout and attaches the click listener again, so a
                // tap retries through the net_err case in onClick.
                netErrLayout.setVisibility(View.VISIBLE);
                netErrTv.setVisibility(View.VISIBLE);
                netErrIv.setVisibility(View.VISIBLE);
                netErrLayout.setOnClickListener(this);
                SToast.showToast(errorMsg, this);
            }
            
            success = false;
            errorMsg = null;
            break;
        case FLAG_COMMIT:
            // Returns the submitted price text and the caller's position with RESULT_OK, then
            // closes the screen.
            if (success) {
                SToast.showToast("价格修改成功", this);
                Intent intent = new Intent();
                intent.putExtra("price", priceEditEt.getText().toString());
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                SToast.showToast(errorMsg, this);
            }
            break;
        }
        // Resetting after every completion keeps one request's outcome from carrying over into the
        // next request's handling.
        success = false;
        errorMsg = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent scanPicIntent = new Intent(this, ScanNetPicAct.class);
        scanPicIntent.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) imgList);
        scanPicIntent.putExtra("position", position);
        scanPicIntent.putExtra("isEdit", false);
        startActivity(scanPicIntent);
        overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
    }
    
    
    /**
     * Guards the one-time picture setup, because the pre-draw listener stays registered and runs
     * before every draw.
     */
    private boolean hasFatherMeasured = false;
    private int fatherWidth = 0;
    private int subWidth = 0;

    /**
     * 计算图片的宽度并设置图片适配器
     */
    private void getLayoutWidHei() {
        // Each cell width is (title width − 2×10dp − 3×5dp) / 3. At density 3 with a width of
        // 1080px, that is (1080 − 60 − 45) / 3 = 325px. The width is saved to preferences and the
        // adapter is built with imgList as it is at that moment. onPreDraw returns true so the
        // draw goes ahead.
        ViewTreeObserver vto = goodsDetailTitleTv.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasFatherMeasured) {
                    hasFatherMeasured = true;
                    fatherWidth = goodsDetailTitleTv.getMeasuredWidth();
                    subWidth = CommonUtils.dp2px(EditReleaseAct.this, 10) * 2;
                    subWidth = subWidth + CommonUtils.dp2px(EditReleaseAct.this, 5) * 3;
                    if (hasFatherMeasured) {
                        int ivWidth = (fatherWidth - subWidth)
                                / 3;
                        PreferenceUtils.setIvWidth(EditReleaseAct.this, ivWidth);
                        picAdapter = new EditReleasePicAdapter(imgList, ivWidth);
                        picGv.setAdapter(picAdapter);
                    }
                }

                return true;
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to Umeng analytics, and onPause reports the matching pause.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * The donation is price × rate / 100, truncated toward zero to a whole number with ROUND_DOWN
     * and then formatted. For example, "199" and "5" give 9.95, which becomes 9. Non-numeric input
     * throws a NumberFormatException that the commit path catches.
     */
    private String caculatorBenefitPrice(String salePrice, String scale) throws NumberFormatException {
        double mScale = Double.valueOf(scale);
        double sourcePrice = Double.valueOf(salePrice);
        double benefitAmount = sourcePrice * mScale / 100;        // 公益捐赠金额

        double roundedBenefit = new BigDecimal(benefitAmount)
                .setScale(0, BigDecimal.ROUND_DOWN).doubleValue();// 0保留整数，ROUND_DOWN舍去小数

        return Util.subZeroAndDot(roundedBenefit);

    }
    
    /**
     * Created on the first commit that needs a donation confirmation and reused after that.
     */
    private SPHDialog benefitDialog; // 捐赠金额提示dialog
}
