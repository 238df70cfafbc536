package com.MIRIVO.sph.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for values the server sends encrypted (e.g. the share discount "reduceFee").
 * Form: Base64 (standard) of DES/ECB/PKCS5Padding over the UTF-8 text, keyed by the first 8 bytes
 * of the UTF-8 key.
 */
public class DES {

	public static String decode(String data, String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] plain = cipher.doFinal(Base64.decode(data));
		return new String(plain, StandardCharsets.UTF_8);
	}
}
