/*
 * Stand-in for com.umeng.socialize.media.SinaShareContent (Umeng social sharing SDK), written from
 * this project's callers: what a share to Weibo carries.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public void setShareImage(UMImage image) {
        setShareMedia(image);
    }
}
