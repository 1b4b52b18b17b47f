package com.albeza.teacher.manager;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色 (Android 5.0+): gives the status bar the colour of a resource.
 */
public class SystemBarTintHelper {

    /**
     * @param tint     false leaves the status bar as the theme has it
     * @param colorRes colour resource of the bar
     */
    public void onCreate(Activity activity, boolean tint, int colorRes) {
        if (!tint || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
