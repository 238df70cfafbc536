/*
 * Holds price-alert settings for a product: a target price, an on/off value, a description and a
 * phone-message setting, all as Strings.
 */
package com.MIRIVO.sph.bean;

/**
 * 商品相关的提醒实体类
 *
 */
public class NotifyInfoBean {
	
	private String notifyPrice; //提醒价格
	/**
	 * isNotify and sendPhoneMsg are Strings rather than booleans. Callers must compare their text,
	 * and they read null when unset.
	 */
	private String isNotify; //是否提醒
	private String notifyDesc; //提醒描述
	private String sendPhoneMsg; //发送短信
	public String getSendPhoneMsg() {
		return sendPhoneMsg;
	}
	public void setSendPhoneMsg(String sendPhoneMsg) {
		this.sendPhoneMsg = sendPhoneMsg;
	}
	public String getNotifyDesc() {
		return notifyDesc;
	}
	public void setNotifyDesc(String notifyDesc) {
		this.notifyDesc = notifyDesc;
	}
	public String getIsNotify() {
		return isNotify;
	}
	public void setIsNotify(String isNotify) {
		this.isNotify = isNotify;
	}
	public String getNotifyPrice() {
		return notifyPrice;
	}
	public void setNotifyPrice(String notifyPrice) {
		this.notifyPrice = notifyPrice;
	}

}
