/*
 * Holds the input method service, fetched once from a context, and hides the soft keyboard for the
 * window of any view passed in.
 */
package framework.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard of one screen.
 */
public class KeyboardService {

	private InputMethodManager imm;

	public KeyboardService(Context context) {
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void hideKeyboard(View view) {
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
