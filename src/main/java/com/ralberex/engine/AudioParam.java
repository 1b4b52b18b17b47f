package com.ralberex.engine;

/**
 * 音频参数(AnyvEngine.SetLocalAudioParam / SetRemoteAudioParam),字段由引擎的本地库读写
 */
public class AudioParam {
}
