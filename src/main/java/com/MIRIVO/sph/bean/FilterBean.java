/*
 * Describes one filter group: a search name, a key name, its FilterCellBean options, a selected
 * flag and an optional advert group. Each accessor stores or returns the value directly, with no
 * checks or copies.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterBean implements Serializable{

	
	private static final long serialVersionUID = 4224197670342005980L;
	private String searchName;
	private String keyName;
	private ArrayList<FilterCellBean> labels;
	/**
	 * Starts false; isSel() and setSel() are its accessors, the bean-style names for a boolean
	 * property.
	 */
	private boolean isSel = false;
	/**
	 * Null unless set; an AdvGroupBean can only be built with an enclosing FilterBean instance.
	 */
	private AdvGroupBean advGroup;
	
	public AdvGroupBean getAdvGroup() {
		return advGroup;
	}
	public void setAdvGroup(AdvGroupBean advGroup) {
		this.advGroup = advGroup;
	}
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
	public ArrayList<FilterCellBean> getLabels() {
		return labels;
	}
	public void setLabels(ArrayList<FilterCellBean> labels) {
		this.labels = labels;
	}
	
	/**
	 * Inner non-static class, so creating one outside needs filter.new AdvGroupBean(). Serializing
	 * a FilterBean that has an advGroup writes the group along with its hidden link back to this
	 * FilterBean.
	 */
	public class AdvGroupBean implements Serializable {

		private static final long serialVersionUID = -6615514710274496728L;
		private String advId;
		private String title;
		private String picUrl;
		private String linkUrl;
		private ArrayList<AdvBean> advs;
		public String getAdvId() {
			return advId;
		}
		public void setAdvId(String advId) {
			this.advId = advId;
		}
		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		public String getLinkUrl() {
			return linkUrl;
		}
		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public ArrayList<AdvBean> getAdvs() {
			return advs;
		}
		public void setAdvs(ArrayList<AdvBean> advs) {
			this.advs = advs;
		}
		
	}
}
