/*
 * Pairs a title list with ad data for a topic page, both null until set.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class SpecialTopicInfoBean{
	
	private ArrayList<TypeBean> titleList;  //标题列表
	/**
	 * Holds a SpecialTopicAdvBean wrapper rather than a list; the ads themselves are reached
	 * through its getResult().
	 */
	private SpecialTopicAdvBean advList;
	
	public ArrayList<TypeBean> getTitleList() {
		return titleList;
	}
	public void setTitleList(ArrayList<TypeBean> titleList) {
		this.titleList = titleList;
	}
	public SpecialTopicAdvBean getAdvList() {
		return advList;
	}
	public void setAdvList(SpecialTopicAdvBean advList) {
		this.advList = advList;
	}
}
