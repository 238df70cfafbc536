/*
 * Holds one earnings row's time, titles, money and revenue type as strings; revenueType has a
 * getter only.
 */
package com.MIRIVO.sph.bean;

/**
 * Row of the earnings detail list; revenueType "1" income, "2" expense.
 */
public class GoodsDetailBean {
	private String createTime;
	private String title;
	private String subTitle;
	private String money;
	/**
	 * As a String, it must be compared with equals("1") or equals("2"), and an unset value is
	 * null.
	 */
	private String revenueType;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRevenueType() {
		return revenueType;
	}
}
