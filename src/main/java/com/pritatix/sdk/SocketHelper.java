/*
 * G1 runs AesUtil.decrypt afresh on each call and returns its result.
 */
package com.pritatix.sdk;

import com.pritatix.sdk.util.AesUtil;

public class SocketHelper {
    public static String G1() {
        return AesUtil.decrypt("");
    }
}
