/*
 * Stand-in for com.umeng.socialize.controller.listener.SocializeListeners (Umeng social sharing
 * SDK), written from this project's callers: the listener of a posted share (status 200 = sent).
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }
}
