/*
 * Holds one hot-word group's title, picture URL and list of AdvBean entries, each behind a getter
 * and setter.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Group of search hot words (hot brands or hot words).
 */
public class HotwordBean {
	private String title;
	private String picUrl;
	/**
	 * May be null; the getter returns the list itself, so changes made through it change this
	 * bean.
	 */
	private ArrayList<AdvBean> advs;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public ArrayList<AdvBean> getAdvs() {
		return advs;
	}

	public void setAdvs(ArrayList<AdvBean> advs) {
		this.advs = advs;
	}
}
