/*
 * Holder for the listener type only; the interface declares no methods.
 */
package com.ralberex.engine;

/**
 * 引擎的录像编码器。OnInfoListener 接收录像过程中的通知(AnyvEngine.StartRecord),由引擎的本地库调用
 */
public class VideoEncoderAndroid {

    public interface OnInfoListener {
    }
}
