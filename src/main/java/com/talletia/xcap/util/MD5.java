/*
 * Returns the MD5 digest of a string as 32 lowercase hex digits, hashing its ISO-8859-1 bytes.
 * That encoding maps each char to one byte, so length() equals the byte count. If MD5 is
 * unavailable, an empty string is returned.
 */
package com.talletia.xcap.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public static String MD5Hash(String password) {
		MessageDigest sec;
		try {
			sec = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}

		try {
			sec.update(password.getBytes("ISO-8859-1"), 0, password.length());
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String md5Res = new BigInteger(1, sec.digest()).toString(16).toUpperCase().trim();

		// BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints only 31
		// digits.
		while (md5Res.length() < 32) {
			md5Res = "0" + md5Res; // pad with leading zeros
		}
		return md5Res.toLowerCase().trim();
	}
}
