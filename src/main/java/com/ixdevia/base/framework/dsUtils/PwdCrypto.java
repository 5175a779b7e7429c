/*
 * Turns a string into an MD5 digest written as the decimal values of its bytes joined with no
 * separator, and returns null when the input is null or empty.
 */
package com.ixdevia.base.framework.dsUtils;

import java.security.MessageDigest;

public class PwdCrypto {

	static public String encrypt(String strSrc) throws Exception {
		if (strSrc == null || "".equals(strSrc)) {
			return null;
		}
		// getBytes() uses the platform default charset, so the same text can digest differently
		// where that default differs.
		byte[] bt = strSrc.getBytes();
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.reset();
		md.update(bt);
		byte[] result = md.digest(); // to byte array

		int[] i = new int[result.length];
		for (int ii = 0; ii < result.length; ii++) {
			// Masking with 0xff maps each signed byte to 0..255, e.g. byte -1 becomes 255. The
			// sixteen digest bytes therefore yield a string between 16 and 48 characters long.
			i[ii] = result[ii] & 0xff; // to int
		}

		// each digest byte appended as unpadded decimal
		StringBuffer stringBuffer = new StringBuffer("");
		for (int ii = 0; ii < i.length; ii++) {
			stringBuffer.append(i[ii]);
		}

		return stringBuffer.toString();
	}
}
