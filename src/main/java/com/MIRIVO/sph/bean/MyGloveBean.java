/*
 * Holds one product or publish entry: title, price, thumbnail, publish text and id, a time-range
 * text, a high and low price, condition id and name, a publish number, and two flags. The two
 * boolean flags decide whether the price button and the chat button are shown. The accessors only
 * store and return values.
 */
package com.MIRIVO.sph.bean;

public class MyGloveBean {

	private String ProductID;//商品编号
	private String ProductTitle; // 标题
	private String ProductPrice; // 价钱
	private String Thumbnail; // 主图信息
	private String PublishTitle;//求购描述
	private String PublishID;//求购ID编号
	
	private String TimeoutDescribe;//出价时间区间
	/**
	 * maxValue and minValue are Strings, so comparing them needs parsing first. Their accessors
	 * impose no ordering between them.
	 */
	private String maxValue;//最高价钱
	private String minValue;//最低价钱
	/**
	 * Kept as an int here, so it reads 0 when unset, while HomeSecondListBean keeps the same name
	 * as a String.
	 */
	private int ProductStateID;//成色编号
	private String ProductStateName;//成色名称
	private String PublishNumber;
	/**
	 * Both flags default to false, so a button stays hidden unless its setter is called with true.
	 */
	private boolean isShowPriceBtn;//是否显示“出价”按钮
	private boolean isShow2ChatBtn; //是否显示二手商品的“聊一聊”按钮
	
	/**
	 * With the "is" field names, the getter keeps the prefix but the setter drops it
	 * (setShow2ChatBtn). The accessor-derived property name therefore differs from the field name.
	 */
	public boolean isShow2ChatBtn() {
		return isShow2ChatBtn;
	}
	public void setShow2ChatBtn(boolean isShow2ChatBtn) {
		this.isShow2ChatBtn = isShow2ChatBtn;
	}
	public String getPublishTitle() {
		return PublishTitle;
	}
	public void setPublishTitle(String publishTitle) {
		PublishTitle = publishTitle;
	}
	public String getPublishID() {
		return PublishID;
	}
	public void setPublishID(String publishID) {
		PublishID = publishID;
	}
	public String getTimeoutDescribe() {
		return TimeoutDescribe;
	}
	public void setTimeoutDescribe(String timeoutDescribe) {
		TimeoutDescribe = timeoutDescribe;
	}
	public String getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}
	public String getMinValue() {
		return minValue;
	}
	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}
	public int getProductStateID() {
		return ProductStateID;
	}
	public void setProductStateID(int productStateID) {
		ProductStateID = productStateID;
	}
	public String getProductStateName() {
		return ProductStateName;
	}
	public void setProductStateName(String productStateName) {
		ProductStateName = productStateName;
	}
	public String getPublishNumber() {
		return PublishNumber;
	}
	public void setPublishNumber(String publishNumber) {
		PublishNumber = publishNumber;
	}
	public boolean isShowPriceBtn() {
		return isShowPriceBtn;
	}
	public void setShowPriceBtn(boolean isShowPriceBtn) {
		this.isShowPriceBtn = isShowPriceBtn;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getProductTitle() {
		return ProductTitle;
	}
	public void setProductTitle(String productTitle) {
		ProductTitle = productTitle;
	}
	public String getProductPrice() {
		return ProductPrice;
	}
	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}
	public String getThumbnail() {
		return Thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}
}
