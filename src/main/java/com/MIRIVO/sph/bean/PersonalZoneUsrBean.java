/*
 * Personal-zone response holding a list of users alongside the inherited fields.
 */
package com.MIRIVO.sph.bean;

import java.util.List;

public class PersonalZoneUsrBean extends PersonalZoneFatherBean{
	private List<UserInfoBean> likesResult;

	/**
	 * Accessors named result read and write the likesResult field.
	 */
	public List<UserInfoBean> getResult() {
		return likesResult;
	}

	public void setResult(List<UserInfoBean> result) {
		this.likesResult = result;
	}

}
