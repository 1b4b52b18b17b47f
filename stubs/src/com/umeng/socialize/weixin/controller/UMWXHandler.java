/*
 * Stand-in for com.umeng.socialize.weixin.controller.UMWXHandler (Umeng social sharing SDK),
 * written from this project's callers: WeChat's handler, for chats or, with setToCircle(true), for
 * Moments.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private static final int CHAT = 5661;
    private static final int CIRCLE = 5662;

    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(CHAT);
    }

    public void showCompressToast(boolean show) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    @Override
    public void addToSocialSDK() {
        if (toCircle) {
            com.umeng.socialize.bean.SocializeConfig.register(CIRCLE, this);
        } else {
            super.addToSocialSDK();
        }
    }
}
