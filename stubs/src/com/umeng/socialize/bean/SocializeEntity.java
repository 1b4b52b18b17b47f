/*
 * Stand-in for com.umeng.socialize.bean.SocializeEntity (Umeng social sharing SDK), written from
 * this project's callers: the share session a post result belongs to. The callers only receive it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
