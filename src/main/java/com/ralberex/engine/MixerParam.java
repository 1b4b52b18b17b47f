package com.ralberex.engine;

/**
 * 本地视频混画参数(AnyvEngine.SetMixerParam),字段由引擎的本地库读写
 */
public class MixerParam {
}
