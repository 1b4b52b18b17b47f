/*
 * Measures and empties the app's internal and external cache folders by walking their file trees
 * recursively, and reports the size as text with a 1024-based unit.
 */
package framework.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanUtil {

	/**
	 * Size of the app's cache folders (internal and external), e.g. "1.25MB".
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// getExternalCacheDir returns null when external storage is unavailable, and that folder
		// is then left out.
		if (context.getExternalCacheDir() != null) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * Deletes the contents of the app's cache folders (internal and external).
	 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Children go before their directory, since File.delete fails on a non-empty one; the
			// cache folders themselves are kept.
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable folder, which then counts as 0 bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static String getFormatSize(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		// Divides by 1024 per step, stopping at TB; e.g. 1310720 bytes becomes 1.25 in MB, printed
		// "1.25MB", while under 1024 bytes the whole count is printed, as "512B".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		if (unit == 0) {
			return size + units[0];
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
