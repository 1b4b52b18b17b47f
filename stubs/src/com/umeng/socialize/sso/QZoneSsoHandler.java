/*
 * Stand-in for com.umeng.socialize.sso.QZoneSsoHandler (Umeng social sharing SDK), written from
 * this project's callers: QZone's handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(5657);
    }
}
