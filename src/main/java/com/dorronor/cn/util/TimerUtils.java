/*
 * Time helpers: a process-wide one-second debounce for repeated taps, and formatting of second
 * counts as "mm:ss".
 */
package com.dorronor.cn.util;

/**
 * 时间工具
 */
public class TimerUtils {

    /** 两次操作的最小间隔 (ms) */
    private static final long MIN_INTERVAL = 1000;

    /**
     * Shared by every caller, so a tap on one button also blocks other buttons for MIN_INTERVAL.
     */
    private static long lastTime = 0;

    /**
     * Debounce for buttons: true when at least MIN_INTERVAL has passed since the last call that
     * returned true, so the action may run; false for a repeat that comes too soon.
     */
    public static synchronized boolean isIntervalPassed() {
        long now = System.currentTimeMillis();
        if (now - lastTime < MIN_INTERVAL) {
            return false;
        }
        lastTime = now;
        return true;
    }

    /**
     * Whole seconds to "mm:ss" (local play reports its position and duration in seconds).
     */
    public static String intToTime(int seconds) {
        // Minutes are not capped at 59 and hours are never shown: 75 gives "01:15", and 3725 gives
        // "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds, as the box reports them, to "mm:ss"; the fraction is dropped.
     */
    public static String douToTime(double seconds) {
        return intToTime((int) seconds);
    }
}
