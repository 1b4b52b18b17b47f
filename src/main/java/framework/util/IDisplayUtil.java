/*
 * Small screen helpers: converting dp to pixels, reading screen size from a context's display
 * metrics, copying a TextView's text to the clipboard, and hiding or detecting the soft keyboard.
 */
package framework.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import framework.dialog.ToastUtil;

public class IDisplayUtil {

	/** Screen width in px. */
	public static int SCREEN_W = Resources.getSystem().getDisplayMetrics().widthPixels;

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
		// 0.5, giving 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Puts the view's text on the clipboard. */
	public static void copyText(Context context, TextView textView) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// "text" is only the clip's label; the view's CharSequence itself is what gets copied.
		cm.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
		ToastUtil.showShort("已复制");
	}

	public static void hideKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached, because its window token picks the window whose keyboard is
		// hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** True when the visible part of the window is less than 3/4 of its height (a keyboard covers it). */
	public static boolean isKeyBoardShowing(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Rect r = new Rect();
		decor.getWindowVisibleDisplayFrame(r);
		// A height of 0 means the decor view has not been laid out yet, and the method then
		// reports false.
		int height = decor.getHeight();
		// Height 1920 with the visible frame ending at bottom 1100 leaves 820 px covered, more
		// than 480, so the result is true.
		return height > 0 && height - r.bottom > height / 4;
	}
}
