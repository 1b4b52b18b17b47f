/*
 * Stand-in for com.zhy.autolayout.utils.AutoUtils (AutoLayout), written from this project's
 * callers: autoSize(view) scales a row's pixel sizes from a design size declared in the manifest.
 * This project declares no design size and its layouts are written in dp, so there is nothing to
 * scale and the row is left as inflated.
 */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void autoSize(View view) {
    }
}
