package com.ixdevia.base.framework.dsUtils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time helpers. The server keeps every time in UTC, written with the SystemContant formats; the
 * screens show local time.
 */
public class IxdeviaTimeUtil {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * True when the phone is set to the 24-hour clock.
	 */
	public static boolean isTWhours(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	/**
	 * Reads a UTC time written in format. The shared format itself is left in its own time zone.
	 *
	 * @throws IllegalArgumentException when time does not match format
	 */
	public static Date getUtcDate(SimpleDateFormat format, String time) {
		SimpleDateFormat utc = (SimpleDateFormat) format.clone();
		utc.setTimeZone(UTC);
		try {
			return utc.parse(time);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a UTC time in " + format.toPattern() + ": " + time, e);
		}
	}

	/**
	 * Like getUtcDate, for server times that may come without seconds: a time of 12 characters or
	 * fewer is read with timeFormat7, a longer one with format.
	 */
	public static Date getUtcDate2(SimpleDateFormat format, String time) {
		return getUtcDate(time.length() > 12 ? format : SystemContant.timeFormat7, time);
	}

	/**
	 * Writes date as UTC time in format.
	 */
	public static String getUtcString(SimpleDateFormat format, Date date) {
		SimpleDateFormat utc = (SimpleDateFormat) format.clone();
		utc.setTimeZone(UTC);
		return utc.format(date);
	}

	/**
	 * The time of date at time zone zero, as the server takes it.
	 */
	public static String getZeroTime(SimpleDateFormat format, Date date) {
		return getUtcString(format, date);
	}

	/**
	 * date moved by amount of the Calendar field, e.g. (now, Calendar.MONTH, -3).
	 */
	public static Date getDateForOffset(Date date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	/**
	 * Local midnight at the start of date's day.
	 */
	public static Date getDateStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * The week around date, as the locale starts its weeks: [0] the start of its first day, [1]
	 * the last millisecond of its last day.
	 */
	public static Date[] getWeekDateRange(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDateStart(date));
		int back = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
		calendar.add(Calendar.DATE, -back);
		Date first = calendar.getTime();
		calendar.add(Calendar.DATE, 7);
		calendar.add(Calendar.MILLISECOND, -1);
		return new Date[]{first, calendar.getTime()};
	}

	/**
	 * The calendar month around date: [0] the start of its first day, [1] the last millisecond of
	 * its last day.
	 */
	public static Date[] getMonthDateRange(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDateStart(date));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		Date first = calendar.getTime();
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		return new Date[]{first, calendar.getTime()};
	}

	/**
	 * Elapsed seconds as hours:minutes:seconds, e.g. 3725 gives "01:02:05".
	 */
	public static String formatTimeString1(int seconds) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(seconds / 3600) + ":" + df.format(seconds % 3600 / 60) + ":" + df.format(seconds % 60);
	}

	/**
	 * Today's date with its weekday, in the phone's language.
	 */
	public static String weatherDateToString(Context context) {
		return DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
	}

	/**
	 * The local hour and minute of a weather release, e.g. "08:30".
	 */
	public static String weatherServerDateToShowDate(Date date) {
		return new SimpleDateFormat("HH:mm").format(date);
	}
}
