/*
 * Process-wide holder of live capture settings: stream URL, token, flash and mute flags, and a
 * resolution string. setCurrentResolution stores the string and parses it at once into capture
 * width, height, frame rate and bitrate, which the getters then return. Frame rate and bitrate can
 * also be overwritten directly. getInstance keeps the Context from the first call and ignores
 * later ones.
 */
package com.nordarex.live.util;

import android.content.Context;

/**
 * 配置参数
 */
public class CameraPreferences {

	private static CameraPreferences mInterface;
	
	private Context mContext;
	private String liveUrl ;
	private String token ;
	private boolean openLight = false;// 闪光
	private boolean noVoice = false;// 是否静音
	private String deault_resolution = "(高)320*240*12*200" ; //默认的码率等参数
	private String currentResolution;//用户设定的当前码率等参数
	private int capturewidth;
	private int captureHeight;
	private int currentFPS;
	private int currentKBPS;

	public CameraPreferences(Context context) {
		this.mContext = context;
	}

	public static synchronized CameraPreferences getInstance(Context context) {
		if (mInterface == null) {
			mInterface = new CameraPreferences(context);
		}
		return mInterface;
	}
	
	/**
	 * 分析宽高码率
	 */
	private void parseWidAndHeight(String str) {
		// (高)320*240*12*200

		String[] wh = str.split("\\*");
		// For "(高)320*240*12*200" the split gives "(高)320", "240", "12" and "200", and dropping
		// the first three characters leaves "320". The input therefore needs a three-character
		// prefix and four star-separated numbers; otherwise parseInt or the array access throws.
		String w = wh[0].substring(3, wh[0].length());
		capturewidth = Integer.parseInt(w);
		captureHeight = Integer.parseInt(wh[1]);

		currentFPS = Integer.parseInt(wh[2]);
		currentKBPS = Integer.parseInt(wh[3]);

	}
	
	public int getCurrentFPS() {
		return currentFPS;
	}

	public void setCurrentFPS(int currentFPS) {
		this.currentFPS = currentFPS;
	}

	public int getCurrentKBPS() {
		return currentKBPS;
	}

	public void setCurrentKBPS(int currentKBPS) {
		this.currentKBPS = currentKBPS;
	}

	public int getCapturewidth() {
		return capturewidth;
	}

	public int getCaptureHeight() {
		return captureHeight;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public boolean isOpenLight() {
		return openLight;
	}

	public void setOpenLight(boolean openLight) {
		this.openLight = openLight;
	}

	public boolean isNoVoice() {
		return noVoice;
	}

	public void setNoVoice(boolean noVoice) {
		this.noVoice = noVoice;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCurrentResolution() {
		return currentResolution;
	}

	public void setCurrentResolution(String currentResolution) {
		this.currentResolution = currentResolution;
		// Parsed immediately, so a malformed string throws here after currentResolution has
		// already been assigned.
		parseWidAndHeight(currentResolution);
	}

}
