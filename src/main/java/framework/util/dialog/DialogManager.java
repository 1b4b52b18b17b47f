package framework.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;

/**
 * A dialog made from a layout, set up by chained calls:
 * newDialog(activity, layout).show(true).setCallBack(listener, buttonId).
 */
public class DialogManager {

	private Dialog dialog;

	private DialogManager(Activity activity, int layoutId, int styleId) {
		dialog = new Dialog(activity, styleId);
		dialog.setContentView(layoutId);
	}

	public static DialogManager newDialog(Activity activity, int layoutId) {
		return new DialogManager(activity, layoutId, R.style.dialogTheme);
	}

	public static DialogManager newDialog(Activity activity, int layoutId, int styleId) {
		return new DialogManager(activity, layoutId, styleId);
	}

	/** Shows it; cancelable: back and a touch outside close it. */
	public DialogManager show(boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		return this;
	}

	/** listener gets the clicks on the view viewId. */
	public DialogManager setCallBack(View.OnClickListener listener, int viewId) {
		dialog.findViewById(viewId).setOnClickListener(listener);
		return this;
	}

	public DialogManager setText(int viewId, String text) {
		((TextView) dialog.findViewById(viewId)).setText(text);
		return this;
	}

	public View getViewById(int viewId) {
		return dialog.findViewById(viewId);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
