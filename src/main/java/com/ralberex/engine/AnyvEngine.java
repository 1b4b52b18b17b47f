/*
 * Declares the Java entry points of a native media engine: the static block loads five shared
 * libraries when the class is initialized, and every method is declared native, so its work is
 * done inside those libraries. The class has no fields, so any state its calls share, such as
 * login, room or capture setup, is held on the native side and reached through an AnyvEngine
 * instance. Most calls come as start/stop or login/logout pairs, and their int results pass
 * straight from native code to the caller without any check or translation here.
 */
package com.ralberex.engine;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

import org.webrtc.videoengine.CaptureCapabilityAndroid;

/**
 * All methods are native instance methods, so callers need an AnyvEngine object; a call whose
 * native symbol cannot be found throws UnsatisfiedLinkError at that call, not when the class
 * loads.
 */
public class AnyvEngine
{	
	/**
	 * Runs once, when the class is first initialized and before any instance exists, so the
	 * libraries are in place before any native method can be called.
	 */
	static
	{
		// All five loads share one try block, so the first failure ends it: the libraries after it
		// are not loaded, while those before it stay loaded.
		try
		{
			// System.loadLibrary takes the bare name and maps it to the platform file name, lib
			// plus the name plus .so on Android, looked up in the app's native library
			// directories.
			System.loadLibrary("rtsp");
			// Attempted only if rtsp loaded; a failure here skips avengine, anyvua and
			// nordarexRenderer.
			System.loadLibrary("anyvcore");
			// Attempted only if both earlier loads succeeded; a failure here leaves anyvua and
			// nordarexRenderer unloaded.
			System.loadLibrary("avengine");
			// Attempted only after the first three succeed; a failure here skips just
			// nordarexRenderer.
			System.loadLibrary("anyvua");
			// Last in the chain, so it is loaded only when all four earlier loads succeeded; if it
			// fails, the other four stay loaded.
			System.loadLibrary("nordarexRenderer");
		}
		catch(UnsatisfiedLinkError ulink)
		{
			// The error is logged and swallowed, so class initialization still completes and
			// instances can be created; the problem shows only later, when a method from a library
			// that did not load is called.
			Log.e("AnyvEngine", " AnyvAndroidJavaAPI Can not load library");
			// printStackTrace writes to standard error, which Android sends to the system log,
			// alongside the Log.e line above.
			ulink.printStackTrace();
		}
	}

	/***************************************************************************
	// 初始化SDK,必须最先运行，否则出错
	// param:
	//       mainActivity 主窗口
	//       bDebug: 是否打开调试信息，true为打开，将输出日志信息；false为关闭，不输出日志信息
	***************************************************************************/
	public native int Start(Context mainActivity , boolean bDebug );

	// 结束SDK，SDK会在此函数中做一些清理工作
	public native void Terminate();

	// 登录服务
	// param:
	//       pszUsrName :用户名
	//       pszPass    :用户密码
	public native int Login(String pszUsrName , String pszPass);

	// 注销服务
	public native void Logout();
    
	/***************************************************************************
	// 设置服务器地址
	// param:
	//       pszIP:  服务器IP
	***************************************************************************/
    public native void SetServerAddr(String pszIP);

	// 改变状态
	public native int ChangeState(int state);

	// 查询房间列表
	public native int ReqRoomList();

	// 登录房间列表
	// param:
	//       roominfo : 房间信息
	public native int LoginRoom(RoomInfo roominfo);

	// 注销房间列表
	public native void LogoutRoom();

	// 查询在线用户列表
	public native int ReqOnlineUserList();

	// 获取本地用户Id
	public native int GetLocalUserId();

	// 获取用户等级
	public native int GetUserRight();
	
	// 获取用户节点名称
	public native String GetUserNode();

	// 获取用户标识
	public native String GetUserName();
	
	// 获取用户昵称
	public native String GetNickName();
	
	// 应用切换到后台
	public native void DidEnterBackground();
	
	// 应用切换到前台
	public native void DidEnterForeground();
	
	// 启动WB
	public native int WBLogin();
	
	// 注销WB
	public native void WBLogout();
	
	// 请求白板地址
	public native int WBGetDocReq();
	
	// 获取白板ID
	public native int GetMixerId();
	
	// 开始预览
	// param:
	//       sv           :本地预览的SurfaceHolder
	//       cameradId    :摄像头ID
	public native int SetPreview( SurfaceHolder sv , int cameradId );
	
	/***************************************************************************
	 // AddCaptureDev  注册采集设备
	 // param:
	 //       FrontCamera       ： 是否前置摄像头
	 //       deviceName        ： 采样设备名称
	 // return : 设备的deviceID
	 ***************************************************************************/

	 public native int AddCaptureDev(boolean FrontCamera, String deviceName,String pszMark);
	/***************************************************************************
	// 开始采集视频
	***************************************************************************/
	public native int StartCapture(int capId);
    
    /***************************************************************************
     // 结束采集视频
     ***************************************************************************/
    public native int StopCapture(int capId);
    
    /**
     * The sending  surfaceView
     * @param camId
     * @param _surfaceView surfaceView
     * @param isMirror
     * @return retcode
     * ***/
    public native int VideoCapture2Render(int camId,Object _surfaceView,boolean isMirror);
    
    /***************************************************************************
	// 推流参数设置
	// param:
	//       width, height : 视频宽高
	//       frames        : 帧率
	//       bitrate       : 码率
	***************************************************************************/
    public native int ConfigLocalVideoParam(int width,int height, int frames,int bitrate);
    
    /***************************************************************************
     // 设置采样设备参数
     // param:
     //       paramIn : 视频输入结构体
     ***************************************************************************/
    public native int SetLocalVideoParam( VideoParam paramIn );

	/***************************************************************************
	// 获取 采样设备参数
	// param:
	//       capId      : 采样设备Id
	// return : 返回视频输入结构体
	***************************************************************************/
	public native VideoParam GetLocalVideoParam( int capId);
	
	/***************************************************************************
	 // 设置本地音频参数
	 // param:
	 //       AudioParam : 音频输入结构体
	 ***************************************************************************/
    public native int SetLocalAudioParam( AudioParam AudioParam );

    /***************************************************************************
     // 获取本地音频参数
     // return : 返回音频输入结构体
     ***************************************************************************/
    public native AudioParam GetLocalAudioParam();

    // 删除采集设备
    // param:
    //       iDeviceId      : 采样设备Id
    public native int DelCaptureDev( int iDeviceId);

    // 获取摄像头支持的采集能力
    public native List<CaptureCapabilityAndroid> GetCameraCapabilitys(int cameraId);

	/***************************************************************************
	// 订阅视频，会在发送停止视频消息的情况下自动停止视频
	// param:
	//       dwUsrId： 需要订阅视频的用户的ID
	//       renderMode ：渲染的通道
	//       render：  订阅的用户的视频显示在该对象中
	***************************************************************************/
    public native int StartRecvVideo( int dwUsrId , int renderMode ,Object render);

	/***************************************************************************
	// 订阅音频，会在发送停止音频消息的情况下自动停止音频
	// param:
	//       dwUserId: 需要订阅音频的用户的ID
	//       renderMode ：渲染的通道
	***************************************************************************/
    public native int StartRecvAudio(int dwUserId ,int renderMode);
	
	//用户推视频流
	// param:
	//       renderType   ： 通道类型
	//       dwUserId      :  推流用户
	public native int StartBroadcastVideo(int renderType,int dwUserId);
	
	//用户停止视频流
    // param:
    //       renderType   ： 通道类型
    //       dwUserId      :  推流用户
    public native int StopBroadcastVideo(int renderType,int dwUserId);

	//用户推音频流
	// param:
	//       renderType   ： 通道类型
	//       dwUserId      :  推流用户
	public native int StartBroadcastAudio(int renderType,int dwUserId);
	
	//用户停止音频流
    // param:
    //       renderType   ： 通道类型
    //       dwUserId      :  推流用户
    public native int StopBroadcastAudio(int renderType,int dwUserId);
    
	/***************************************************************************
	// 取消订阅视频
	// param:
	//       dwUsrId： 需要取消订阅视频的用户的ID
	//       renderMode ：渲染的通道
	***************************************************************************/
    public native void stopRecvVideo( int dwUsrId , int renderMode);

	/***************************************************************************
	// 取消订阅音频
	// param:
	//       dwUsrId： 需要取消订阅音频的用户的ID
	//       renderMode ：渲染的通道
	***************************************************************************/
    public native void stopRecvAudio( int dwUsrId , int renderMode);

	/***************************************************************************
	 // 暂停或恢复发送视频
	 ***************************************************************************/

	 public native int PauseSendVideo(int userId ,boolean bPause);

	/***************************************************************************
	// 暂停或恢复发送音频
	***************************************************************************/
	public native int PauseSendAudio(int userId ,boolean bPause);

	/***************************************************************************
	 // 暂停或恢复订阅视频码流
	 // param:
	 //      userId: 需要暂停订阅视频码流的用户的ID
	 ***************************************************************************/

	 public native int PauseRecvVideo(int userId ,int rendermode ,boolean bPause);

	/***************************************************************************
	// 暂停或恢复订阅音频码流
	// param:
	//       userId  : 需要暂停订阅音频码流的用户的ID
	***************************************************************************/
	public native int PauseRecvAudio(int userId ,int rendermode ,boolean bPause);

    /***************************************************************************
     // 设置采样设备渲染参数
     // param:
     //       capId        :渲染Id
     //       videoRotation: 视频旋转角度，0，90，180，270
     //       videoMirror  : 视频镜像  1:水平翻转 0:不翻转
     ***************************************************************************/
    public native int SetRenderRotation(int capId,int videoRotation,int videoMirror);
    
    /***************************************************************************
     // 设置要发送的采样设备Id
      // param:
      //       capId        : 采样Id
       ***************************************************************************/
    public native int SetSendCaptureId(int capId);

	/***************************************************************************
	// 设置渲染开始时显示的图像
	// param:
	//       lpInBuf        : 输入的图像数据
	//       nBufSize       : 图像数据大小
	***************************************************************************/
	public native int SetRenderStartBitmap(byte[] lpInBuf,int nBufSize);

    /***************************************************************************
     // 接受会议邀请
     ***************************************************************************/
    public native int AcceptConfInvite();
    
    
    /***************************************************************************
     // 拒绝会议邀请
     ***************************************************************************/
    public native int RejectConfInvite();

    /***************************************************************************
     // 发送会议邀请
     // param:
     //       nTimeOut     : 超时
     //       members      : 参与会议的成员
     ***************************************************************************/
    public native int ConfInvite(int nTimeOut,List<String[]> members);
    
    /***************************************************************************
     // 是否正在邀请人到会议
     ***************************************************************************/
    public native boolean IsConfInviting();
    
    /***************************************************************************
     // 连接邀请
     ***************************************************************************/
    public native int ConnectConfInvite();
    
    /***************************************************************************
     // 发送会议内部聊天消息
     // param:
     //       nConfId      : 会议ID
     //       nMemberId    : 成员ID
     //       msgText      : 消息文本
     ***************************************************************************/
    public native int ConfSendMessage(int nConfId,int nMemberId,String msgText);
    
    /***************************************************************************
     // 通知显示会议邀请界面结束
     ***************************************************************************/
    public native void ConfInitComplete();
    
    
    
    /***************************************************************************
     // VncStartView 开始VNC查看并设置数据回调
     // param: 
     //       userid  : 用户ID
     //       cb      : 数据回调
     ***************************************************************************/
    public native int VncStartView(int userid,VncDataCallback cb);
    /**
     * Takes no arguments, unlike VncStartView, so it names no user; its int result comes straight
     * from native code.
     */
    public native int VncStopView();
    /**
     * Takes a byte array and a separate length, the same pattern as SetRenderStartBitmap and
     * GetCaptureBMP; nothing on the Java side ties nInSize to lpInBuf.length, so callers must keep
     * nInSize within the array.
     */
    public native int VncWriteData(byte[] lpInBuf, int nInSize);
    
    
    /***************************************************************************
     // IMSendMessage 发送即时消息
     // param: 
     //       strid    : 接收者ID
     //		  strnode  : 接收者节点
     //       msg      : 消息内容
     ***************************************************************************/
    public native int IMSendMessage(String strid,String strnode,String msg);
    /**
     * Returns an int from native code, while its pair LogoutIM returns nothing, so only the login
     * side gives the caller a result to check.
     */
    public native int LoginIM();      //登录即时聊天服务器
    /**
     * Declared void like Logout and LogoutRoom, so ending this session gives the caller no result.
     */
    public native void LogoutIM();
    
    
    /***************************************************************************
     // SetMixerParam 设置本地视频混画参数
     ***************************************************************************/
    public native int SetMixerParam( MixerParam paramin );
    
    
    /***************************************************************************
     // MixerParamReq 查询本地视频混画参数
     ***************************************************************************/
    public native int MixerParamReq();
    /***************************************************************************
     // RemoteAudioParamReq 查询远端音频参数
     ***************************************************************************/
    public native int RemoteAudioParamReq(int nUserId);
    /***************************************************************************
     // RemoteVideoParamReq 查询远端视频参数
     ***************************************************************************/
    public native int RemoteVideoParamReq(int nUserId);
    /***************************************************************************
     // SetRemoteAudioParam 设置远端音频参数
     // param:
     //      nUserId     远端用户ID
     //      audioConf   音频参数结构
     ***************************************************************************/
    public native int SetRemoteAudioParam( int nUserId ,AudioParam audioConf );

    /***************************************************************************
     // SetRemoteVideoParam 设置远端视频参数
     // param:
     //      nUserId     远端用户ID
     //      videoParam  视频参数结构
     ***************************************************************************/
    public native int SetRemoteVideoParam( int nUserId ,VideoParam videoParam );

	/***************************************************************************
	 // StartRecord 开始录像
	 // param:
	 //      renderId         录像的渲染ID
	 //      saveDir          保存录制文件的目录
	 //      iMaxfile         录制文件大小上限
	 //      lOnInfoListener  录制信息回调
	 ***************************************************************************/
	public native int StartRecord(int renderId , String saveDir, long iMaxfile ,VideoEncoderAndroid.OnInfoListener lOnInfoListener);
	
	
	/***************************************************************************
	 // StopRecord 结束录像
	 ***************************************************************************/
    public native int StopRecord();
    
    
    /**
     * Only switches watermarking on or off; the text and its position are set by the separate
     * SetWaterMarkText call.
     */
    public native int EnableWaterMark(boolean bEnable);
    
    /**
     * xPos and yPos go to native code unchanged; this declaration fixes no unit, origin or range
     * for them.
     */
    public native int SetWaterMarkText(String marktext,int xPos,int yPos);
    
    /***************************************************************************
     // 通知native端界面方向
     ***************************************************************************/
    public native void SetInterfaceOrientation(int orientridation);
    
    
    /***************************************************************************
     // SetHardwareCodec 设置视频编解码器
	 // param:
	 //        isSoftEncoder:true[软编],false[硬编]
	 //        isSoftDecoder:true[软解],false[硬解]
     ***************************************************************************/
    public native int SetHardwareCodec(boolean isSoftEncoder,boolean isSoftDecoder);
    
    /***************************************************************************
     // EnableHardwareCodec,软硬编标志
	 // param:
	 //        isHardwareEncoder: 是否启用硬编
     ***************************************************************************/
    public native int EnableHardwareCodec(boolean isHardwareEncoder);
    

    /***************************************************************************
     // GetCaptureBMP 获取采集图片
	 // param:
	 //     lpOutBuf   : 输出缓冲区
	 //     nBufSize   : 输出大小
     ***************************************************************************/
    public native int GetCaptureBMP(byte[] lpOutBuf, int nBufSize);
    

    /***************************************************************************
     // SetDebug 是否输出调试日志
    ***************************************************************************/
    public native void SetDebug(boolean iLogLevel);
    
    
    /***************************************************************************
     //根据GUID删除文件
     ***************************************************************************/
    public native void RemoveFileByGuid(String strGuid);
    
    
    /***************************************************************************
     //根据WBID删除文件
     ***************************************************************************/
    public native void RemoveFileByWBID(int t1);
    
    
    /***************************************************************************
     //获取摄像头数量
     ***************************************************************************/
    public native int NumberOfCamera();
    
    /***************************************************************************
      // StartRawInputFileRecording 开始录制原始输入文件
      // param:
      //      fullfilename     录制文件的保存路径
      ***************************************************************************/
     public native int StartRawInputFileRecording(String fullfilename);
     /***************************************************************************
      // StopRawInputFileRecording 结束录制原始输入文件
      ***************************************************************************/
     public native int StopRawInputFileRecording();
     /***************************************************************************
      // StartRawOutputFileRecording 开始录制原始解码文件
      // param:
      //      fullfilename     录制文件的保存路径
      ***************************************************************************/
     public native int StartRawOutputFileRecording(String fullfilename);
     /***************************************************************************
      // StopRawOutputFileRecording 结束录制原始解码文件
      ***************************************************************************/
     public native int StopRawOutputFileRecording();
    
    
     /*****************************文档下载API******************************/
     
    /*************************************************************************************************
	 *  登录文件服务器
	 *
	 *  param:
	 *        nSession             : 站点节点
	 *        strUser              : 站点用户
	 *        nSite                : 站点ID
	 *        strPWD               : 站点密码
	 *************************************************************************************************/
    public native int FtpLogin(int nSession,String strUser,int nSite,String strPWD);
    /*************************************************************************************************
	 *  文件服务器登出
	 *************************************************************************************************/
    public native int FtpLogout();
    /*************************************************************************************************
	 *  请求IM信息
	 *
	 *  param:
	 *        nCookie              : 标识
	 *************************************************************************************************/
    public native int IMFtpAddrReq(int nCookie);
    /*************************************************************************************************
	 *  课程列表请求
	 *************************************************************************************************/
    public native int FtpCourseListReq();
    /*************************************************************************************************
	 *  课程回放列表请求
	 *  param:
	 *         nCourseType         : 课程ID
	 *         szLiveCourseID      : 课程表ID
	 *************************************************************************************************/
    public native int FtpCWVideoListReq(int nCourseType,String szLiveCourseID);
    /*************************************************************************************************
	 *  文档列表请求
	 *  param:
	 *         nCastType           : 课程类别
	 *         nPageSize           : 页面大小
	 *************************************************************************************************/
    public native int FtpCWListReq(int nCastType,int nPageSize);
    /*************************************************************************************************
	 *  获取会议室列表请求
	 *************************************************************************************************/
    public native int FtpLivingRoomListReq();
    /*************************************************************************************************
	 *  获取会议室URL请求
	 *  param:
	 *         szRoomID            : 会议房间ID
	 *************************************************************************************************/
    public native int FtpLivingRoomURLReq(String szRoomID);
    
    /*************************************************************************************************
	 * 接收文件
	 * @param roomid 房间ID
	 * @param userid 用户ID
	 * @param filecomeform 文件来源
	 * @param filesrc  源文件
	 * @param strdesc 描述
	 * @param localPath 存储路径名
	 *************************************************************************************************/
    public native int RecvFile(int roomid,int userid,int filecomeform,String filesrc,String strdesc ,String localPath);
}
