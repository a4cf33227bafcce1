/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters, high nibble first.
 */
package com.talmevan.medicineforum.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5Util {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 取字符串UTF-8字节的MD5值
	 * 
	 * @param str
	 * @return 32位小写十六进制字符串
	 */
	public static String MD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes(Charset.forName("UTF-8")));
			char[] result = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// Java bytes are signed, so the shift sign-extends and the mask keeps only the
				// nibble; byte -85 gives -6 after the shift and 10 after masking, which is 'a',
				// and its low nibble 11 gives 'b'.
				result[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
				result[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
			}
			return new String(result);
		} catch (NoSuchAlgorithmException e) {
			// Every Java runtime must provide MD5, so this cannot happen.
			throw new IllegalStateException(e);
		}
	}
}
