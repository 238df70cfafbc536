/*
 * Pairs a user with a fans count held as a string. Because it is Serializable, writing it also
 * writes the nested UserInfoBean.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Star user shown on the home page.
 */
public class StarUserBean implements Serializable {
	private static final long serialVersionUID = 1969847458514143129L;
	private UserInfoBean user;
	/**
	 * fansNum is a string, so it can be shown as received but must be parsed for any arithmetic.
	 */
	private String fansNum;

	public UserInfoBean getUser() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}
}
