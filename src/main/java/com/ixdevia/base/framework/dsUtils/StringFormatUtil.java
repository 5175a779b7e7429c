/*
 * Formats numbers for display: distances, calories, durations and pace. Durations arrive as
 * integer seconds or minutes and are split into hours, minutes and seconds. The last sync time is
 * stored and read back through SharePreferencesUtil, and is shown as time only when it is today
 * and as a fuller date otherwise, in 12- or 24-hour form depending on the device setting. Strings
 * can also be checked for being ASCII letters and digits only.
 */
package com.ixdevia.base.framework.dsUtils;

import android.content.Context;

import com.ixdevia.base.framework.R;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import dolphin.tools.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class StringFormatUtil {

	public static final String SYNC_TIME = "SYNC_TIME";

	public static String formatDistanceToString(float distance) {

		DecimalFormat fnum = new DecimalFormat("0.0");
		// DecimalFormat rounds half-even, so 1250 becomes 1.25, which prints as "1.2".
		return "" + fnum.format((double)distance / 1000);
	}

	
	/**
	 * 仅对公制单位负责  格式化HIStory里面的跑步距离
	 */
	public static String useStringdishistory(float distance) {

		// Divides by 1000 and keeps two decimals, with no unit conversion.
		DecimalFormat fnum = new DecimalFormat("0.00");
		return "" + fnum.format((double)distance / 1000);
	}
	public static String formatDistanceToStringForShare(float distance) {

		DecimalFormat fnum = new DecimalFormat("0.00");
		// The global UnitUtil.unit_length_Metric flag picks the divisor: 1000 for kilometres, or
		// 1609.344 metres per mile.
		if(UnitUtil.unit_length_Metric) {
			distance = distance / 1000;
		}
		else
		{
			distance = distance / 1609.344f;
		}
		Float f = new Float(distance);
		// Going through Float.toString rounds the decimal text the user would see, rather than the
		// float's binary value, half-up to two places.
		distance = new BigDecimal(f.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return fnum.format(distance);
	}

	public static String formatCalorieToString2(float calorie) {
		DecimalFormat fnum = new DecimalFormat("0.0");
		return "" + fnum.format(calorie);
	}

	public static String formatCalorieToString(float calorie) {
		Float f = new Float(calorie);
		// Rounds the decimal text of the float half-up to one place, e.g. 2.45 becomes 2.5, before
		// formatting.
		calorie = new BigDecimal(f.toString()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		DecimalFormat fnum = new DecimalFormat("0.0");
		return "" + fnum.format(calorie);
	}

	public static String formatTimeToString(int time) {
		// Seconds become whole minutes rounded half-up, e.g. 90 gives 1.5, which becomes "2".
		Float f = new Float(time / (float) 60);
		float minutes = new BigDecimal(f.toString()).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		DecimalFormat fnum = new DecimalFormat("0");
		return fnum.format(minutes);
	}

	public static String formatTimeToString1(Context context, int time) {
		String result = "";
		// Minutes are split into hours and zero-padded minutes, each followed by a localized unit,
		// e.g. 125 gives 2, then the h string, then 05, then the min string.
		int h = time / 60;
		int min = time % 60;
		DecimalFormat fnum = new DecimalFormat("00");
		result = h + context.getString(R.string.h) + fnum.format(min)
				+ context.getString(R.string.min);
		return result;
	}

	public static String formatTimeToString2(float time) {
		DecimalFormat fnum = new DecimalFormat("0.0");
		// Divides by 60 and shows one decimal, e.g. 90 gives "1.5".
		return fnum.format(time / 60);
	}
	public static String formatTimeToString5(Context context, int time) {
		DecimalFormat fnum = new DecimalFormat("0");
		// Prints the integer with no decimals or grouping.
		return fnum.format(time);
	}

	public static String formatTimeToString3(Context context, int time) {
		String result = "";
		int h = time / 60;
		int min = time % 60;
		// Same as formatTimeToString1 except the minutes are not padded, e.g. 125 gives 2 and 5.
		result = h + context.getString(R.string.h) + min
				+ context.getString(R.string.min);
		return result;
	}

	public static String formatTimeToString2(Context context, int time) {
		String result = "";
		// Seconds become HH:MM:SS, e.g. 3725 gives "01:02:05". Hours above 99 simply print more
		// digits.
		int h = time / 60 / 60;
		int m = time / 60 % 60;
		int min = time % 60;
		DecimalFormat fnum = new DecimalFormat("00");

		result = fnum.format(h) + ":" + fnum.format(m) + ":"
				+ fnum.format(min);
		return result;
	}
	public static String formatTimeToString4(Context context, int time) {
		String result = "";
		// Minutes become HH:MM, e.g. 125 gives "02:05".
		int h = time / 60;
		int min = time % 60;
		DecimalFormat fnum = new DecimalFormat("00");
		result = fnum.format(h) + ":" + fnum.format(min);
		return result;
	}
	
	
	public static String formatTimeToString6( int time) {		
		// Seconds become minutes'seconds", e.g. 125 gives 2'05".
		int minute = time/60;
		int second = (time % 60);
		return minute + "'" + new DecimalFormat("00").format(second)+ "\"";
	}

	public static String formatPaceToString(Context context , double pace){
		// Prints the pace with one decimal.
		DecimalFormat fnum = new DecimalFormat("0.0");
		return fnum.format(pace);
	}

	
	public static void setSyncTime(Context context, Date date) {
		SharePreferencesUtil.getSharedPreferences(context).setSynTime(date);
	}
	
	
	// 返回格式化后的上次同步时间
	public static String getSyncTime(Context context){
		// A blank stored value, or one that cannot be parsed, returns the not_sync string.
		String syncTimeStr = SharePreferencesUtil.getSharedPreferences(context).getSynTime();
		if (StringUtil.isBlank(syncTimeStr)) {
			return context.getString(R.string.not_sync);
		} else {
			try {
				Date date = SystemContant.timeFormat7.parse(syncTimeStr);
				Calendar calendar = Calendar.getInstance();
				Calendar.getInstance().setTime(date);
				// A sync on today's date, found by comparing timeFormat6 renderings of the sync
				// time and now, uses the time-only format. Other days use the fuller format, and
				// the "s" variants are used when IxdeviaTimeUtil.isTWhours returns false.
				if (IxdeviaTimeUtil.isTWhours(context)) {
					if (SystemContant.timeFormat6.format(date).equals(
							SystemContant.timeFormat6.format(new Date()))) {
						return SystemContant.timeFormat0.format(date);
					} else {
						return SystemContant.timeFormat3.format(date);
					}
				} else {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(date.getTime());
					int amValue = calendar.get(Calendar.AM_PM);
					if (SystemContant.timeFormat6.format(date).equals(
							SystemContant.timeFormat6.format(new Date()))) {
						return SystemContant.timeFormat0s.format(date);
					} else {
						return SystemContant.timeFormat3s.format(date);
					}
				}
			} catch (ParseException e) {

				e.printStackTrace();
				IxdeviaLog.e("getSyncTime e = " + e.toString());
				return context.getString(R.string.not_sync);
			}
		}
	}
	
	
	
	public static String formatTimeString(int time){
		DecimalFormat df = new DecimalFormat("00");
		// Minutes become "HHhMMm", e.g. 125 gives "02h05m".
		int hours = time/60;
		int minutes =time%60;
		StringBuffer timeString = new StringBuffer();
		timeString.append(df.format(hours));
		timeString.append("h");
		timeString.append(df.format(minutes));
		timeString.append("m");
		return timeString.toString();
	}
	public static String formatTimeStringtwo(int time){
		DecimalFormat df = new DecimalFormat("00");
		// abs is applied to each part separately, so -125 gives -2 and -5 and prints "02:05" with
		// no sign.
		int hours = Math.abs(time/60);
		int minutes = Math.abs(time%60);
		StringBuffer timeString = new StringBuffer();
		timeString.append(df.format(hours));
		timeString.append(":");
		timeString.append(df.format(minutes));

		return timeString.toString();
	}


	/**
	 * 判断字符串为数字和字母（a-z A-Z 0-9）
	 */
	public static boolean isNumberAndLetter(String str) {
		// The + requires at least one character, so "" returns false. A null str throws
		// NullPointerException from matcher.
		String regex = "^[a-zA-Z0-9]+$";
		return Pattern.compile(regex).matcher(str).matches();
	}
}
