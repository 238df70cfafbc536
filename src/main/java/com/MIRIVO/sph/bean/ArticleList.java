/*
 * Holds one article's id, title, body, cover picture, publish-time text, author head image and
 * nickname, last reply and report flag. Only getters and setters are present, and lastReply has no
 * setter.
 */
package com.MIRIVO.sph.bean;

/**
 * Evaluation article of a seller.
 */
public class ArticleList {
	private String articleId;
	private String title;
	private String content;
	private String horizontalPic;
	private String publishTimeDesc;
	private String userHeadImg;
	private String userNickName;
	private String lastReply;
	/**
	 * An unset int reads as 0, so anything other than 2 counts as not reported.
	 */
	private int isReport; // 2 once reported

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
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

	public String getHorizontalPic() {
		return horizontalPic;
	}

	public void setHorizontalPic(String horizontalPic) {
		this.horizontalPic = horizontalPic;
	}

	public String getPublishTimeDesc() {
		return publishTimeDesc;
	}

	public void setPublishTimeDesc(String publishTimeDesc) {
		this.publishTimeDesc = publishTimeDesc;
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

	/**
	 * lastReply can only be read here, because no setter is given.
	 */
	public String getLastReply() {
		return lastReply;
	}

	public int getIsReport() {
		return isReport;
	}

	public void setIsReport(int isReport) {
		this.isReport = isReport;
	}
}
