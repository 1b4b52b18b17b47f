/*
 * Keeps the one video engine, the application context and the room currently joined, shared by the
 * cloud classroom screens. startEngine must run first, because loginRoom and logoutRoom use both
 * the engine and the context it stores.
 */
package com.albeza.teacher.school.yunclassroom;

import android.content.Context;
import android.content.Intent;

import com.ralberex.engine.AnyvEngine;
import com.ralberex.engine.RoomInfo;

/**
 * 云课堂视频引擎的入口(单例):应用启动时 startEngine 启动引擎;前置登录成功后 loginRoom 登录房间,
 * 结果以广播 anyv.broadcast.action.room_login 发出,extra "result" 为 0 表示成功;离开课堂时 logoutRoom。
 */
public class EngineAgent {

    public static final String ACTION_ROOM_LOGIN = "anyv.broadcast.action.room_login";

    private static EngineAgent instance;

    /**
     * 应用进程被系统重建时为 true
     */
    public boolean mRecreateBySystem;

    private AnyvEngine mEngine;
    private Context mContext;
    private RoomInfo mCurrentRoom;

    private EngineAgent() {
    }

    public static synchronized EngineAgent getInstance() {
        if (instance == null) {
            instance = new EngineAgent();
        }
        return instance;
    }

    /**
     * 启动引擎,返回 0 表示成功
     */
    public int startEngine(Context context) {
        // The application context is kept so the singleton does not hold onto an activity; the
        // passed context is used only if that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mEngine == null) {
            mEngine = new AnyvEngine();
        }
        return mEngine.Start(mContext, false);
    }

    AnyvEngine getEngine() {
        return mEngine;
    }

    /**
     * 登录房间并广播结果
     */
    public void loginRoom(RoomInfo roomInfo) {
        // The broadcast goes out on every attempt, success or not; the room is remembered only
        // when the engine returns 0.
        int result = mEngine.LoginRoom(roomInfo);
        if (result == 0) {
            mCurrentRoom = roomInfo;
        }
        Intent intent = new Intent(ACTION_ROOM_LOGIN);
        intent.putExtra("result", result);
        mContext.sendBroadcast(intent);
    }

    /**
     * 当前所在的房间,未进入房间时为 null
     */
    RoomInfo getCurrentRoom() {
        return mCurrentRoom;
    }

    /**
     * 离开房间并退出前置服务器
     */
    void logoutRoom() {
        // Leaving the room is skipped when none was joined, but the server logout always runs.
        if (mCurrentRoom != null) {
            mEngine.LogoutRoom();
            mCurrentRoom = null;
        }
        mEngine.Logout();
    }
}
