/*
 * Builds request signatures: sorted key=value pairs plus the app key, hashed with MD5 into 32
 * uppercase hex characters.
 */
package com.green.tangsanzang.sdk.utis;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * 参数按键名排序，拼成 k1=v1&k2=v2&key=appKey 后取 MD5（大写）；值为 null 的参数不参与签名
     */
    public static String generateSignature(Map<String, String> params, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in String order, which is case sensitive with uppercase
        // first, and leaves the caller's map untouched; a null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // Example: {b=2, a=1, c=null} with key K hashes the text a=1&b=2&key=K.
        sb.append("key=").append(key);
        return md5(sb.toString());
    }

    public static String MD5(String str) {
        try {
            return md5(str);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    private static String md5(String str) throws Exception {
        byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns negative bytes into 0 to 255, so each prints as exactly two
            // digits: 16 bytes give 32 characters.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
