// Stand-in for the NetEase NIM SDK class MsgDirectionEnum (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
	Out,
	In
}
