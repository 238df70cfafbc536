/*
 * Turns a tap on a server-described action button (ButtonBean) into one action chosen by the
 * button's numeric code. Depending on the code, it sends a NetControllerV171 request tagged with a
 * request code and the list position, opens a screen, starts a chat session or hands the action
 * back through IAdapterOnClickListener. Buttons that need confirmation first show an SPHDialog,
 * and its right button sends the request. Each constructor fills only the fields its screen's
 * codes read and leaves the rest null or zero, so the caller must pick a constructor that supplies
 * what the button's code uses.
 */
package com.MIRIVO.sph.listener;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.MIRIVO.sph.DiscoveryDetailAct;
import com.MIRIVO.sph.EditOrderPriceAct;
import com.MIRIVO.sph.EvaluateActV271;
import com.MIRIVO.sph.LogisticsInfoAct;
import com.MIRIVO.sph.MyearnAct;
import com.MIRIVO.sph.OrderDeatil4SellerAct;
import com.MIRIVO.sph.PayWayAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ReleaseSecondHandActV275;
import com.MIRIVO.sph.SendGoodAct;
import com.MIRIVO.sph.ShowOrderAct;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.GoodsControlSpiner;
import com.MIRIVO.sph.widget.SPHDialog;

public class DynamicButtonClick implements View.OnClickListener {

    /** 进行删除操作 */
    public static final int FLAG_DEL = 801;

    private Context context;
    private ButtonBean btnBean;
    private String goodsId;
    private String orderId;
    /**
     * Index of the list row that owns the button; sent with each request and callback so the
     * receiver can update that row.
     */
    private int position;
    /**
     * Used only by the edit action (code 31), which forwards it to the editing screen.
     */
    private int tagId;
    private IAdapterOnClickListener iAdapterOnClickListener;
    private OnAdapterNetResultListener netListener;
    private NetControllerV171 mNetController;
    /**
     * Optional popup that holds the buttons; it is dismissed at the start of every accepted click.
     */
    private GoodsControlSpiner spiner;
    /**
     * Kept in a field so the anonymous button listeners can dismiss their own dialog; each click
     * that opens a dialog replaces it.
     */
    private SPHDialog dialog;
    private GoodsInfoBean goodsBean;
    /**
     * Chooses the first ProductDetailBean argument for chat codes: "2" when type is 1, otherwise
     * "1", including the default 0.
     */
    private int type;
    /**
     * Seller that code 1 contacts.
     */
    private UserInfoBean userInfoBean;
    /**
     * Counterpart that codes 25 and 1001 contact.
     */
    private UserInfoBean buyer;

    private String payFee;
    private String articleId;
    /**
     * Chooses the delete confirmation text for code 29; the default 0 selects the order-related
     * warning.
     */
    private int goodsState;
    /**
     * Sent as the original price when code 1002 opens the price editor.
     */
    private String orderPrice;

    /**
     * Sets only the context and button, so only codes that read neither ids nor the network
     * controller fit.
     */
    public DynamicButtonClick(Context context, ButtonBean btnBean) {
        this.context = context;
        this.btnBean = btnBean;
    }

    /**
     * Suits refresh and on/off codes (21, 23, 24), which need goodsId, the network controller, the
     * listener and the position.
     */
    public DynamicButtonClick(Context context, String goodsId, ButtonBean btnBean,
                              NetControllerV171 mNetController, OnAdapterNetResultListener netListener, int position) {
        super();
        this.context = context;
        this.goodsId = goodsId;
        this.btnBean = btnBean;
        this.mNetController = mNetController;
        this.netListener = netListener;
        this.position = position;
    }

    /**
     * Adds goodsState and orderId, which the delete action (code 29) uses to pick its message and
     * build its request.
     */
    public DynamicButtonClick(Context context, String goodsId, ButtonBean btnBean,
                              NetControllerV171 mNetController, OnAdapterNetResultListener netListener, int position,
                              int goodsState, String orderId) {
        super();
        this.context = context;
        this.goodsId = goodsId;
        this.btnBean = btnBean;
        this.mNetController = mNetController;
        this.netListener = netListener;
        this.position = position;
        this.goodsState = goodsState;
        this.orderId = orderId;
    }

    /**
     * Suits code 22, which reports the goodsId back through the adapter listener.
     */
    public DynamicButtonClick(Context context, String goodsId, ButtonBean btnBean,
                              IAdapterOnClickListener iAdapterOnClickListener, int position) {
        super();
        this.context = context;
        this.goodsId = goodsId;
        this.btnBean = btnBean;
        this.iAdapterOnClickListener = iAdapterOnClickListener;
        this.position = position;
    }

    /**
     * Suits the chat codes 25 and 1001, which read buyer, goodsBean and type.
     */
    public DynamicButtonClick(Context context, ButtonBean btnBean, UserInfoBean buyer,
                              GoodsInfoBean goodsBean, int type) {
        super();
        this.context = context;
        this.btnBean = btnBean;
        this.buyer = buyer;
        this.goodsBean = goodsBean;
        this.type = type;
    }

    /**
     * Leaves context null, so it fits codes that only call back through the adapter listener, such
     * as 26.
     */
    public DynamicButtonClick(ButtonBean btnBean, IAdapterOnClickListener iAdapterOnClickListener,
                              String orderId, int position) {
        super();
        this.btnBean = btnBean;
        this.iAdapterOnClickListener = iAdapterOnClickListener;
        this.orderId = orderId;
        this.position = position;
    }

    /**
     * Carries only an orderId, for order navigation codes such as pay, logistics, show order and
     * evaluate.
     */
    public DynamicButtonClick(Context context, ButtonBean btnBean, String orderId) {
        super();
        this.context = context;
        this.btnBean = btnBean;
        this.orderId = orderId;
    }

    /**
     * Suits the refund decision codes 7 and 8, which post orderId through the given controller and
     * report with position.
     */
    public DynamicButtonClick(Context context, ButtonBean btnBean, String orderId,
                              OnAdapterNetResultListener netListener, int position, NetControllerV171 mNC) {
        super();
        this.context = context;
        this.btnBean = btnBean;
        this.orderId = orderId;
        this.netListener = netListener;
        this.position = position;
        this.mNetController = mNC;
    }

    /**
     * Order screen form with seller, buyer, fee, article and price data; goodsBean and type keep
     * their defaults.
     */
    public DynamicButtonClick(Context context, ButtonBean btnBean, String orderId,
                              UserInfoBean userInfoBean, OnAdapterNetResultListener netListener,
                              NetControllerV171 mNC, String payFee, String articleId, String orderPrice, UserInfoBean buyer) {
        super();
        this.context = context;
        this.btnBean = btnBean;
        this.orderId = orderId;
        this.userInfoBean = userInfoBean;
        this.netListener = netListener;
        this.mNetController = mNC;
        this.payFee = payFee;
        this.articleId = articleId;
        this.orderPrice = orderPrice;
        this.buyer = buyer;

    }

    /**
     * Same as the order form above, plus goodsBean and type, which the chat codes read to build
     * the product card.
     */
    public DynamicButtonClick(Context context, ButtonBean btnBean, String orderId,
                              UserInfoBean userInfoBean, GoodsInfoBean goodsBean, OnAdapterNetResultListener netListener,
                              NetControllerV171 mNC, String payFee, String articleId, int type, String orderPrice,
                              UserInfoBean buyer) {
        super();
        this.context = context;
        this.btnBean = btnBean;
        this.orderId = orderId;
        this.userInfoBean = userInfoBean;
        this.goodsBean = goodsBean;
        this.orderId = orderId;
        this.netListener = netListener;
        this.mNetController = mNC;
        this.payFee = payFee;
        this.articleId = articleId;
        this.type = type;
        this.orderPrice = orderPrice;
        this.buyer = buyer;

    }

    /**
     * Suits the edit code 31, which forwards goodsId, position and tagId.
     */
    public DynamicButtonClick(Context context, String goodsId, ButtonBean btnBean, int position,
                              int tagId) {
        super();
        this.context = context;
        this.goodsId = goodsId;
        this.btnBean = btnBean;
        this.position = position;
        this.tagId = tagId;
    }

    /**
     * Full form for a row menu: it adds the popup spinner and both listener kinds.
     */
    public DynamicButtonClick(Context context, String goodsId, ButtonBean btnBean, int position,
                              String orderId, IAdapterOnClickListener iAdapterOnClickListener,
                              NetControllerV171 mNetControllerV171, OnAdapterNetResultListener netListener,
                              GoodsControlSpiner spiner) {
        super();
        this.context = context;
        this.goodsId = goodsId;
        this.btnBean = btnBean;
        this.position = position;
        this.orderId = orderId;
        this.iAdapterOnClickListener = iAdapterOnClickListener;
        this.mNetController = mNetControllerV171;
        this.spiner = spiner;
        this.netListener = netListener;
    }

    @Override
    public void onClick(View v) {
        // A null button does nothing, and taps that UtilClick treats as too fast are dropped, so a
        // double tap cannot send the same request twice.
        if (btnBean != null && !UtilClick.isFastClick()) {

            if (spiner != null)
                spiner.dismiss();

            // Disabled buttons only show their prompt, except code 22, which handles its own
            // disabled case with a dialog; codes matched by no branch do nothing.
            if (btnBean.getCode() != 22 && btnBean.getDisable() == 1) {
                // 按钮不可用时仅提示
                SToast.showToast(btnBean.getPrompt(), context);
            } else if (btnBean.getCode() == 21) {// 刷新
                ViewUtils.showLoadingDialog(context, true);
                // Keys and values go in as parallel arrays, so each value must sit at the same
                // index as its key.
                String[] keys = mNetController.getStrArr("goodsId");
                String[] values = mNetController.getStrArr(goodsId);
                // Tagged 21 with the row position so the listener can match the reply to this
                // refresh.
                mNetController.requestNet(true, "user/goods/brush", keys, values, netListener,
                        21, position);
            } else if (btnBean.getCode() == 22) {// 下架
                // A disabled takedown gets a one-button dialog showing the prompt instead of the
                // toast that other disabled buttons get.
                if (btnBean.getDisable() == 1) {
                    // 未激活
                    dialog = new SPHDialog(context, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);
                    dialog.setMessage(btnBean.getPrompt());
                    dialog.setBtnCount(1);
                    dialog.setleftBtnText("知道了");
                    dialog.show();

                } else {
                    // An enabled takedown is not requested here; it passes goodsId back with code
                    // 22 and a null view.
                    if (iAdapterOnClickListener != null)
                        iAdapterOnClickListener.onClick(null, goodsId, position, 22);
                }
            } else if (btnBean.getCode() == 23 || btnBean.getCode() == 24) {// 上下架
                ViewUtils.showLoadingDialog(context, true);
                String[] keys = mNetController.getStrArr("goodsId");
                String[] values = mNetController.getStrArr(goodsId);
                mNetController.requestNet(true, "user/goods/onOff", keys, values, netListener,
                        23, position);
            } else if (btnBean.getCode() == 25) {// 联系
                if (!Util.isEmpty(buyer)) {
                    // Compares the buyer's chat id with the signed-in user's stored id to stop a
                    // user from chatting with themselves.
                    if (!buyer.getEasemobId().equals(
                            PreferenceUtils.getEasemobID(context))) {

                        // Stores the counterpart's chat id, avatar, nickname and user id in the
                        // local user table before the session opens, so the chat screen can show
                        // them.
                        ContentValues cv = new ContentValues();
                        cv.put("hxid", buyer.getEasemobId());
                        cv.put("imgurl", buyer.getHeadImg());
                        cv.put("nickname", buyer.getNickName());
                        cv.put("userid", Integer.valueOf(buyer.getUserId()));
                        DbUtils.handleUserDb(context, cv);
                        Intent intent = new Intent();

                        // Builds the product card that travels with the chat intent; numeric state
                        // fields are turned into strings by appending "".
                        ProductDetailBean pBean = new ProductDetailBean((type == 1 ? "2" : "1"),
                                goodsBean.getGoodsId(), goodsBean.getSalePrice(),
                                goodsBean.getGoodsThumb(), goodsBean.getUsageStateName(),
                                goodsBean.getGoodsName(), goodsBean.getState() + "",
                                goodsBean.getBizType() + "", goodsBean.getGoodsState() + "");
                        intent.putExtra("productDetailBean", pBean);
                        NimUIKit.startP2PSession(context, buyer.getEasemobId(), intent);
                    } else {
                        SToast.showToast("您不能联系自己呀", context);
                    }
                }
            } else if (btnBean.getCode() == 26) {
                // Unlike code 22, this passes the orderId, not the goodsId, back with code 26.
                if (iAdapterOnClickListener != null)
                    iAdapterOnClickListener.onClick(null, orderId, position, 26);
            } else if (btnBean.getCode() == 27) {// 查看物流
                // Opens logistics without the transition animation that code 4 adds.
                context.startActivity(new Intent(context, LogisticsInfoAct.class).putExtra(
                        "orderId", orderId));
            } else if (btnBean.getCode() == 28) {// 查看我的收益
                context.startActivity(new Intent(context, MyearnAct.class));
            } else if (btnBean.getCode() == 7) {
                 /* 同意退款 */
                dialog = new SPHDialog(context, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismisses first, then posts the agree decision with type value "83"; the
                        // request is skipped when no controller was given.
                        dialog.dismiss();
                        // 同意退款操作
                        if (mNetController != null) {
                            ViewUtils.showLoadingDialog(context, true);
                            String[] keys = mNetController.getStrArr("orderId", "type");
                            String[] values = mNetController.getStrArr(orderId, "83");
                            mNetController.requestNet(true,
                                    "order/seller/refund/deal", keys,
                                    values, netListener, 7, position);
                        }

                    }
                });
                dialog.setBtnCount(2);
                dialog.setleftBtnText("取消");
                dialog.setrightBtnText("同意");
                dialog.setTitle("同意退款");
                // Message text comes from string resources, so the context must have resources.
                dialog.setMessage(context.getResources().getString(R.string.refund_agree_prompt));
                dialog.show();
            } else if (btnBean.getCode() == 8) {
                /* 不同意 */
                dialog = new SPHDialog(context, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // 不同意退款操作
                        if (mNetController != null) {
                            ViewUtils.showLoadingDialog(context, true);
                            String[] keys = mNetController.getStrArr("orderId", "type");
                            // Same endpoint as code 7, but sends type "90" and tags the reply 8.
                            String[] values = mNetController.getStrArr(orderId, "90");
                            mNetController.requestNet(true,
                                    "order/seller/refund/deal", keys,
                                    values, netListener, 8, position);
                        }
                    }
                });
                dialog.setBtnCount(2);
                dialog.setleftBtnText("取消");
                dialog.setrightBtnText("不同意");
                dialog.setTitle("不同意退款");
                dialog.setMessage(context.getResources().getString(R.string.refund_disagree_prompt));
                dialog.show();
            } else if (btnBean.getCode() == 2) {// 支付
                Intent intent = new Intent(context, PayWayAct.class);
                intent.putExtra("key_order_id", orderId);
                context.startActivity(intent);
            } else if (btnBean.getCode() == 1) {// 联系卖家
                // Chat needs a non-null, non-empty seller chat id; otherwise a toast says the
                // seller can't be reached.
                if (userInfoBean != null && userInfoBean.getEasemobId() != null
                        && !userInfoBean.getEasemobId().equals("")) {
                    if (!userInfoBean.getEasemobId().equals(
                            PreferenceUtils.getEasemobID(context))) {

                        ContentValues cv = new ContentValues();
                        cv.put("hxid", userInfoBean.getEasemobId());
                        cv.put("imgurl", userInfoBean.getHeadImg());
                        cv.put("nickname", userInfoBean.getNickName());
                        cv.put("userid", Integer.valueOf(userInfoBean.getUserId()));
                        DbUtils.handleUserDb(context, cv);
                        Intent intent = new Intent();

                        ProductDetailBean pBean = new ProductDetailBean((type == 1 ? "2" : "1"),
                                goodsBean.getGoodsId(), goodsBean.getSalePrice(),
                                goodsBean.getGoodsThumb(), goodsBean.getUsageStateName(),
                                goodsBean.getGoodsName(), goodsBean.getState() + "",
                                goodsBean.getBizType() + "", goodsBean.getGoodsState() + "");
                        intent.putExtra("productDetailBean", pBean);
                        NimUIKit.startP2PSession(context, userInfoBean.getEasemobId(), intent);
                    } else {
                        SToast.showToast("您不能联系自己呀", context);
                    }
                } else {
                    SToast.showToast("您无法与卖家联系", context);
                }
            } else if (btnBean.getCode() == 3) {// 去发货
                // An empty orderId stops here with a refresh hint.
                if (!Util.isEmpty(orderId)) {
                    // Started for a result with request code 597, so the context must be an
                    // Activity whose result handler checks for 597.
                    Intent intent = new Intent(context, SendGoodAct.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("goods_type", 1);
                    ((Activity) context).startActivityForResult(intent, 597);
                } else {
                    SToast.showToast("订单号为空，请刷新后重试", context);
                }
            } else if (btnBean.getCode() == 4) {// 查看物流
                Intent intent = new Intent(context, LogisticsInfoAct.class);
                intent.putExtra("orderId", orderId);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
            } else if (btnBean.getCode() == 5) {// 确认收货
                dialog = new SPHDialog(context, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends the finish request before closing the dialog.
                        OrderComplete(orderId, position);
                        dialog.dismiss();
                    }
                });
                dialog.setMessage("确认已收到货物");
                dialog.setBtnCount(2);
                dialog.setleftBtnText("取消");
                dialog.setrightBtnText("确定");
                dialog.show();
            } else if (btnBean.getCode() == 6) {// 申请退款
                dialog = new SPHDialog(context, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        requestRefund(orderId, position);
                        dialog.dismiss();
                    }
                });
                // States the refund rule shown to the buyer: refunds can be requested within 48
                // hours of payment if the seller doesn't ship.
                dialog.setMessage("若卖家无货或不发货，您可在付款后48小时内申请退款。");
                dialog.setBtnCount(2);
                dialog.setleftBtnText("取消");
                dialog.setrightBtnText("确定");
                dialog.show();
            } else if (btnBean.getCode() == 29) {// 删除发布的商品
                dialog = new SPHDialog(context, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends goodsId and orderId together; either may be null, depending on the
                        // constructor used.
                        delpub(goodsId, position, orderId);
                        dialog.dismiss();
                    }
                });
                dialog.setMessage(btnBean.getPrompt());
                // Example: goodsState 3, 5 or 7 shows the review-status warning; any other value,
                // including 0, shows the after-sales warning.
                if (goodsState == 5 || goodsState == 3 || goodsState == 7) {
                    dialog.setMessage("删除可能影响商品的审核状态， 确认要删除 ？");
                } else {
                    dialog.setMessage("删除可能影响当前订单的售后和退换货 ， 确认要删除 ？");
                }
                dialog.setBtnCount(2);
                dialog.setleftBtnText("取消");
                dialog.setrightBtnText("确定");
                dialog.show();
            } else if (btnBean.getCode() == 31) {// 编辑
                // The editor gets the goods id, row position and tagId, so it can locate the item
                // it changes.
                Intent intent = new Intent(context, ReleaseSecondHandActV275.class);
                intent.putExtra("key_product_id", goodsId);
                intent.putExtra("key_position", position);
                intent.putExtra("tagId", tagId);
                context.startActivity(intent);
            } else if (btnBean.getCode() == 10) {// 晒单
                Intent toShowOrderIntent = new Intent(context, ShowOrderAct.class);
                toShowOrderIntent.putExtra("key_order_id", orderId);
                context.startActivity(toShowOrderIntent);
            } else if (btnBean.getCode() == 12) {// 详情
                Intent toDiscoveryDetailIntent = new Intent(context, DiscoveryDetailAct.class);
                // Uses articleId, which only the order-form constructors set.
                toDiscoveryDetailIntent.putExtra("key_articleId", articleId);
                context.startActivity(toDiscoveryDetailIntent);
            } else if (btnBean.getCode() == 11) {// 评价
                Intent evaluateIntent = new Intent(context, EvaluateActV271.class);
                evaluateIntent.putExtra("key_order_id", orderId);
                context.startActivity(evaluateIntent);
            } else if (btnBean.getCode() == 1001) {// 联系买家
                // Same chat flow as code 25: it caches the buyer's profile and attaches the
                // product card.
                if (!Util.isEmpty(buyer)) {
                    if (!buyer.getEasemobId().equals(
                            PreferenceUtils.getEasemobID(context))) {

                        ContentValues cv = new ContentValues();
                        cv.put("hxid", buyer.getEasemobId());
                        cv.put("imgurl", buyer.getHeadImg());
                        cv.put("nickname", buyer.getNickName());
                        cv.put("userid", Integer.valueOf(buyer.getUserId()));
                        DbUtils.handleUserDb(context, cv);
                        Intent intent = new Intent();

                        ProductDetailBean pBean = new ProductDetailBean((type == 1 ? "2" : "1"),
                                goodsBean.getGoodsId(), goodsBean.getSalePrice(),
                                goodsBean.getGoodsThumb(), goodsBean.getUsageStateName(),
                                goodsBean.getGoodsName(), goodsBean.getState() + "",
                                goodsBean.getBizType() + "", goodsBean.getGoodsState() + "");
                        intent.putExtra("productDetailBean", pBean);
                        NimUIKit.startP2PSession(context, buyer.getEasemobId(), intent);
                    } else {
                        SToast.showToast("您不能联系自己呀", context);
                    }
                }
            } else if (btnBean.getCode() == 1002) {// 改价
                // Passes orderPrice as the starting price for the editor.
                Intent intent = new Intent(context, EditOrderPriceAct.class);
                intent.putExtra("key_order_id", orderId);
                intent.putExtra("key_original_price", orderPrice);
                context.startActivity(intent);
            } else if (btnBean.getCode() == 32) {// 详情
                // Opens the seller's goods detail keyed by goodsId, not by orderId.
                Intent intent = new Intent(context, OrderDeatil4SellerAct.class);
                intent.putExtra("key_goods_id", goodsId);
                context.startActivity(intent);
            }

        }
    }

    /** 确认完成 */
    private void OrderComplete(String orderId, int position) {
        // Reports with request code 0, the same code requestRefund uses, so only the endpoint
        // tells the two apart.
        ViewUtils.showLoadingDialog(context, true);
        String[] keys = mNetController.getStrArr("orderId");
        String[] values = mNetController.getStrArr(orderId);
        mNetController.requestNet(true, "order/buyer/finish", keys, values, netListener, 0,
                position);
    }

    /** 申请退款 */
    private void requestRefund(String orderId, int position) {
        ViewUtils.showLoadingDialog(context, true);
        // Posts only the orderId; the refund time rule is not checked here.
        String[] keys = mNetController.getStrArr("orderId");
        String[] values = mNetController.getStrArr(orderId);
        mNetController.requestNet(true, "order/buyer/refund/apply", keys, values, netListener, 0,
                position);
    }

    /** 删除发布的商品 */
    private void delpub(String goodsId, int position, String orderId) {
        ViewUtils.showLoadingDialog(context, true);
        // Builds two parallel pairs, goodsId and orderId, in matching order.
        String[] keys = mNetController.getStrArr("goodsId", "orderId");
        String[] values = mNetController.getStrArr(goodsId, orderId);
        mNetController.requestNet(true, "user/goods/del", keys, values, netListener, FLAG_DEL,
                position);
    }
}
