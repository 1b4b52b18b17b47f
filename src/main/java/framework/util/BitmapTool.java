package framework.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapTool {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Shrinks the picture at path (to about the screen's width) and saves it in the cache.
	 * Returns { path of the saved file, the Bitmap }; { "", null } when there is no readable
	 * picture.
	 */
	public static Object[] dealBitmap(String path, Activity activity) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return new Object[] { "", null };
		}
		int side = Math.max(activity.getResources().getDisplayMetrics().widthPixels, 720);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = BitmapUtils.sampleSize(options.outWidth, options.outHeight, side, side);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return new Object[] { "", null };
		}
		File out = new File(activity.getCacheDir(), "deal_" + System.currentTimeMillis() + ".jpg");
		String savedPath = BitmapUtils.save(bitmap, out, 300) ? out.getAbsolutePath() : path;
		return new Object[] { savedPath, bitmap };
	}

	/** PNG bytes of the bitmap; null for null. */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
