/*
 * Holds one traded item's fields as plain get/set state: ids, picture paths, names, descriptions
 * and two prices. Nothing is derived here; each getter returns exactly what its setter stored.
 */
package com.MIRIVO.sph.bean;

public class TradeGoodsBean {
	/**
	 * Kept as a String, unlike exchangeId, so it reads null when unset.
	 */
	private String glovesId; //手套ID
	private String labelPic;
	/**
	 * 换货ID
	 */
	private int exchangeId;
	/**
	 * 图片地址
	 */
	private String picUrl;
	/**
	 * 品牌名称
	 */
	private String brandName;
	/**
	 * 子分类名称
	 */
	private String subCateName;
	/**
	 * 描述
	 */
	private String describe;
	/**
	 * 估价
	 */
	private float evaluatePrice;
	/**
	 * 提交金额
	 */
	private float submitPrice;
	/**
	 * 提交描述
	 */
	private String submitDesc;
	
	public String getGlovesId() {
		return glovesId;
	}
	public void setGlovesId(String glovesId) {
		this.glovesId = glovesId;
	}
	public String getLabelPic() {
		return labelPic;
	}
	public void setLabelPic(String labelPic) {
		this.labelPic = labelPic;
	}
	/**
	 * exchangeId is a primitive int, so an unset value reads as 0 rather than null.
	 */
	public int getExchangeId() {
		return exchangeId;
	}
	public void setExchangeId(int exchangeId) {
		this.exchangeId = exchangeId;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getSubCateName() {
		return subCateName;
	}
	public void setSubCateName(String subCateName) {
		this.subCateName = subCateName;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	/**
	 * Both prices are float, so a value such as 0.1 is stored approximately; format or round
	 * before showing or comparing them.
	 */
	public float getEvaluatePrice() {
		return evaluatePrice;
	}
	public void setEvaluatePrice(float evaluatePrice) {
		this.evaluatePrice = evaluatePrice;
	}
	public float getSubmitPrice() {
		return submitPrice;
	}
	public void setSubmitPrice(float submitPrice) {
		this.submitPrice = submitPrice;
	}
	public String getSubmitDesc() {
		return submitDesc;
	}
	public void setSubmitDesc(String submitDesc) {
		this.submitDesc = submitDesc;
	}
	
	
}
