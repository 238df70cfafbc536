/*
 * Describes one released item: state, view and favorite counts, buyer, goods, order, delivery and
 * refund details, two button lists, an activity, sold data and a selection flag. Only getButton
 * does more than return its field. When button is null it returns a new empty list, so callers can
 * iterate it without a null check. refundButton, soldData and the object fields have no such guard
 * and may return null.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseBean {

    private int state;
    private String stateName;
    /**
     * Set explicitly to 0, the same value an int field would get by default.
     */
    private int browseNum = 0;
    private int favorNum = 0;
    private String tip;
    private String orderId;
    private UserInfoBean buyer;
    private String deliveryTip;
    private String paymentTime;
    private GoodsInfoBean goodsInfo;
    /**
     * Refund actions are kept in a separate list from the regular button list. Only the regular
     * list is null-guarded by its getter.
     */
    private ArrayList<ButtonBean> refundButton;
    private String refundStateTip;
    private ArrayList<ButtonBean> button;
    private String refundDescTip;
    private String refundState;
    private String refundStateName;

    private String refundReaRemark;
    private ActivityBean activity;
    /**
     * The getter is isSelected() and the setter is setSelected. It reads false until set.
     */
    private boolean isSelected;
    private String showDay;
    private List<SoldBean> soldData;

    public String getRefundReaRemark() {
        return refundReaRemark;
    }

    public void setRefundReaRemark(String refundReaRemark) {
        this.refundReaRemark = refundReaRemark;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public String getRefundStateName() {
        return refundStateName;
    }

    public void setRefundStateName(String refundStateName) {
        this.refundStateName = refundStateName;
    }

    public String getDeliveryTip() {
        return deliveryTip;
    }

    public void setDeliveryTip(String deliveryTip) {
        this.deliveryTip = deliveryTip;
    }

    public String getRefundState() {
        return refundState;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public int getFavorNum() {
        return favorNum;
    }

    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ArrayList<ButtonBean> getRefundButton() {
        return refundButton;
    }

    public void setRefundButton(ArrayList<ButtonBean> refundButton) {
        this.refundButton = refundButton;
    }

    public String getRefundStateTip() {
        return refundStateTip;
    }

    public void setRefundStateTip(String refundStateTip) {
        this.refundStateTip = refundStateTip;
    }

    public String getRefundDescTip() {
        return refundDescTip;
    }

    public void setRefundDescTip(String refundDescTip) {
        this.refundDescTip = refundDescTip;
    }

    public ArrayList<ButtonBean> getButton() {
        // When button was never set, each call builds a fresh empty list. Items added to that
        // result are not kept, so a later getButton() still returns an empty list until setButton
        // stores one.
        if (button == null) {
            return new ArrayList<ButtonBean>();
        }
        // Once set, the stored list itself is returned, so changes made through it show up in this
        // object.
        return button;
    }

    public void setButton(ArrayList<ButtonBean> button) {
        this.button = button;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public UserInfoBean getBuyer() {
        return buyer;
    }

    public void setBuyer(UserInfoBean buyer) {
        this.buyer = buyer;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getShowDay() {
        return showDay;
    }

    public void setShowDay(String showDay) {
        this.showDay = showDay;
    }

    public List<SoldBean> getSoldData() {
        return soldData;
    }

    public void setSoldData(List<SoldBean> soldData) {
        this.soldData = soldData;
    }
}
