/*
 * Formats dates for display with the device's time and date formats in a given zone, and compares
 * calendar days.
 */
package com.wellaren.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormatUtils {
	/** True when both dates fall on the same day in the default time zone. */
	public static boolean isSameDay(Date a, Date b) {
		// A new format on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
		// the digits ASCII.
		DateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
		return day.format(a).equals(day.format(b));
	}

	public static String formatTime(Context context, Date date, TimeZone timeZone) {
		return format(android.text.format.DateFormat.getTimeFormat(context), date, timeZone);
	}

	public static String formatDate(Context context, Date date, TimeZone timeZone) {
		return format(android.text.format.DateFormat.getDateFormat(context), date, timeZone);
	}

	private static String format(DateFormat format, Date date, TimeZone timeZone) {
		// setTimeZone changes the format passed in, so the output is in timeZone rather than the
		// device's zone.
		format.setTimeZone(timeZone);
		return format.format(date);
	}
}
