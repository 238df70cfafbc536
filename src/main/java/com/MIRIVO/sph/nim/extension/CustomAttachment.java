/*
 * Base for custom message attachments. Each subclass fixes a type code through the constructor and
 * supplies packData and parseData for its own fields. toJson wraps the type and the packed data
 * into one JSON object.
 */
package com.MIRIVO.sph.nim.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息附件的基类，type取CustomAttachmentType中的值
 */
public abstract class CustomAttachment implements MsgAttachment {
	private static final long serialVersionUID = 1L;

	protected int type;

	protected CustomAttachment(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/** {"type":type,"data":{...}}，作为自定义消息的文本内容 */
	public String toJson() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", type);
			jobj.put("data", packData());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj.toString();
	}

	protected abstract void parseData(JSONObject data);

	protected abstract JSONObject packData();
}
