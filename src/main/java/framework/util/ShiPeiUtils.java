package framework.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕适配: scales the activity's density so that a design of designWidth x designHeight px
 * (drawn at 2x, i.e. designWidth / 2 dp wide) fills the screen's width, or its height when
 * byHeight.
 */
public class ShiPeiUtils {

	public static void setSize(Activity activity, boolean byHeight, int designWidth, int designHeight) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		float density = byHeight ? dm.heightPixels / (designHeight / 2f) : dm.widthPixels / (designWidth / 2f);
		float fontScale = dm.scaledDensity / dm.density;
		dm.density = density;
		dm.scaledDensity = density * fontScale;
		dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
	}
}
