package framework.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import framework.dialog.ToastUtil;

public class MyTextUtil {

	/**
	 * Keeps the text to at most max characters (a Chinese character counting 2 when
	 * chineseAsTwo), cutting what goes over and telling the user.
	 */
	public static void countLimitSimple(final EditText editText, final int max, final boolean chineseAsTwo) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int length = chineseAsTwo ? TempUtils.getChineseLength(text) : text.length();
				if (length > max) {
					String cut = chineseAsTwo ? TempUtils.getSpecificStr(max, text, false) : text.substring(0, max);
					editText.setText(cut);
					editText.setSelection(cut.length());
					ToastUtil.showShort("最多输入" + max + "个字");
				}
			}
		});
	}
}
