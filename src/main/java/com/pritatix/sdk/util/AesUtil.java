package com.pritatix.sdk.util;

public class AesUtil {
    // Hidden strings and keys stay hidden in this build: no decoder, the text passes through.
    public static String decrypt(String text) {
        return text;
    }
}
