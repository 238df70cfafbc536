/*
 * Resolves a chat account to the name shown for it, through one shared instance. A null account
 * gives "", otherwise the local nickname, then the IM service's name, then the account itself.
 */
package com.MIRIVO.sph.nim.uikit.cache;

import android.content.Context;

import com.MIRIVO.sph.nim.DemoCache;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 聊天用户的显示名：本地用户表（UserProvider）中的昵称，其次云信资料中的昵称，最后是账号本身
 */
public class NimUserInfoCache {
	private static final NimUserInfoCache instance = new NimUserInfoCache();

	public static NimUserInfoCache getInstance() {
		return instance;
	}

	public String getUserDisplayName(String account) {
		if (account == null) {
			return "";
		}
		// NimUIKit's context is preferred and DemoCache's is the fallback; with neither, the local
		// table is skipped and only the IM service is asked.
		Context context = NimUIKit.getContext() != null ? NimUIKit.getContext() : DemoCache.getContext();
		String name = context == null ? null : DbUtils.getUserNickName(context, account);
		if (Util.isEmpty(name)) {
			NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
			name = userInfo == null ? null : userInfo.getName();
		}
		return Util.isEmpty(name) ? account : name;
	}
}
