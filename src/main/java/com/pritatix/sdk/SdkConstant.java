/*
 * G_2 is set once, when the class loads, by AesUtil.decrypt.
 */
package com.pritatix.sdk;

import com.pritatix.sdk.util.AesUtil;

public class SdkConstant {
    public static final String G_2 = AesUtil.decrypt("");
}
