package com.wellaren.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateFormatUtils {
	/**
	 * True when both dates fall on the same calendar day in the default time zone.
	 */
	public static boolean isSameDay(Date a, Date b) {
		Calendar first = Calendar.getInstance();
		first.setTime(a);
		Calendar second = Calendar.getInstance();
		second.setTime(b);
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
				&& first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}

	public static String formatTime(Context context, Date date, TimeZone timeZone) {
		return format(android.text.format.DateFormat.getTimeFormat(context), date, timeZone);
	}

	public static String formatDate(Context context, Date date, TimeZone timeZone) {
		return format(android.text.format.DateFormat.getDateFormat(context), date, timeZone);
	}

	private static String format(DateFormat format, Date date, TimeZone timeZone) {
		format.setTimeZone(timeZone);
		return format.format(date);
	}
}
