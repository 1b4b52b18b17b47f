/*
 * Stand-in for the configuration object of the Umeng social sharing SDK, written from this
 * project's callers (UMSocialService.getConfig()): the platforms on offer and the sign-on handlers
 * that handlers register with addToSocialSDK(), found again by their request code.
 */
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private static final SparseArray<UMSsoHandler> handlers = new SparseArray<UMSsoHandler>();
    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

    /** Where UMSsoHandler.addToSocialSDK() puts a handler; a later one with the same code replaces it. */
    public static void register(int requestCode, UMSsoHandler handler) {
        handlers.put(requestCode, handler);
    }

    public void setSsoHandler(UMSsoHandler handler) {
        handler.addToSocialSDK();
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return handlers.get(requestCode);
    }

    public void setPlatforms(SHARE_MEDIA... media) {
        platforms.clear();
        platforms.addAll(Arrays.asList(media));
    }

    /** Drops the registered handlers; they are registered again before the next share. */
    public void cleanListeners() {
        handlers.clear();
    }
}
