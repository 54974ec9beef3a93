/*
 * String helpers for HttpDNS: joining and splitting address lists, and hex digests used as request
 * signatures.
 */
package com.vivo.httpdns.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    private static final String IP_SEPARATOR = ",";

    /**
     * 数据库 ips 列的存储形式，与 parseIps 互逆
     */
    public static String joinIps(String[] ips) {
        // Null becomes an empty string, which parseIps turns into an empty array; {"a","b"}
        // becomes "a,b" and then {"a","b"} again.
        return ips == null ? "" : TextUtils.join(IP_SEPARATOR, ips);
    }

    public static String[] parseIps(String ips) {
        // String.split drops trailing empty pieces, so "a," parses to {"a"}.
        return TextUtils.isEmpty(ips) ? new String[0] : ips.split(IP_SEPARATOR);
    }

    /**
     * 阿里云、百度云的签名：MD5
     */
    public static String computeSign(String content) {
        return digestHex("MD5", content);
    }

    /**
     * vivo 自研 VHS 的签名：SHA-256
     */
    public static String computeVhsSign(String content) {
        return digestHex("SHA-256", content);
    }

    private static String digestHex(String algorithm, String content) {
        try {
            // Each byte is masked to 0 to 255 and written as two lowercase hex digits, so MD5
            // gives 32 characters and SHA-256 gives 64.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm, e);
        }
    }
}
