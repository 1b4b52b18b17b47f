/*
 * Formats millisecond timestamps with China-locale SimpleDateFormat patterns and builds relative
 * day labels (今天, 昨天) and weekday names. It also parses "yyyy-MM-dd HH:mm" back to milliseconds.
 * sameDay is package-visible and gives TempUtils.getShortTime the same today/yesterday test.
 */
package framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class IDateUtil {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, Sunday being 1.
	 */
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 当前时间, yyyy-MM-dd HH:mm:ss (the text sorts in time order)
	 */
	public static String getCurrentTime() {
		return formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 毫秒 -> pattern; 0 or less gives ""
	 */
	public static String formatTime(long time, String pattern) {
		if (time <= 0) {
			return "";
		}
		// A new formatter is made on every call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	public static String formatDateToString(long time) {
		return formatTime(time, "yyyy-MM-dd HH:mm");
	}

	public static String formatDateToStringMD(long time) {
		return formatTime(time, "MM-dd HH:mm");
	}

	/**
	 * 今天 / 昨天 / MM月dd日 (this year) / yyyy年MM月dd日
	 */
	public static String formatDateabc(long time) {
		if (time <= 0) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		// day holds the given timestamp and now the current moment, both in the default time zone.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		if (sameDay(now, day)) {
			return "今天";
		}
		Calendar yesterday = Calendar.getInstance();
		// Subtracting a day through Calendar crosses month and year boundaries: on 1 March,
		// yesterday is the last day of February.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(yesterday, day)) {
			return "昨天";
		}
		// Reached for any date that is neither today nor yesterday, future dates included.
		if (now.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
			return formatTime(time, "MM月dd日");
		}
		return formatTime(time, "yyyy年MM月dd日");
	}

	public static String getWeek(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Monday gives index 1, 星期一.
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * "yyyy-MM-dd HH:mm" (fields may be unpadded) -> 毫秒; 0 when it cannot be read
	 */
	public static long stringToLongYMDHM(String time) {
		try {
			// Lenient parsing accepts unpadded fields such as "2024-3-5 9:07", and parse ignores
			// text after the minutes. A null time throws NullPointerException from trim, which is
			// caught below.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time.trim()).getTime();
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Compares year and day-of-year, so both calendars must use the same time zone for the result
	 * to mean the same local day.
	 */
	static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
