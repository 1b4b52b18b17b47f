package framework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.albeza.teacher.R;

/**
 * A dialog holding one inflated layout (dlgView), width x height, shown either at the bottom of
 * the screen or just under a view.
 */
public abstract class CommonDialog extends Dialog {

	protected Activity activity;
	protected View dlgView;

	public CommonDialog(Activity activity, int layoutId, int width, int height) {
		super(activity, R.style.utils_dialog);
		this.activity = activity;
		dlgView = LayoutInflater.from(activity).inflate(layoutId, null);
		setContentView(dlgView);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setLayout(width, height);
		initDlgView();
	}

	public abstract void initDlgView();

	public void showAtBottom() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		show();
	}

	/** Shows the dialog with its top at the bottom edge of anchor. */
	public void showAsDropDown(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect frame = new Rect();
		anchor.getWindowVisibleDisplayFrame(frame);
		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.START);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = location[1] + anchor.getHeight() - frame.top;
		lp.dimAmount = 0.3f;
		window.setAttributes(lp);
		show();
	}
}
