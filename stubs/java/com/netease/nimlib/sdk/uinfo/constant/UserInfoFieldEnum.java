// Stand-in for the NetEase NIM SDK class UserInfoFieldEnum (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
	Name,
	AVATAR
}
