package com.teltalio.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 of passwords, and 3DES of the WeChat merchant keys exchanged with the server under a
 * session key. Every hex text here is upper case.
 */
public class EncrptUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String DESEDE = "DESede/ECB/PKCS5Padding";

	/**
	 * Hex MD5 of the UTF-8 text, 32 characters.
	 */
	public static String getMd5String(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return DataUtil.ConverByteArrayToHexString(md.digest(text.getBytes(UTF8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 3DES (ECB, PKCS5 padding) of the UTF-8 text, as hex. The key is hex of 8, 16 or 24 bytes
	 * (StringUtil.getHexString); a shorter key is repeated to the 24 bytes 3DES takes
	 * (k1 k2 -> k1 k2 k1).
	 */
	public static String DESedeEcode(String text, String hexKey) throws Exception {
		Cipher cipher = Cipher.getInstance(DESEDE);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(hexKey));
		return DataUtil.ConverByteArrayToHexString(cipher.doFinal(text.getBytes(UTF8)));
	}

	/**
	 * Reverses DESedeEcode: the hex cipher text back to the text.
	 */
	public static String DESedeDecodeHexString(String hexText, String hexKey) throws Exception {
		Cipher cipher = Cipher.getInstance(DESEDE);
		cipher.init(Cipher.DECRYPT_MODE, getKey(hexKey));
		return new String(cipher.doFinal(DataUtil.ConverHexStringToByteArray(hexText)), UTF8);
	}

	private static SecretKeySpec getKey(String hexKey) {
		byte[] k = DataUtil.ConverHexStringToByteArray(hexKey);
		if (k.length != 8 && k.length != 16 && k.length != 24) {
			throw new IllegalArgumentException("3DES key must be 8, 16 or 24 bytes: " + hexKey);
		}
		byte[] key = new byte[24];
		for (int i = 0; i < 24; i++) {
			key[i] = k[i % k.length];
		}
		return new SecretKeySpec(key, "DESede");
	}
}
