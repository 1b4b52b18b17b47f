/*
 * Shows the room that EngineAgent has logged into and the engine's user name, and closes on the
 * leave button or the back arrow. The real teardown happens in onDestroy. Unless the activity is
 * only being recreated, it logs out of the room, and for a demo session it also sends demoId with
 * the token to the server.
 */
package com.albeza.teacher.school.yunclassroom;

import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.ralberex.engine.RoomInfo;

import java.util.Map;

/**
 * 互动课堂:已登录的房间。离开时(非重建)退出房间;演示账号(demoId 不为 -1)同时通知服务器释放账号
 */
public class InteractiveClassroomActivity extends BaseActivity {

    private int demoId;
    private EngineAgent mEngineAgent;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_interactive_classroom);
        mEngineAgent = EngineAgent.getInstance();
        // The room is null when no login succeeded; the title then falls back to 云课堂 and the room
        // line stays empty.
        RoomInfo room = mEngineAgent.getCurrentRoom();
        initTitleWithLeftBack(room == null ? "云课堂" : room.getRoomName());
        TextView tv_room = (TextView) findViewById(R.id.tv_room_info);
        if (room != null) {
            tv_room.setText("房间号:" + room.getRoomID() + "  " + room.getRoomName());
        }
        TextView tv_user = (TextView) findViewById(R.id.tv_user_info);
        tv_user.setText("我:" + mEngineAgent.getEngine().GetUserName());
    }

    @Override
    protected void initAction() {
        findViewById(R.id.tv_leave_room).setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        // -1 marks a non-demo session, which onDestroy checks for.
        demoId = getIntent().getIntExtra("demoId", -1);
    }

    @Override
    public void onClick(View v) {
        // Both the leave text and the back arrow simply finish; leaving the room is left to
        // onDestroy.
        if (v.getId() == R.id.tv_leave_room || v.getId() == R.id.btn_left_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // a screen made again (a rotation) stays in the room
        if (!isChangingConfigurations()) {
            mEngineAgent.logoutRoom();
            if (demoId != -1) {
                Map<String, String> params = ParamsSchool.justTokenParams();
                params.put("demoId", "" + demoId);
                // Both callbacks are empty: the activity is closing, so the outcome of the release
                // call is not acted on.
                HttpRequest.getInstance().requestNoParse(params, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                    }
                }, UrlSchool.demoUserOutRoom);
            }
        }
        super.onDestroy();
    }
}
