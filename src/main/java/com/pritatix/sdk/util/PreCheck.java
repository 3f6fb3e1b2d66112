/*
 * Checks whether any given string is null, empty or only whitespace.
 */
package com.pritatix.sdk.util;

public class PreCheck {
    // The text "null" is not blank.
    public static boolean isAnyBlank(String... args) {
        // A null array counts as blank, but a call with no arguments returns false.
        if (args == null) {
            return true;
        }
        for (String arg : args) {
            if (arg == null || arg.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyBlankOrNull(String... args) {
        return isAnyBlank(args);
    }
}
