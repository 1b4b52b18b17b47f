/*
 * The constructor builds all three choices, and each one hides itself when its text is null or
 * empty. Tapping a shown choice closes the dialog, then runs the matching callback. 取消 only closes
 * the dialog.
 */
package framework.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albeza.teacher.R;

/**
 * Up to three choices sliding up from the bottom, plus 取消; a choice given as "" is not shown.
 */
public class BottomToUpDialog extends CommonDialog {

	/**
	 * callBack must not be null whenever a choice is shown, since its methods are called without a
	 * check.
	 */
	public BottomToUpDialog(Activity activity, String a, String b, String c, final BtnClickCallBack callBack) {
		super(activity, R.layout.utils_dialog_bottom_to_up, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		setChoice(R.id.utils_tv_a, a, new Runnable() {
			public void run() {
				callBack.aClick();
			}
		});
		setChoice(R.id.utils_tv_b, b, new Runnable() {
			public void run() {
				callBack.bClick();
			}
		});
		setChoice(R.id.utils_tv_c, c, new Runnable() {
			public void run() {
				callBack.cClick();
			}
		});
		dlgView.findViewById(R.id.utils_tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void setChoice(int id, String text, final Runnable action) {
		TextView tv = (TextView) dlgView.findViewById(id);
		if (TextUtils.isEmpty(text)) {
			tv.setVisibility(View.GONE);
			return;
		}
		tv.setText(text);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss comes first, so the callback runs with this dialog already closing.
				dismiss();
				action.run();
			}
		});
	}

	/**
	 * Left empty because the choices are set up in this constructor, after the super constructor,
	 * which calls this method, has returned.
	 */
	@Override
	public void initDlgView() {
	}

	public interface BtnClickCallBack {
		void aClick();

		void bClick();

		void cClick();
	}
}
