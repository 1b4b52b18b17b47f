/*
 * Shows a date-only picker dialog. The constructor stores the activity and the starting text.
 * dateTimePicKDialog parses that text with DateTimePickDialogUtil.initCalendar and seeds the
 * picker from it. 设置 writes the chosen date into the given TextView as zero-padded yyyy-MM-dd, and
 * 取消 leaves the view untouched.
 */
package framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期选择: starts at initDate ("Y年M月D日") and writes the choice back to the text view as
 * yyyy-MM-dd.
 */
public class DatePickDialogUtil {

	private Activity activity;
	private String initDate;

	public DatePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		// A text that does not match "Y年M月D日" leaves the picker at the current date.
		Calendar calendar = DateTimePickDialogUtil.initCalendar(initDate);
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		return new AlertDialog.Builder(activity).setTitle(initDate).setView(datePicker)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months start at 0, hence the +1: year 2024, month index 2,
						// day 5 gives "2024-03-05".
						inputDate.setText(String.format("%04d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
