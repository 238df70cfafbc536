/*
 * Serializable page result that extends BaseDataBean with a goods list, a label list and a nested
 * Advs group of five AdvBean lists. All fields start null and are only filled through setters.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeData extends BaseDataBean implements Serializable {

	/**
	 * Changing this value stops previously serialized HomeData instances from deserializing.
	 */
	private static final long serialVersionUID = -8597738278091729831L;

	private ArrayList<GoodsInfoBean> goodsList;
	private ArrayList<TypeBean> labels;
	private Advs advs;

	public ArrayList<GoodsInfoBean> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<GoodsInfoBean> goodsList) {
		this.goodsList = goodsList;
	}

	public ArrayList<TypeBean> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<TypeBean> labels) {
		this.labels = labels;
	}

	public Advs getAdvs() {
		return advs;
	}

	public void setAdvs(Advs advs) {
		this.advs = advs;
	}

	/**
	 * A static nested class does not inherit Serializable from its enclosing class, so it declares
	 * the interface itself; without that, serializing a HomeData whose advs field is set would
	 * fail.
	 */
	public static class Advs implements Serializable {
		private static final long serialVersionUID = 7660460592960408635L;

		private List<AdvBean> banners;
		private List<AdvBean> advRec;
		private List<AdvBean> advRec1;
		private List<AdvBean> advRec2;
		private List<AdvBean> advRec3;

		public List<AdvBean> getBanners() {
			return banners;
		}

		public void setBanners(List<AdvBean> banners) {
			this.banners = banners;
		}

		public List<AdvBean> getAdvRec() {
			return advRec;
		}

		public void setAdvRec(List<AdvBean> advRec) {
			this.advRec = advRec;
		}

		public List<AdvBean> getAdvRec1() {
			return advRec1;
		}

		public void setAdvRec1(List<AdvBean> advRec1) {
			this.advRec1 = advRec1;
		}

		public List<AdvBean> getAdvRec2() {
			return advRec2;
		}

		public void setAdvRec2(List<AdvBean> advRec2) {
			this.advRec2 = advRec2;
		}

		public List<AdvBean> getAdvRec3() {
			return advRec3;
		}

		public void setAdvRec3(List<AdvBean> advRec3) {
			this.advRec3 = advRec3;
		}
	}
}
