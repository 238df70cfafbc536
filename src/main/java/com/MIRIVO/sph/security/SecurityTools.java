package com.MIRIVO.sph.security;

import com.MIRIVO.sph.util.Util;

/**
 * Request signing helpers.
 */
public class SecurityTools {

	/** 32 lower-case hex characters of the MD5 of str (Util.getMd5Value). */
	public static String EncoderByMd5(String str) {
		return Util.getMd5Value(str);
	}
}
