package framework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;

import framework.view.MyLoadingDialog;

/**
 * The app's common dialogs: the waiting dialog of a request, a hint with one button, OK/cancel,
 * and the image code input.
 */
public class DialogUtil {

	private static Dialog requestDialog;

	/**
	 * Shows the waiting dialog (replacing one still showing); msg, when not empty, replaces its
	 * text.
	 */
	public static void showRequestDialog(Context context, String msg) {
		dissmissRequestDialog();
		requestDialog = new MyLoadingDialog(context, R.style.dialogTheme);
		requestDialog.show();
		TextView tv = (TextView) requestDialog.findViewById(R.id.views_loading_text);
		if (tv != null && !TextUtils.isEmpty(msg)) {
			tv.setText(msg);
		}
	}

	public static void dissmissRequestDialog() {
		if (requestDialog != null) {
			Dialog d = requestDialog;
			requestDialog = null;
			if (d.isShowing()) {
				try {
					d.dismiss();
				} catch (IllegalArgumentException e) {
					// its window is already gone with its activity
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A message with one 确定 button; on it the callback (if any) runs, then the activity closes
	 * when finishActivity.
	 */
	public static void showHintDialog(final Activity activity, final boolean finishActivity, String msg,
			final DialogBtnOkClickCallBack callBack) {
		final Dialog dialog = new Dialog(activity, R.style.utils_dialog);
		dialog.setContentView(R.layout.utils_dialog_hint);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.utils_tv_message)).setText(msg);
		dialog.findViewById(R.id.utils_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.okClick();
				}
				if (finishActivity) {
					activity.finish();
				}
			}
		});
		dialog.show();
	}

	public static void showOkCancleDialog(Activity activity, String msg, DialogBtnClickCallBack callBack) {
		showOkCancleDialogaaaa(activity, msg, "确定", callBack);
	}

	/**
	 * Like showOkCancleDialog, with okText on the OK button.
	 */
	public static void showOkCancleDialogaaaa(Activity activity, String msg, String okText,
			final DialogBtnClickCallBack callBack) {
		final Dialog dialog = new Dialog(activity, R.style.utils_dialog);
		dialog.setContentView(R.layout.utils_dialog_ok_cancle);
		((TextView) dialog.findViewById(R.id.utils_tv_message)).setText(msg);
		Button ok = (Button) dialog.findViewById(R.id.utils_btn_ok);
		ok.setText(okText);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.okClick();
				}
			}
		});
		dialog.findViewById(R.id.utils_btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.canleClick();
				}
			}
		});
		dialog.show();
	}

	public interface DialogBtnOkClickCallBack {
		void okClick();
	}

	public interface DialogBtnClickCallBack {
		void okClick();

		void canleClick();
	}

	/**
	 * Input of the picture code; the screen sets the picture and the buttons' clicks.
	 */
	public class ImageCodeDialog extends Dialog {

		public Button btn_ok;
		public Button btn_cancle;
		public EditText et_imageCode;
		public ImageView iv_imageCode;

		public ImageCodeDialog(Activity activity) {
			super(activity, R.style.utils_dialog);
			setContentView(R.layout.utils_dialog_image_code);
			btn_ok = (Button) findViewById(R.id.btn_ok);
			btn_cancle = (Button) findViewById(R.id.btn_cancle);
			et_imageCode = (EditText) findViewById(R.id.et_imageCode);
			iv_imageCode = (ImageView) findViewById(R.id.iv_imageCode);
		}
	}
}
