package com.MIRIVO.sph.constant;

/**
 * WeChat open platform settings.
 */
public class WechatConstant {
	/** Placeholder app id; the real one comes with the app's WeChat registration. */
	public static final String WX_APP_ID = "wx0000000000000000";
}
