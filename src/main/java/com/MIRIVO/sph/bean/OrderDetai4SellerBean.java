/*
 * Carries one order's detail for the seller view as a single object. Ids, times and money amounts
 * are text, and delivery type and order state are int codes with separate display names. It also
 * holds two addresses, one goods record, button and express-info lists, and two user records.
 * Accessors store and return references as given, with no defaults, checks or conversions. A list
 * or nested bean read from it is the same object held, so changes to it show through. Money stays
 * text, so any arithmetic needs the caller to parse it.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * 卖家 订单详情聚合接口的实体类
 */

public class OrderDetai4SellerBean {

    private String orderId;

    private String orderNo;

    private String createTime;

    private String totalFee;

    private String discountFee;

    private String payFee;

    /**
     * A primitive int, so an unset delivery type reads 0 and cannot be told apart from a real code
     * of 0. deliveryName is kept separately, and nothing here keeps the two in step.
     */
    private int deliveryTypeId;

    private String deliveryName;

    private String stateName;

    /**
     * Also reads 0 when unset. stateName, refundStateName and closeReason are independent text
     * fields and are not derived from this code.
     */
    private int state;

    private String refundStateName;

    private String refundReason;

    private String closeReason;

    /**
     * Both addresses share the type AddressInfoBean, so only the field, companyAddress or
     * userAddress, tells them apart.
     */
    private AddressInfoBean companyAddress;

    private AddressInfoBean userAddress;

    /**
     * This is a single GoodsInfoBean, whereas OrderDetailBean stores a list of
     * ShoppingCartBean.ShoppingCartChildBean under the same name. Goods cannot be copied between
     * the two beans without converting.
     */
    private GoodsInfoBean goodsInfo;

    private ArrayList<ButtonBean> button;

    private ArrayList<DeliveryInfoBean> expressInfo;

    /**
     * user and buyer are both UserInfoBean. This class does not decide which record goes in which
     * field; whatever populates the bean does.
     */
    private UserInfoBean user;

    private UserInfoBean buyer;

    private String articleId;

    private String expressFee;

    private String coinTotal;

    private String bonusMoney;

    private String redbagTotal;

    private String reduceFee;

    private String curingStateName;

    private String feeTypeName;

    public UserInfoBean getBuyer() {
        return buyer;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * feeTypeName also appears on OrderListBean.OrderBean but not on OrderDetailBean.
     */
    public String getFeeTypeName() {
        return feeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        this.feeTypeName = feeTypeName;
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

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    /**
     * Returns the held list itself, or null if setExpressInfo was never called, so a caller that
     * iterates must check for null.
     */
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

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * The button list behaves the same way. It is null until set, and items added to the returned
     * list change this bean's state.
     */
    public ArrayList<ButtonBean> getButton() {
        return button;
    }

    public void setButton(ArrayList<ButtonBean> button) {
        this.button = button;
    }
}
