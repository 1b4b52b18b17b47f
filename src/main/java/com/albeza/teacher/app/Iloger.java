package com.albeza.teacher.app;

import android.util.Log;

/**
 * App log: d(msg) under the app tag, d/e(tag, msg) under the given tag.
 */
public class Iloger {

    private static final String TAG = "albeza";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
