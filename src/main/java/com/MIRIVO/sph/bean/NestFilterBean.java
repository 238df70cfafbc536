/*
 * A Serializable filter group holding a search name, a key name, a selection flag and a list of
 * FilterBean labels.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NestFilterBean implements Serializable {
	/**
	 * A fixed serialVersionUID, so Java serialization does not fall back to a computed one that
	 * changes with the class shape.
	 */
	private static final long serialVersionUID = 4224197670342005980L;

	private String searchName; //搜索名称
	private String keyName;
	
	private boolean isSel = false;	
	/**
	 * For a non-null list to serialize, FilterBean must also be Serializable.
	 */
	private ArrayList<FilterBean> labels; //标签列表

	

	public boolean isSel() {
		return isSel;
	}
	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
	public String getSearchName() {
		return searchName;
	}
	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public ArrayList<FilterBean> getLabels() {
		return labels;
	}
	public void setLabels(ArrayList<FilterBean> labels) {
		this.labels = labels;
	}	
}
