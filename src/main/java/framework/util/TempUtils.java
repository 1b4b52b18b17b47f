package framework.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TempUtils {

	/**
	 * Length counting a Chinese (non-ASCII) character as 2 and any other as 1.
	 */
	public static int getChineseLength(String str) {
		if (str == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += str.charAt(i) > 127 ? 2 : 1;
		}
		return len;
	}

	/**
	 * Cuts str to at most maxLength (counted as in getChineseLength); with addDots a cut text
	 * ends with "...".
	 */
	public static String getSpecificStr(int maxLength, String str, boolean addDots) {
		if (str == null || getChineseLength(str) <= maxLength) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			len += c > 127 ? 2 : 1;
			if (len > maxLength) {
				break;
			}
			sb.append(c);
		}
		if (addDots) {
			sb.append("...");
		}
		return sb.toString();
	}

	/**
	 * A message time "yyyy-MM-dd HH:mm:ss" (see IDateUtil.getCurrentTime) shown short: HH:mm today,
	 * 昨天 yesterday, MM-dd this year, else yyyy-MM-dd. Text it cannot read is returned as is.
	 */
	public static String getShortTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		if (IDateUtil.sameDay(now, day)) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (IDateUtil.sameDay(yesterday, day)) {
			return "昨天";
		}
		if (now.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
