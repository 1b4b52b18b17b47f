/*
 * Reads a whole file from the app's assets into a UTF-8 string.
 */
package framework.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamAssetsUtils {

	/**
	 * Text (UTF-8) of the asset fileName; "" when there is no such asset.
	 */
	public static String getFromAssets(String fileName, Context context) {
		// try-with-resources closes the asset stream even when reading fails.
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException gives "", not only a missing asset, so an empty asset and a failed
			// read look the same to callers.
			return "";
		}
	}
}
