/*
 * Holds the default locale's country code, read once when the class loads; it can be empty.
 */
package com.pritatix.sdk.util;

import java.util.Locale;

public class PhoneUtil {
    public static String mArea = Locale.getDefault().getCountry();
}
