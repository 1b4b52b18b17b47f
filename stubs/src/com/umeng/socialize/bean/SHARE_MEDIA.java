/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social sharing SDK), written from this
 * project's callers: the platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
