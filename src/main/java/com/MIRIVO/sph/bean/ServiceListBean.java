/*
 * Holds goods grouped into tabs: data is a list of GoodsList, each with a label and its GoodsInfo
 * items. ServiceListBean itself is not Serializable, while GoodsList and GoodsInfo are, so a
 * single tab can be serialized with its goods but the outer holder cannot.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Service (care) goods, grouped per tab.
 */
public class ServiceListBean {
	private ArrayList<GoodsList> data;

	public ArrayList<GoodsList> getData() {
		return data;
	}

	public void setData(ArrayList<GoodsList> data) {
		this.data = data;
	}

	/** One tab: its label and goods; passed to WareFrag. */
	public static class GoodsList implements Serializable {
		private static final long serialVersionUID = -3956710349460588914L;
		private String label;
		/**
		 * Serializing a GoodsList writes this list and every GoodsInfo in it, and both types are
		 * Serializable.
		 */
		private ArrayList<GoodsInfo> goods;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public ArrayList<GoodsInfo> getGoods() {
			return goods;
		}

		public void setGoods(ArrayList<GoodsInfo> goods) {
			this.goods = goods;
		}
	}

	/**
	 * GoodsInfo is nested in ServiceListBean rather than in GoodsList, so it is referred to as
	 * ServiceListBean.GoodsInfo.
	 */
	public static class GoodsInfo implements Serializable {
		private static final long serialVersionUID = 3525040651839469389L;
		private String goodsId;
		private String goodsName;
		private String goodsThumb;
		private String goodsBrief;
		/**
		 * salePrice is the string as received, so parse it before comparing or summing.
		 */
		private String salePrice;
		private String subCateName;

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

		public String getSubCateName() {
			return subCateName;
		}

		public void setSubCateName(String subCateName) {
			this.subCateName = subCateName;
		}
	}
}
