/*
 * Formats an epoch-millisecond time as year-month-day hour:minute in the device's default time
 * zone.
 */
package com.dorronor.cn.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns a time in milliseconds since the epoch into the text the screens show.
 */
public class DateFormatUtil {

	public static String format(long time) {
		// A fresh SimpleDateFormat on each call, so no instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
