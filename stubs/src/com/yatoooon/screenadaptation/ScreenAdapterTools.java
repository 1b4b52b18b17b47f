/*
 * Stand-in for com.yatoooon.screenadaptation.ScreenAdapterTools, written from this project's
 * callers: init(context) once at start, then loadView(view) scales an inflated view from a design
 * size declared in the manifest. This project declares no design size and its layouts are written
 * in dp, so views are left as inflated.
 */
package com.yatoooon.screenadaptation;

import android.content.Context;
import android.view.View;

public class ScreenAdapterTools {

    private static ScreenAdapterTools instance;

    public static void init(Context context) {
        if (instance == null) {
            instance = new ScreenAdapterTools();
        }
    }

    public static ScreenAdapterTools getInstance() {
        if (instance == null) {
            instance = new ScreenAdapterTools();
        }
        return instance;
    }

    public void loadView(View view) {
    }
}
