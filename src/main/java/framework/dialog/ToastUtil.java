package framework.dialog;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.albeza.teacher.app.IAppclication;

/**
 * 吐丝工具类
 */
public class ToastUtil {

	/**
	 * One Toast is reused by showShort and showLong so new text replaces the one showing instead of
	 * queuing. The first of them called fixes its duration.
	 */
	public static Toast mToast;

	public static void showShort(String content) {
		if (mToast == null) {
			mToast = Toast.makeText(IAppclication.getInstance(), "", Toast.LENGTH_SHORT);
		}

		mToast.setText(content);
		mToast.show();
	}

	public static void showLong(String content) {
		if (mToast == null) {
			mToast = Toast.makeText(IAppclication.getInstance(), "", Toast.LENGTH_LONG);
		}

		mToast.setText(content);
		mToast.show();
	}

	/**
	 * 
	 * @description 在没有Looper的线程中弹出提示
	 */
	public static void showSafeShort(final String content) {
		// shown from the main thread, so the calling thread goes on at once
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(IAppclication.getInstance(), "", Toast.LENGTH_LONG);

				toast.setText(content);
				toast.show();
			}
		});
	}
}
