package com.MIRIVO.sph.bean;

import org.json.JSONObject;

/**
 * Parsed server answer: {code, msg, timestamp, data}. Filled by NetControllerV171 and handed to every listener.
 */
public class BaseParamBean {
	private int			code;
	private String		msg;
	private JSONObject	data;
	private long		timeStamp;	// server "timestamp"

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
