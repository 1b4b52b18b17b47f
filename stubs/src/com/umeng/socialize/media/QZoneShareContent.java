/*
 * Stand-in for com.umeng.socialize.media.QZoneShareContent (Umeng social sharing SDK), written from this
 * project's callers: what a share to this platform carries.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
