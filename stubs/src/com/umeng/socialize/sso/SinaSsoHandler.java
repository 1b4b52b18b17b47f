/*
 * Stand-in for com.umeng.socialize.sso.SinaSsoHandler (Umeng social sharing SDK), written from this
 * project's callers: Weibo's handler.
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler(Context context) {
        super(5659);
    }
}
