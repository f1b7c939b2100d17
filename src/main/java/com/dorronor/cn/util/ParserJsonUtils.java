/*
 * Turns JSON text into an object of a given class with Gson, and answers null instead of throwing
 * when the text is empty or cannot be parsed.
 */
package com.dorronor.cn.util;

import com.google.gson.Gson;

/**
 * json 转对象
 */
public class ParserJsonUtils {

    /**
     * Maps the text onto cls with Gson; null when the text is empty or is not JSON of that shape.
     */
    public static <T> T parserJson(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        // A new Gson is made per call. Any failure, whether bad syntax or a type mismatch, is
        // printed and becomes null, so callers must check for null.
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as parserJson(json, cls). No caller sets the flag and nothing tells what it selected,
     * so it changes nothing.
     */
    public static <T> T parserJson(String json, Class<T> cls, boolean flag) {
        return parserJson(json, cls);
    }
}
