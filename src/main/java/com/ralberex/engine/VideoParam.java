package com.ralberex.engine;

/**
 * 视频参数(AnyvEngine.SetLocalVideoParam / SetRemoteVideoParam),字段由引擎的本地库读写
 */
public class VideoParam {
}
