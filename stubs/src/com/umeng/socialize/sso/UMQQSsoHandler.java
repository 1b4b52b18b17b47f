/*
 * Stand-in for com.umeng.socialize.sso.UMQQSsoHandler (Umeng social sharing SDK), written from this
 * project's callers: QQ's handler, which the callers look up by request code 5658.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    private String targetUrl;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5658);
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
