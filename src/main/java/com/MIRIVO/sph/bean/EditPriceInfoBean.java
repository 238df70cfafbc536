/*
 * Bundles the edit-price page data: the goods' current price, stock, commonweal rate and money,
 * edit prompt, gallery and two TypeBean lists, plus a list of past prices. Prices and amounts are
 * kept as text, so any arithmetic needs parsing first. historyPrice has a getter only.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Data of the edit-price page: the goods and its price history.
 */
public class EditPriceInfoBean {
	private EditGoodsInfoBean goodsInfo;
	private ArrayList<HistoryPriceBean> historyPrice;

	public EditGoodsInfoBean getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(EditGoodsInfoBean goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public ArrayList<HistoryPriceBean> getHistoryPrice() {
		return historyPrice;
	}

	/**
	 * Goods side of the page; currentPrice and editPrompt have getters only, and the other fields
	 * can also be set.
	 */
	public static class EditGoodsInfoBean {
		/**
		 * Kept as a String, so the price is shown exactly as received and is parsed only where a
		 * number is needed.
		 */
		private String currentPrice;
		private String stockNum;
		private String commonwealRate;
		private String commonwealMoney;
		private String editPrompt;
		private ArrayList<AdvBean> gallerys;
		private ArrayList<TypeBean> goods;
		private ArrayList<TypeBean> attrs;

		public String getCurrentPrice() {
			return currentPrice;
		}

		public String getStockNum() {
			return stockNum;
		}

		public void setStockNum(String stockNum) {
			this.stockNum = stockNum;
		}

		public String getCommonwealRate() {
			return commonwealRate;
		}

		public void setCommonwealRate(String commonwealRate) {
			this.commonwealRate = commonwealRate;
		}

		public String getCommonwealMoney() {
			return commonwealMoney;
		}

		public void setCommonwealMoney(String commonwealMoney) {
			this.commonwealMoney = commonwealMoney;
		}

		public String getEditPrompt() {
			return editPrompt;
		}

		public ArrayList<AdvBean> getGallerys() {
			return gallerys;
		}

		public void setGallerys(ArrayList<AdvBean> gallerys) {
			this.gallerys = gallerys;
		}

		public ArrayList<TypeBean> getGoods() {
			return goods;
		}

		public void setGoods(ArrayList<TypeBean> goods) {
			this.goods = goods;
		}

		public ArrayList<TypeBean> getAttrs() {
			return attrs;
		}

		public void setAttrs(ArrayList<TypeBean> attrs) {
			this.attrs = attrs;
		}
	}

	/**
	 * One past price with its creation time and description; priceDesc has no setter.
	 */
	public static class HistoryPriceBean {
		private String price;
		private String createTime;
		private String priceDesc;

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getPriceDesc() {
			return priceDesc;
		}
	}
}
