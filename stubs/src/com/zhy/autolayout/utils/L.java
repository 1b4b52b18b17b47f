/*
 * Stand-in for com.zhy.autolayout.utils.L (AutoLayout's log helper), written from this project's
 * callers: L.e logs a message at error level.
 */
package com.zhy.autolayout.utils;

import android.util.Log;

public class L {

    private static final String TAG = "AUTO_LAYOUT";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
