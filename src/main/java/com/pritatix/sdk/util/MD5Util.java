/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 uppercase hex digits.
 */
package com.pritatix.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X keeps the leading zero, so byte 0x0A becomes "0A" and the length stays 32.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text fails inside the try and surfaces as this RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
