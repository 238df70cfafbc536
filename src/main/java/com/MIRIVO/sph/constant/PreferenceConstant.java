package com.MIRIVO.sph.constant;

/**
 * Preference keys read and written by PreferenceUtils.
 */
public class PreferenceConstant {
	/** Same key as KeyConstant.KEY_EASEMOB_ID. */
	public static final String EasemobID = KeyConstant.KEY_EASEMOB_ID;
	/** Picture width in px, kept in the app data preferences. */
	public static final String ivWidth = "ivWidth";
	/** Bound Alipay account. */
	public static final String AIPAY_ACCOUNT = "aipay_account";
}
