/*
 * Runs the order confirmation screen. It loads the goods being ordered, lays them out by seller,
 * and tracks coupon, red packet, share discount, freight, balance and cash choices. It then
 * submits the order and hands off to the payment screen. Startup goes through init(), which may
 * first fetch delivery types (FLAG_CONFIG) and then fetches the order preview (FLAG_BUY).
 * onNetResult stores each outcome in isSucc/errMsg, and onNetComplete acts on it and then clears
 * it. Every change to a discount, the freight or a switch ends in moneyCount(), which rebuilds
 * finalTotalFee, the amount that submitOrder() sends.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.bean.AddressInfoBean;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ConfigBean;
import com.MIRIVO.sph.bean.OrderSubInfoBean;
import com.MIRIVO.sph.bean.PopInfoBean;
import com.MIRIVO.sph.bean.RedPacketBean;
import com.MIRIVO.sph.bean.ShoppingCartBean;
import com.MIRIVO.sph.bean.ShoppingCartDataBean;
import com.MIRIVO.sph.constant.WechatConstant;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.ITypeClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.security.DES;
import com.MIRIVO.sph.util.AccessTokenKeeper;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.util.WeiboUtils;
import com.MIRIVO.sph.util.WindowUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.SharedDialog;
import com.MIRIVO.sph.widget.dialog.ChooseTypeDialog;
import com.MIRIVO.sph.widget.dialog.VerifyCodeDialog;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:订单提交页
 */
public class OrderPayAct extends BaseActivity implements View.OnClickListener,ITypeClickListener,OnNetResultListenerV170,WeiboAuthListener,RequestListener,IOnClickListener,RadioGroup.OnCheckedChangeListener{
	private TextView addrTypeNameT;
	private TextView addrTypeDescT;
	private TextView addrNameAndAddrT;
	private TextView addrPhoneT;
	private ImageView topAdvIv;//分享apg 
	private ImageView discountIconIv;
	private LinearLayout offlineLayout;
	private TextView offlineLayoutNameT;

	private TextView offlineLayoutPriceT;
	private LinearLayout quanLayout;
	private TextView quanNameT;
	private TextView quanDescT;
	private TextView quanPriceT;
	private ImageView quanIconIv;
	private TextView redPacketNameTv;
	private TextView redPacketDescTv;
	private TextView redPacketPriceTv;
	private ImageView redPacketIconIv;
	private LinearLayout redPacketLayout;
	private LinearLayout freightLayout;
	private TextView freightNameTv;
	private TextView freightDescTv;
	private TextView freightPriceTv;
	private LinearLayout discountLayout;//立减
	private TextView discountNameTv;//立减
	private TextView discountPriceTv;//立减
	private TextView goodsPayNameT;

	private TextView goodsPayPriceT;
	private Button payBtn;
	private TextView goodsFinalPriceT;
	private TextView goodsNumTv;
	
	private LinearLayout goodsDescLayout;
	private ImageView quanPriceRightIv;
	private Intent popIntent;
	private PopInfoBean popInfo;
	
	private SharedDialog mSharedDialog;
	/**
	 * Read from the key_biztype extra and defaults to true. When false, the delivery-type header
	 * and the cached delivery lists are used. When true, that header is hidden.
	 */
	private boolean isC2cGoods;
	/**
	 * Seller groups from the order preview. onNetResult flattens each group's goods into dataBean.
	 */
	private ArrayList<ShoppingCartBean.ShoppingCartChildBean> goodsList;
	private ChooseTypeDialog logisticsDialog;
	private ChooseTypeDialog typeDialog;//新物流选择dialog
	private RelativeLayout chooseTypeLayout;
	private RelativeLayout chooseBackTypeLayout;//其他地址布局
	private TextView addrbottomNameT;//其他物流名字
	private RelativeLayout errLayout;//无网异常布局
	private TextView errTv;
	private ImageView errIv;
	private OrderSubInfoBean subInfoBean;
	/**
	 * One entry per goods row, in display order. The same index is the child index in
	 * goodsDescLayout, the index in the JSON goods array built by submitOrder, and the key used in
	 * selGiftMap.
	 */
	private ArrayList<ShoppingCartDataBean> dataBean;
	private AddressInfoBean addrInfoBean;
	private ImageButton symbolBtn;
	/**
	 * These three arrays are parallel and are split from the cached "|"-joined delivery settings.
	 * One index picks the name, code and description of a single delivery type.
	 */
	private String[] typeButtonNames =null;
	private String[] typeButtonCodes = null;
	private String[] typeButtonDesc = null;//所有物流类型
	private double postage = 0;//运费
	/**
	 * Index into the order's postage list. handleFreightLayout sets it to -1 when there is no
	 * postage list, and submitOrder then sends an empty expressId.
	 */
	private int curPostagePosition = 0;
	private boolean isSelRecycleMoney = false;//是否选择了心上余额
	private boolean isSelCash = false;//是否选择了可提现销费金
	private String RECYCLE_MONEY_PREFIX = "心上余额  ";//心上余额前缀
	private String RECYCLE_MONEY_ENDFIX = "元";//心上余额末缀
	private String CASH_MONEY_PREFIX = "可提现收入  ";//可提现收入前缀
	private String CASH_MONEY_ENDFIX = "元";//可提现收入末缀
	private double recycleMoneyD = 0;//可用心上余额
	private double cashMoneyD = 0;//可提现收入
	private TextView recycleMoneyTv;
	private ImageButton recycleMoneyBtn;
	private TextView cashMoneyTv;
	private ImageButton cashMoneyBtn;
	private ImageButton backBtn;
	private Oauth2AccessToken mAccessToken;	
	public String price;
	/**
	 * Index of the delivery type shown in the header. It is set to the last entry whose code is
	 * "1" and stays 0 if no entry matches.
	 */
	private int buttonPosition = 0;
	/**
	 * These three arrays are parallel, one slot per dataBean entry. initGoodsLayout fills them and
	 * scTrackInfo passes them on for order tracking.
	 */
	private String[] goodsIdArr = null;//商品id
	private double[] goodsPriceArr = null;//商品价格
	private int[] goodsCountArr = null;//商品数量
	private IWXAPI wechatAPI;
	/**
	 * Created lazily by whichever of getDelivery, getData or submitOrder runs first. requestCode
	 * uses it without a null check. That works because the verify-code dialog can only open after
	 * getData has created it.
	 */
	private NetControllerV171 mNetController;
	private VerifyCodeDialog verifyCodeDialog;
	private TextView titleTv;
	/**
	 * isSucc, errCode and errMsg carry one request's outcome from onNetResult to onNetComplete.
	 * onNetComplete resets all three when it finishes.
	 */
	private boolean isSucc;//请求是否成功
	private String orderId;
	private int errCode;//错误码
	private String errMsg;
	private String deliveryCompany;
	private double deliveryFee;
	/**
	 * Part of the withdrawable cash applied to this order, computed in moneyCount. It is capped at
	 * the amount still due when the cash switch is on.
	 */
	private double scTixianMoney = 0;//对内用提现金额
	/**
	 * Amount sent as "money" in submitOrder. It starts from the preview's totalFee and is
	 * overwritten by every moneyCount run, which never lets it fall below 0.01.
	 */
	private String finalTotalFee;
	/**
	 * Sum of the per-seller totals. initGoodsLayout rebuilds it from zero each time it lays out
	 * the rows.
	 */
	private double goodsTotalMoney = 0;//商品总价
	private boolean isHaveOffline = false;//是否存在支持货到付款的商品标识
	private final int GIFT_REQUEST_CODE = 297;//跳转赠送
	/**
	 * Maps a goods row index to the chosen gift goods id. It is created lazily, prefilled with
	 * each row's first attached gift, and updated when the gift picker returns.
	 */
	private HashMap<Integer, String> selGiftMap;
	private RadioButton onlinePayBtn;
	private RadioButton offlinePayBtn;
	
	private RadioGroup paywayGroup;
	private LinearLayout paywayLayout;
	/**
	 * Seeded from preferences in init. While it is true, the first switch to offline payment shows
	 * the deposit notice once and clears the stored flag.
	 */
	private boolean isFirstClickoffline = true;//第一次点击线下
	
	/**
	 * Each request passes one of these flags. onNetResult and onNetComplete switch on the flag to
	 * tell the responses apart.
	 */
	private final static int FLAG_SUBMIT = 291;//提交订单
	private final static int FLAG_BUY = 293;//批量购买
	private final static int FLAG_VERTIFY =295;//后台验证
	private final static int FLAG_CONFIG = 296;//获取物流
	/**
	 * The coupon id, red packet ids and their amounts are seeded from the order preview. The
	 * coupon and red packet screens replace them through onActivityResult.
	 */
	private String userBonusId;//用户优惠券id
	private String redbagIds;//多个红包id
	private double redpacketMoney;//用户红包总额
	private double quanMoney;//用户优惠券金额
	/**
	 * Balance amount applied to the order, computed in moneyCount. It is capped at the amount
	 * still due.
	 */
	private double yuEfee;
	/**
	 * Share title, description, link and picture URL come from the banner link's query parameters.
	 * shareBmap keeps the loaded picture for the Weibo share.
	 */
	private String shareTitle;
	private String shareDesc;
	private String shareLink;
	private Bitmap shareBmap;
	private String sharePic;
	/**
	 * Set when a share success is reported. It keeps the discount row visible and makes a reloaded
	 * preview decode the share discount again.
	 */
	private boolean isShareSucc;
	private String tmpaddrId;
	private final static int XS_GF = 2;//爆料商户的用户id
	/**
	 * Share discount decoded from the preview's reduceFee. It stays 0 until a share succeeds, and
	 * only a nonzero value makes submitOrder send reduceFee.
	 */
	private double sharediscountMoney;//验证分享后返回优惠金额
	@Override
	protected void onResume() {
		// Coming back to this screen, for example after the share target app closes, dismisses any
		// open share dialog and its loading dialog. It also rechecks whether WeChat is installed.
		super.onResume();
		if(mSharedDialog!=null){
			ViewUtils.dismissLoadingDialog(this);
			mSharedDialog.dismiss();
		}
		regWxApi();
	}
	
	@Override
	protected void setContentView() {
		// The receiver is registered here, right after the layout is set, so address-edit and
		// share-success broadcasts are caught for the activity's whole life. onDestroy unregisters
		// it.
		setContentView(R.layout.act_order_pay);
		registEaReceiver();
	}

	@Override
	protected void findView() {
		// Most price rows reuse one item layout whose children share ids such as
		// layout_pay_item_name. So each lookup below first finds the row container and then
		// searches inside it, to avoid picking up the same child id from another row.
		onlinePayBtn = (RadioButton) findViewById(R.id.act_order_onlinePayBtn);
		offlinePayBtn = (RadioButton) findViewById(R.id.act_order_offlinePayBtn);
		symbolBtn = (ImageButton) findViewById(R.id.act_order_pay_symbolBtn);
		paywayGroup = (RadioGroup) findViewById(R.id.act_order_pay_paywayGroup);
		paywayLayout = (LinearLayout) findViewById(R.id.act_order_pay_payWayLayout);
		goodsNumTv = (TextView) findViewById(R.id.act_order_pay_goodsNumberTv);
		goodsDescLayout = (LinearLayout) findViewById(R.id.layout_pay_descLayout);//商品item
		
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);//隐
		addrbottomNameT = (TextView) findViewById(R.id.layout_pay_choose_address_bottom_chooseNameT);//新物流类型
		chooseTypeLayout = (RelativeLayout) findViewById(R.id.layout_pay_choose_address_top_layout);//新物流布局
		chooseBackTypeLayout = (RelativeLayout) findViewById(R.id.layout_pay_choose_address_bottom_layout);//其他地址布局
		addrTypeNameT = (TextView) findViewById(R.id.layout_pay_choose_address_top_chooseTypeName);//物流类型文字
		addrTypeDescT = (TextView) findViewById(R.id.layout_pay_choose_address_top_desc);//物流介绍文字
		addrNameAndAddrT = (TextView) findViewById(R.id.layout_pay_choose_address_bottom_desc);//收货人
		addrPhoneT = (TextView) findViewById(R.id.layout_pay_choose_address_bottom_phone);//手机
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);//头部返回
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		quanLayout = (LinearLayout) findViewById(R.id.act_order_pay_quanLayout);
		quanNameT = (TextView) findViewById(R.id.act_order_pay_quanLayout).findViewById(R.id.layout_pay_item_name);//优惠券与现金券
		quanDescT = (TextView) findViewById(R.id.act_order_pay_quanLayout).findViewById(R.id.layout_pay_item_desc);//优惠券与现金券
		quanIconIv = (ImageView) findViewById(R.id.act_order_pay_quanLayout).findViewById(R.id.layout_pay_item_reduceIv);
		quanPriceT = (TextView) findViewById(R.id.act_order_pay_quanLayout).findViewById(R.id.layout_pay_item_value);
		quanPriceRightIv = (ImageView) findViewById(R.id.act_order_pay_quanLayout).findViewById(R.id.layout_pay_item_rightImg);
		
		goodsPayNameT = (TextView) findViewById(R.id.act_order_pay_priceLayout).findViewById(R.id.layout_pay_item_name);//合计
		goodsPayPriceT = (TextView) findViewById(R.id.act_order_pay_priceLayout).findViewById(R.id.layout_pay_item_value);
		// The total row and the deposit row show only a name and a value, so their description and
		// right arrow are hidden.
		findViewById(R.id.act_order_pay_priceLayout).findViewById(R.id.layout_pay_item_desc).setVisibility(View.INVISIBLE);//描述
		findViewById(R.id.act_order_pay_priceLayout).findViewById(R.id.layout_pay_item_rightImg).setVisibility(View.INVISIBLE);//右图标
	
		offlineLayout = (LinearLayout) findViewById(R.id.act_order_pay_offlineLayout);
		offlineLayoutNameT = (TextView) findViewById(R.id.act_order_pay_offlineLayout).findViewById(R.id.layout_pay_item_name);//线下支付
		offlineLayoutPriceT = (TextView) findViewById(R.id.act_order_pay_offlineLayout).findViewById(R.id.layout_pay_item_value);
		findViewById(R.id.act_order_pay_offlineLayout).findViewById(R.id.layout_pay_item_desc).setVisibility(View.INVISIBLE);//描述
		findViewById(R.id.act_order_pay_offlineLayout).findViewById(R.id.layout_pay_item_rightImg).setVisibility(View.INVISIBLE);//右图标
	
		redPacketNameTv = (TextView) findViewById(R.id.act_order_pay_redPacketLayout).findViewById(R.id.layout_pay_item_name);//红包
		redPacketLayout = (LinearLayout) findViewById(R.id.act_order_pay_redPacketLayout);
		redPacketDescTv = (TextView) findViewById(R.id.act_order_pay_redPacketLayout).findViewById(R.id.layout_pay_item_desc);
		redPacketPriceTv = (TextView) findViewById(R.id.act_order_pay_redPacketLayout).findViewById(R.id.layout_pay_item_value);
		redPacketIconIv = (ImageView) findViewById(R.id.act_order_pay_redPacketLayout).findViewById(R.id.layout_pay_item_reduceIv);
		
		discountLayout = (LinearLayout) findViewById(R.id.act_order_pay_discountLayout);//立减
		discountNameTv = (TextView) findViewById(R.id.act_order_pay_discountLayout).findViewById(R.id.layout_pay_item_name);
		discountIconIv = (ImageView) findViewById(R.id.act_order_pay_discountLayout).findViewById(R.id.layout_pay_item_reduceIv);
		discountPriceTv = (TextView) findViewById(R.id.act_order_pay_discountLayout).findViewById(R.id.layout_pay_item_value);
		
		freightNameTv = (TextView) findViewById(R.id.act_order_pay_freightLayout).findViewById(R.id.layout_pay_item_name);
		freightLayout = (LinearLayout) findViewById(R.id.act_order_pay_freightLayout);
		freightDescTv = (TextView) findViewById(R.id.act_order_pay_freightLayout).findViewById(R.id.layout_pay_item_desc);
		freightPriceTv = (TextView) findViewById(R.id.act_order_pay_freightLayout).findViewById(R.id.layout_pay_item_value);
		
		topAdvIv = (ImageView) findViewById(R.id.act_order_pay_topadv_iv);
		
		goodsFinalPriceT = (TextView) findViewById(R.id.act_order_pay_priceT);
		payBtn = (Button) findViewById(R.id.act_order_pay_pBtn);
		errLayout = (RelativeLayout)findViewById(R.id.net_err);//异常
		errIv = (ImageView)findViewById(R.id.net_err_imageView);
		errTv = (TextView)findViewById(R.id.net_err_textview);
		findViewById(R.id.act_order_pay_discountLayout).findViewById(R.id.layout_pay_item_rightImg).setVisibility(View.INVISIBLE);
		recycleMoneyTv = (TextView) findViewById(R.id.act_order_pay_recycleMoneyTv);
		recycleMoneyBtn = (ImageButton) findViewById(R.id.act_order_pay_switchBtn);
		cashMoneyTv = (TextView) findViewById(R.id.act_order_pay_cashMoneyTv);
		cashMoneyBtn = (ImageButton) findViewById(R.id.act_order_pay_cashSwitchBtn);
	}

	@Override
	protected void init() {
		// init runs more than once. While subInfoBean is null it only starts a request. After the
		// preview arrives, onNetComplete calls it again to bind listeners and fill in the fixed
		// labels.
		isFirstClickoffline = PreferenceUtils.isShowDeliveryDialog(this);
		titleTv.setText("提交订单");
		offlineLayoutNameT.setText("支付定金：");
		addrInfoBean = new AddressInfoBean();
		symbolBtn.setOnClickListener(this);
		// The extra defaults to true, so a caller that omits it gets the C2C layout without a
		// delivery-type header.
		isC2cGoods = getIntent().getBooleanExtra("key_biztype", true);
		if(!isC2cGoods){
			// The cached settings are "|"-joined. For example, "1|2" splits into ["1","2"]. An
			// empty cache splits into a single empty entry, which the following check treats as
			// "not cached yet".
			typeButtonNames = PreferenceUtils.getDeliveryName(this).split("\\|");
			typeButtonCodes = PreferenceUtils.getDeliveryCode(this).split("\\|");
			typeButtonDesc = PreferenceUtils.getDeliveryDesc(this).split("\\|");
			if(typeButtonCodes.length ==1&&typeButtonDesc.length ==1&&typeButtonNames.length ==1&&Util.isEmpty(typeButtonCodes[0],typeButtonDesc[0],typeButtonNames[0])){
				// With no cached delivery types, the config request runs first. Its completion
				// calls init again, which then reaches getData.
				getDelivery();
			}else {
				if(subInfoBean == null){
					getData();
				}else{
					// Listeners are attached only once the preview exists, so none of these
					// handlers can run while subInfoBean is still null.
					payBtn.setOnClickListener(this);
					paywayGroup.setOnCheckedChangeListener(this);
					backBtn.setOnClickListener(this);
					chooseBackTypeLayout.setOnClickListener(this);
					chooseTypeLayout.setOnClickListener(this);
					redPacketLayout.setOnClickListener(this);
					topAdvIv.setOnClickListener(this);
					recycleMoneyBtn.setOnClickListener(this);
					cashMoneyBtn.setOnClickListener(this);
					//初始化界面
					goodsPayPriceT.setText("¥"+Util.subZeroAndDot(Double.valueOf(subInfoBean.getTotalFee())));
					goodsFinalPriceT.setText("¥"+Util.subZeroAndDot(Double.valueOf(subInfoBean.getTotalFee())));
					quanNameT.setText("现金券: ");
					quanPriceT.setTextColor(getResources().getColor(R.color.b));
					quanPriceT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					redPacketNameTv.setText("红包: ");
					redPacketPriceTv.setTextColor(getResources().getColor(R.color.b));
					redPacketPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					discountNameTv.setText("立减: ");
					discountPriceTv.setTextColor(getResources().getColor(R.color.b));
					discountPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					freightNameTv.setText("运费: ");
					freightPriceTv.setTextColor(getResources().getColor(R.color.d));
					freightPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					freightLayout.setVisibility(View.VISIBLE);
					freightLayout.setOnClickListener(this);
					// The banner keeps a 750:124 aspect ratio. For example, a screen 1080 px wide
					// gives 1080*124/750 = 178 px, with integer division.
					topAdvIv.setMinimumHeight(Util.getwidth(this)*124/750);
					goodsPayNameT.setText("合计：");
					if(!isC2cGoods){
						// Scans all codes and keeps the last index whose code is "1". If none
						// matches, buttonPosition keeps its current value.
						for(int i=0;i<typeButtonCodes.length;i++){
							if("1".equals(typeButtonCodes[i])){
								buttonPosition = i;
							}
						}
						addrTypeNameT.setText(typeButtonNames[buttonPosition]);
						addrTypeDescT.setText(typeButtonDesc[buttonPosition]);
						addrbottomNameT.setText("收货地址：");
						chooseBackTypeLayout.setVisibility(View.VISIBLE);
						if(!Util.isEmpty(PreferenceUtils.getMaintainOrderId(this))){
							// For this saved address array, index 0 is the id, 1 the contact name,
							// 2 the phone and 3 the address text.
							String[] addrs = PreferenceUtils.getMaintainOrderAddr(this);
							if(addrs!=null){
								addrInfoBean.setContactName(addrs[1]);
								addrInfoBean.setPhone(addrs[2]);
								addrInfoBean.setAddress(addrs[3]);
								addrInfoBean.setAddressId(addrs[0]);
								addrNameAndAddrT.setText(addrs[1]+" "+addrs[3]);
								addrPhoneT.setText(addrs[2]);
							}
						}
					}else {
						addrbottomNameT.setText("收货地址：");
						chooseTypeLayout.setVisibility(View.GONE);//c2c隐藏物流时效
						// The saved C2C address also carries the province id at index 4 and the
						// city id at index 5. handleFreightLayout needs the city id to price
						// freight.
						String[] addrs = PreferenceUtils.getSecondOrderAddr(this);
						if(addrs!=null&&addrs.length>0){
							addrInfoBean.setAddressId(addrs[0]);
							addrInfoBean.setContactName(addrs[1]);
							addrInfoBean.setPhone(addrs[2]);
							addrInfoBean.setAddress(addrs[3]);
							addrInfoBean.setProvinceId(addrs[4]);
							addrInfoBean.setCityId(addrs[5]);
							addrNameAndAddrT.setText(addrs[1]+" "+addrs[3]);
							addrPhoneT.setText(addrs[2]);
						}
					}
				}
			}
		}else{
			// The C2C path skips the delivery-type cache and goes straight to the preview request.
			// Otherwise it repeats the same UI setup as above.
			if(subInfoBean == null){
				getData();
			}else{
				payBtn.setOnClickListener(this);
				paywayGroup.setOnCheckedChangeListener(this);
				backBtn.setOnClickListener(this);
				chooseBackTypeLayout.setOnClickListener(this);
				chooseTypeLayout.setOnClickListener(this);
				redPacketLayout.setOnClickListener(this);
				topAdvIv.setOnClickListener(this);
				recycleMoneyBtn.setOnClickListener(this);
				cashMoneyBtn.setOnClickListener(this);
				//初始化界面
				goodsPayPriceT.setText("¥"+Util.subZeroAndDot(Double.valueOf(subInfoBean.getTotalFee())));
				goodsFinalPriceT.setText("¥"+Util.subZeroAndDot(Double.valueOf(subInfoBean.getTotalFee())));
				quanNameT.setText("现金券: ");
				quanPriceT.setTextColor(getResources().getColor(R.color.b));
				quanPriceT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				redPacketNameTv.setText("红包: ");
				redPacketPriceTv.setTextColor(getResources().getColor(R.color.b));
				redPacketPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				discountNameTv.setText("立减: ");
				discountPriceTv.setTextColor(getResources().getColor(R.color.b));
				discountPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				freightNameTv.setText("运费: ");
				freightPriceTv.setTextColor(getResources().getColor(R.color.d));
				freightPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				freightLayout.setVisibility(View.VISIBLE);
				freightLayout.setOnClickListener(this);
				topAdvIv.setMinimumHeight(Util.getwidth(this)*124/750);
				goodsPayNameT.setText("合计：");
				if(!isC2cGoods){
					// isC2cGoods is true on this path, so this delivery-type branch is not reached
					// here, and the else branch below runs.
					for(int i=0;i<typeButtonCodes.length;i++){
						if("1".equals(typeButtonCodes[i])){
							buttonPosition = i;
						}
					}
					addrTypeNameT.setText(typeButtonNames[buttonPosition]);
					addrTypeDescT.setText(typeButtonDesc[buttonPosition]);
					addrbottomNameT.setText("收货地址：");
					chooseBackTypeLayout.setVisibility(View.VISIBLE);
					if(!Util.isEmpty(PreferenceUtils.getMaintainOrderId(this))){
						String[] addrs = PreferenceUtils.getMaintainOrderAddr(this);
						if(addrs!=null){
							addrInfoBean.setContactName(addrs[1]);
							addrInfoBean.setPhone(addrs[2]);
							addrInfoBean.setAddress(addrs[3]);
							addrInfoBean.setAddressId(addrs[0]);
							addrNameAndAddrT.setText(addrs[1]+" "+addrs[3]);
							addrPhoneT.setText(addrs[2]);
						}
					}
				}else {
					addrbottomNameT.setText("收货地址：");
					chooseTypeLayout.setVisibility(View.GONE);//c2c隐藏物流时效
					String[] addrs = PreferenceUtils.getSecondOrderAddr(this);
					if(addrs!=null&&addrs.length>0){
						addrInfoBean.setAddressId(addrs[0]);
						addrInfoBean.setContactName(addrs[1]);
						addrInfoBean.setPhone(addrs[2]);
						addrInfoBean.setAddress(addrs[3]);
						addrInfoBean.setProvinceId(addrs[4]);
						addrInfoBean.setCityId(addrs[5]);
						addrNameAndAddrT.setText(addrs[1]+" "+addrs[3]);
						addrPhoneT.setText(addrs[2]);
					}
				}
			}
		}
	}
 	
	/**
	 * Fetches app configuration with FLAG_CONFIG under a non-cancelable loading dialog.
	 * onNetResult caches the delivery types it contains.
	 */
	private void getDelivery() {
		if(mNetController==null){
			mNetController = new NetControllerV171();
		}
		ViewUtils.showLoadingDialog(this,false);
		mNetController.requestNet(true, "app/getConfig", null, null, this, false, false, FLAG_CONFIG, null);
	}

	/**
	 * Posts {"goods": [...]} to the order preview endpoint, using the array parsed from the
	 * key_goods_bean extra. If that extra does not parse as a JSON array, the loading dialog is
	 * closed and a parameter-error toast is shown instead.
	 */
	private void getData() {
		if(mNetController==null){
			mNetController = new NetControllerV171();
		}
		ViewUtils.showLoadingDialog(this,false);
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("goods", new JSONArray(getIntent().getStringExtra("key_goods_bean")));
			mNetController.requestNet(true, "v3/order/toSubmit", jsonParam,this,FLAG_BUY);
		} catch (JSONException e) {
			e.printStackTrace();
			ViewUtils.dismissLoadingDialog(this);
			SToast.showToast(R.string.param_err, this);
		}
	}

	@Override
	public void onClick(View v) {
		// UtilClick.isFastClick drops rapid repeated taps, so one tap cannot open two screens or
		// submit twice.
		if(!UtilClick.isFastClick()){
			switch (v.getId()) {
			case R.id.top_bar_backBtn:
				back();
				break;
			case R.id.act_order_pay_pBtn:
				ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "place_order",""));
				// An address id is required before submitting. Whether an SMS code is also needed
				// is decided in handleSubmitOrder.
				if(Util.isEmpty(addrInfoBean.getAddressId())){
					SToast.showToast("请选收货地址",this);
				}else{
					handleSubmitOrder();
				}
		
				break;
			case R.id.act_order_pay_topadv_iv:
				share2Wechat(subInfoBean.getShareActivityAdv());
				break;
			case R.id.act_order_pay_symbolBtn:
				// The notice intent is built once and reused. setClosable(0) is passed to the
				// dialog activity together with the deposit text.
				if(popIntent ==null){
					popIntent = new Intent("com.MIRIVO.sph.NetDialogAct");
					popInfo = new PopInfoBean();
					popInfo.setButtonTitle("确定");
					popInfo.setContent("货到付款商品需预付10%定金，由于二手商品特殊性，非卖家或平台产生的问题一经购买将不支持退换。如拒收商品，平台将不予退还买家预付的定金。");
					popInfo.setTitle("提示");
					popInfo.setClosable(0);
					popIntent.putExtra("key_net_dialog_bean", popInfo);
				}
				startActivity(popIntent);
				break;
			case R.id.act_order_pay_redPacketLayout://选择红包
				// Opens the red packet picker only when the preview allows red packets. It passes
				// the current coupon and red packet ids so the picker can preselect them. The
				// result comes back through onActivityResult by its result code.
				if(subInfoBean.getCanUseRedbag()==1){
					collecClick("1");
					Intent rpIntent = new Intent(this, ChooseRedPacketAct.class);
					rpIntent.putExtra("key_goods_bean", getIntent().getStringExtra("key_goods_bean"));
					rpIntent.putExtra("key_bonus_id", userBonusId);
					rpIntent.putExtra("key_red_packet_id", redbagIds);
					startActivityForResult(rpIntent, 0);
				}
				break;
			case R.id.act_order_pay_quanLayout:
				if(subInfoBean.getCanUseBonus()==1){
					collecClick("2");
					// check_mode turns the coupon list into a picker. check_id marks the currently
					// applied coupon.
					Intent quanIntent = new Intent(this,MyCouponAct.class);
					quanIntent.putExtra("check_mode", true);
					quanIntent.putExtra("check_id", userBonusId);
					quanIntent.putExtra("key_goods_bean", getIntent().getStringExtra("key_goods_bean"));
					startActivityForResult(quanIntent, 0);
				}
				break;
			case R.id.act_order_pay_freightLayout:
				// Freight choices depend on the city, so both an address id and a city id are
				// needed before the courier dialog can open.
				if(!Util.isEmpty(addrInfoBean.getAddressId())&&!Util.isEmpty(addrInfoBean.getCityId())){
					showChooseLogisticsDialog();
				}else{
					SToast.showToast(getString(R.string.please_choose_address), this);
				}
				break;
			case R.id.act_order_pay_switchBtn://选择心上余额
				// The switch state lives in the button's tag. A missing, empty or "off" tag means
				// off, and anything else means on. Each tap flips the tag and image and then
				// recomputes the totals.
				if(recycleMoneyBtn.getTag()!=null&&!Util.isEmpty(recycleMoneyBtn.getTag().toString())&&!recycleMoneyBtn.getTag().toString().equals("off")){
					ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "balance_close",""));
					recycleMoneyBtn.setImageResource(R.drawable.switch_off);
					recycleMoneyBtn.setTag("off");
				} else {
					ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "balance_open",""));
					recycleMoneyBtn.setImageResource(R.drawable.switch_on);
					recycleMoneyBtn.setTag("on");
				}
				moneyCount();
				break;
			case R.id.act_order_pay_cashSwitchBtn://选择心上销费金
				if(cashMoneyBtn.getTag()!=null&&!Util.isEmpty(cashMoneyBtn.getTag().toString())&&!cashMoneyBtn.getTag().toString().equals("off")){
					ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "cash_receipts_close",""));
					cashMoneyBtn.setImageResource(R.drawable.switch_off);
					cashMoneyBtn.setTag("off");
				} else {
					ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "cash_receipts_open",""));
					cashMoneyBtn.setImageResource(R.drawable.switch_on);
					cashMoneyBtn.setTag("on");
				}
				moneyCount();
				break;
			case R.id.layout_pay_choose_address_top_layout:
				showChooseTypeDialog();
				break;
			case R.id.layout_pay_choose_address_bottom_layout:
				// The chosen address comes back with the ChooseAddressAct.ADDRESS result code and
				// is handled in onActivityResult.
				ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "delivery_address",ScUtil.getScStr(ChooseAddressAct.class)));
				Intent addrIntent = new Intent(this, ChooseAddressAct.class);
				startActivityForResult(addrIntent, 0);
				break;
			}
		}
	}
	/**
	 * 
	 * @Description:分享活动到微信
	 */
	private void share2Wechat(AdvBean advBean) {
		// The share content is carried in the banner link's query string: shareTitle, desc,
		// shareUrl and shareImgUrl. Nothing happens if the link or shareUrl is empty.
		String uriStr = advBean.getLinkUrl();
		if(!Util.isEmpty(uriStr)){
			Uri uri = Uri.parse(uriStr);
			shareTitle = uri.getQueryParameter("shareTitle");
			shareDesc = uri.getQueryParameter("desc");
			shareLink = uri.getQueryParameter("shareUrl");
			sharePic = uri.getQueryParameter("shareImgUrl");
			if(!Util.isEmpty(shareLink)){//检验
				ImageLoader.getInstance().loadImage(sharePic,new ImageLoadingListener() {
							
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
							
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						// If the picture fails to load, the share dialog still opens with the
						// launcher icon as its image.
						mSharedDialog = Util.showSharedDialog(OrderPayAct.this,BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher),shareTitle, shareDesc, shareLink, null, OrderPayAct.this, OrderPayAct.this);
					}
							
					@Override
					public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
						if(loadedImage!=null){
							shareBmap = loadedImage;
							// The loaded bitmap is kept in shareBmap so a later Weibo share can
							// reuse it. The dialog is kept in mSharedDialog so onResume and
							// onDestroy can dismiss it.
							mSharedDialog = Util.showSharedDialog(OrderPayAct.this,loadedImage,shareTitle, shareDesc, shareLink, null, OrderPayAct.this, OrderPayAct.this);
						}else{
							mSharedDialog = Util.showSharedDialog(OrderPayAct.this,BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher),shareTitle, shareDesc, shareLink, null, OrderPayAct.this, OrderPayAct.this);
						}
					}
							
					@Override
					public void onLoadingCancelled(String imageUri,View view) {
						
					}
				});
			}
		}
	}
	/**
	 * 
	 * @Description:物流类型
	 */
	private void showChooseTypeDialog() {
		// The dialog is built once, tagged with index 0 so onClick(int,int) can tell it apart, and
		// shown. Later taps just show it again.
		if(typeButtonNames!=null){
			if(typeDialog ==null){
				typeDialog = new ChooseTypeDialog(this);
				typeDialog.setButtonName(typeButtonNames);
				typeDialog.setButtonCode(typeButtonCodes);
				typeDialog.setITypeClickListener(this,0);
				typeDialog.showDialog();
			}else {
				typeDialog.show();
			}
		}
	}
	/**
	 * 
	 * @Description:物流公司
	 */
	private void showChooseLogisticsDialog() {
		// The courier dialog is built from the preview's postage list and tagged with index 1. Its
		// selection arrives in onClick(int,int) as the list position.
		if(subInfoBean.getPostageSetting()!=null){
			if(logisticsDialog ==null){
				logisticsDialog = new ChooseTypeDialog(this);
				logisticsDialog.setPostageList(subInfoBean.getPostageSetting());
				logisticsDialog.setITypeClickListener(this,1);
				logisticsDialog.showDialog();
			}else {
				logisticsDialog.show();
			}
		}
	}
	@Override
	public void onClick(int viewId,int index) {
		// index tells which dialog the click came from: 0 for delivery types, 1 for couriers. For
		// delivery types, only viewId 1 is handled.
		if(index ==0){
			switch (viewId) {
			case 1:
				for(int i=0;i<typeButtonCodes.length;i++){
					if("1".equals(typeButtonCodes[i])){
						buttonPosition = i;
					}
				}
				addrTypeNameT.setText(typeButtonNames[buttonPosition]);
				addrTypeDescT.setText(typeButtonDesc[buttonPosition]);
				addrbottomNameT.setText("收货地址：");
				chooseBackTypeLayout.setVisibility(View.VISIBLE);
				// A saved tmpaddrId is put back only when no address is currently set, so a chosen
				// address is never overwritten.
				if(!Util.isEmpty(tmpaddrId)&&Util.isEmpty(addrInfoBean.getAddressId())){
					addrInfoBean.setAddressId(tmpaddrId);
				}
				break;
			}
		}else if (index ==1) {
			//物流公司
			curPostagePosition = viewId;
			handleFreightLayout();
		}
		
	}
	private void handleSubmitOrder() {
		//心上余额
		if((recycleMoneyBtn.getTag()==null||Util.isEmpty(recycleMoneyBtn.getTag().toString())||recycleMoneyBtn.getTag().toString().equals("off"))
				&&(cashMoneyBtn.getTag()==null||Util.isEmpty(cashMoneyBtn.getTag().toString())||cashMoneyBtn.getTag().toString().equals("off"))){
			isSelRecycleMoney = false;
			isSelCash = false;
			submitOrder(null);
		}else {
			//心上余额
			if(recycleMoneyBtn.getTag()!=null&&!Util.isEmpty(recycleMoneyBtn.getTag().toString())&&!recycleMoneyBtn.getTag().toString().equals("off")){
				isSelRecycleMoney = true;
			}else {
				isSelRecycleMoney = false;
			}
			if(cashMoneyBtn.getTag()!=null&&!Util.isEmpty(cashMoneyBtn.getTag().toString())&&!cashMoneyBtn.getTag().toString().equals("off")){
				isSelCash = true;
			}else {
				isSelCash = false;
			}
			// Using balance or cash requires an SMS code. The dialog is built once for the stored
			// phone number, and its confirm button calls back into onClick(View,String,int), which
			// calls submitOrder with the entered code.
			if(verifyCodeDialog==null){
				verifyCodeDialog = new VerifyCodeDialog(this, PreferenceUtils.getPhone(this));
				verifyCodeDialog.setIOnclickListener(this);
				verifyCodeDialog.showDialog();
			}else {
				verifyCodeDialog.show();
			}
		}
	}
	/**
	 * 
	 * @Description:提交订单
	 * @param verifyCode
	 */
	private void submitOrder(String verifyCode) {
		ViewUtils.showLoadingDialog(this,false);
		if(mNetController==null){
			mNetController = new NetControllerV171();
		}
		JSONObject orderObj = new JSONObject();
		try {
			// Goods are added in dataBean order, so the JSON array index matches the row index
			// used as a key in selGiftMap.
			JSONArray goods = new JSONArray();
			if(dataBean!=null){
				for(int i=0;i<dataBean.size();i++){
					ShoppingCartDataBean scdBean = dataBean.get(i);
					JSONObject scdObj = new JSONObject();
					scdObj.put("goodsId", scdBean.getGoods().getGoodsId());
					scdObj.put("num", scdBean.getGoods().getNum()+"");
					goods.put(scdObj);
				}
			}
			orderObj.put("addressId", Util.isEmpty(addrInfoBean.getAddressId())?"":addrInfoBean.getAddressId());//发货地址ID
			orderObj.put("deliveryType", "1");//物流类型
			// finalTotalFee is the string moneyCount produced last, so totals must be recomputed
			// before every submit.
			orderObj.put("money", finalTotalFee);//支付总额，必要参数
			orderObj.put("couponId", Util.isEmpty(userBonusId)?"":userBonusId);//用户优惠券id
			orderObj.put("redbagIds", redbagIds);//用户红包
			// The encoded reduceFee from the preview is sent only once a share discount has been
			// decoded. Otherwise an empty string is sent.
			orderObj.put("reduceFee", sharediscountMoney==0?"":subInfoBean.getReduceFee());//分享立减金额
			orderObj.put("selectCoin", isSelRecycleMoney?"1":"0");//是否使用心上余额
			// A position of -1 means there is no postage list and sends an empty expressId.
			// Otherwise the id of the courier at that position is sent.
			orderObj.put("expressId", curPostagePosition<0?"":subInfoBean.getPostageSetting().get(curPostagePosition).getExpressId());//物流公司id
			orderObj.put("verifyCode", verifyCode);
			orderObj.put("selectCash", isSelCash?"1":"0");//是否使用可提现收入
			orderObj.put("paymentType", offlinePayBtn.isChecked()?"1":"0");//0代表在线支付，1代表线下支付
			// Each gift is attached to the goods entry at its row index. A key outside the array's
			// range throws JSONException, which ends in the parameter-error toast.
			if(selGiftMap!=null&&!selGiftMap.isEmpty()){
				Set<Integer> giftSet = selGiftMap.keySet();
				Iterator<Integer> giftIt = giftSet.iterator();
				while (giftIt.hasNext()) {
					int position = giftIt.next();
					goods.getJSONObject(position).put("attacheGoodsId", selGiftMap.get(position));
				}
			}
			orderObj.put("goods", goods);//商品goodsId
			mNetController.requestNet(true, "v3/order/submit", orderObj,this,FLAG_SUBMIT);
		} catch (JSONException e) {
			e.printStackTrace();
			ViewUtils.dismissLoadingDialog(this);
			SToast.showToast(R.string.param_err, this);
		}
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gift pick stores the gift id under the row position it was opened for. It writes the
		// label into both row variants because only one of them is visible.
		if(GIFT_REQUEST_CODE == requestCode&&resultCode==RESULT_OK&&data!=null){
			//礼品回传
			String goodsId = data.getStringExtra("key_goods_id");
			String goodsName = data.getStringExtra("key_goods_name");
			int giftPositionKey = data.getIntExtra("key_position", 0);
			selGiftMap.put(giftPositionKey,goodsId);
			TextView child2GiftTv = (TextView)goodsDescLayout.getChildAt(giftPositionKey).findViewById(R.id.item_shopping_cart_child2_giftTv);
			child2GiftTv.setText("赠品："+goodsName+" >");
			TextView child1GiftTv =(TextView) goodsDescLayout.getChildAt(giftPositionKey).findViewById(R.id.item_shopping_cart_child1_giftTv);
			child1GiftTv.setText("赠品："+goodsName+" >");
		}
		// The other screens are started with request code 0, so their results are told apart by
		// result code.
		switch (resultCode) {
		case ChooseAddressAct.ADDRESS://点击item更改地址
			if(data!=null){
				AddressInfoBean addrInfo = (AddressInfoBean) data.getSerializableExtra("key_addr_data");
				if(addrInfo!=null){
					// The city is prepended to the street address for both display and storage.
					// The city id is kept so handleFreightLayout can price freight for the new
					// address.
					addrNameAndAddrT.setText(addrInfo.getContactName()+"\n"+addrInfo.getCity()+addrInfo.getAddress());
					addrPhoneT.setText(addrInfo.getPhone());
					addrInfoBean.setContactName(addrInfo.getContactName());
					addrInfoBean.setPhone(addrInfo.getPhone());
					addrInfoBean.setAddress(addrInfo.getCity()+addrInfo.getAddress());
					addrInfoBean.setAddressId(addrInfo.getAddressId());
					addrInfoBean.setProvinceId(addrInfo.getProvinceId());
					addrInfoBean.setCityId(addrInfo.getCityId()+"");
					handleFreightLayout();
				}
			}
			break;
		case MyCouponAct.COUPON_FLAG://现金券
			// This branch reads data without a null check. quan_money is shown as given and also
			// parsed with Util.string2Double for the totals.
			quanDescT.setText(data.getStringExtra("quan_desc"));
			quanIconIv.setVisibility(View.VISIBLE);
			quanPriceT.setText("- ¥ "+data.getStringExtra("quan_money"));
			userBonusId = data.getStringExtra("quan_number");
			quanMoney = Util.string2Double(data.getStringExtra("quan_money"));
			moneyCount();
			break;
		case ChooseRedPacketAct.RESULT_RED_PACKET://红包刷新
			if(data!=null){
				RedPacketBean bean = (RedPacketBean) data.getSerializableExtra("data");
				StringBuffer sb = new StringBuffer();
				if(bean!=null){
					double sum=0;
					// Only entries that are both selected and have state 1 count. For example, ids
					// 11 (5.0) and 12 (3.5) give redbagIds "11,12" and redpacketMoney 8.5.
					for(RedPacketBean.RedPacketChildBean child : bean.getResult()){
						if(child.getIsSelect()==1&&child.getState()==1){
							if(!Util.isEmpty(sb.toString())){
								sb.append(",");
							}
							sb.append(child.getRedbagId());
							sum+=child.getMoney();
						}
					}
					redpacketMoney = sum;
					redbagIds = sb.toString();
					moneyCount();
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs are dismissed and the verify-code countdown is stopped before the receiver
		// registered in setContentView is removed.
		if(typeDialog!=null){
			typeDialog.dismiss();
		}
		if(logisticsDialog!=null){
			logisticsDialog.dismiss();
		}
		if(verifyCodeDialog!=null){
			verifyCodeDialog.endCountDown();
			verifyCodeDialog.dismiss();
		}
		if(mSharedDialog!=null){
			mSharedDialog.dismiss();
		}
		unregistEaReceiver();
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_SUBMIT:
			if(baseBean.getCode() ==0){
				isSucc = true;
				// A success response without orderId leaves isSucc true but orderId unchanged.
				if(baseBean.getData().has("orderId")){
					try {
						orderId = baseBean.getData().getString("orderId");
					} catch (JSONException e) {
						e.printStackTrace();
						errCode = baseBean.getCode();
						isSucc = false;
						errMsg = baseBean.getMsg();
					}
				}
			}else {
				errCode = baseBean.getCode();
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_BUY:
			if(baseBean.getCode() ==0){
				isSucc = true;
				// The preview counts as failed if it does not parse or has no goods, even when the
				// server code is 0.
				subInfoBean = NetControllerV171.parseJsonToObj(baseBean.getData(), OrderSubInfoBean.class);
				if(subInfoBean!=null&&subInfoBean.getGoodsList()!=null&&subInfoBean.getGoodsList().size()>0){
					if(subInfoBean.getCanCashOnDelivery()==1){
						isHaveOffline = true;
					}else {
						isHaveOffline = false;
					}
					goodsList = subInfoBean.getGoodsList();
					if(dataBean==null){
						dataBean = new ArrayList<ShoppingCartDataBean>();
					}
					// Cleared first so a retry does not append a second copy of the rows.
					dataBean.clear();//清除上次数据
					// Flattens each seller group into one row per goods item. The first row gets
					// the seller, so only it shows a header. The last row gets the group total,
					// num × salePrice summed. For example, 99.5×1 + 20×2 = 139.5. A price that
					// cannot be parsed counts as 0.
					for(ShoppingCartBean.ShoppingCartChildBean childBean : goodsList){
						double salePrices = 0;
						for(int i=0;i<childBean.getGoods().size();i++){
							ShoppingCartDataBean data = new ShoppingCartDataBean();
							if(i==0){
								data.setSeller(childBean.getSeller());
							}
							String priceStr = childBean.getGoods().get(i).getSalePrice();
							if(!Util.isEmpty(priceStr)){
								double tmpPrice = 0;
								try {
									tmpPrice = Double
											.valueOf(priceStr);
								} catch (NumberFormatException e) {
									
								}
								salePrices+=childBean.getGoods().get(i).getNum()*tmpPrice;
							}
							data.setGoods(childBean.getGoods().get(i));
							if(i == childBean.getGoods().size()-1){
								data.setTotalFee(Util.subZeroAndDot(salePrices));
							}
							dataBean.add(data);
						}
					}
				}else {
					errCode = baseBean.getCode();
					isSucc = false;
					errMsg = baseBean.getMsg();
				}
			}else {
				errCode = baseBean.getCode();
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_VERTIFY:
			if(baseBean.getCode() ==0){
				isSucc = true;
			}else{
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_CONFIG:
			if(baseBean.getCode() ==0){
				ConfigBean configBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ConfigBean.class);
				if(configBean!=null&& configBean.getDeliveryTypes()!=null){
					String deliveryCode="";
					String deliveryName="";
					String deliveryDesc="";
					// Joins the types into "|"-separated strings that init splits back apart. For
					// example, two types with codes 1 and 2 give "1|2".
					for(int i= 0;i<configBean.getDeliveryTypes().size();i++){
						if(i!=0){
							deliveryCode = deliveryCode+"|";
							deliveryName = deliveryName+"|";
							deliveryDesc = deliveryDesc+"|";
						}
						deliveryCode = deliveryCode+configBean.getDeliveryTypes().get(i).getCode();
						deliveryName = deliveryName+configBean.getDeliveryTypes().get(i).getName();
						deliveryDesc = deliveryDesc+configBean.getDeliveryTypes().get(i).getDesc();
					}
					// Preferences are written and success is reported only for a non-empty list. A
					// code-0 response with no types therefore shows the error layout.
					if(configBean.getDeliveryTypes()!=null&&configBean.getDeliveryTypes().size()>0){
						isSucc = true;
						PreferenceUtils.setDeliveryCode(this, deliveryCode);
						PreferenceUtils.setDeliveryName(this, deliveryName);
						PreferenceUtils.setDeliveryDesc(this, deliveryDesc);
					}
				}
			}else{
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		}
	}
	/****
	 * 
	 * @Description:初始化商品布局
	 */
	private void initGoodsLayout() {
		// Rebuilds every row from dataBean. goodsTotalMoney becomes the sum of the per-seller
		// totals, which sit only on each group's last row. The tracking arrays are reallocated to
		// match the row count.
		goodsDescLayout.removeAllViews();
		goodsTotalMoney = 0;//初始化商品总价0
		if(dataBean!=null){
			goodsIdArr = new String[dataBean.size()];
			goodsPriceArr = new double[dataBean.size()];
			goodsCountArr = new int[dataBean.size()];
			for(int i=0;i<dataBean.size();i++){
				View goodsView = LayoutInflater.from(this).inflate(R.layout.item_shopping_cart, null);
				View topView = goodsView.findViewById(R.id.item_shopping_cart_topView);
				View bottomView = goodsView.findViewById(R.id.item_shopping_cart_bottomView);
				goodsView.findViewById(R.id.item_shopping_cart_selectBtn).setVisibility(View.GONE);//隐藏单选按钮
				ImageView authenticIv = (ImageView) goodsView.findViewById(R.id.item_shopping_cart_authenticIv);
				goodsView.findViewById(R.id.item_shopping_cart_chatBtn).setVisibility(View.GONE);//隐藏聊天按钮
				ImageView gfIv = (ImageView) goodsView.findViewById(R.id.item_shopping_cart_gfIv);
				CircleImageView headIv = (CircleImageView) goodsView.findViewById(R.id.item_shopping_cart_headView);
				TextView userNameTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_userNameTv);
				LinearLayout topLayout = (LinearLayout) goodsView.findViewById(R.id.item_shopping_cart_topLayout);
				
				ImageView goodsIv = (ImageView) goodsView.findViewById(R.id.item_shopping_cart_child1_goodsIv);
				TextView soldStateTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_SoldStateIv);
				TextView countTimeTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_countTimeTv);
				TextView goodsNameTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_goodsNameTv);
				TextView brandNameTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_brandNameTv);
				TextView priceTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_priceTv);
				TextView pTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_pTv);
				goodsView.findViewById(R.id.item_shopping_cart_child1_tipTv).setVisibility(View.GONE);//隐藏商品描述和tips
				goodsView.findViewById(R.id.item_shopping_cart_child1_selectBtn).setVisibility(View.GONE);//隐藏单选按钮
				LinearLayout childView1 = (LinearLayout) goodsView.findViewById(R.id.item_shopping_cart_child1);
				TextView offlineTv1 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_offlineTv);
				TextView giftTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_giftTv);
				LinearLayout.LayoutParams giftLp = (LinearLayout.LayoutParams) giftTv.getLayoutParams();
				giftLp.leftMargin = Util.dip2px(this, 10);
				giftTv.setLayoutParams(giftLp);
				
				LinearLayout childView2 = (LinearLayout) goodsView.findViewById(R.id.item_shopping_cart_child2);
				TextView offlineTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_offlineTv2);
				TextView giftTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_giftTv);
				LinearLayout.LayoutParams giftLp2 = (LinearLayout.LayoutParams) giftTv2.getLayoutParams();
				giftLp2.leftMargin = Util.dip2px(this, 10);
				giftTv2.setLayoutParams(giftLp2);
				goodsView.findViewById(R.id.item_shopping_cart_child2_selectBtn).setVisibility(View.GONE);//隐藏单选按钮
				ImageView goodsIv2 = (ImageView) goodsView.findViewById(R.id.item_shopping_cart_child2_goodsIv);
				TextView soldStateTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_SoldStateIv);
				TextView countTimeTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_countTimeTv);
				TextView goodsNameTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_goodsNameTv);
				TextView priceTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_priceTv);
				TextView pTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_pTv);
				goodsView.findViewById(R.id.item_shopping_cart_child2_tipTv).setVisibility(View.GONE);//隐藏商品描述和tips
				goodsView.findViewById(R.id.item_shopping_cart_child2_reduceBtn).setVisibility(View.GONE);//隐藏减少按钮
				goodsView.findViewById(R.id.item_shopping_cart_child2_addBtn).setVisibility(View.GONE);//隐藏添加按钮
				TextView numTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_numTv);
				LinearLayout totalMoneyLayout = (LinearLayout) goodsView.findViewById(R.id.item_shopping_cart_totalMoneyLayout);
				TextView totalMoneyTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_totalMoneyTv);
				
				final ShoppingCartDataBean childBean = dataBean.get(i);
				if(!Util.isEmpty(childBean.getTotalFee())){
					totalMoneyLayout.setVisibility(View.VISIBLE);
					totalMoneyTv.setText("¥ "+childBean.getTotalFee());
					goodsTotalMoney+=Util.string2Double(childBean.getTotalFee());
				}else{
					totalMoneyLayout.setVisibility(View.GONE);
				}
				// Only the last row shows the bottom divider view.
				if(i==dataBean.size()-1){
					bottomView.setVisibility(View.VISIBLE);
				}else {
					bottomView.setVisibility(View.GONE);
				}
				//头部数据
				if(childBean.getSeller()==null){
					topLayout.setVisibility(View.GONE);
					topView.setVisibility(View.GONE);
				}else {
					topView.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.VISIBLE);
				}
				if(childBean.getSeller()!=null){
					// Util.getTagWithImageView decides whether to load. After loading, the URL is
					// stored in the view's tag under home_imageview_tag1.
					if(Util.getTagWithImageView(headIv, childBean.getSeller().getHeadImg())){
						ImageLoader.getInstance().displayImage(childBean.getSeller().getHeadImg(), headIv);
						headIv.setTag(R.id.home_imageview_tag1,childBean.getSeller().getHeadImg());
					}
					userNameTv.setText(childBean.getSeller().getNickName());
					//官方头像标识
					if(childBean.getSeller().getOfficial() == 1){
						gfIv.setVisibility(View.VISIBLE);
					}else{
						gfIv.setVisibility(View.GONE);
					}
					//小二爆料标识
					if(childBean.getSeller().getUserId()==XS_GF){
						authenticIv.setVisibility(View.VISIBLE);
						authenticIv.setImageResource(R.drawable.pic_label_gloves);
						TableRow.LayoutParams authenticLp = (TableRow.LayoutParams) authenticIv.getLayoutParams();
						authenticLp.width  = Util.dip2px(this, 98);
						authenticLp.height = Util.dip2px(this, 18);
						authenticIv.setLayoutParams(authenticLp);
					}else {
						//商户标记
						if(childBean.getSeller().getIsMerchant()==1){
							authenticIv.setVisibility(View.VISIBLE);
							authenticIv.setImageResource(R.drawable.pic_label_merchant);
							TableRow.LayoutParams authenticLp = (TableRow.LayoutParams) authenticIv.getLayoutParams();
							authenticLp.width  = Util.dip2px(this, 53);
							authenticLp.height = Util.dip2px(this, 16);
							authenticIv.setLayoutParams(authenticLp);
						}else {
							authenticIv.setVisibility(View.GONE);
						}
					}
				}
				// bizType above 200 uses the second row layout, which shows quantity. Other goods
				// use the first layout, which shows usage state and brand.
				if(childBean.getGoods().getBizType()>200){
					childView1.setVisibility(View.GONE);
					childView2.setVisibility(View.VISIBLE);
					offlineTv2.setVisibility(View.GONE);
					if(childBean.getGoods().getCashOnDelivery()==1){
						offlineTv2.setVisibility(View.VISIBLE);
					}
					// j captures the row index for the click handler. The gift picker then returns
					// it as key_position, and onActivityResult uses it to find the row.
					final int j=i;
					giftTv2.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							if(selGiftMap==null){
								selGiftMap = new HashMap<Integer, String>();
							}
							startActivityForResult(new Intent(OrderPayAct.this,GiftListActivity.class)
																.putExtra("key_goods_id", childBean.getGoods().getGoodsId())
																.putExtra("key_position", j)
																.putExtra("key_gift_id_list", selGiftMap)
																.putExtra("key_choose_type", true), GIFT_REQUEST_CODE);
						}
					});
					// The first attached gift is preselected into selGiftMap. Without attached
					// gifts the label stays INVISIBLE, keeping its space but taking no taps.
					if(childBean.getGoods().getAttachGoods()!=null&&childBean.getGoods().getAttachGoods().size()>0){
						if(childBean.getGoods().getAttachGoods()!=null&&childBean.getGoods().getAttachGoods().get(0)!=null){
							if(selGiftMap==null){
								selGiftMap = new HashMap<Integer, String>();
							}
							selGiftMap.put(j, childBean.getGoods().getAttachGoods().get(0).getGoodsId());
							giftTv2.setText("赠品："+childBean.getGoods().getAttachGoods().get(0).getGoodsName()+" >");
						}
						giftTv2.setVisibility(View.VISIBLE);
					}else{
						giftTv2.setVisibility(View.INVISIBLE);
					}
					// Goods states: 1 is on sale and shows the price, 2 is locked, 100 is sold
					// out, and any other value is shown as off the shelf.
					switch (childBean.getGoods().getGoodsState()) {
					case 1://已上架
						pTv2.setVisibility(View.VISIBLE);
						priceTv2.setTextColor(getResources().getColor(R.color.f));
						priceTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						priceTv2.setText(Util.subZeroAndDot(childBean.getGoods().getSalePrice()));
						soldStateTv2.setVisibility(View.INVISIBLE);
						goodsNameTv2.setTextColor(getResources().getColor(R.color.f));
						countTimeTv2.setVisibility(View.GONE);
						break;
					case 2://已锁定
						pTv2.setVisibility(View.VISIBLE);
						priceTv2.setTextColor(getResources().getColor(R.color.f));
						priceTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						priceTv2.setText(childBean.getGoods().getSalePrice());
						goodsNameTv2.setTextColor(getResources().getColor(R.color.d));
						soldStateTv2.setText("已锁定");
						soldStateTv2.setVisibility(View.VISIBLE);
						break;
					case 100://已售
						pTv2.setVisibility(View.GONE);
						priceTv2.setTextColor(getResources().getColor(R.color.d));
						priceTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						goodsNameTv2.setTextColor(getResources().getColor(R.color.d));
						priceTv2.setText("售罄");
						soldStateTv2.setText("售罄");
						soldStateTv2.setVisibility(View.VISIBLE);
						break;
					default:
						pTv2.setVisibility(View.GONE);
						priceTv2.setTextColor(getResources().getColor(R.color.d));
						goodsNameTv2.setTextColor(getResources().getColor(R.color.d));
						priceTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						priceTv2.setText("已下架");
						soldStateTv2.setText("已下架");
						soldStateTv2.setVisibility(View.VISIBLE);
						break;
					
					}
					if(Util.getTagWithImageView(goodsIv2, childBean.getGoods().getGoodsThumb())){
						ImageLoader.getInstance().displayImage(childBean.getGoods().getGoodsThumb(), goodsIv2);
						goodsIv2.setTag(R.id.home_imageview_tag1,childBean.getGoods().getGoodsThumb());
					}
					goodsNameTv2.setText(childBean.getGoods().getGoodsName());
					numTv.setText("x "+String.valueOf(childBean.getGoods().getNum()));
				}else {
					childView2.setVisibility(View.GONE);
					childView1.setVisibility(View.VISIBLE);
					offlineTv1.setVisibility(View.GONE);
					if(childBean.getGoods().getCashOnDelivery()==1){
						offlineTv1.setVisibility(View.VISIBLE);
					}
					final int j =i;
					giftTv.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							if(selGiftMap==null){
								selGiftMap = new HashMap<Integer, String>();
							}
							startActivityForResult(new Intent(OrderPayAct.this,GiftListActivity.class)
																.putExtra("key_goods_id", childBean.getGoods().getGoodsId())
																.putExtra("key_position", j)
																.putExtra("key_gift_id_list", selGiftMap)
																.putExtra("key_choose_type", true), GIFT_REQUEST_CODE);
						}
					});
					if(childBean.getGoods().getAttachGoods()!=null&&childBean.getGoods().getAttachGoods().size()>0){
						if(childBean.getGoods().getAttachGoods()!=null&&childBean.getGoods().getAttachGoods().get(0)!=null){
							if(selGiftMap==null){
								selGiftMap = new HashMap<Integer, String>();
							}
							selGiftMap.put(j, childBean.getGoods().getAttachGoods().get(0).getGoodsId());
							giftTv.setText("赠品："+childBean.getGoods().getAttachGoods().get(0).getGoodsName()+" >");
						}
						giftTv.setVisibility(View.VISIBLE);
					}else{
						giftTv.setVisibility(View.INVISIBLE);
					}
					switch (childBean.getGoods().getGoodsState()) {
					case 1://已上架
						pTv.setVisibility(View.VISIBLE);
						priceTv.setTextColor(getResources().getColor(R.color.f));
						priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						priceTv.setText(childBean.getGoods().getSalePrice());
						soldStateTv.setVisibility(View.INVISIBLE);
						goodsNameTv.setTextColor(getResources().getColor(R.color.f));
						brandNameTv.setTextColor(getResources().getColor(R.color.f));
						countTimeTv.setVisibility(View.GONE);
						break;
					case 2://已锁定
						pTv.setVisibility(View.VISIBLE);
						priceTv.setTextColor(getResources().getColor(R.color.f));
						priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						priceTv.setText(childBean.getGoods().getSalePrice());
						soldStateTv.setText("锁定中");
						goodsNameTv.setTextColor(getResources().getColor(R.color.d));
						brandNameTv.setTextColor(getResources().getColor(R.color.d));
						soldStateTv.setVisibility(View.VISIBLE);
						break;
					case 100://已售
						pTv.setVisibility(View.GONE);
						priceTv.setTextColor(getResources().getColor(R.color.d));
						priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						priceTv.setText("售罄");
						soldStateTv.setText("售罄");
						goodsNameTv.setTextColor(getResources().getColor(R.color.d));
						brandNameTv.setTextColor(getResources().getColor(R.color.d));
						soldStateTv.setVisibility(View.VISIBLE);
						break;
					default:
						pTv.setVisibility(View.GONE);
						priceTv.setTextColor(getResources().getColor(R.color.d));
						priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						goodsNameTv.setTextColor(getResources().getColor(R.color.d));
						brandNameTv.setTextColor(getResources().getColor(R.color.d));
						priceTv.setText("已下架");
						soldStateTv.setText("已下架");
						soldStateTv.setVisibility(View.VISIBLE);
						break;
					
					}
					if(Util.getTagWithImageView(goodsIv, childBean.getGoods().getGoodsThumb())){
						ImageLoader.getInstance().displayImage(childBean.getGoods().getGoodsThumb(), goodsIv);
						goodsIv.setTag(R.id.home_imageview_tag1,childBean.getGoods().getGoodsThumb());
					}
					goodsNameTv.setText(childBean.getGoods().getGoodsName());
					brandNameTv.setText(String.format("%s%s", childBean.getGoods().getUsageStateName(),childBean.getGoods().getBrandName()));
				}
				// The price is put through subZeroAndDot before string2Double, and the tracking
				// arrays are filled at the same index as the row.
				goodsIdArr[i] = childBean.getGoods().getGoodsId();//获得每个商品的id值
				goodsPriceArr[i] = Util.string2Double(Util.subZeroAndDot(childBean.getGoods().getSalePrice()));//当前商品的价格
				goodsCountArr[i] = childBean.getGoods().getNum();//每个商品的数量
				goodsDescLayout.addView(goodsView);
			}
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		switch (flag) {
		case FLAG_SUBMIT:
			if(isSucc){//成功跳转到支付页面
				//第三方交易量监测
				price = finalTotalFee;
				scTrackInfo(orderId);
				sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_cart_num"));//发送广播实现购物车数量改变
				Intent payIntent = new Intent(this, PayWayAct.class);
				payIntent.putExtra("key_order_id", orderId);
				startActivity(payIntent);
				finish();
			}else {
				ViewUtils.dismissLoadingDialog(this);
				SToast.showToast(errMsg, this);//显示错误信息
			}
			// Saved on both success and failure, so the next order screen prefills this address
			// through the prefs that init reads.
			PreferenceUtils.setMaintainOrderWay(this, "1");
			PreferenceUtils.setMaintainOrderAddr(this, addrInfoBean.getAddress(),addrInfoBean.getPhone(),addrInfoBean.getContactName(),addrInfoBean.getAddressId(),addrInfoBean.getProvinceId(),addrInfoBean.getCityId());
			PreferenceUtils.setSecondOrderAddr(this, addrInfoBean.getAddress(),addrInfoBean.getPhone(),addrInfoBean.getContactName(),addrInfoBean.getAddressId(),addrInfoBean.getProvinceId(),addrInfoBean.getCityId());
			break;
		case FLAG_BUY:
			ViewUtils.dismissLoadingDialog(this);
			if(isSucc&&goodsList!=null&&subInfoBean!=null){
				errLayout.setVisibility(View.GONE);
				// init now sees a non-null subInfoBean and binds listeners and labels.
				// initGoodsLayout then builds the rows and the goods total that moneyCount needs.
				init();//初始化页面子控件
				initGoodsLayout();
				goodsNumTv.setText("共 "+subInfoBean.getGoodsTotalNum()+" 件商品");
				if(isHaveOffline){
					paywayLayout.setVisibility(View.VISIBLE);
				}
				// A last-used address from the server replaces any address init loaded from
				// preferences.
				if(subInfoBean.getLastSelectedAddress()!=null&&!Util.isEmpty(subInfoBean.getLastSelectedAddress().getAddressId())){//填充地址
					addrInfoBean = subInfoBean.getLastSelectedAddress();
					addrNameAndAddrT.setText(addrInfoBean.getContactName()+"  "+addrInfoBean.getCity()+addrInfoBean.getAddress());
					addrPhoneT.setText(addrInfoBean.getPhone());
				}
				finalTotalFee =subInfoBean.getTotalFee()+"";
				userBonusId = subInfoBean.getBonusId();//赋值优惠券id
				redbagIds = subInfoBean.getRedbagIds();//赋值红包ids
				redpacketMoney = subInfoBean.getRedbagTotal();//赋值红包总额
				quanMoney = subInfoBean.getBonusMoney();//赋值优惠券总额
				//设置现金券
				if(!Util.isEmpty(subInfoBean.getBonusName())){
					quanDescT.setText(subInfoBean.getBonusName());
				}
				//设置余额
				if(!Util.isEmpty(subInfoBean.getCoinTotal())&&!subInfoBean.getCoinTotal().equals("0")){
					recycleMoneyTv.setText(RECYCLE_MONEY_PREFIX+subInfoBean.getCoinTotal()+RECYCLE_MONEY_ENDFIX);
					recycleMoneyBtn.setImageResource(R.drawable.switch_on);
					recycleMoneyBtn.setTag("on");
					recycleMoneyBtn.setOnClickListener(this);
					try {
						recycleMoneyD = Double.valueOf(subInfoBean.getCoinTotal());
					} catch (NumberFormatException e) {
						e.printStackTrace();
						recycleMoneyD=0;
					}
				}else {
					recycleMoneyTv.setText(RECYCLE_MONEY_PREFIX+"0"+RECYCLE_MONEY_ENDFIX);
					recycleMoneyBtn.setImageResource(R.drawable.switch_off);
					recycleMoneyBtn.setOnClickListener(null);
					recycleMoneyBtn.setTag("off");
					recycleMoneyD = 0;
				}
				//设置销费金
				if(!Util.isEmpty(subInfoBean.getCashTotalFee())&&!subInfoBean.getCashTotalFee().equals("0")&&subInfoBean.getCanUseCashFee()!=0){
					cashMoneyTv.setText(CASH_MONEY_PREFIX+subInfoBean.getCashTotalFee()+CASH_MONEY_ENDFIX);
					cashMoneyBtn.setImageResource(R.drawable.switch_on);
					cashMoneyBtn.setTag("on");
					cashMoneyBtn.setOnClickListener(this);
					try {
						cashMoneyD = Double.valueOf(subInfoBean.getCashTotalFee());
					} catch (NumberFormatException e) {
						e.printStackTrace();
						cashMoneyD=0;
					}
				}else {
					cashMoneyTv.setText(CASH_MONEY_PREFIX+"0"+CASH_MONEY_ENDFIX);
					cashMoneyBtn.setImageResource(R.drawable.switch_off);
					cashMoneyBtn.setOnClickListener(null);
					cashMoneyBtn.setTag("off");
					cashMoneyD = 0;
				}
				//设置顶部分享图
				if(subInfoBean.getShareActivityAdv()!=null&&!Util.isEmpty(subInfoBean.getShareActivityAdv().getLinkUrl())&&CommonUtils.regWxApi(this)){//微信分享存在
					ImageLoader.getInstance().displayImage(subInfoBean.getShareActivityAdv().getPicUrl(), topAdvIv);
					topAdvIv.setVisibility(View.VISIBLE);
					discountLayout.setVisibility(View.VISIBLE);
					if(Util.isEmpty(subInfoBean.getReduceFee())){
						topAdvIv.setVisibility(View.GONE);
						discountLayout.setVisibility(View.GONE);
					}else {
						topAdvIv.setVisibility(View.VISIBLE);
						discountLayout.setVisibility(View.VISIBLE);
					}
				}else {
					topAdvIv.setVisibility(View.GONE);
					discountLayout.setVisibility(View.GONE);
				}
				//红包显示判断
				if(subInfoBean.getCanUseRedbag()==0){
					redPacketLayout.setVisibility(View.GONE);
				}else{
					redPacketLayout.setVisibility(View.VISIBLE);
				}
				handleFreightLayout();
				//现金券显示判断
				if(subInfoBean.getCanUseBonus()==0&&Util.isEmpty4Str(subInfoBean.getBonusId())){
					quanLayout.setVisibility(View.GONE);
					quanLayout.setOnClickListener(null);
				}else if(subInfoBean.getCanUseBonus()==0){
					quanLayout.setVisibility(View.VISIBLE);
					quanLayout.setOnClickListener(null);
				}else {
					quanLayout.setVisibility(View.VISIBLE);
					quanLayout.setOnClickListener(this);
				}
				// After a share succeeded, a reloaded preview decodes the new reduceFee the same
				// way the share callbacks do. Any failure leaves the discount at 0.
				if(isShareSucc){
					try {
						sharediscountMoney = Double.valueOf(DES.decode(subInfoBean.getReduceFee(),"DES_KEY_PLACEHOLDER"));
					} catch (Exception e) {
						e.printStackTrace();
						sharediscountMoney = 0;
					}
					topAdvIv.setVisibility(View.GONE);
					discountLayout.setVisibility(View.VISIBLE);
				}
				// Runs after handleFreightLayout and the discount seeding so the first total shown
				// includes all of them.
				moneyCount();//初始化价格
			}else{
				errLayout.setVisibility(View.VISIBLE);
				errIv.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.VISIBLE);
				errTv.setText(errMsg==null?getString(R.string.no_wlan_text):errMsg);
				// Tapping the error layout repeats the preview request.
				errLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getData();
					}
				});
			}
			break;
		case FLAG_VERTIFY:
			// Only failure needs handling here. On success the dialog's countdown keeps running.
			if(!isSucc){//验证失败处理
				if(verifyCodeDialog!=null){
					verifyCodeDialog.endCountDown();
				}
				SToast.showToast(errMsg, this);
				ViewUtils.dismissLoadingDialog(this);
			}
			break;
		case FLAG_CONFIG:
			ViewUtils.dismissLoadingDialog(this);
			if(isSucc){
				// Calling init again finds the cached types now, so it goes on to the preview
				// request.
				init();
			}else{
				errLayout.setVisibility(View.VISIBLE);
				errIv.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.VISIBLE);
				errTv.setText(errMsg==null?getString(R.string.no_wlan_text):errMsg);
				errLayout.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						getDelivery();
					}
				});
			}
			break;
		}
		errCode = 0;
		isSucc =false;
		errMsg = null;
	}
	//控制运费的布局事件和改变事件
	private void handleFreightLayout() {
		// With a postage list, the first courier is the default. The city id picks the price: no
		// city gives 0, city id "110100" uses getBeiJingPrice, and any other city uses getPrice. A
		// price that does not parse gives a fee of 0, though the label still shows the raw price
		// text.
		if(subInfoBean.getPostageSetting()!=null&&subInfoBean.getPostageSetting().size()>0){
			freightLayout.setVisibility(View.VISIBLE);//运费一栏
			// When canChoosePostage is 0 the row stays visible but ignores taps.
			if(subInfoBean.getCanChoosePostage()==0){
				freightLayout.setClickable(false);
				freightLayout.setEnabled(false);
			}else{
				freightLayout.setEnabled(true);
				freightLayout.setClickable(true);
			}
			if(curPostagePosition<0){
				curPostagePosition=0;//默认第一个物流
			}
			if(Util.isEmpty(addrInfoBean.getCityId())){//无地址
				postage = 0;//运费
				deliveryFee = postage;
				freightPriceTv.setText(subInfoBean.getPostageSetting().get(curPostagePosition).getExpressName()+" ¥ "+0);
			} else
				if(addrInfoBean.getCityId().equals("110100")){//北京
				try {
					postage=Double.valueOf(subInfoBean.getPostageSetting().get(curPostagePosition).getBeiJingPrice());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					postage = 0;
				}
				deliveryCompany = subInfoBean.getPostageSetting().get(curPostagePosition).getExpressName();
				deliveryFee = postage;
				freightPriceTv.setText(subInfoBean.getPostageSetting().get(curPostagePosition).getExpressName()+" ¥ "+subInfoBean.getPostageSetting().get(curPostagePosition).getBeiJingPrice());
				freightPriceTv.setTag(subInfoBean.getPostageSetting().get(curPostagePosition).getExpressId());
			}else {//不是北京
				try {
					postage=Double.valueOf(subInfoBean.getPostageSetting().get(curPostagePosition).getPrice());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					postage = 0;
				}
				deliveryCompany = subInfoBean.getPostageSetting().get(curPostagePosition).getExpressName();
				deliveryFee = postage;
				freightPriceTv.setText(subInfoBean.getPostageSetting().get(curPostagePosition).getExpressName()+" ¥ "+subInfoBean.getPostageSetting().get(curPostagePosition).getPrice());
				freightPriceTv.setTag(subInfoBean.getPostageSetting().get(curPostagePosition).getExpressId());
			}
		}else{
			// With no postage list the row is hidden and the fee is zeroed. Setting the position
			// to -1 makes submitOrder send an empty expressId.
			freightLayout.setVisibility(View.GONE);
			curPostagePosition = -1;
			deliveryCompany=null;
			deliveryFee = 0;
		}
		// Every freight change recomputes the totals, because deliveryFee is part of the amount
		// due.
		moneyCount();//初始化价格
	}

	private void regWxApi(){
		if(wechatAPI == null){
			// Without WeChat installed the share banner is hidden. The discount row stays only if
			// a share has already succeeded.
			wechatAPI = WXAPIFactory.createWXAPI(this, WechatConstant.WX_APP_ID,false);//只创建一次
		}
		if(!wechatAPI.isWXAppInstalled()){//微信未安装时隐藏分享入口
			topAdvIv.setVisibility(View.GONE);
			if(isShareSucc){
				discountLayout.setVisibility(View.VISIBLE);//显示优惠信息
			}else{
				discountLayout.setVisibility(View.GONE);//分享优惠信息消失
			}
		}
	}
	
	/**
	 * Handles two app broadcasts. An address edit or delete only changes state when it concerns
	 * the address currently chosen. A share success decodes and applies the share discount.
	 */
	class EditAddrReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.MIRIVO.sph.action_edit_addr")){
				int editType = intent.getIntExtra("key_editType", -1);
				if(editType==1){//编辑/新增
					AddressInfoBean caBean = (AddressInfoBean) intent.getSerializableExtra("key_addr_bean");
					String curAddrId = addrInfoBean.getAddressId();
					// Only an edit of the address currently chosen is applied. Edits to other
					// addresses are ignored.
					if(curAddrId!=null&&curAddrId.equals(caBean.getAddressId())){
						//更新
						addrInfoBean.setContactName(caBean.getContactName());
						addrInfoBean.setPhone(caBean.getPhone());
						addrInfoBean.setAddress(caBean.getCity()+caBean.getAddress());
						addrNameAndAddrT.setText(addrInfoBean.getContactName()+"\n"+addrInfoBean.getAddress());
						addrPhoneT.setText(addrInfoBean.getPhone());
						addrInfoBean.setCityId(caBean.getCityId());
					}
				}else if (editType==2) {//删除地址后的操作
					String delAddrId = intent.getStringExtra("key_addr_id");
					String curAddrId = addrInfoBean.getAddressId();
					// Deleting the chosen address clears its fields and labels, so the pay button
					// again asks the user to choose an address.
					if(curAddrId!=null&&curAddrId.equals(delAddrId)){
						addrInfoBean.setContactName("");
						addrInfoBean.setPhone("");
						addrInfoBean.setAddress("");
						addrInfoBean.setAddressId("");
						addrNameAndAddrT.setText("");
						addrPhoneT.setText("");
					}
				}
			}else if ("com.MIRIVO.sph.action_share_suc".equals(intent.getAction())) {//分享成功广播
				topAdvIv.setVisibility(View.GONE);//隐藏图片
				try {
					// The share discount comes from DES-decoding the preview's reduceFee and
					// parsing it as a number. Any failure leaves the discount at 0, and the toast
					// then reports 0.
					sharediscountMoney = Double.valueOf(DES.decode(subInfoBean.getReduceFee(),"DES_KEY_PLACEHOLDER"));
				} catch (Exception e) {
					e.printStackTrace();
					sharediscountMoney = 0;
				}
				SToast.showToast(String.format("分享成功！恭喜您获得%s元立减！", Util.subZeroAndDot(sharediscountMoney)), context);
				isShareSucc = true;
				moneyCount();
			}
		}
	}
	private EditAddrReceiver eaReceiver = null;
	/**
	 * Registers once for both actions. The field stays set, so the one unregister call in
	 * onDestroy matches this registration.
	 */
	private void registEaReceiver() {
		if(eaReceiver ==null){
			eaReceiver = new EditAddrReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_edit_addr");
			filter.addAction("com.MIRIVO.sph.action_share_suc");
			// RECEIVE_MSG is this app's signature permission, so other apps' broadcasts of these
			// actions do not reach the receiver.
			registerReceiver(eaReceiver, filter, Manifest.permission.RECEIVE_MSG, null);
		}
	}
	private void unregistEaReceiver() {
		if(eaReceiver!=null){
			unregisterReceiver(eaReceiver);
		}
	}
	private double finalMoney;//扣除优惠券，红包，销费金后的合计字段
	/**
	 * Computes the order total in this order: goods minus coupon, red packet and share discount,
	 * floored at 0, plus freight. Offline payment charges 10% truncated to whole yuan as a
	 * deposit. Withdrawable cash is then subtracted, and balance is subtracted only while
	 * something is still due. The result is never below 0.01. For example: 200 − 20 − 10 − 5 =
	 * 165, plus 10 freight is 175. With 30 cash that leaves 145. A balance of 200 covers it, so
	 * yuEfee is 145 and the amount due becomes 0.01.
	 */
	private void moneyCount(){
		finalMoney = (goodsTotalMoney-quanMoney-redpacketMoney-sharediscountMoney);//合计
		// The discounts are floored before freight is added, so freight is still charged when
		// discounts exceed the goods price. For example, 50 − 60 gives 0, plus 8 freight is 8.
		if(finalMoney<=0){
			finalMoney = 0;
		}
		finalMoney+=deliveryFee;
		goodsPayPriceT.setText("¥ "+(finalMoney<=0?"0.01":Util.subZeroAndDot(finalMoney)));
		//计算线下支付
		if(offlinePayBtn.isChecked()){
			// The deposit is the amount due times 0.1, cut to an int. For example, 175 becomes 17.
			finalMoney = (int) (finalMoney*0.1);
			offlineLayoutPriceT.setText("¥ "+Util.subZeroAndDot(finalMoney));
		}
		//计算提现金额
		if((cashMoneyBtn.getTag()==null||Util.isEmpty(cashMoneyBtn.getTag().toString())||cashMoneyBtn.getTag().toString().equals("off"))){
			scTixianMoney = 0;
		} else {//需要考虑提现金额大于总金额的情况
			// scTixianMoney records the cash applied, capped at the amount due.
			if(cashMoneyD>=finalMoney){
				scTixianMoney = finalMoney;
			}else {
				scTixianMoney = cashMoneyD;
			}
			finalMoney-=cashMoneyD;
		}
		//计算用户余额
		if(finalMoney>0){
			if((recycleMoneyBtn.getTag()==null||Util.isEmpty(recycleMoneyBtn.getTag().toString())||recycleMoneyBtn.getTag().toString().equals("off"))){
				yuEfee = 0;
			} else {//需要考虑余额大于总金额的情况
				// yuEfee is the smaller of the balance and the amount due, compared by absolute
				// value.
				if(Math.abs(finalMoney)>=Math.abs(recycleMoneyD)){
					yuEfee = recycleMoneyD;
				}else {
					yuEfee = finalMoney;
				}
				finalMoney-=recycleMoneyD;
			}
		}
		if(finalMoney<=0){
			finalMoney = 0.01;
		}
		// The string form of the double, such as "145.0", is what submitOrder sends as money.
		finalTotalFee =finalMoney+"";
		goodsFinalPriceT.setText("¥ "+Util.subZeroAndDot(finalTotalFee));
		//优惠券赋值
		if(quanMoney!=0){
			quanIconIv.setVisibility(View.VISIBLE);
			quanPriceT.setText("- ¥ "+Util.subZeroAndDot(quanMoney));
		}else {
			quanIconIv.setVisibility(View.GONE);
			quanPriceT.setText("");
		}
		//红包赋值
		if(redpacketMoney!=0){
			redPacketIconIv.setVisibility(View.VISIBLE);
			redPacketPriceTv.setText("- ¥ "+Util.subZeroAndDot(redpacketMoney));
		}else {
			redPacketIconIv.setVisibility(View.GONE);
			redPacketPriceTv.setText("");
		}
		//分享赋值
		if(sharediscountMoney!=0){
			discountIconIv.setVisibility(View.VISIBLE);
			discountPriceTv.setText("- ¥ "+Util.subZeroAndDot(sharediscountMoney));
		}else {
			discountIconIv.setVisibility(View.GONE);
			discountPriceTv.setText("");
		}
	}
	@Override
	public void onComplete(String response) {
		ViewUtils.dismissLoadingDialog(this);
		if(mSharedDialog!=null){
			mSharedDialog.dismiss();
		}
		
		topAdvIv.setVisibility(View.GONE);//隐藏图片
		try {
			sharediscountMoney = Double.valueOf(DES.decode(subInfoBean.getReduceFee(),"DES_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
			sharediscountMoney = 0;
		}
		SToast.showToast(String.format("分享成功！恭喜您获得%s元立减！", Util.subZeroAndDot(sharediscountMoney)), this);
		isShareSucc = true;
		moneyCount();
	
	}
	@Override
	public void onCancel() {
		SToast.showToast("取消授权", this);
	}
	@Override
	public void onComplete(Bundle values) {
		// Parse the access token
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(this, mAccessToken);
			WeiboUtils.share2Weibo(shareDesc+shareLink,this, this, this, this, shareBmap!=null&&!shareBmap.isRecycled()?shareBmap:null);
		} else {
			// 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
			String code = values.getString("code", "");
			WindowUtils.setText(code);
			SToast.showToast("授权失败", this);
		}
	}
	@Override
	public void onWeiboException(WeiboException exception) {
		ViewUtils.dismissLoadingDialog(this);
		try {
			JSONObject jobj = new JSONObject(exception.getMessage());
			if(CommonUtils.checkKey(jobj, "error_code")){
				String error_code = jobj.getString("error_code");
				if("20019".equals(error_code)){//重复发送
					SToast.showToast("不要太贪心哦，发一次就够啦", this);
				}else{
					SToast.showToast("分享失败了", this);
				}
			}else{
				SToast.showToast("分享失败了", this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SToast.showToast("分享失败了", this);
		}
		if(mSharedDialog!=null){
			mSharedDialog.dismiss();
		}
	}
	@Override
	public void onClick(View view, String text,int position) {
		switch (view.getId()) {
		case R.id.dialog_verify_code_warmingTv://短信验证
			submitOrder(text);//平台验证
			break;
		case R.id.dialog_verify_code_voiceCodeBtn://语音验证码，重新获取验证
			requestCode("1");
			break;
		case R.id.dialog_verify_code_msgCodeBtn://短信验证码重新获取验证
			requestCode("0");
			break;
		}
	}
	private void requestCode(String sendType) {
		// Sends the stored phone number with type "3" and the chosen sendType. A failure is
		// handled under FLAG_VERTIFY in onNetComplete.
		String[] vertifyKeys = mNetController.getStrArr("mobile", "type","sendType");
		String[] vertifyValues = mNetController.getStrArr(PreferenceUtils.getPhone(this), "3",sendType);
		mNetController.requestNet(false, "sms/verifyCode", vertifyKeys, vertifyValues, this, false, false, FLAG_VERTIFY, null);
	}
	private void collecClick(String value){
		if(Util.isEmpty(value))return;
	}
	/**
	 * 
	 * @Description:订单量监测
	 * @param orderId
	 */
	private void scTrackInfo(String orderId) {
		//第三方订单监测
		HashMap<String, String> uidMap = new HashMap<String, String>();
		// The order is reported with the tracking arrays and goods total built in initGoodsLayout,
		// plus a uid from Util.getBfdUid.
		uidMap.put("uid", Util.getBfdUid(this));
		BfdAgent.onOrder(this,orderId,goodsIdArr,goodsPriceArr,goodsCountArr,goodsTotalMoney,uidMap);

	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Online payment hides the deposit row. Offline payment shows it, and both recompute the
		// totals, because moneyCount reads offlinePayBtn to decide on the 10% deposit.
		if(checkedId==R.id.act_order_onlinePayBtn
				){//在线支付
			offlineLayout.setVisibility(View.GONE);
			moneyCount();
		}else if (checkedId==R.id.act_order_offlinePayBtn) {//定金支付
			// The first switch to offline payment clears the stored flag and opens the deposit
			// notice through onClick(symbolBtn). That call still goes through the fast-click
			// check.
			if(isFirstClickoffline){
				isFirstClickoffline = false;
				PreferenceUtils.setIsShowDeliveryDialog(this);//不再弹出弹窗
				onClick(symbolBtn);
			}
			offlineLayout.setVisibility(View.VISIBLE);
			moneyCount();
		}
	}
	
}
