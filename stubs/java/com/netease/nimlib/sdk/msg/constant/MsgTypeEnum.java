// Stand-in for the NetEase NIM SDK class MsgTypeEnum (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
	text,
	image,
	custom
}
