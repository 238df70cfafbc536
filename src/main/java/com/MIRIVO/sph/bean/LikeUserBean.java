/*
 * Pairs a user with a time string. Because it is Serializable, writing it also writes the nested
 * UserInfoBean.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * User who liked, with the time.
 */
public class LikeUserBean implements Serializable {
	private static final long serialVersionUID = 1123526039164774537L;
	private UserInfoBean user;
	/**
	 * Kept as the raw string received, so parse it before comparing or sorting by time.
	 */
	private String createTime;

	public UserInfoBean getUser() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
