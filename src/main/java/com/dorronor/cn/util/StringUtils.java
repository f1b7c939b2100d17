/*
 * Null-tolerant emptiness tests for strings. Whitespace counts as text, so " " is not empty.
 */
package com.dorronor.cn.util;

public class StringUtils {

    /**
     * null and "" are empty; any other text, "null" included, is not (callers that get
     * String.valueOf(null) test for "null" themselves).
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
