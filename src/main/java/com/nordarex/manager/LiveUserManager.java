/*
 * Lazily creates one shared instance on the first getInstance call. The user and password fields
 * start null.
 */
package com.nordarex.manager;

/**
 * 直播用户信息单例
 */
public class LiveUserManager {

	private static LiveUserManager mInterface;
	private String mUser;
	private String mPassword;

	public LiveUserManager() {
	}

	public static synchronized LiveUserManager getInstance() {
		if (mInterface == null) {
			mInterface = new LiveUserManager();
		}
		return mInterface;
	}

}
