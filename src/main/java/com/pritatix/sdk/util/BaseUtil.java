/*
 * Thin wrappers that write a message to the Android log at error or debug level.
 */
package com.pritatix.sdk.util;

import android.util.Log;

public class BaseUtil {
    public static void logErrorMsg(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logDebugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }
}
