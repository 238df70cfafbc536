// Stand-in for the NetEase NIM SDK class NimUserInfo (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class NimUserInfo implements UserInfoProvider.UserInfo {
	private final String account;
	private final String name;
	private final String avatar;

	public NimUserInfo(String account, String name, String avatar) {
		this.account = account;
		this.name = name;
		this.avatar = avatar;
	}

	@Override
	public String getAccount() {
		return account;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAvatar() {
		return avatar;
	}
}
