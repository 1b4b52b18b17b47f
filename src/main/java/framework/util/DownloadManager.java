package framework.util;

import android.app.Activity;

import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.manager.ListenerManager;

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
 * Downloads a URL into filePath + fileName off the main thread. When the file is complete the
 * request dialog is closed and event 613 (the file's path) is posted; on failure a toast says so.
 */
public class DownloadManager {

	private static final int EVENT_DOWNLOAD_FINISH = 613;

	private String filePath;

	public DownloadManager(Activity activity) {
	}

	/** Folder the file goes to (created when missing). */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void download(final String url, final String fileName) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				final File file = new File(filePath, fileName);
				final boolean ok = fetch(url, file);
				IAppclication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.dissmissRequestDialog();
						if (ok) {
							ListenerManager.getInstance().postObserver(EVENT_DOWNLOAD_FINISH, file.getAbsolutePath());
						} else {
							ToastUtil.showShort("下载失败,请稍后再试");
						}
					}
				});
			}
		};
		if (IAppclication.getThreadPool() != null) {
			IAppclication.getThreadPool().execute(task);
		} else {
			new Thread(task).start();
		}
	}

	/** url -> file, through a .tmp file so a broken download leaves no file behind. */
	private static boolean fetch(String url, File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
			return (!file.exists() || file.delete()) && tmp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
