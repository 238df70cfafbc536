// Stand-in for the NetEase NIM SDK class MessageNotifierCustomization (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {
	String makeNotifyContent(String nick, IMMessage message);

	String makeTicker(String nick, IMMessage message);
}
