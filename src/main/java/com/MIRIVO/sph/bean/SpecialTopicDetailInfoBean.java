/*
 * Carries one list of SpecialDetailBean entries; the getter returns the stored list itself, or
 * null when it was never set.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class SpecialTopicDetailInfoBean {
	private ArrayList<SpecialDetailBean> specialTopicList;  //主题列表

	public ArrayList<SpecialDetailBean> getSpecialTopicList() {
		return specialTopicList;
	}

	public void setSpecialTopicList(ArrayList<SpecialDetailBean> specialTopicList) {
		this.specialTopicList = specialTopicList;
	}
}
