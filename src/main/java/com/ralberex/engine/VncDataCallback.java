package com.ralberex.engine;

/**
 * 远程桌面画面数据的回调(AnyvEngine.VncStartView),由引擎的本地库调用
 */
public interface VncDataCallback {
}
