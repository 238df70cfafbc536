/*
 * Holds one system message as strings: the receiving and sending user ids, title, content, two
 * links, a thumbnail, a time, an avatar and bizType, plus a list of actor users. Every string
 * field has a setter, but actors has only a getter.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * System message. Same fields as the columns of db.SysMsgConn; actors come from the server only.
 */
public class SysMsgBean {
	private String userId;
	private String fromUserId;
	private String title;
	private String content;
	private String linkUrl;
	private String thumbnail;
	private String createTime;
	private String avatarHeadImg;
	/**
	 * bizType is a string, so branch on it with equals rather than ==.
	 */
	private String bizType;
	private String contactLinkUrl;
	/**
	 * actors has no setter, so only a reflective filler sets it. A message built through the
	 * setters, for example from stored columns, keeps actors null, so check it before iterating.
	 */
	private ArrayList<UserInfoBean> actors;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAvatarHeadImg() {
		return avatarHeadImg;
	}

	public void setAvatarHeadImg(String avatarHeadImg) {
		this.avatarHeadImg = avatarHeadImg;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getContactLinkUrl() {
		return contactLinkUrl;
	}

	public void setContactLinkUrl(String contactLinkUrl) {
		this.contactLinkUrl = contactLinkUrl;
	}

	public ArrayList<UserInfoBean> getActors() {
		return actors;
	}
}
