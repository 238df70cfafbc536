package com.MIRIVO.sph.security;

/**
 * Base64 as Alipay2Pay calls it (no flags).
 */
public class Base64 {

	/** Decodes standard Base64 (line breaks allowed); bad input throws IllegalArgumentException. */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
