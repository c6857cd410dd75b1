/*
 * Static text helpers for the XCAP HTTP layer, none of which keep state. encodeRequest returns
 * null for null, while the others turn null into the empty string.
 */
package com.talletia.xcap.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {

	/**
	 * Percent-encodes what a URL may not hold as it is: spaces, quotes, brackets, control
	 * characters and every non-ASCII character (as UTF-8). The XCAP path separators stay. A char
	 * up to 0xFF stands for one byte: the searches put a name in as its UTF-8 bytes, one a char.
	 */
	public static String encodeRequest(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				// For example, 'é' (0xE9) is written as the single byte E9 and becomes %E9, while
				// '中' becomes its three UTF-8 bytes, %E4%B8%AD.
				if (c > 0xFF) {
					byte[] utf8 = String.valueOf(c).getBytes("UTF-8");
					out.write(utf8, 0, utf8.length);
				} else {
					out.write(c);
				}
			}
			byte[] bytes = out.toByteArray();
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i] & 0xFF;
				// Space and control bytes, 0x7F and above, and the listed characters are escaped.
				// '/', '~', '@' and '?' pass through, so "a b/c" becomes "a%20b/c".
				if (b <= 0x20 || b >= 0x7F || "\"<>[]{}|\\^`".indexOf(b) >= 0) {
					sb.append('%');
					// Each byte becomes two uppercase hex digits: b >> 4 is the high one and b &
					// 0x0F the low one.
					sb.append(Character.toUpperCase(Character.forDigit(b >> 4, 16)));
					sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
				} else {
					sb.append((char) b);
				}
			}
		} catch (UnsupportedEncodingException e) {
			return url;
		}
		return sb.toString();
	}

	/**
	 * XCAP answers 200 (OK), 201 (created) or 202 (accepted) on success.
	 */
	public static boolean isSuccess(int code) {
		// Any 2xx code counts, not only the three named.
		return code >= 200 && code < 300;
	}

	/**
	 * The response body ready for parsing: never null, without surrounding white space.
	 */
	public static String toString(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * URL-decoded text for the log; text that cannot be decoded is returned as it is.
	 */
	public static String decode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text; a null stream gives "".
	 */
	public static String getStringFromStream(InputStream is) throws IOException {
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Bytes are decoded once at the end, so a multi-byte character split across two 4096-byte
		// reads still comes out whole.
		return out.toString("UTF-8");
	}
}
