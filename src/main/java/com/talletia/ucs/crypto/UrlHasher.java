/*
 * Gives MD5 as 32 lower-case hex digits, and converts bytes to hex and hex to bytes. Hashing
 * errors are logged and give "".
 */
package com.talletia.ucs.crypto;

import com.talletia.ucs.log.UcsLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, and the hex conversions AesCipher uses.
 */
public class UrlHasher
{
    private static final String TAG = UrlHasher.class.getSimpleName();

    private static final String HEX = "0123456789abcdef";

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits. A null text hashes as "".
     */
    public static String hash(String text)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The digest is always 16 bytes, so the hex form is 32 characters.
            return toHex(digest.digest((text == null ? "" : text).getBytes("UTF-8")));
        }
        catch (NoSuchAlgorithmException e)
        {
            UcsLog.error(TAG, e.toString());
        }
        catch (UnsupportedEncodingException e)
        {
            UcsLog.error(TAG, e.toString());
        }
        return "";
    }

    public static String toHex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // The mask removes the sign extension of negative bytes: 0xAB, stored as -85, becomes
            // "ab".
            sb.append(HEX.charAt((bytes[i] >> 4) & 0x0F)).append(HEX.charAt(bytes[i] & 0x0F));
        }
        return sb.toString();
    }

    /**
     * Reads two hex digits per byte, in either case.
     */
    public static byte[] fromHex(String hex)
    {
        // An odd-length string drops its last digit, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
