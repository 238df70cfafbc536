// Stand-in for the NetEase NIM SDK class LoginInfo (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
	private final String account;
	private final String token;

	public LoginInfo(String account, String token) {
		this.account = account;
		this.token = token;
	}

	public String getAccount() {
		return account;
	}

	public String getToken() {
		return token;
	}
}
