/*
 * Stand-in for com.lidroid.xutils.HttpUtils (xUtils 2), written from this project's callers:
 * download(url, target, callback) fetches the URL with HttpURLConnection on a worker thread into
 * the target file and reports progress, success or failure on the main thread. The body goes to a
 * temporary file that is renamed to the target only when complete, so a failed download leaves no
 * file behind (callers play an existing file without downloading it again).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing here, unlike xUtils 2, whose download returns an HttpHandler that can cancel
     * the request, so a started download runs until it finishes or fails.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        // Starts a new thread for each call, where xUtils 2 runs its requests on a shared thread
        // pool, so many downloads at once are not queued here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                File tmp = new File(target + ".tmp");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setInstanceFollowRedirects(true);
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
                    }
                    final long total = conn.getContentLength();
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long current = 0;
                    long lastReport = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            long now = SystemClock.uptimeMillis();
                            if (now - lastReport >= 100) {
                                lastReport = now;
                                postLoading(callBack, total, current);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    postLoading(callBack, total, current);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!tmp.renameTo(file)) {
                        throw new HttpException("cannot write " + target);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    tmp.delete();
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void postLoading(final RequestCallBack<File> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
