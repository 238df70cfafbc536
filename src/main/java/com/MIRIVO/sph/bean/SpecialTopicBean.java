/*
 * Serializable holder for two lists, ad images and switchable title entries, filled either through
 * the two-argument constructor or through the setters.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialTopicBean implements Serializable{
	private static final long serialVersionUID = 4180255291671729695L;
	
	/**
	 * 顶部总广告图
	 */
	private ArrayList<AdvBean> advList;
	/**
	 * 切换的主题列表
	 */
	private ArrayList<TypeBean> titleList;
	
	/**
	 * Leaves both lists null until the setters run.
	 */
	public SpecialTopicBean() {}
	
	/**
	 * Stores the given lists as they are, so later changes the caller makes to them show through
	 * this bean.
	 */
	public SpecialTopicBean(ArrayList<AdvBean> advList,
			ArrayList<TypeBean> titleList) {
		this.advList = advList;
		this.titleList = titleList;
	}
	public ArrayList<AdvBean> getAdvList() {
		return advList;
	}
	public void setAdvList(ArrayList<AdvBean> advList) {
		this.advList = advList;
	}
	public ArrayList<TypeBean> getTitleList() {
		return titleList;
	}
	public void setTitleList(ArrayList<TypeBean> titleList) {
		this.titleList = titleList;
	}
}
