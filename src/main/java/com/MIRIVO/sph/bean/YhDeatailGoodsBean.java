/*
 * Holds one goods entry of a service detail page: id, name, thumbnail, brief, two prices,
 * sub-category, corner tags and share info. Every field has a plain getter and setter. Unlike the
 * other beans here it does not implement Serializable.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Goods of the service (care) detail page.
 */
public class YhDeatailGoodsBean {
	private String goodsId;
	private String goodsName;
	private String goodsThumb;
	private String goodsBrief;
	/**
	 * Both prices are Strings, shown as sent. Comparing or summing them needs parsing first.
	 */
	private String salePrice;
	private String purchasePrice;
	private String subCateName;
	/**
	 * Stays null until set, so callers iterating the tags must check for null first.
	 */
	private ArrayList<String> cornerTags;
	/**
	 * Reuses the share-info type nested in PayInfoBean rather than declaring its own.
	 */
	private PayInfoBean.ShareInfoBean shareInfo;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsThumb() {
		return goodsThumb;
	}

	public void setGoodsThumb(String goodsThumb) {
		this.goodsThumb = goodsThumb;
	}

	public String getGoodsBrief() {
		return goodsBrief;
	}

	public void setGoodsBrief(String goodsBrief) {
		this.goodsBrief = goodsBrief;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getSubCateName() {
		return subCateName;
	}

	public void setSubCateName(String subCateName) {
		this.subCateName = subCateName;
	}

	public ArrayList<String> getCornerTags() {
		return cornerTags;
	}

	public void setCornerTags(ArrayList<String> cornerTags) {
		this.cornerTags = cornerTags;
	}

	public PayInfoBean.ShareInfoBean getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(PayInfoBean.ShareInfoBean shareInfo) {
		this.shareInfo = shareInfo;
	}
}
