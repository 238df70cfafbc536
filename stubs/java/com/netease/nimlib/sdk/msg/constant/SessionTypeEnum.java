// Stand-in for the NetEase NIM SDK class SessionTypeEnum (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg.constant;

/** Only one-to-one sessions exist in the in-memory SDK. */
public enum SessionTypeEnum {
	P2P
}
