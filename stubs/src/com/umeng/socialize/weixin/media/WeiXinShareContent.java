/*
 * Stand-in for com.umeng.socialize.weixin.media.WeiXinShareContent (Umeng social sharing SDK), written from
 * this project's callers: what a share to this platform carries.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
