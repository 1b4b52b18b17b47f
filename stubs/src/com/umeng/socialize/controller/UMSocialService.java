/*
 * Stand-in for com.umeng.socialize.controller.UMSocialService (Umeng social sharing SDK), written
 * from this project's callers: holds the share text and content and posts them to a platform.
 * No platform client is reachable from this stand-in, so nothing leaves the device: postShare tells
 * the user so and reports the share to the listener as not sent (a status other than 200).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

    /** The status postShare reports: the platform's client is not installed. */
    private static final int CLIENT_NOT_INSTALLED = 40000;

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    private String shareContent;
    private BaseShareContent shareMedia;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareMedia(BaseShareContent shareMedia) {
        this.shareMedia = shareMedia;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        Toast.makeText(context.getApplicationContext(), "未安装客户端，分享未发送", Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onComplete(platform, CLIENT_NOT_INSTALLED, entity);
        }
    }
}
