/*
 * Formats milliseconds with a SimpleDateFormat pattern in the China locale; unlike
 * IDateUtil.formatTime, 0 is formatted as the epoch rather than returned as "".
 */
package framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * 毫秒 -> pattern, e.g. "HH:mm"
	 */
	public static String longToString(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
