// Stand-in for the NetEase NIM SDK class UserService (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

public interface UserService {
	/** Keeps the fields for the current account; fails with 1000 when nobody is logged in. */
	InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);

	/** What was kept for account, or null. */
	NimUserInfo getUserInfo(String account);
}
