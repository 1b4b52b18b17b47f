/*
 * A single shared instance is installed by init, which keeps the previous default handler.
 * uncaughtException logs the trace, writes it to a timestamped file, then passes the exception to
 * that kept handler.
 */
package framework.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to files/crash/ and then hands the exception on to
 * the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// Skips reinstalling when already in place, so a repeated init never stores this handler
		// as its own predecessor, which would make it call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			try (PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")))) {
				pw.println(thread.getName() + " " + IDateUtil.getCurrentTime());
				ex.printStackTrace(pw);
			}
		} catch (Exception e) {
			Log.e("CrashHandler", "crash log not written", e);
		}
		// With no previous handler, nothing more happens after the log file.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
