/*
 * Stand-in for com.testin.agent.Bugout (Testin's crash-report service), written from this
 * project's callers: the activities report their start, resume, pause and touches to it. Nothing is
 * collected or sent; the calls are only logged.
 */
package com.testin.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

public class Bugout {

    private static final String TAG = "Bugout";

    public static void init(Context context, String appKey, String channel) {
        Log.d(TAG, "init " + context.getClass().getSimpleName() + " channel " + channel);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
