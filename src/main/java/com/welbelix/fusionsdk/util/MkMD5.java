/*
 * Computes the MD5 digest of a string as lowercase hex.
 */
package com.welbelix.fusionsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MkMD5 {

    /**
     * 字符串的MD5值（32位小写十六进制），null按空串处理
     */
    public static String stringToMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Text is encoded as UTF-8 before hashing, and null hashes the same as an empty
            // string.
            byte[] bytes = md.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff gives 0–255 and %02x pads to two digits, so 0x0A becomes 0a
                // and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            // On failure the method returns an empty string instead of throwing.
            return "";
        }
    }
}
