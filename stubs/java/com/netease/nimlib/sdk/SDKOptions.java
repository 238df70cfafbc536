// Stand-in for the NetEase NIM SDK class SDKOptions (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/** Plain holder; the in-memory SDK keeps it but needs none of it. */
public class SDKOptions {
	public StatusBarNotificationConfig statusBarNotificationConfig;
	public String sdkStorageRootPath;
	public String databaseEncryptKey;
	public boolean preloadAttach;
	public int thumbnailSize;
	public UserInfoProvider userInfoProvider;
	public MessageNotifierCustomization messageNotifierCustomization;
	public boolean sessionReadAck;
}
