package com.syrivel.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex digits. Used to name downloaded files after their
     * URL or path.
     */
    public static String hashMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return byteArray2Hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Two lowercase hex digits per byte, e.g. {0x0a, -1} gives "0aff".
     */
    public static String byteArray2Hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
