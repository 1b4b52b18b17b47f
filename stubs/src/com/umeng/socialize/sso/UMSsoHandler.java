/*
 * Stand-in for com.umeng.socialize.sso.UMSsoHandler (Umeng social sharing SDK), written from this
 * project's callers: a platform's sign-on handler, registered under its request code. No platform
 * client is reachable from this stand-in, so none counts as installed.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isClientInstalled() {
        return false;
    }

    public void addToSocialSDK() {
        SocializeConfig.register(requestCode, this);
    }
}
