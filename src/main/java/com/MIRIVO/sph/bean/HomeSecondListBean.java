/*
 * Holds one product item of a secondary home list: ids, title, current and original price,
 * discount, thumbnail, wear degree, condition and like state, all as Strings. Each accessor only
 * stores or returns its field unchanged, null included. Nothing derives a discount or price from
 * the other fields here.
 */
package com.MIRIVO.sph.bean;

public class HomeSecondListBean {
	/**
	 * Stored as a String here, while MyGloveBean keeps a field of the same name as an int.
	 */
	private String ProductStateID;
	private String ProductID;//商品编号
	private String ProductTitle; //标题
	private String ProductPrice; //价钱
	private String Thumbnail; //图标链接
	private String OldDegree; //新旧程度
	private String LikeState;// 关注信息
	private String OriginalPrice; //原价格
	private String Discount; //折扣信息
	private String ProductStateName; //成色名称
	public String getLikeState() {
		return LikeState;
	}
	public void setLikeState(String likeState) {
		LikeState = likeState;
	}
	public String getProductStateName() {
		return ProductStateName;
	}
	public void setProductStateName(String productStateName) {
		ProductStateName = productStateName;
	}
	public String getOriginalPrice() {
		return OriginalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		OriginalPrice = originalPrice;
	}
	public String getDiscount() {
		return Discount;
	}
	public void setDiscount(String discount) {
		Discount = discount;
	}
	
	public String getProductStateID() {
		return ProductStateID;
	}
	/**
	 * The parameter has the same name as the field, so the assignment needs "this".
	 */
	public void setProductStateID(String ProductStateID) {
		this.ProductStateID = ProductStateID;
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
	public String getOldDegree() {
		return OldDegree;
	}
	public void setOldDegree(String oldDegree) {
		OldDegree = oldDegree;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
}
