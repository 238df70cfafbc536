/*
 * Carries one user's listing of goods for sale as plain get/set state: pictures, pricing text,
 * stock, service and activity ids, return address, brand, category and more. Four getters,
 * getUsageState, getReturnAddress, getBrand and getCategory, replace a null field with a new empty
 * object so screens can read nested values directly; every other getter returns the field as
 * stored, null included. Prices, stock and rates are Strings, so any parsing or arithmetic happens
 * in callers.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * 获得用户卖货信息
 */
public class UsrGoodsDetailBean {
    /**
     * 注意分配开来的图的大小
     */
    private PicBean mainPic;
    /**
     * 货号
     */
    private String modelSerial;
    /**
     * 库存
     */
    private String stockNum;
    /**
     * 是否支持货到付款
     */
    private int cashOnDelivery;
    /**
     * 佣金
     */
    private String commissionFee;
    /**
     * 购买凭证与服务
     */
    private String freePostageServiceId;
    /**
     * 成色
     */
    private DescNameCodeBean usageState;
	/**
	 * 用于获取商品详情
	 */
	private String goodsId;
	/**
	 * 商品名称，暂定品牌名+品类
	 */
	private String publishTitle;
	/**
	 * returnAddress, brand and category have null-safe getters; picList, declared among them, does
	 * not and may come back null.
	 */
	private AddressInfoBean returnAddress;
	private ArrayList<PicBean> picList;
	private SubBrandBean brand;
	private LevelPidBean category;

    public PicBean getMainPic() {
        return mainPic;
    }

    public void setMainPic(PicBean mainPic) {
        this.mainPic = mainPic;
    }

    public String getModelSerial() {
        return modelSerial;
    }

    public void setModelSerial(String modelSerial) {
        this.modelSerial = modelSerial;
    }

    public String getStockNum() {
        return stockNum;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    /**
     * Primitive int, so an unset value reads as 0.
     */
    public int getCashOnDelivery() {
        return cashOnDelivery;
    }

    public void setCashOnDelivery(int cashOnDelivery) {
        this.cashOnDelivery = cashOnDelivery;
    }

    public String getCommissionFee() {
        return commissionFee;
    }

    public void setCommissionFee(String commissionFee) {
        this.commissionFee = commissionFee;
    }

    public String getFreePostageServiceId() {
        return freePostageServiceId;
    }

    public void setFreePostageServiceId(String freePostageServiceId) {
        this.freePostageServiceId = freePostageServiceId;
    }

    /**
     * Returns a new DescNameCodeBean when none is set; edits to that object are lost unless passed
     * back through setUsageState.
     */
    public DescNameCodeBean getUsageState() {
        return usageState == null ? new DescNameCodeBean() : usageState;
    }

    public void setUsageState(DescNameCodeBean usageState) {
        this.usageState = usageState;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPublishTitle() {
        return publishTitle;
    }

    public void setPublishTitle(String publishTitle) {
        this.publishTitle = publishTitle;
    }

    /**
     * Same fallback: a fresh AddressInfoBean on each call while the field is null, so two calls
     * return two different objects.
     */
    public AddressInfoBean getReturnAddress() {
        return returnAddress == null ? new AddressInfoBean() : returnAddress;
    }

    public void setReturnAddress(AddressInfoBean returnAddress) {
        this.returnAddress = returnAddress;
    }

    public ArrayList<PicBean> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<PicBean> picList) {
        this.picList = picList;
    }

    /**
     * Fresh SubBrandBean on null; the field itself stays null until setBrand runs.
     */
    public SubBrandBean getBrand() {
        return brand == null ? new SubBrandBean() : brand;
    }

    public void setBrand(SubBrandBean brand) {
        this.brand = brand;
    }

    /**
     * Fresh LevelPidBean on null, the same pattern as the other three fallback getters.
     */
    public LevelPidBean getCategory() {
        return category == null ? new LevelPidBean() : category;
    }

    public void setCategory(LevelPidBean category) {
        this.category = category;
    }

    /**
     * The fields below sit after the accessors above but behave the same way: Strings default to
     * null and sex, an int, to 0.
     */
    private String purchasePrice;
    private String describe;
    private String activityId;
    private String activityPrice;
    private String serviceId;
    private String accessories;
    private int sex;
    /**
     * canBargain is a String here, not a boolean or int, so callers compare its text.
     */
    private String canBargain;
    private String publishPrice;
    private String commonwealRate;
    private String publiserId;
    private String size;

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getAccessories() {
        return accessories;
    }

    public void setAccessories(String accessories) {
        this.accessories = accessories;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCanBargain() {
        return canBargain;
    }

    public void setCanBargain(String canBargain) {
        this.canBargain = canBargain;
    }

    public String getPublishPrice() {
        return publishPrice;
    }

    public void setPublishPrice(String publishPrice) {
        this.publishPrice = publishPrice;
    }

    public String getCommonwealRate() {
        return commonwealRate;
    }

    public void setCommonwealRate(String commonwealRate) {
        this.commonwealRate = commonwealRate;
    }

    public String getPubliserId() {
        return publiserId;
    }

    public void setPubliserId(String publiserId) {
        this.publiserId = publiserId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
