/*
 * Carries one order's detail for the consumer view. It has the same core fields as
 * OrderDetai4SellerBean: ids, times and money as text, int delivery and state codes with names,
 * addresses, button and express lists, and users. It adds prepayFee, finalFee, needFee, cashFee
 * and leftPayTime. Goods come as a list of ShoppingCartBean.ShoppingCartChildBean rather than one
 * goods record. Every accessor stores or returns its field directly with no defaults beyond Java's
 * own, so unset references read null and unset numbers read 0. Fields are declared among their
 * accessors rather than grouped together.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费者 订单详情聚合接口的实体类
 */

public class OrderDetailBean {

    /**
     * 正式商品在售中的独有字段
     */
    private String prepayFee;

    /**
     * Returns the stored text or null. Nothing in this bean relates prepayFee to totalFee or
     * payFee, so any balance must be worked out by the caller.
     */
    public String getPrepayFee() {
        return prepayFee;
    }

    public void setPrepayFee(String prepayFee) {
        this.prepayFee = prepayFee;
    }

    /**
     * finalFee, needFee and cashFee are independent strings set one by one, so a change to one
     * does not update the others.
     */
    private String finalFee;

    public String getFinalFee() {
        return finalFee;
    }

    public void setFinalFee(String finalFee) {
        this.finalFee = finalFee;
    }

    private String needFee;

    public String getNeedFee() {
        return needFee;
    }

    public void setNeedFee(String needFee) {
        this.needFee = needFee;
    }

    private String cashFee;

    public String getCashFee() {
        return cashFee;
    }

    public void setCashFee(String cashFee) {
        this.cashFee = cashFee;
    }

    private String orderId;

    private String orderNo;

    private String createTime;

    private String totalFee;

    private String discountFee;

    private String payFee;

    /**
     * A primitive int, so an unset delivery type reads 0, as does state below. A 0 cannot be told
     * apart from a missing value.
     */
    private int deliveryTypeId;

    private String deliveryName;

    private String stateName;

    private int state;

    private String refundStateName;

    private String refundReason;

    private String closeReason;

    private AddressInfoBean companyAddress;

    private AddressInfoBean userAddress;

    /**
     * Declared as List, so setGoodsInfo accepts any List implementation, while button and
     * expressInfo require ArrayList.
     */
    private List<ShoppingCartBean.ShoppingCartChildBean> goodsInfo;
    private ArrayList<ButtonBean> button;

    private ArrayList<DeliveryInfoBean> expressInfo;

    private UserInfoBean user;

    private UserInfoBean buyer;

    /**
     * 正式商品订单详情的独有字段
     */
    private long leftPayTime;

    public void setBuyer(UserInfoBean buyer) {
        this.buyer = buyer;
    }

    /**
     * Returns 0 on a bean where leftPayTime was never set, since the field is a primitive long.
     */
    public long getLeftPayTime() {
        return leftPayTime;
    }

    public void setLeftPayTime(long leftPayTime) {
        this.leftPayTime = leftPayTime;
    }

    /**
     * 发型师作品订单的独有字段
     */
    private String articleId;

    private String expressFee;

    private String coinTotal;

    private String bonusMoney;

    private String redbagTotal;

    private String reduceFee;

    /**
     * Plain text here, while OrderListBean.OrderBean holds an OrderStateBean under the same name, so
     * values cannot be copied across directly.
     */
    private String curingStateName;


    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }



    public String getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(String expressFee) {
        this.expressFee = expressFee;
    }

    public String getCoinTotal() {
        return coinTotal;
    }

    public void setCoinTotal(String coinTotal) {
        this.coinTotal = coinTotal;
    }

    public String getBonusMoney() {
        return bonusMoney;
    }

    public void setBonusMoney(String bonusMoney) {
        this.bonusMoney = bonusMoney;
    }

    public String getRedbagTotal() {
        return redbagTotal;
    }

    public void setRedbagTotal(String redbagTotal) {
        this.redbagTotal = redbagTotal;
    }

    public String getReduceFee() {
        return reduceFee;
    }

    public void setReduceFee(String reduceFee) {
        this.reduceFee = reduceFee;
    }

    public String getCuringStateName() {
        return curingStateName;
    }

    public void setCuringStateName(String curingStateName) {
        this.curingStateName = curingStateName;
    }

    /**
     * Returns the buyer reference set through setBuyer. It is independent of user even though both
     * are UserInfoBean.
     */
    public UserInfoBean getBuyer() {
        return buyer;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public ArrayList<DeliveryInfoBean> getExpressInfo() {
        return expressInfo;
    }

    public void setExpressInfo(ArrayList<DeliveryInfoBean> expressInfo) {
        this.expressInfo = expressInfo;
    }

    public int getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(int deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * Returns the int code. Its display text comes from stateName, which is set separately.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRefundStateName() {
        return refundStateName;
    }

    public void setRefundStateName(String refundStateName) {
        this.refundStateName = refundStateName;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public AddressInfoBean getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(AddressInfoBean companyAddress) {
        this.companyAddress = companyAddress;
    }

    public AddressInfoBean getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(AddressInfoBean userAddress) {
        this.userAddress = userAddress;
    }

    /**
     * Returns the held list itself, not a copy, so edits made by a caller change this bean. It is
     * null if never set.
     */
    public List<ShoppingCartBean.ShoppingCartChildBean> getGoodsInfo() {
        return goodsInfo;
    }

    /**
     * Stores the reference passed in, so later changes the caller makes to that list show through
     * here.
     */
    public void setGoodsInfo(List<ShoppingCartBean.ShoppingCartChildBean> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * Null until setButton is called, so a caller iterating the buttons must check first.
     */
    public ArrayList<ButtonBean> getButton() {
        return button;
    }

    public void setButton(ArrayList<ButtonBean> button) {
        this.button = button;
    }
}
