/*
 * Shows a dialog with a date picker above a 24-hour time picker, both seeded from the starting
 * text, and on 设置 writes the choice back to a TextView in the "Y年M月D日H:mm" form. initCalendar is
 * package-visible and shared with DatePickDialogUtil, which uses only its date part.
 */
package framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间选择: starts at initDateTime ("Y年M月D日H:m") and writes the choice back to the text
 * view in the same form, e.g. "2026年12月17日23:59".
 */
public class DateTimePickDialogUtil {

	/**
	 * The year, month and day groups are required, while the "H:m" part after optional whitespace
	 * is optional, so groups 4 and 5 are null together when it is absent.
	 */
	private static final Pattern DATE_TIME = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日\\s*(?:(\\d+):(\\d+))?");

	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		// A missing or unreadable text gives the current moment.
		Calendar calendar = initCalendar(initDateTime);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Month and hour are written unpadded and only the minute is padded: 2024,
						// month index 0, day 7 and 9:05 give "2024年1月7日9:05", which initCalendar
						// reads back.
						inputDate.setText(datePicker.getYear() + "年" + (datePicker.getMonth() + 1) + "月"
								+ datePicker.getDayOfMonth() + "日" + timePicker.getCurrentHour() + ":"
								+ String.format("%02d", timePicker.getCurrentMinute()));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** "Y年M月D日[H:m]" -> Calendar; now when it does not match. */
	static Calendar initCalendar(String text) {
		Calendar calendar = Calendar.getInstance();
		// Null is matched as the empty string, so it falls through to "now" instead of throwing.
		Matcher m = DATE_TIME.matcher(text == null ? "" : text);
		// find rather than matches, so the date may sit inside longer text; the first occurrence
		// wins.
		if (m.find()) {
			// Calendar months start at 0, so "3月" sets index 2. Seconds and milliseconds keep
			// those of the current time, and the lenient default Calendar rolls a value such as
			// 13月 into the next year.
			calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
			// Without a time part, the hour and minute stay those of now.
			if (m.group(4) != null) {
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
				calendar.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
			}
		}
		return calendar;
	}
}
