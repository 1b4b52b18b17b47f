/*
 * Holds the account used to log the engine into a front server, plus the two listener slots for
 * classroom messages and connection state. Callers set mUserName and mUserPwd first, then call
 * loginMcuServer once for each address they want to try.
 */
package com.albeza.teacher.school.yunclassroom;

/**
 * 云课堂前置(MCU)服务器登录(单例)。调用前先放好 mUserName / mUserPwd;
 * loginMcuServer 逐个尝试服务器地址时阻塞,应在工作线程中调用。
 */
public class LoginHelper {

    private static LoginHelper instance;

    public String mUserName;
    public String mUserPwd;

    private InterClsRoomListener mInterClsRoomListener;
    private McuModuleListener mMcuModuleListener;

    /**
     * 互动课堂消息(json)
     */
    public interface InterClsRoomListener {
        void onInterClsRoomResult(String json);
    }

    /**
     * 前置服务器连接状态:1 连接成功, 2 连接断开, 4 重连成功
     */
    public interface McuModuleListener {
        void onMcuLoginState(int result);
    }

    private LoginHelper() {
    }

    public static synchronized LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public void setInterClsRoomListener(InterClsRoomListener listener) {
        mInterClsRoomListener = listener;
    }

    public void setMcuModuleListener(McuModuleListener listener) {
        mMcuModuleListener = listener;
    }

    /**
     * 用 mUserName / mUserPwd 登录地址为 addr("ip:port")的前置服务器,成功返回 true。
     * 之后的连接状态变化(断开、重连)由 McuModuleListener 通知
     */
    public boolean loginMcuServer(String addr) {
        // A missing address or missing credentials return false without touching the engine.
        if (addr == null || addr.isEmpty() || mUserName == null || mUserPwd == null) {
            return false;
        }
        EngineAgent agent = EngineAgent.getInstance();
        // The engine must already have been started through EngineAgent. The address is set before
        // Login, and only a result of 0 counts as success.
        agent.getEngine().SetServerAddr(addr);
        return agent.getEngine().Login(mUserName, mUserPwd) == 0;
    }
}
