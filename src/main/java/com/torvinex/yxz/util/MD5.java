/*
 * Hashes a buffer with MessageDigest and writes the 16 digest bytes as 32 lower-case hex
 * characters; the result is null if MD5 cannot be obtained.
 */
package com.torvinex.yxz.util;

import java.security.MessageDigest;

/**
 * MD5 of a byte buffer as lower-case hex (the WeChat pay signs and nonces).
 */
public final class MD5 {

	private MD5() {
	}

	public final static String getMessageDigest(byte[] buffer) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buffer);
			byte[] md = mdTemp.digest();
			char str[] = new char[md.length * 2];
			int k = 0;
			for (int i = 0; i < md.length; i++) {
				byte byte0 = md[i];
				// The high nibble: e.g. byte 0xAB is sign-extended, then >>> 4 and & 0xf give 0xA,
				// so 'a'; the low nibble gives 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
