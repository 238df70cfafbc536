// Stand-in for the NetEase NIM SDK class MsgStatusEnum (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
	sending,
	success,
	fail
}
