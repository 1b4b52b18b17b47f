/*
 * Offers an app update and installs it. checkUpdateInfo shows a confirm dialog built from the
 * entry's version name and description. On confirm, downloadApk shows a non-cancelable progress
 * dialog and fetch streams the apk into the cache directory on a plain thread, posting percentages
 * to the main handler. The last step, also on the main thread, closes the dialog and either opens
 * the installer on the file or shows a failure toast.
 */
package framework.util.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.httpresponse.CheckUpdateEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

/**
 * 版本更新: offers the newer version; on 立即更新 downloads its apk (with a progress dialog) and
 * hands it to the package installer.
 */
public class UpdateAppManager {

	private Activity activity;

	public UpdateAppManager(Activity activity) {
		this.activity = activity;
	}

	public void checkUpdateInfo(CheckUpdateEntry entry) {
		final CheckUpdateEntry.DataBean data = entry.getData();
		// Null parts are left out: with name "2.1" and no description, the message is "发现新版本 2.1".
		String msg = "发现新版本" + (data.getVersion_name() == null ? "" : " " + data.getVersion_name())
				+ (data.getDescription() == null ? "" : "\n" + data.getDescription());
		DialogUtil.showOkCancleDialogaaaa(activity, msg, "立即更新", new DialogUtil.DialogBtnClickCallBack() {
			@Override
			public void okClick() {
				// The URL is read when the button is pressed, from the final data captured by the
				// callback.
				downloadApk(data.getUrl());
			}

			@Override
			public void canleClick() {
			}
		});
	}

	private void downloadApk(final String url) {
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("正在下载新版本");
		// Back cannot dismiss it, so the dialog stays until the download ends either way.
		progress.setCancelable(false);
		progress.setMax(100);
		progress.show();
		// Uses external cache when it is available, and the internal cache otherwise.
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		// A fixed file name, so each download overwrites the previous apk.
		final File apk = new File(dir, "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = fetch(url, apk, progress);
				IAppclication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// Dismissed before branching, so it closes on success and failure alike.
						progress.dismiss();
						if (ok) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							// Hands the file over as a file Uri with the package-archive MIME
							// type, so the system's installer handles it.
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							activity.startActivity(intent);
						} else {
							ToastUtil.showShort("下载失败,请稍后再试");
						}
					}
				});
			}
		}).start();
	}

	private static boolean fetch(String url, File file, final ProgressDialog progress) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// -1 when the server sends no length; no progress is then posted and the bar stays at
			// 0.
			final long total = conn.getContentLength();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						// Multiplies before dividing in long arithmetic: 3 MB done of 12 MB gives
						// 25, whereas dividing first would give 0 until the end.
						final int percent = (int) (done * 100 / total);
						// Each chunk posts to the main handler, since the dialog is a view and
						// must be changed on the UI thread.
						IAppclication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								progress.setProgress(percent);
							}
						});
					}
				}
			}
			return true;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The connection is released on every path, including the early return on a non-200
			// status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
