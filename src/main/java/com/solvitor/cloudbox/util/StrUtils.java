/*
 * Null-or-empty checks for strings. isNotEmpty is the exact negation of isEmpty, so
 * whitespace-only text counts as not empty.
 */
package com.solvitor.cloudbox.util;

public class StrUtils {

    /**
     * null and "" are empty; any other text, "null" included, is not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
