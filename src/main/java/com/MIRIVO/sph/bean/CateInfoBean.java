/*
 * Wraps the category list; the getter returns the list itself, null when absent, and no setter
 * exists.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Category list answer.
 */
public class CateInfoBean {
	private ArrayList<ChooseTypeBean> cateList;

	public ArrayList<ChooseTypeBean> getCateList() {
		return cateList;
	}
}
