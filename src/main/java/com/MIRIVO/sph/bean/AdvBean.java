/*
 * Holds one advert or menu entry: ids, titles, description, picture and link URLs, picture ratio,
 * activity time span and home activity type, plus a local drawable id and an in-memory bitmap.
 * Only getters and setters are present; the time span has getters but no setters.
 */
package com.MIRIVO.sph.bean;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * Advert / menu entry: picture, link and titles. Also cached in HomeCacheBean, so Serializable.
 * The local picture (picRes, picBmp) is set by the app, never sent by the server.
 */
public class AdvBean implements Serializable {
	/**
	 * Fixed so that cached copies written earlier can still be read back; a new value makes them
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -2273056167329891348L;
	private String advId;
	private String positionId;
	private String title;
	private String subTitle;
	private String aliasTitle;
	private String desc;
	private String picUrl;
	private String linkUrl;
	/**
	 * Stays 0.0f when never set; with a ratio of 1.5, a picture 300 wide is 300 / 1.5 = 200 high.
	 */
	private float ratio; // width / height of the picture
	/**
	 * The start and end times have no setters and stay 0 when the bean is built without them.
	 */
	private long activityStartTime;
	private long activityEndTime;
	private String homeActivityType;
	/**
	 * 0 is never a valid Android resource id, so the default 0 means that no local drawable is
	 * set.
	 */
	private int picRes; // local drawable used instead of picUrl
	/**
	 * Bitmap does not implement Serializable, so without transient, writing a bean that holds a
	 * bitmap would throw NotSerializableException. After deserialization this field is null and
	 * the picture has to be loaded again.
	 */
	private transient Bitmap picBmp; // downloaded picture, not serialized

	public String getAdvId() {
		return advId;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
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

	public String getAliasTitle() {
		return aliasTitle;
	}

	public void setAliasTitle(String aliasTitle) {
		this.aliasTitle = aliasTitle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public long getActivityStartTime() {
		return activityStartTime;
	}

	public long getActivityEndTime() {
		return activityEndTime;
	}

	public String getHomeActivityType() {
		return homeActivityType;
	}

	public void setHomeActivityType(String homeActivityType) {
		this.homeActivityType = homeActivityType;
	}

	public int getPicRes() {
		return picRes;
	}

	public void setPicRes(int picRes) {
		this.picRes = picRes;
	}

	public Bitmap getPicBmp() {
		return picBmp;
	}

	public void setPicBmp(Bitmap picBmp) {
		this.picBmp = picBmp;
	}
}
