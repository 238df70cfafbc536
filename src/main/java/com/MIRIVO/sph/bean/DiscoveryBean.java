/*
 * Holds one item of a discovery list: article and type ids, titles, link, horizontal and vertical
 * pictures, author, publish text, state, like flag and counters. Being Serializable, it can be
 * carried in an intent extra. typeName, typePic, picRatio, userTitlePic and stateId can only be
 * read.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Item of the discovery lists.
 */
public class DiscoveryBean implements Serializable {
	/**
	 * Fixed so that serialized copies written earlier keep deserializing.
	 */
	private static final long serialVersionUID = 3271788214515685639L;
	private String articleId;
	private String typeId;
	private String typeName;
	private String typePic;
	private String title;
	private String linkUrl;
	private String horizontalPic;
	private String verticalPic;
	/**
	 * picRatio has no setter and is 0.0f when absent, so a ratio-based height needs a fallback for
	 * that case.
	 */
	private float picRatio;
	private String userHeadImg;
	private String userNickName;
	private String userTitlePic;
	private String publishTimeDesc;
	/**
	 * stateId can only be read, while stateName has a setter, so the text can be changed without
	 * the id.
	 */
	private int stateId;
	private String stateName;
	/**
	 * isUp, likeNum, viewNum and commentNum have setters, so a list row can be updated in place
	 * after a like or a view.
	 */
	private int isUp;
	private int likeNum;
	private int viewNum;
	private int commentNum;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypePic() {
		return typePic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getHorizontalPic() {
		return horizontalPic;
	}

	public void setHorizontalPic(String horizontalPic) {
		this.horizontalPic = horizontalPic;
	}

	public String getVerticalPic() {
		return verticalPic;
	}

	public void setVerticalPic(String verticalPic) {
		this.verticalPic = verticalPic;
	}

	public float getPicRatio() {
		return picRatio;
	}

	public String getUserHeadImg() {
		return userHeadImg;
	}

	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserTitlePic() {
		return userTitlePic;
	}

	public String getPublishTimeDesc() {
		return publishTimeDesc;
	}

	public void setPublishTimeDesc(String publishTimeDesc) {
		this.publishTimeDesc = publishTimeDesc;
	}

	public int getStateId() {
		return stateId;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public int getIsUp() {
		return isUp;
	}

	public void setIsUp(int isUp) {
		this.isUp = isUp;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getViewNum() {
		return viewNum;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
}
