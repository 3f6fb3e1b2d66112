/*
 * Stores strings in one private preferences file. put uses apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(BaseConstantUtil.PRITATIX_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        Object value = getPreferences(context).getAll().get(key);
        // Only a missing key gives the default; a stored "" comes back as it is.
        return value == null ? defaultValue : value;
    }
}
