/*
 * Holds the tag the SDK writes its log messages under.
 */
package com.pritatix.sdk.util;

public class ConstantUtil {
    public static final String TAG = "PritatixSDK";
}
