/*
 * Stand-in for com.umeng.socialize.weixin.media.CircleShareContent (Umeng social sharing SDK), written from
 * this project's callers: what a share to this platform carries.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
