// Stand-in for the NetEase NIM SDK class IMMessage (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/** A message; sessionId is the other party for the sender, i.e. the recipient. */
public class IMMessage {
	private final String sessionId;
	private final String fromAccount;
	private final MsgTypeEnum msgType;
	private final String content;
	private final MsgAttachment attachment;
	private final long time = System.currentTimeMillis();
	private volatile MsgStatusEnum status = MsgStatusEnum.sending;

	public IMMessage(String sessionId, String fromAccount, MsgTypeEnum msgType,
			String content, MsgAttachment attachment) {
		this.sessionId = sessionId;
		this.fromAccount = fromAccount;
		this.msgType = msgType;
		this.content = content;
		this.attachment = attachment;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public MsgTypeEnum getMsgType() {
		return msgType;
	}

	public String getContent() {
		return content;
	}

	public MsgAttachment getAttachment() {
		return attachment;
	}

	public long getTime() {
		return time;
	}

	public MsgStatusEnum getStatus() {
		return status;
	}

	public void setStatus(MsgStatusEnum status) {
		this.status = status;
	}

	/** Out when sent by the account logged in now, In otherwise. */
	public MsgDirectionEnum getDirect() {
		return fromAccount != null && fromAccount.equals(NIMClient.getCurrentAccount()) ? MsgDirectionEnum.Out
				: MsgDirectionEnum.In;
	}
}
