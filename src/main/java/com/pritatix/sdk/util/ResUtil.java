/*
 * Looks resources up by name in the context's own package at run time.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.pritatix.sdk.PritatixSDK;

public class ResUtil {
    public static int getResId(Context context, String type, String name) {
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getResId(context, "string", name));
    }

    public static String getLocalString(String name) {
        return getString(PritatixSDK.getInstance().getContext(), name);
    }
}
