/*
 * Splits the goods of one booking into two lists. WaitConfirmPriceList items carry a sale price, a
 * min and max check price and a remaining time. ConfirmPriceList items add a goods id, an int
 * state with its display name, a thumbnail and a commonweal amount. Neither the outer class nor
 * the nested classes implement Serializable, so none of them can go through Java serialization.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Goods of one white-glove booking: those waiting for the price confirmation and those confirmed.
 */
public class MyGlovesDetailBean {
	/**
	 * Both lists have only getters. They are filled reflectively and are null when the answer
	 * lacks them, so check each before iterating.
	 */
	private ArrayList<WaitConfirmPriceList> waitConfirmPriceList;
	private ArrayList<ConfirmPriceList> confirmPriceList;

	public ArrayList<WaitConfirmPriceList> getWaitConfirmPriceList() {
		return waitConfirmPriceList;
	}

	public ArrayList<ConfirmPriceList> getConfirmPriceList() {
		return confirmPriceList;
	}

	/** Goods whose price the user has to confirm. */
	public static class WaitConfirmPriceList {
		private String barcode;
		private String brandName;
		private String desc;
		private String salePrice;
		/**
		 * minCheckPrice, maxCheckPrice and leftConfirmPriceTime have no setters, unlike the other
		 * fields, so the app cannot overwrite them after parsing. The bounds are strings, so
		 * comparing them needs parsing.
		 */
		private String minCheckPrice;
		private String maxCheckPrice;
		/**
		 * The remaining time is a raw string that nothing here counts down. A countdown must parse
		 * it and track elapsed time itself.
		 */
		private String leftConfirmPriceTime;
		private ArrayList<ButtonBean> button;

		public String getBarcode() {
			return barcode;
		}

		public void setBarcode(String barcode) {
			this.barcode = barcode;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getSalePrice() {
			return salePrice;
		}

		public void setSalePrice(String salePrice) {
			this.salePrice = salePrice;
		}

		public String getMinCheckPrice() {
			return minCheckPrice;
		}

		public String getMaxCheckPrice() {
			return maxCheckPrice;
		}

		public String getLeftConfirmPriceTime() {
			return leftConfirmPriceTime;
		}

		public ArrayList<ButtonBean> getButton() {
			return button;
		}

		public void setButton(ArrayList<ButtonBean> button) {
			this.button = button;
		}
	}

	/** Goods with a confirmed price. */
	public static class ConfirmPriceList {
		private String goodsId;
		/**
		 * state is an int that defaults to 0 when absent. stateName is separate display text, and
		 * the class does not keep the two in step.
		 */
		private int state;
		private String stateName;
		private String thumbnail;
		private String barcode;
		private String brandName;
		private String desc;
		private String salePrice;
		/**
		 * Money values here are strings, so totals across items need parsing before adding.
		 */
		private String commonwealMoney;
		private ArrayList<ButtonBean> button;

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public String getStateName() {
			return stateName;
		}

		public void setStateName(String stateName) {
			this.stateName = stateName;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getBarcode() {
			return barcode;
		}

		public void setBarcode(String barcode) {
			this.barcode = barcode;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getSalePrice() {
			return salePrice;
		}

		public void setSalePrice(String salePrice) {
			this.salePrice = salePrice;
		}

		public String getCommonwealMoney() {
			return commonwealMoney;
		}

		public void setCommonwealMoney(String commonwealMoney) {
			this.commonwealMoney = commonwealMoney;
		}

		public ArrayList<ButtonBean> getButton() {
			return button;
		}

		public void setButton(ArrayList<ButtonBean> button) {
			this.button = button;
		}
	}
}
