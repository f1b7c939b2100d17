/*
 * The check is false for a null map as well as for an empty one.
 */
package com.dorronor.cn.util;

import java.util.Map;

public class CollectionUtil {

    public static boolean isNotEmptyMap(Map<String, String> map) {
        return map != null && !map.isEmpty();
    }
}
