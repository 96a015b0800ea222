/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package util;

import java.security.MessageDigest;

/**
 * 加密工具
 */
public class EncryptUtils {

    /**
     * MD5（UTF-8），32 位小写十六进制
     */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte prints
                // as exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null input, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
