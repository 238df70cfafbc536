/*
 * Groups an ad, a list of goods and two totals kept as Strings; getters return what was set, null
 * included, and nothing is summed here.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class WelfareBean {
	private AdvBean adv;
	/**
	 * Returned by reference, so changes made to the list through the getter affect this bean.
	 */
	private ArrayList<GoodsInfoBean> goodsList;
	/**
	 * 共购买userTotal
	 */
	private String userTotal;
	/**
	 * 让xx家公司
	 */
	private String companyTotal;
	public AdvBean getAdv() {
		return adv;
	}
	public void setAdv(AdvBean adv) {
		this.adv = adv;
	}
	public ArrayList<GoodsInfoBean> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(ArrayList<GoodsInfoBean> goodsList) {
		this.goodsList = goodsList;
	}
	public String getUserTotal() {
		return userTotal;
	}
	public void setUserTotal(String userTotal) {
		this.userTotal = userTotal;
	}
	public String getCompanyTotal() {
		return companyTotal;
	}
	public void setCompanyTotal(String companyTotal) {
		this.companyTotal = companyTotal;
	}
}
