/*
 * Describes one series entry with title, picture and link strings, a position id and a float
 * ratio, plus a View cached for reuse.
 */
package com.MIRIVO.sph.bean;

import android.view.View;
import java.io.Serializable;

/**
 * Brand series of the brand recommend list. seriesView caches the inflated view.
 */
public class SeriesBean implements Serializable {
	private static final long serialVersionUID = 1096741332673619855L;
	private String title;
	private String picUrl;
	private String linkUrl;
	private String positionId;
	/**
	 * ratio is 0 when the answer lacks it.
	 */
	private float ratio;
	/**
	 * transient keeps the View out of Java serialization, which would otherwise fail because a
	 * View is not serializable. After deserializing, seriesView is null and the view must be
	 * inflated again.
	 */
	private transient View seriesView;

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

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public View getSeriesView() {
		return seriesView;
	}

	public void setSeriesView(View seriesView) {
		this.seriesView = seriesView;
	}
}
