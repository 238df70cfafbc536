/*
 * Holds a dialog's title and content, a button label with its target url, and an int closable
 * flag. Because it is Serializable, the whole dialog can be written; TradeInfoBean also reuses it
 * for its link.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Dialog the server (or the app) asks to show; closable 1 shows the close button.
 */
public class PopInfoBean implements Serializable {
	private static final long serialVersionUID = 2941963225982623537L;
	private String title;
	private String content;
	private String buttonTitle;
	private String buttonUrl;
	/**
	 * closable is an int, not a boolean, so an answer without it yields 0, which is distinct from
	 * the 1 case.
	 */
	private int closable;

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

	public String getButtonTitle() {
		return buttonTitle;
	}

	public void setButtonTitle(String buttonTitle) {
		this.buttonTitle = buttonTitle;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public void setButtonUrl(String buttonUrl) {
		this.buttonUrl = buttonUrl;
	}

	public int getClosable() {
		return closable;
	}

	public void setClosable(int closable) {
		this.closable = closable;
	}
}
