/*
 * Stand-in for com.baidu.mapapi.SDKInitializer (Baidu map SDK), written from this project's
 * callers: initialize(context) once at start. The location stand-in (com.baidu.location) needs no
 * set-up, so this does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
