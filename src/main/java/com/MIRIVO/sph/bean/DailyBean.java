/*
 * Holds one diary entry's article id, type, URL, ident, summary and creation time as strings.
 * ident and summary have getters only.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Entry of the user's diary list.
 */
public class DailyBean implements Serializable {
	private static final long serialVersionUID = 3073054075612349917L;
	private String articleId;
	private String type;
	private String url;
	private String ident;
	private String summary;
	private String createTime;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * ident and summary have no setters and keep the values the bean was built with.
	 */
	public String getIdent() {
		return ident;
	}

	public String getSummary() {
		return summary;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
