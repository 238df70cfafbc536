/*
 * Answers the IM SDK's user info requests by merging the local user table with the SDK's own
 * cached profile. Name and avatar are each taken from the local table when non-empty, else from
 * the SDK profile.
 */
package com.MIRIVO.sph.nim.uikit.custom;

import android.content.Context;

import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 提供给云信SDK的用户资料：本地用户表的昵称和头像优先，缺的项取云信资料
 */
public class DefalutUserInfoProvider implements UserInfoProvider {
	private final Context context;

	public DefalutUserInfoProvider(Context context) {
		this.context = context;
	}

	@Override
	public UserInfo getUserInfo(String account) {
		if (account == null) {
			return null;
		}
		// Both local values are read before the SDK profile, so a local entry always wins over the
		// SDK's.
		String name = DbUtils.getUserNickName(context, account);
		String avatar = DbUtils.getUserHeadImgUrl(context, account);
		NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(account);
		if (nimUserInfo != null) {
			if (Util.isEmpty(name)) {
				name = nimUserInfo.getName();
			}
			if (Util.isEmpty(avatar)) {
				avatar = nimUserInfo.getAvatar();
			}
		}
		// With both values empty, null is returned instead of an entry that holds only the
		// account.
		if (Util.isEmpty(name) && Util.isEmpty(avatar)) {
			return null;
		}
		return new NimUserInfo(account, name, avatar);
	}
}
