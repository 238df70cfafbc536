/*
 * Loads one order from the server and shows it in a ListView whose header holds the status,
 * addresses, a fee breakdown, goods grouped by seller and action buttons, with a logistics adapter
 * filling the list body. getData picks the endpoint, and the controller calls back onNetResult,
 * which parses the payload into data and the flat dataBean list. onNetComplete then reads the
 * shared isSucc and errMsg to draw the header or an error panel, and clears them. Server-defined
 * buttons are dispatched by BtnListener to other screens, to confirmation dialogs or to order
 * requests whose completion reloads the page. A per-tick countdown callback, refresh broadcasts
 * and returning activities also feed into the same reload path.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.LogisticsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.OrderDetailBean;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.bean.ShoppingCartBean;
import com.MIRIVO.sph.bean.ShoppingCartDataBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.listener.IOnCoundownListener;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.AutofitButton;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.dialog.GoodsListDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, for both styles of network callback, for item
 * clicks in the goods dialog and for countdown ticks, so each interface method below is entered
 * from outside rather than called within the class.
 */
@SuppressWarnings("deprecation")
public class OrderDetailAct extends BaseTouchBackActivity implements OnClickListener, OnNetResultListenerV170,
        OnAdapterNetResultListener, OnItemClickListener, IOnCoundownListener {

    private TextView titleTv;
    private ImageButton backBtn;
    private ListView listView;
    /**
     * Header inflated in setContentView and attached to listView in init; every order view below
     * except the list and error views is looked up inside it, so it must exist before findView
     * runs.
     */
    private View headView;

    /**
     * Status and refund texts in the header, rewritten on every successful FLAG_GET_DATA
     * completion.
     */
    private TextView orderStateTv;
    private TextView refoundstateTv;
    private TextView refoundTv;
    private LinearLayout btnLayout;
    private TextView emsTypenNameTv;
    private TextView emsNameTv;
    private TextView emsPhoneTv;
    private TextView emsAddrTv;
    private TextView emsMaintainHintTv;
    private TextView emsMaintainTypeNameTv;
    private TextView curingStateNameTv;
    private LinearLayout goodsLayout;

    /**
     * Each price row is an included layout holding a key label, a value label and a TableRow; the
     * same three inner ids are looked up under a different outer id, and the TableRow's visibility
     * shows or hides the whole row.
     */
    private TextView orderNoKeyTv;
    private TextView orderNoValueTv;
    private TableRow orderNoLayout;

    private TextView orderTimeKeyTv;
    private TextView orderTimeValueTv;
    private TableRow orderTimeLayout;

    private TextView goodsPriceKeyTv;
    private TextView goodsPriceValueTv;
    private TableRow goodsPriceLayout;

    private TextView postagePriceKeyTv;
    private TextView postagePriceValueTv;
    private TableRow postagePriceLayout;

    private TextView redPacketsPriceKeyTv;
    private TextView redPacketsPriceValueTv;
    private TableRow redPacketsPriceLayout;

    private TextView discountPriceKeyTv;
    private TextView discountPriceValueTv;
    private TableRow discountPriceLayout;

    private TextView quanPricePriceKeyTv;
    private TextView quanPricePriceValueTv;
    private TableRow quanPricePriceLayout;

    private TextView balanceKeyTv;
    private TextView balanceValueTv;
    private TableRow balanceLayout;

    private TextView canUsePriceKeyTv;
    private TextView canUsePriceValueTv;
    private TableRow canUsePriceLayout;

    private TextView finalPriceKeyTv;
    private TextView finalPriceValueTv;
    private TableRow finalPriceLayout;

    private TextView prepayFeeKeyTv;
    private TextView prepayFeeValueTv;
    private TableRow prepayFeeLayout;

    private TextView finalFeeKeyTv;
    private TextView finalFeeValueTv;
    private TableRow finalFeeLayout;

    /**
     * Address block; whether it shows depends on hasYh and on whether the order carries a user
     * address.
     */
    private LinearLayout addrLayout;

    /**
     * Error panel; getData shows it empty as a placeholder while loading, and a failed load fills
     * errTv and makes the panel tap to retry.
     */
    private RelativeLayout errLayout;
    private TextView errTv;
    private ImageView errIv;

    /**
     * Request tags passed to requestNet and handed back to onNetResult and onNetComplete to choose
     * a branch; only their distinctness matters.
     */
    private static final int FLAG_GET_DATA = 292;
    private static final int FLAG_REFOUND = 293;
    private static final int FLAG_COMPLETE = 294;
    private static final int FLAG_DELETE = 295;
    private static final int FLAG_CANCEL = 296;
    private static final int FLAG_GET_USR_GOODS = 291;
    /**
     * Single controller for every request on this screen; onDestroy calls cancelTask on it.
     */
    private NetControllerV171 mNetController;
    /**
     * Message from the latest failed response or parse, read by onNetComplete for toasts or the
     * error panel and set back to null after each completion.
     */
    private String errMsg;
    /**
     * Order parsed from the latest FLAG_GET_DATA response, or null when that parse failed;
     * onNetComplete renders it and BtnListener reads it at click time.
     */
    private OrderDetailBean data;

    /**
     * Reused across loads for the seller row written to the local user table; each put overwrites
     * the same keys.
     */
    private ContentValues userCV;

    /**
     * Both are read from the launching intent in init; a non-empty goodsId switches getData to the
     * price-modification endpoint and hides the discount rows.
     */
    private String orderId;
    private String goodsId;

    /**
     * Outcome handed from onNetResult to onNetComplete for the same request and then reset to
     * false; requests running at the same time would share it.
     */
    private boolean isSucc;
    private LogisticsListAdapter adapter;

    /**
     * Flattened goods, one entry per goods item; only the first item of each seller group carries
     * the seller, and both initGoodsLayout and toChat rely on a non-null seller marking the start
     * of a group.
     */
    private List<ShoppingCartDataBean> dataBean;
    /**
     * Current confirmation dialog; each confirm-type button replaces it, and onDestroy dismisses
     * the last one.
     */
    private SPHDialog dialog;
    /**
     * Set once a launched activity returns RESULT_OK, so leaving through back also reports
     * RESULT_OK to this screen's caller.
     */
    private boolean isResultOk;

    private RefreshReceiver refreshReceiver;
    /**
     * Created lazily with this activity as both click and item-click listener, then reused for
     * every pick-list.
     */
    private GoodsListDialog goodsDialog;
    /**
     * Seller chosen by the last chat tap; toChatForGoodsInfo reads it, so toChat must have run
     * before the dialog's callbacks fire.
     */
    private UserInfoBean userInfo;
    /**
     * Goods listed in goodsDialog, filled either by a FLAG_GET_USR_GOODS response or by toChat;
     * onItemClick indexes into its result list.
     */
    private SearchFilterInfoV220Bean searchResultBean;

    /**
     * Pay button carrying a countdown; currentTimeL holds the time left and payBtnStr the plain
     * label, and onCountdown updates the button while currentTimeL is positive.
     */
    private Button payBtn;
    private long currentTimeL;

    private String payBtnStr;
    /**
     * Turned on when any goods item has a bizType above 200, and it selects the address layout
     * variant; this class only ever sets it to true.
     */
    private boolean hasYh;

    /**
     * Runs the setup that must come before findView, which reads its header children from
     * headView. It also creates the controller if missing and registers for countdown ticks and
     * refresh broadcasts; onDestroy undoes both registrations.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.act_order_detail);

        // Inflated with no parent, so the header gets its list layout params only when
        // addHeaderView attaches it.
        headView = getLayoutInflater().inflate(R.layout.order_head_list_head, null);
        userCV = new ContentValues();

        // The guard keeps a controller that already exists instead of replacing it.
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        // Hands this activity, which implements onCountdown, to the countdown registration; the
        // matching unregister call is in onDestroy.
        registTimeCountDownReiver(this);
        registRefreshReceiver();
    }

    /**
     * Binds views. Each price row repeats the lookup of its outer included layout before finding
     * the key, value and row ids inside it, so adding a row needs one outer id in
     * order_head_list_head and three lookups here.
     */
    @Override
    protected void findView() {

        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);

        // The top bar's right button is made INVISIBLE rather than GONE, so it is hidden but still
        // takes its space.
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);

        listView = (ListView) findViewById(R.id.order_maintain_listview);
        errLayout = (RelativeLayout) findViewById(R.id.net_err);
        errTv = (TextView) findViewById(R.id.net_err_textview);
        errIv = (ImageView) findViewById(R.id.net_err_imageView);

        orderStateTv = (TextView) headView.findViewById(R.id.order_maintain_list_orderStateTv);
        refoundstateTv = (TextView) headView.findViewById(R.id.order_maintain_list_refound_stateT);
        refoundTv = (TextView) headView.findViewById(R.id.order_maintain_list_refound_T);
        btnLayout = (LinearLayout) headView.findViewById(R.id.order_maintain_list_btnLayout);
        emsTypenNameTv = (TextView) headView.findViewById(R.id.order_maintain_list_typeNameTv);

        emsNameTv = (TextView) headView.findViewById(R.id.order_maintain_list_nameTv);
        emsPhoneTv = (TextView) headView.findViewById(R.id.order_maintain_list_phoneTv);
        emsAddrTv = (TextView) headView.findViewById(R.id.order_maintain_list_addrTv);
        emsMaintainHintTv = (TextView) headView.findViewById(R.id.order_maintain_list_maintain_hintTv);
        emsMaintainTypeNameTv = (TextView) headView.findViewById(R.id.order_maintain_list_maintain_typeNameTv);
        curingStateNameTv = (TextView) headView.findViewById(R.id.order_maintain_list_curingStateT);

        goodsLayout = (LinearLayout) headView.findViewById(R.id.order_maintain_list_goodsLayout);

        orderNoKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_orderNoLayout).findViewById(
                R.id.layout_order_price_keyTv);
        orderNoValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_orderNoLayout).findViewById(
                R.id.layout_order_price_valueTv);
        orderNoLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_orderNoLayout).findViewById(
                R.id.layout_order_priceLayout);

        orderTimeKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_orderTimeLayout).findViewById(
                R.id.layout_order_price_keyTv);
        orderTimeValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_orderTimeLayout).findViewById(
                R.id.layout_order_price_valueTv);
        orderTimeLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_orderTimeLayout).findViewById(
                R.id.layout_order_priceLayout);

        goodsPriceKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_goodsPriceLayout).findViewById(
                R.id.layout_order_price_keyTv);
        goodsPriceValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_goodsPriceLayout).findViewById(
                R.id.layout_order_price_valueTv);
        goodsPriceLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_goodsPriceLayout).findViewById(
                R.id.layout_order_priceLayout);

        postagePriceKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_postageLayout).findViewById(
                R.id.layout_order_price_keyTv);
        postagePriceValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_postageLayout).findViewById(
                R.id.layout_order_price_valueTv);
        postagePriceLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_postageLayout).findViewById(
                R.id.layout_order_priceLayout);

        redPacketsPriceKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_redPacketsLayout).findViewById(
                R.id.layout_order_price_keyTv);
        redPacketsPriceValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_redPacketsLayout).findViewById(
                R.id.layout_order_price_valueTv);
        redPacketsPriceLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_redPacketsLayout).findViewById(
                R.id.layout_order_priceLayout);

        discountPriceKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_discountLayout).findViewById(
                R.id.layout_order_price_keyTv);
        discountPriceValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_discountLayout).findViewById(
                R.id.layout_order_price_valueTv);
        discountPriceLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_discountLayout).findViewById(
                R.id.layout_order_priceLayout);

        quanPricePriceKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_quanPriceLayout).findViewById(
                R.id.layout_order_price_keyTv);
        quanPricePriceValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_quanPriceLayout).findViewById(
                R.id.layout_order_price_valueTv);
        quanPricePriceLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_quanPriceLayout).findViewById(
                R.id.layout_order_priceLayout);

        balanceKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_balanceLayout).findViewById(
                R.id.layout_order_price_keyTv);
        balanceValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_balanceLayout).findViewById(
                R.id.layout_order_price_valueTv);
        balanceLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_balanceLayout).findViewById(
                R.id.layout_order_priceLayout);

        canUsePriceKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_canUseLayout).findViewById(
                R.id.layout_order_price_keyTv);
        canUsePriceValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_canUseLayout).findViewById(
                R.id.layout_order_price_valueTv);
        canUsePriceLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_canUseLayout).findViewById(
                R.id.layout_order_priceLayout);

        finalPriceKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_finalPriceLayout).findViewById(
                R.id.layout_order_price_keyTv);
        finalPriceValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_finalPriceLayout).findViewById(
                R.id.layout_order_price_valueTv);
        finalPriceLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_finalPriceLayout).findViewById(
                R.id.layout_order_priceLayout);

        prepayFeeLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_prepayFeeLayout).findViewById(
                R.id.layout_order_priceLayout);
        prepayFeeValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_prepayFeeLayout).findViewById(
                R.id.layout_order_price_valueTv);
        prepayFeeKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_prepayFeeLayout).findViewById(
                R.id.layout_order_price_keyTv);

        finalFeeLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_finalFeeLayout).findViewById(
                R.id.layout_order_priceLayout);
        finalFeeValueTv = (TextView) headView.findViewById(R.id.order_maintain_list_finalFeeLayout).findViewById(
                R.id.layout_order_price_valueTv);
        finalFeeKeyTv = (TextView) headView.findViewById(R.id.order_maintain_list_finalFeeLayout).findViewById(
                R.id.layout_order_price_keyTv);

        addrLayout = (LinearLayout) headView.findViewById(R.id.order_maintain_list_emsLayout);
    }

    /**
     * Attaches the header before any adapter is set, copies the ids from the intent, wires the
     * back button and starts the first load; the adapter itself is only set later in
     * onNetComplete.
     */
    @Override
    protected void init() {
        listView.addHeaderView(headView);
        // Either id may be null; getData treats an empty goodsId as an order-detail request keyed
        // by orderId.
        orderId = getIntent().getStringExtra("key_order_id");
        goodsId = getIntent().getStringExtra("key_goods_id");

        titleTv.setText("订单详情");

        backBtn.setOnClickListener(this);

        getData();

    }

    /**
     * Paired with MobclickAgent.onPause in onPause so the analytics library records each interval
     * the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Stops the controller's outstanding task, dismisses any confirmation dialog still showing and
     * unregisters both receivers that setContentView registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetController != null) {
            mNetController.cancelTask();
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        unregistRefreshReceiver();
        unregistTimeCountDownReiver();
    }

    /**
     * Starts a detail load. It hides the list and shows the error container with its text and icon
     * hidden as a blank placeholder, opens the blocking loading dialog, then posts with
     * FLAG_GET_DATA. It runs again on retry, after each successful order action, on refresh
     * broadcasts and when a launched activity returns RESULT_OK.
     */
    private void getData() {
        listView.setVisibility(View.GONE);
        errLayout.setVisibility(View.VISIBLE);
        errTv.setVisibility(View.GONE);
        errIv.setVisibility(View.GONE);
        ViewUtils.showLoadingDialog(this, true);

        // An empty goodsId asks for order detail by orderId; otherwise the price-modification
        // detail is asked for by goodsId. Both responses are parsed as OrderDetailBean in
        // onNetResult.
        if (Util.isEmpty(goodsId)) {
            String[] keys = mNetController.getStrArr("orderId");
            String[] values = mNetController.getStrArr(orderId);
            mNetController.requestNet(false, "v3/order/detail", keys, values, this, false, false, FLAG_GET_DATA, null);
        } else {
            String[] keys = mNetController.getStrArr("goodsId");
            String[] values = mNetController.getStrArr(goodsId);
            mNetController.requestNet(false, "v2/user/goods/order/toModifyPrice", keys, values, this, false, false, FLAG_GET_DATA,
                    null);
        }

    }

    /**
     * Only replaces the intent that getIntent returns; orderId and goodsId were copied in init and
     * are not read again here, and no reload starts.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Handles the back button and the goods dialog's cancel button. The cancel button opens a chat
     * with the seller in userInfo without attaching any goods, so userInfo must already have been
     * set by toChat.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_backBtn:
                back();
                break;

            case R.id.dialog_goods_list_cancelBtn:

                toChatForGoodsInfo(null);

                goodsDialog.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Left empty; this screen draws only from network results.
     */
    @Override
    public void onLoadCache(Object obj) {
    }

    /**
     * First half of each request's callback pair. It parses the payload and records the outcome in
     * isSucc and errMsg, and onNetComplete does all the UI work afterwards. A non-zero code marks
     * failure and keeps the server's message.
     */
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        if (0 == baseBean.getCode()) {
            isSucc = true;
            switch (flag) {
                case FLAG_GET_USR_GOODS:
                    // A null or empty goods list counts as a failure with the generic network
                    // string.
                    searchResultBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchFilterInfoV220Bean.class);
                    if (searchResultBean == null || Util.isEmpty(searchResultBean.getResult())) {
                        isSucc = false;
                        errMsg = getString(R.string.no_wlan_text);
                    }

                    break;

                case FLAG_GET_DATA:
                    data = NetControllerV171.parseJsonToObj(baseBean.getData(), OrderDetailBean.class);
                    if (data == null) {
                        isSucc = false;
                        errMsg = getString(R.string.no_wlan_text);
                    } else {
                        // The list is reused and cleared, so a reload replaces the entries instead
                        // of adding to them.
                        if (dataBean == null) {
                            dataBean = new ArrayList<ShoppingCartDataBean>();
                        } else {
                            dataBean.clear();
                        }
                        if (data.getGoodsInfo() != null) {
                            // Flattens the seller groups: a group with goods [g1, g2] becomes two
                            // entries, and only the first carries the seller. Inside this loop,
                            // data names a local ShoppingCartDataBean that hides the order field.
                            for (ShoppingCartBean.ShoppingCartChildBean childBean : data.getGoodsInfo()) {
                                for (int i = 0; i < childBean.getGoods().size(); i++) {
                                    ShoppingCartDataBean data = new ShoppingCartDataBean();
                                    if (i == 0) {
                                        data.setSeller(childBean.getSeller());
                                    }
                                    data.setGoods(childBean.getGoods().get(i));
                                    // Any goods with a bizType above 200 turns hasYh on for the
                                    // address section.
                                    if (!hasYh && childBean.getGoods().get(i).getBizType() > 200) {
                                        hasYh = true;
                                    }
                                    dataBean.add(data);
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }

        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    /**
     * Second half of the callback pair, run after onNetResult for the same flag. It dismisses the
     * loading dialog and acts on isSucc: order actions reload, delete closes the screen, the goods
     * search opens a chat or the pick-list, and FLAG_GET_DATA renders the order or the error
     * panel. isSucc and errMsg are cleared at the end.
     */
    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        ViewUtils.dismissLoadingDialog(this);
        switch (flag) {
            // Refund, complete and cancel share one pattern: reload on success, toast the server
            // message on failure.
            case FLAG_REFOUND:
                if (isSucc) {
                    getData();
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;

            case FLAG_COMPLETE:
                if (isSucc) {
                    getData();
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;

            // After a deletion there is no order left to show, so the screen closes and reports
            // RESULT_OK to its caller.
            case FLAG_DELETE:
                if (isSucc) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;

            case FLAG_CANCEL:
                if (isSucc) {
                    getData();
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;

            case FLAG_GET_USR_GOODS:
                if (isSucc) {
                    // A single result skips the dialog and opens a chat about that goods directly;
                    // two or more results go to the pick-list.
                    if (searchResultBean.getResult().size() == 1) {
                        toChatForGoodsInfo(searchResultBean.getResult().get(0));
                    } else {
                        if (goodsDialog == null) {
                            goodsDialog = new GoodsListDialog(this, this, this);
                        }
                        goodsDialog.refreshAdapter(searchResultBean.getResult());
                        goodsDialog.show();
                    }
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;

            case FLAG_GET_DATA:
                if (isSucc && data != null) {
                    // The first group's seller is written to the local user table when it has an
                    // easemob id. A missing head image falls back to a fixed default image, and a
                    // missing nickname falls back to the easemob id.
                    UserInfoBean user = Util.isEmpty(data.getGoodsInfo()) ? null : data.getGoodsInfo().get(0).getSeller();
                    if (user != null && !Util.isEmpty(user.getEasemobId())) {
                        userCV.put("hxid", user.getEasemobId());
                        userCV.put("imgurl", Util.isEmpty(user.getHeadImg()) ? "http://img.example/Thumbnail/kf.png" : user.getHeadImg());
                        userCV.put("nickname", Util.isEmpty(user.getNickName()) ? user.getEasemobId() : user.getNickName());
                        DbUtils.handleUserDb(this, userCV);
                    }

                    listView.setVisibility(View.VISIBLE);
                    errLayout.setVisibility(View.GONE);

                    // The order number row is always shown, at 18sp in fake bold, unlike the
                    // optional rows below.
                    orderNoKeyTv.setText("订单号");
                    orderNoValueTv.setText(data.getOrderNo());
                    orderNoKeyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    orderNoValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    orderNoKeyTv.getPaint().setFakeBoldText(true);
                    orderNoValueTv.getPaint().setFakeBoldText(true);

                    // The order time row is hidden entirely when createTime is empty.
                    if (!Util.isEmpty(data.getCreateTime())) {
                        orderTimeLayout.setVisibility(View.VISIBLE);
                        orderTimeKeyTv.setText("下单时间 ");
                        orderTimeValueTv.setText(data.getCreateTime());
                        orderTimeKeyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        orderTimeValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        orderTimeLayout.setVisibility(View.GONE);
                    }

                    // The goods total and postage rows appear only when Util.isEmpty4Str reports
                    // their strings as non-empty; otherwise the whole TableRow is GONE.
                    if (!Util.isEmpty4Str(data.getTotalFee())) {
                        goodsPriceLayout.setVisibility(View.VISIBLE);
                        goodsPriceKeyTv.setText("商品金额");
                        goodsPriceValueTv.setText(String.format("¥ %s", data.getTotalFee()));
                    } else {
                        goodsPriceLayout.setVisibility(View.GONE);
                    }

                    if (!Util.isEmpty4Str(data.getExpressFee())) {
                        postagePriceLayout.setVisibility(View.VISIBLE);
                        postagePriceKeyTv.setText("运        费");
                        postagePriceValueTv.setText(String.format("¥ %s", data.getExpressFee()));
                    } else {
                        postagePriceLayout.setVisibility(View.GONE);
                    }

                    finalPriceValueTv.setTextColor(getResources().getColor(R.color.b));
                    // Either one total row or a deposit and balance pair is shown. If prepayFee or
                    // finalFee is empty, a single row shows payFee, or needFee under a different
                    // label when payFee is empty. For example, an empty prepayFee, an empty payFee
                    // and a needFee of 99 give the needFee label with "¥ 99". The pair replaces
                    // the total only when both fees are present.
                    if (Util.isEmpty(data.getPrepayFee()) || Util.isEmpty(data.getFinalFee())) {
                        prepayFeeLayout.setVisibility(View.GONE);
                        finalFeeLayout.setVisibility(View.GONE);
                        finalPriceLayout.setVisibility(View.VISIBLE);

                        if (Util.isEmpty(data.getPayFee())) {
                            finalPriceKeyTv.setText("需  付  款");
                            finalPriceValueTv.setText(String.format("¥ %s", data.getNeedFee()));
                        } else {
                            finalPriceKeyTv.setText("实付金额");
                            finalPriceValueTv.setText(String.format("¥ %s", data.getPayFee()));
                        }
                    } else {
                        finalPriceLayout.setVisibility(View.GONE);

                        if (!Util.isEmpty(data.getPrepayFee())) {
                            prepayFeeLayout.setVisibility(View.VISIBLE);
                            prepayFeeKeyTv.setText("定金金额");
                            prepayFeeValueTv.setText(String.format("¥ %s", data.getPrepayFee()));
                        } else {
                            prepayFeeLayout.setVisibility(View.GONE);
                        }

                        if (!Util.isEmpty(data.getFinalFee())) {
                            finalFeeLayout.setVisibility(View.VISIBLE);
                            finalFeeKeyTv.setText("尾款金额");
                            finalFeeValueTv.setText(String.format("¥ %s", data.getFinalFee()));
                        } else {
                            finalFeeLayout.setVisibility(View.GONE);
                        }

                    }

                    // A non-empty goodsId hides the discount, red-packet, coupon and balance rows.
                    // Otherwise each of these rows appears, as a minus amount, only when its value
                    // is non-empty.
                    if (!Util.isEmpty4Str(goodsId)) {
                        discountPriceLayout.setVisibility(View.GONE);
                        redPacketsPriceLayout.setVisibility(View.GONE);
                        quanPricePriceLayout.setVisibility(View.GONE);
                        balanceLayout.setVisibility(View.GONE);
                    } else {
                        if (!Util.isEmpty4Str(data.getReduceFee())) {
                            discountPriceLayout.setVisibility(View.VISIBLE);
                            discountPriceKeyTv.setText("立        减");
                            discountPriceValueTv.setText(String.format("- ¥ %s", data.getReduceFee()));
                        } else {
                            discountPriceLayout.setVisibility(View.GONE);
                        }

                        if (Util.isEmpty4Str(data.getRedbagTotal())) {
                            redPacketsPriceLayout.setVisibility(View.GONE);
                        } else {
                            redPacketsPriceKeyTv.setText("红        包");
                            redPacketsPriceValueTv.setText(String.format("- ¥ %s", data.getRedbagTotal()));
                            redPacketsPriceLayout.setVisibility(View.VISIBLE);
                        }

                        if (Util.isEmpty4Str(data.getBonusMoney())) {
                            quanPricePriceLayout.setVisibility(View.GONE);
                        } else {
                            quanPricePriceKeyTv.setText("现  金  券");
                            quanPricePriceValueTv.setText(String.format("- ¥ %s", data.getBonusMoney()));
                            quanPricePriceLayout.setVisibility(View.VISIBLE);
                        }

                        if (!Util.isEmpty4Str(data.getCoinTotal())) {
                            balanceKeyTv.setText("心上余额");
                            balanceValueTv.setText(String.format("- ¥ %s", data.getCoinTotal()));
                            balanceLayout.setVisibility(View.VISIBLE);
                        } else {
                            balanceLayout.setVisibility(View.GONE);
                        }

                        if (!Util.isEmpty4Str(data.getCashFee())) {
                            canUsePriceKeyTv.setText("可提现金额");
                            canUsePriceValueTv.setText(String.format("- ¥ %s", data.getCashFee()));
                            canUsePriceLayout.setVisibility(View.VISIBLE);
                        } else {
                            canUsePriceLayout.setVisibility(View.GONE);
                        }
                    }

                    orderStateTv.setText(data.getStateName());
                    curingStateNameTv.setText(data.getCuringStateName());

                    // Buttons are rebuilt from scratch on every load, each 75 by 30 dp with a 10
                    // dp left margin.
                    if (data.getButton() == null || data.getButton().size() == 0) {
                        btnLayout.setVisibility(View.GONE);
                    } else {
                        btnLayout.setVisibility(View.VISIBLE);
                        if (btnLayout.getChildCount() != 0) {
                            btnLayout.removeAllViews();
                        }
                        LayoutParams btnLp = new LayoutParams(Util.dip2px(this, 75), Util.dip2px(this, 30));
                        btnLp.leftMargin = Util.dip2px(this, 10);
                        // Walks the list from its end, so buttons appear in the layout in reverse
                        // server order: [A, B, C] is added as C, B, A.
                        int len = data.getButton().size() - 1;
                        for (int i = len; i >= 0; i--) {
                            ButtonBean btnBean = data.getButton().get(i);
                            AutofitButton btn = new AutofitButton(this);
                            btn.setText(btnBean.getName());
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            btn.setPadding(0, 0, 0, 0);

                            // Styling depends on the button's state and code. A disabled button
                            // gets the grey no-click style and no listener. Enabled codes 2 and 3
                            // use btn_red_no_radius_selector with white text, code 8 uses
                            // btn_logout_normal, and any other code uses btn_red_selector. An
                            // enabled code 2 button with no pay time left is greyed out and gets
                            // no listener.
                            if (btnBean.getDisable() == 0) {
                                if (btnBean.getCode() == 2 || btnBean.getCode() == 3) {
                                    btn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
                                    btn.setTextColor(getResources().getColor(R.color.white));

                                    // only the pay button (code 2) with time left gets a countdown
                                    if (btnBean.getCode() == 2 && data.getLeftPayTime() > 0) {
                                        // Seeds onCountdown's running value from the server time.
                                        // If two code 2 buttons both qualified, the one processed
                                        // last, which is the earliest in the server list, would
                                        // end up as payBtn.
                                        currentTimeL = data.getLeftPayTime();

                                        int padding = Util.dip2px(this, 10);
                                        btn.setPadding(padding, 0, padding, 0);

                                        String[] countDownTimes = Util.getCountdown2(data.getLeftPayTime());

                                        // The label is the button name followed by elements 2 and
                                        // 3 of Util.getCountdown2's result, the same format
                                        // onCountdown uses, so the two must change together.
                                        btn.setText(String.format("%s  %s:%s", btnBean.getName(), countDownTimes[2], countDownTimes[3]));

                                        payBtn = btn;
                                        payBtnStr = btnBean.getName();
                                        btn.setOnClickListener(new BtnListener(btnBean));
                                    } else if (btnBean.getCode() == 2) {
                                        btn.setTextColor(getResources().getColor(R.color.hintcolor));
                                        btn.setBackgroundResource(R.drawable.btn_no_click);
                                    } else {
                                        btn.setOnClickListener(new BtnListener(btnBean));
                                    }
                                } else if (btnBean.getCode() == 8) {
                                    btn.setBackgroundResource(R.drawable.btn_logout_normal);
                                    btn.setTextColor(getResources().getColor(R.color.f));
                                    btn.setOnClickListener(new BtnListener(btnBean));
                                } else {
                                    btn.setTextColor(getResources().getColor(R.color.b));
                                    btn.setBackgroundResource(R.drawable.btn_red_selector);
                                    btn.setOnClickListener(new BtnListener(btnBean));
                                }
                            } else {
                                btn.setTextColor(getResources().getColor(R.color.hintcolor));
                                btn.setBackgroundResource(R.drawable.btn_no_click);
                            }

                            btnLayout.addView(btn, btnLp);
                        }
                    }

                    // Refund state and reason are set on every load; a null value leaves the
                    // TextView empty.
                    refoundstateTv.setText(data.getRefundStateName());
                    refoundTv.setText(data.getRefundReason());

                    // There are three address layouts. With hasYh and a company address, that
                    // address is shown under a return-address label. With hasYh but no company
                    // address, a fixed area hint is shown under a receiving-address label.
                    // Otherwise the block appears only when the order has a user address. Both
                    // hasYh cases prefix the delivery name.
                    if (hasYh && data.getCompanyAddress() != null) {
                        addrLayout.setVisibility(View.VISIBLE);
                        emsMaintainHintTv.setVisibility(View.VISIBLE);
                        emsMaintainTypeNameTv.setVisibility(View.VISIBLE);
                        emsMaintainHintTv.setText(data.getCompanyAddress().getAddress());
                        emsMaintainTypeNameTv.setText("商品回寄地址:");
                        emsTypenNameTv.setText("服务商品取送货方式：\t" + data.getDeliveryName());
                    } else if (hasYh) {
                        addrLayout.setVisibility(View.VISIBLE);
                        emsTypenNameTv.setText("服务商品取送货方式：\t" + data.getDeliveryName());
                        emsMaintainHintTv.setText("限北京五环内");
                        emsMaintainHintTv.setVisibility(View.VISIBLE);
                        emsMaintainTypeNameTv.setVisibility(View.VISIBLE);
                        emsMaintainTypeNameTv.setText("收货地址：");
                    } else if (data.getUserAddress() != null) {
                        addrLayout.setVisibility(View.VISIBLE);
                    } else {
                        addrLayout.setVisibility(View.GONE);
                    }

                    // An address id of "0" is treated like a missing address, and the name, phone
                    // and address lines are hidden. Otherwise the city and address are joined with
                    // no separator.
                    if (data.getUserAddress() == null || "0".equals(data.getUserAddress().getAddressId())) {
                        emsNameTv.setVisibility(View.GONE);
                        emsPhoneTv.setVisibility(View.GONE);
                        emsAddrTv.setVisibility(View.GONE);
                    } else {
                        emsNameTv.setText(data.getUserAddress().getContactName());
                        emsPhoneTv.setText(data.getUserAddress().getPhone());
                        emsAddrTv.setText(data.getUserAddress().getCity() + data.getUserAddress().getAddress());
                    }

                    initGoodsLayout();

                    // The logistics adapter gets only the first express entry, or null when the
                    // list is null or empty, and becomes the list body under the header.
                    adapter = new LogisticsListAdapter(this,
                            data.getExpressInfo() == null || data.getExpressInfo().isEmpty() ? null : data.getExpressInfo().get(0));
                    listView.setAdapter(adapter);

                } else {
                    // On failure the error panel shows errMsg or a fixed network message, and a
                    // tap anywhere on the panel retries getData; the listener is replaced on each
                    // failure.
                    listView.setVisibility(View.GONE);
                    errLayout.setVisibility(View.VISIBLE);
                    errTv.setVisibility(View.VISIBLE);
                    errIv.setVisibility(View.VISIBLE);
                    errTv.setText(errMsg == null ? "网络连接异常" : errMsg);
                    errLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                }
                break;

            default:
                break;
        }

        // Cleared here so the next request starts from the failure default and no old message
        // reaches a later toast.
        isSucc = false;
        errMsg = null;
    }

    /**
     * Rebuilds the goods area from dataBean with one item_shopping_cart view per entry, hiding the
     * selection and quantity controls. A seller header appears only on entries that start a group,
     * a group's total only on its last entry, and the bottom view only on the final entry.
     */
    private void initGoodsLayout() {
        // Removes the previous load's item views so a reload does not duplicate them.
        if (goodsLayout.getChildCount() != 0) {
            goodsLayout.removeAllViews();
        }
        if (dataBean != null) {

            // Running sum for the current seller group, reset to zero each time a group total is
            // shown.
            double sellerTotalMoney = 0.00;
            for (int i = 0; i < dataBean.size(); i++) {
                // Copied into a final local so the chat listener created below can capture this
                // index.
                final int position = i;

                View goodsView = LayoutInflater.from(this).inflate(R.layout.item_shopping_cart, null);

                View topView = goodsView.findViewById(R.id.item_shopping_cart_topView);
                View bottomView = goodsView.findViewById(R.id.item_shopping_cart_bottomView);
                goodsView.findViewById(R.id.item_shopping_cart_selectBtn).setVisibility(View.GONE);

                ImageView authenticIv = (ImageView) goodsView.findViewById(R.id.item_shopping_cart_authenticIv);

                Button chatBtn = (Button) goodsView.findViewById(R.id.item_shopping_cart_chatBtn);
                ImageView gfIv = (ImageView) goodsView.findViewById(R.id.item_shopping_cart_gfIv);

                CircleImageView headIv = (CircleImageView) goodsView.findViewById(R.id.item_shopping_cart_headView);
                TableRow headClickLayout = (TableRow) goodsView.findViewById(R.id.item_shopping_cart_headViewClickLayout);

                TextView userNameTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_userNameTv);

                LinearLayout topLayout = (LinearLayout) goodsView.findViewById(R.id.item_shopping_cart_topLayout);

                ImageView goodsIv = (ImageView) goodsView.findViewById(R.id.item_shopping_cart_child1_goodsIv);
                TextView soldStateTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_SoldStateIv);

                TextView countTimeTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_countTimeTv);

                TextView goodsNameTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_goodsNameTv);
                TextView brandNameTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_brandNameTv);
                TextView priceTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_priceTv);
                TextView pTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child1_pTv);
                goodsView.findViewById(R.id.item_shopping_cart_child1_tipTv).setVisibility(View.GONE);
                goodsView.findViewById(R.id.item_shopping_cart_child1_selectBtn).setVisibility(View.GONE);

                LinearLayout childView1 = (LinearLayout) goodsView.findViewById(R.id.item_shopping_cart_child1);

                LinearLayout childView2 = (LinearLayout) goodsView.findViewById(R.id.item_shopping_cart_child2);
                goodsView.findViewById(R.id.item_shopping_cart_child2_selectBtn).setVisibility(View.GONE);
                ImageView goodsIv2 = (ImageView) goodsView.findViewById(R.id.item_shopping_cart_child2_goodsIv);
                TextView soldStateTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_SoldStateIv);
                TextView countTimeTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_countTimeTv);

                TextView goodsNameTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_goodsNameTv);
                TextView priceTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_priceTv);
                TextView pTv2 = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_pTv);
                goodsView.findViewById(R.id.item_shopping_cart_child2_tipTv).setVisibility(View.GONE);

                goodsView.findViewById(R.id.item_shopping_cart_child2_reduceBtn).setVisibility(View.GONE);
                goodsView.findViewById(R.id.item_shopping_cart_child2_addBtn).setVisibility(View.GONE);

                TextView numTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_child2_numTv);

                LinearLayout totalMoneyLayout = (LinearLayout) goodsView.findViewById(R.id.item_shopping_cart_totalMoneyLayout);
                TextView totalMoneyTv = (TextView) goodsView.findViewById(R.id.item_shopping_cart_totalMoneyTv);

                final ShoppingCartDataBean childBean = dataBean.get(i);

                // Records the chat event, then builds the pick-list for the group that starts at
                // this entry's position.
                chatBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ScUtil.scTrackToChat(ScUtil.getScStr(OrderDetailAct.class));
                        toChat(childBean.getSeller(), position);
                    }
                });

                // Adds salePrice times count to the group sum. For example, with [A with seller,
                // 100 x1], [B without seller, 50 x2] and [C with seller, 30 x1]: at A the next
                // entry has no seller, so nothing shows; at B the next entry has a seller, so "¥
                // 200" shows and the sum resets; at C, the last entry, "¥ 30" shows.
                sellerTotalMoney += Util.string2Double(childBean.getGoods().getSalePrice()) * childBean.getGoods().getNum();

                // the seller's total is shown on the last item of each seller group
                if (i == dataBean.size() - 1 || dataBean.get(i + 1).getSeller() != null) {
                    totalMoneyLayout.setVisibility(View.VISIBLE);
                    totalMoneyTv.setText(String.format("¥ %s", Util.subZeroAndDot(Double.valueOf(sellerTotalMoney))));
                    sellerTotalMoney = 0.00;
                } else {
                    totalMoneyLayout.setVisibility(View.GONE);
                }

                if (i == dataBean.size() - 1) {
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    bottomView.setVisibility(View.GONE);
                }

                // Entries without a seller continue the previous group, so their seller header and
                // top view are hidden.
                if (childBean.getSeller() == null) {
                    topLayout.setVisibility(View.GONE);
                    topView.setVisibility(View.GONE);
                } else {
                    topView.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                }

                if (childBean.getSeller() != null) {
                    // The image loads only when Util.getTagWithImageView returns true; the view is
                    // then tagged with the URL under home_imageview_tag1.
                    if (Util.getTagWithImageView(headIv, childBean.getSeller().getHeadImg())) {
                        ImageLoader.getInstance().displayImage(childBean.getSeller().getHeadImg(), headIv);
                        headIv.setTag(R.id.home_imageview_tag1, childBean.getSeller().getHeadImg());
                    }

                    // Opens the seller's personal space unless the seller's userId is 1; the
                    // seller's easemob id, not the userId, is passed as key_seller_id.
                    headClickLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (childBean.getSeller().getUserId() != 1) {
                                Intent intent = new Intent(OrderDetailAct.this, PersonalSpaceActV271.class);
                                intent.putExtra("key_seller_id", childBean.getSeller().getEasemobId());
                                startActivity(intent);
                            }
                        }
                    });

                    userNameTv.setText(childBean.getSeller().getNickName());

                    if (childBean.getSeller().getOfficial() == 1) {
                        gfIv.setVisibility(View.VISIBLE);
                    } else {
                        gfIv.setVisibility(View.GONE);
                    }

                    // Changes the label's own TableRow.LayoutParams in place; the item is added to
                    // goodsLayout only afterwards, so the new width applies when it is laid out.
                    android.widget.TableRow.LayoutParams tlp = (android.widget.TableRow.LayoutParams) authenticIv.getLayoutParams();

                    // A userId of 2 gets the authentic label at 90 dp; otherwise a seller whose
                    // isMerchant is 1 gets the merchant label at 53 dp; anyone else gets no label.
                    if (childBean.getSeller().getUserId() == 2) {
                        authenticIv.setVisibility(View.VISIBLE);
                        authenticIv.setImageResource(R.drawable.icon_label_authentic);
                        tlp.width = Util.dip2px(this, 90);
                    } else if (childBean.getSeller().getIsMerchant() == 1) {
                        authenticIv.setVisibility(View.VISIBLE);
                        authenticIv.setImageResource(R.drawable.pic_label_merchant);
                        tlp.width = Util.dip2px(this, 53);
                    } else {
                        authenticIv.setVisibility(View.GONE);
                    }
                }

                // There are two item templates. A bizType above 200 uses child2, which shows the
                // quantity and a price passed through Util.subZeroAndDot and opens
                // WareDetailActivity. Other goods use child1 with the raw sale price and the usage
                // state plus brand, and open GoodsInfoAct.
                if (childBean.getGoods().getBizType() > 200) {
                    childView1.setVisibility(View.GONE);
                    childView2.setVisibility(View.VISIBLE);

                    childView2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The detail screen opens only when goodsState is 1 or 2; in any other
                            // state the tap does nothing.
                            boolean isSale = (childBean.getGoods().getGoodsState() == 1 || childBean.getGoods().getGoodsState() == 2);

                            if (isSale) {
                                Intent intent = new Intent(OrderDetailAct.this, WareDetailActivity.class);
                                intent.putExtra("key_product_id", childBean.getGoods().getGoodsId());
                                startActivity(intent);
                            }
                        }
                    });

                    pTv2.setVisibility(View.VISIBLE);
                    priceTv2.setTextColor(getResources().getColor(R.color.f));
                    priceTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    priceTv2.setText(Util.subZeroAndDot(childBean.getGoods().getSalePrice()));
                    soldStateTv2.setVisibility(View.INVISIBLE);
                    goodsNameTv2.setTextColor(getResources().getColor(R.color.f));

                    // The activity countdown line is hidden when its text is empty.
                    if (Util.isEmpty(childBean.getGoods().getActivityCountdown())) {
                        countTimeTv2.setVisibility(View.GONE);
                    } else {
                        countTimeTv2.setVisibility(View.VISIBLE);
                        countTimeTv2.setText(childBean.getGoods().getActivityCountdown());
                    }
                    if (Util.getTagWithImageView(goodsIv2, childBean.getGoods().getGoodsThumb())) {
                        ImageLoader.getInstance().displayImage(childBean.getGoods().getGoodsThumb(), goodsIv2);
                        goodsIv2.setTag(R.id.home_imageview_tag1, childBean.getGoods().getGoodsThumb());
                    }

                    goodsNameTv2.setText(childBean.getGoods().getGoodsName());
                    numTv.setText(String.format("x%s", childBean.getGoods().getNum()));
                } else {
                    childView2.setVisibility(View.GONE);
                    childView1.setVisibility(View.VISIBLE);

                    childView1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(OrderDetailAct.this, GoodsInfoAct.class);
                            intent.putExtra("key_product_id", childBean.getGoods().getGoodsId());
                            startActivity(intent);
                        }
                    });

                    pTv.setVisibility(View.VISIBLE);
                    priceTv.setTextColor(getResources().getColor(R.color.f));
                    priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    priceTv.setText(childBean.getGoods().getSalePrice());
                    soldStateTv.setVisibility(View.INVISIBLE);
                    goodsNameTv.setTextColor(getResources().getColor(R.color.f));
                    brandNameTv.setTextColor(getResources().getColor(R.color.f));

                    if (Util.isEmpty(childBean.getGoods().getActivityCountdown())) {
                        countTimeTv.setVisibility(View.GONE);
                    } else {
                        countTimeTv.setVisibility(View.VISIBLE);
                        countTimeTv.setText(childBean.getGoods().getActivityCountdown());
                    }
                    if (Util.getTagWithImageView(goodsIv, childBean.getGoods().getGoodsThumb())) {
                        ImageLoader.getInstance().displayImage(childBean.getGoods().getGoodsThumb(), goodsIv);
                        goodsIv.setTag(R.id.home_imageview_tag1, childBean.getGoods().getGoodsThumb());
                    }

                    goodsNameTv.setText(childBean.getGoods().getGoodsName());
                    brandNameTv.setText(String.format("%s%s", childBean.getGoods().getUsageStateName(), childBean.getGoods().getBrandName()));
                }

                goodsLayout.addView(goodsView);

            }

        }
    }

    /**
     * Stores the seller for toChatForGoodsInfo and shows goodsDialog with the goods of the group
     * that begins at position. It takes that entry and each following one until an entry with a
     * seller starts the next group. For example, with [S1 a, no seller b, S2 c] and position 0,
     * the list is [a, b].
     */
    private void toChat(UserInfoBean userInfo, int position) {
        this.userInfo = userInfo;
        int len = dataBean.size();
        if (searchResultBean == null) {
            searchResultBean = new SearchFilterInfoV220Bean();
        }
        ArrayList<GoodsInfoBean> result = new ArrayList<GoodsInfoBean>();
        for (int i = position; i < len; i++) {
            if (i > position) {
                if (dataBean.get(i).getSeller() != null) {
                    break;
                } else {
                    result.add(dataBean.get(i).getGoods());
                }
            } else {
                result.add(dataBean.get(i).getGoods());
            }
        }

        // Overwrites any earlier search result, so onItemClick indexes into this list afterwards.
        searchResultBean.setResult(result);

        if (goodsDialog == null) {
            goodsDialog = new GoodsListDialog(this, this, this);
        }
        goodsDialog.refreshAdapter(searchResultBean.getResult());
        goodsDialog.show();
    }

    /**
     * Loads the first page of a user's goods for a chat. Its FLAG_GET_USR_GOODS completion either
     * opens a chat directly for a single result or shows the pick-list. The fixed parameter values
     * are sent exactly as written.
     */
    private void getUserGoods(String userId) {
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        ViewUtils.showLoadingDialog(this, true);
        mNetController.requestNet(false, "xz/list", mNetController.getStrArr("userId", "pageIndex",
                "bizType"), mNetController.getStrArr(userId, "1", "5"), this, false, false, FLAG_GET_USR_GOODS, null);
    }

    /**
     * Opens a chat with userInfo, attaching a goods card when goodsInfo is not null. It refuses
     * with a toast when the seller has no easemob id, or when that id equals the signed-in user's
     * own id from PreferenceUtils. userInfo must not be null.
     */
    private void toChatForGoodsInfo(GoodsInfoBean goodsInfo) {
        if (!Util.isEmpty(userInfo.getEasemobId())) {
            if (!userInfo.getEasemobId().equals(PreferenceUtils.getEasemobID(this))) {
                Intent chatIntent = new Intent();
                if (goodsInfo != null) {
                    // Numeric goods fields are turned into strings by concatenating them with "".
                    ProductDetailBean productDetailBean = new ProductDetailBean("1", goodsInfo.getGoodsId(), goodsInfo.getSalePrice(),
                            goodsInfo.getGoodsThumb(), goodsInfo.getUsageStateName(), goodsInfo.getGoodsName(),
                            goodsInfo.getState() + "", goodsInfo.getBizType() + "", goodsInfo.getGoodsState() + "");
                    chatIntent.putExtra("productDetailBean", productDetailBean);
                }

                // A userId of 1 is routed to a fixed session id with a fixed nickname instead of
                // the seller's own easemob id. In both branches the user table is updated before
                // the session starts, using a local ContentValues separate from the userCV field.
                if (userInfo.getUserId() == 1) {
                    ContentValues userCV = new ContentValues();
                    userCV.put("hxid", "400-000-0000");
                    userCV.put("nickname", "在线客服");
                    DbUtils.handleUserDb(this, userCV);
                    NimUIKit.startP2PSession(this, "400-000-0000", chatIntent);
                } else {
                    ContentValues userCV = new ContentValues();
                    userCV.put("hxid", userInfo.getEasemobId());
                    userCV.put("imgurl", userInfo.getHeadImg());
                    userCV.put("nickname", userInfo.getNickName());
                    DbUtils.handleUserDb(this, userCV);
                    NimUIKit.startP2PSession(this, userInfo.getEasemobId(), chatIntent);
                }
            } else {
                SToast.showToast("您不能联系自己呀!", this);
            }
        } else {
            SToast.showToast("您无法与该卖家联系", this);
        }
    }

    /**
     * Adapter-driven requests count codes 0 and 101 as success; only isSucc and errMsg are set,
     * and the payload is not read.
     */
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag, int position) {
        if (baseBean.getCode() == 0 || baseBean.getCode() == 101) {
            isSucc = true;
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    /**
     * For every adapter-driven request, whatever its flag or position, success reloads the order
     * and failure toasts the message.
     */
    @Override
    public void onNetComplete(int flag, int position) {
        ViewUtils.dismissLoadingDialog(this);
        if (isSucc) {
            getData();
        } else {
            SToast.showToast(errMsg, this);
        }
        isSucc = false;
        errMsg = null;
    }

    /**
     * Any RESULT_OK triggers a reload whatever the request code, whether 597 from the ship screen
     * or 0 from the refund screen, and the flag is kept for onBackPressed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getData();
            isResultOk = true;
        }
    }

    /**
     * Binds one server button to its action by code. It reads the activity's data field at click
     * time rather than keeping its own copy of the order.
     */
    class BtnListener implements OnClickListener {

        private ButtonBean btnBean;

        public BtnListener(ButtonBean btnBean) {
            this.btnBean = btnBean;
        }

        @Override
        public void onClick(View v) {
            // Code 2 opens payment; 1 chats with the first seller about the first goods; 5, 8 and
            // 9 open confirm dialogs for receipt, delete and cancel; 3 opens the ship screen for a
            // result; 10 opens ShowOrderAct; 4 opens logistics; 6 opens refund reasons for a
            // result; 11 opens evaluation; 12 opens the article. Any other code does nothing.
            if (btnBean.getDisable() == 0) {
                switch (btnBean.getCode()) {
                    case 2:
                        Intent payIntent = new Intent(OrderDetailAct.this, PayWayAct.class);
                        payIntent.putExtra("key_order_id", data.getOrderId());
                        startActivity(payIntent);
                        break;

                    case 1:
                        ScUtil.scTrackToChat(ScUtil.getScStr(OrderDetailAct.class));
                        // Uses the first goods of the first group for the card; its type string is
                        // "2" when that goods has a bizType above 200 and "1" otherwise.
                        UserInfoBean user = Util.isEmpty(data.getGoodsInfo()) ? null : data.getGoodsInfo().get(0).getSeller();
                        if (user != null && !Util.isEmpty(user.getEasemobId())) {
                            ContentValues userCV = new ContentValues();
                            userCV.put("hxid", user.getEasemobId());
                            userCV.put("nickname", user.getNickName());
                            userCV.put("imgurl", user.getHeadImg());
                            DbUtils.handleUserDb(OrderDetailAct.this, userCV);

                            Intent sellerChatIntent = new Intent();

                            GoodsInfoBean goods = data.getGoodsInfo().get(0).getGoods().get(0);
                            ProductDetailBean productDetailBean = new ProductDetailBean(
                                    data.getGoodsInfo().get(0).getGoods().get(0).getBizType() > 200 ? "2" : "1", goods.getGoodsId(), goods
                                    .getSalePrice(), goods.getGoodsThumb(), goods.getUsageStateName(), goods.getGoodsName(), goods
                                    .getState()
                                    + "", goods.getBizType() + "", goods.getGoodsState() + "");
                            sellerChatIntent.putExtra("productDetailBean", productDetailBean);

                            NimUIKit.startP2PSession(OrderDetailAct.this, user.getEasemobId(), sellerChatIntent);
                        } else {
                            SToast.showToast("找不到卖家了~~~~~", OrderDetailAct.this);
                        }
                        break;

                    case 5:
                        // In each confirmation dialog the left button only dismisses, while the
                        // right one starts the request and then dismisses; the request's result
                        // returns through onNetComplete under its flag.
                        dialog = new SPHDialog(OrderDetailAct.this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OrderComplete(data.getOrderId());
                                dialog.dismiss();
                            }
                        });
                        dialog.setMessage("确认已收到货物");
                        dialog.setBtnCount(2);
                        dialog.setleftBtnText("取消");
                        dialog.setrightBtnText("确定");

                        dialog.show();
                        break;

                    case 8:
                        dialog = new SPHDialog(OrderDetailAct.this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete(data.getOrderId());
                                dialog.dismiss();
                            }
                        });
                        dialog.setMessage("删除订单可能影响当前订单的售后和退换货 ， 确认要删除 ？ ");
                        dialog.setBtnCount(2);
                        dialog.setleftBtnText("取消");
                        dialog.setrightBtnText("确定");

                        dialog.show();
                        break;

                    case 3:
                        // A blank order id shows a toast asking to refresh instead of opening the
                        // ship screen.
                        if (!Util.isEmpty(data.getOrderId())) {
                            Intent sendIntent = new Intent(OrderDetailAct.this, SendGoodAct.class);
                            sendIntent.putExtra("orderId", data.getOrderId());
                            sendIntent.putExtra("goods_type", 1);
                            // Started for a result so that a RESULT_OK return reloads the order
                            // through onActivityResult.
                            startActivityForResult(sendIntent, 597);
                        } else {
                            SToast.showToast("订单号为空，请刷新后重试", OrderDetailAct.this);
                        }
                        break;

                    case 9:
                        dialog = new SPHDialog(OrderDetailAct.this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancel(data.getOrderId());
                                dialog.dismiss();
                            }
                        });
                        dialog.setMessage("确定要取消订单？ ");
                        dialog.setBtnCount(2);
                        dialog.setleftBtnText("取消");
                        dialog.setrightBtnText("确定");

                        dialog.show();

                        break;

                    case 10:
                        Intent toShowOrderIntent = new Intent(OrderDetailAct.this, ShowOrderAct.class);
                        toShowOrderIntent.putExtra("key_order_id", data.getOrderId());
                        startActivity(toShowOrderIntent);
                        break;

                    case 4:
                        Intent intent = new Intent(OrderDetailAct.this, LogisticsInfoAct.class);
                        intent.putExtra("orderId", data.getOrderId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                        break;

                    case 6:
                        Intent refundIntent = new Intent(OrderDetailAct.this, RefundReasonAct.class);
                        refundIntent.putExtra("key_order_id", data.getOrderId());
                        // Started for a result; a RESULT_OK from the refund flow reloads the order
                        // and sets isResultOk.
                        startActivityForResult(refundIntent, 0);
                        break;

                    case 11:
                        Intent evaluateIntent = new Intent(OrderDetailAct.this, EvaluateActV271.class);
                        evaluateIntent.putExtra("key_order_id", data.getOrderId());
                        startActivity(evaluateIntent);
                        break;

                    case 12:
                        Intent toDiscoveryDetailIntent = new Intent(OrderDetailAct.this, DiscoveryDetailAct.class);
                        toDiscoveryDetailIntent.putExtra("key_articleId", data.getArticleId());
                        startActivity(toDiscoveryDetailIntent);
                        break;

                    default:
                        break;
                }
            } else {
                // A disabled button shows the server's prompt text as a toast instead of acting.
                SToast.showToast(btnBean.getPrompt(), OrderDetailAct.this);
            }
        }

    }

    /**
     * When a launched activity has returned RESULT_OK, back closes with RESULT_OK so the caller
     * can refresh; otherwise normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (isResultOk) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The null check means the receiver is registered only once; both actions lead to the same
     * reload.
     */
    private void registRefreshReceiver() {
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_refresh_order");
            filter.addAction("com.new.sph.action_modify_order_price");
            registerReceiver(refreshReceiver, filter);
        }
    }

    /**
     * Called from onDestroy to pair with the single registration made in setContentView.
     */
    private void unregistRefreshReceiver() {
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action are ignored; either refresh action reloads the order.
            if (intent != null && intent.getAction() != null) {
                if ("com.MIRIVO.sph.action_refresh_order".equals(intent.getAction())) {
                    getData();
                } else if ("com.new.sph.action_modify_order_price".equals(intent.getAction())) {
                    getData();
                }
            }
        }

    }

    /**
     * Pick-list tap: position indexes the list most recently given to goodsDialog, which is
     * searchResultBean's result from toChat or from the goods search. It opens a chat about that
     * goods, then dismisses the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toChatForGoodsInfo(searchResultBean.getResult().get(position));
        goodsDialog.dismiss();
    }

    /**
     * Called once per tick by the countdown registration. With currentTimeL at 2500, the ticks
     * give 1500, then 500, then -500 clamped to 0. At 0 the label returns to payBtnStr, the click
     * listener is removed and the button takes the disabled style. While currentTimeL is 0 nothing
     * happens, so payBtn is only touched after a pay countdown has been set.
     */
    @Override
    public void onCountdown() {
        if (currentTimeL > 0) {
            currentTimeL -= 1000L;
            if (currentTimeL < 0) {
                currentTimeL = 0;
            }

            String[] countDownTimes = Util.getCountdown2(currentTimeL);
            payBtn.setText(String.format("%s  %s:%s", payBtnStr, countDownTimes[2], countDownTimes[3]));
            if (currentTimeL <= 0) {
                payBtn.setText(payBtnStr);
                payBtn.setOnClickListener(null);
                payBtn.setTextColor(getResources().getColor(R.color.hintcolor));
                payBtn.setBackgroundResource(R.drawable.btn_no_click);
                payBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }

        }
    }

    /**
     * 确认收货
     */
    private void OrderComplete(String orderId) {
        // Confirms receipt of the order, passing true as the first requestNet argument like the
        // other order actions, unlike getData. A successful FLAG_COMPLETE completion reloads the
        // order.
        ViewUtils.showLoadingDialog(this, true);
        String[] keys = mNetController.getStrArr("orderId");
        String[] values = mNetController.getStrArr(orderId);
        mNetController.requestNet(true, "order/buyer/finish", keys, values, this, false, false, FLAG_COMPLETE, null);
    }

    /**
     * 申请退款
     */
    private void requestRefund(String orderId) {
        // Posts a refund application for orderId; a FLAG_REFOUND completion reloads on success or
        // toasts the server message.
        ViewUtils.showLoadingDialog(this, true);
        String[] keys = mNetController.getStrArr("orderId");
        String[] values = mNetController.getStrArr(orderId);
        mNetController.requestNet(true, "order/buyer/refund/apply", keys, values, this, false, false, FLAG_REFOUND, null);
    }

    /**
     * 取消订单
     */
    private void cancel(String orderId) {
        // Cancels an unpaid order; it is reached from the code 9 dialog, and a successful
        // FLAG_CANCEL completion reloads the order.
        ViewUtils.showLoadingDialog(this, true);
        String[] keys = mNetController.getStrArr("orderId");
        String[] values = mNetController.getStrArr(orderId);
        mNetController.requestNet(true, "order/nopay/cancel", keys, values, this, false, false, FLAG_CANCEL, null);
    }

    /**
     * 删除订单
     */
    private void delete(String orderId) {
        // Deletes the order; on success, onNetComplete closes the screen with RESULT_OK instead of
        // reloading.
        ViewUtils.showLoadingDialog(this, true);
        String[] keys = mNetController.getStrArr("orderId");
        String[] values = mNetController.getStrArr(orderId);
        mNetController.requestNet(true, "order/del", keys, values, this, false, false, FLAG_DELETE, null);
    }

}
