/*
 * Lists the goods ids and quantities for the order page as PayGoodsChildBean pairs.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Goods sent to the order page (serialized with Gson).
 */
public class PayGoodsBeanV272 {
	private ArrayList<PayGoodsChildBean> payGoods;

	public ArrayList<PayGoodsChildBean> getPayGoods() {
		return payGoods;
	}

	public void setPayGoods(ArrayList<PayGoodsChildBean> payGoods) {
		this.payGoods = payGoods;
	}

	public static class PayGoodsChildBean {
		/**
		 * With Gson's default field naming, these field names become the JSON keys, so renaming
		 * one changes the payload. num is 0 if never set.
		 */
		private String goodsId;
		private int num;

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}
}
