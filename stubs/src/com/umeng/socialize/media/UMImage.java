/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng social sharing SDK), written from this
 * project's callers: a picture, by URL, attached to a share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String imageUrl;
    private String title;
    private String thumb;
    private String targetUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
