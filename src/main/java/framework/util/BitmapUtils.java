package framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.albeza.teacher.app.IAppclication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	private static final int MAX_SIDE = 1280;
	private static final int MAX_KB = 200;

	/**
	 * Shrinks the picture at srcPath for upload (longer side about 1280 px, JPEG of about 200 KB)
	 * and saves it in the app's cache; returns the new file's path, or srcPath when it cannot be
	 * read or written.
	 */
	public static String getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, MAX_SIDE, MAX_SIDE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		File out = new File(IAppclication.getInstance().getCacheDir(),
				"img_" + System.currentTimeMillis() + "_" + new File(srcPath).getName().hashCode() + ".jpg");
		return save(bitmap, out, MAX_KB) ? out.getAbsolutePath() : srcPath;
	}

	/** Power of two that brings w x h down to about reqW x reqH. */
	static int sampleSize(int w, int h, int reqW, int reqH) {
		int size = 1;
		while (w / (size * 2) >= reqW || h / (size * 2) >= reqH) {
			size *= 2;
		}
		return size;
	}

	/** Writes bitmap as JPEG, lowering the quality until it is under maxKb (or quality 10). */
	static boolean save(Bitmap bitmap, File out, int maxKb) {
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > maxKb && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		try (FileOutputStream fos = new FileOutputStream(out)) {
			baos.writeTo(fos);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
