// Stand-in for the NetEase NIM SDK class UserInfoProvider (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.uinfo;

/** Implemented by the app and handed over in SDKOptions.userInfoProvider. */
public interface UserInfoProvider {
	UserInfo getUserInfo(String account);

	interface UserInfo {
		String getAccount();

		String getName();

		String getAvatar();
	}
}
