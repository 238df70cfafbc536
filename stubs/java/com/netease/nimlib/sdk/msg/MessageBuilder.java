// Stand-in for the NetEase NIM SDK class MessageBuilder (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class MessageBuilder {
	private MessageBuilder() {
	}

	/** A text message from the current account to sessionId, not yet sent. */
	public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
		return new IMMessage(sessionId, NIMClient.getCurrentAccount(), MsgTypeEnum.text, text, null);
	}
}
