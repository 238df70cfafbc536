// Stand-in for the NetEase NIM SDK class CustomNotification (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** A custom notification as carried in a broadcast Intent extra. */
public class CustomNotification implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String fromAccount;
	private final String content;
	private String sessionId;

	public CustomNotification(String fromAccount, String content) {
		this.fromAccount = fromAccount;
		this.content = content;
	}

	/** The recipient's account. */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public String getContent() {
		return content;
	}
}
