/*
 * Shows a room's details from the server and the actions on it. getDetails loads the members and
 * the name and rebuilds the grid, adding an add cell for everyone and a delete cell for the owner;
 * it reruns on observer event 304. Clearing history deletes the local records and posts 302, which
 * makes ChatActivity reload. Leaving first asks the server. On success it leaves the XMPP room,
 * deletes the local chat row and records, posts 303, and finishes with RESULT_OK so ChatActivity
 * closes as well.
 */
package com.albeza.teacher.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.message.GroupChatDetailsEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.XMPPManager;
import com.albeza.teacher.message.adapter.GroupMemberAdapter;
import com.albeza.teacher.mydb.MyMessageDao;
import com.albeza.teacher.mydb.MyMessageDaoFr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料: 成员(可加人, 群主可删人), 群名(点击修改), 清空记录, 聊天背景, 退出该群.
 * extras: id(房间 id), isBanLiao(班聊不能退出). 退出后以 RESULT_OK 结束, 聊天页随之关闭.
 */
public class GroupChatInfoActivity extends BaseActivity implements ListenerManager.UpdateListener {

    /** 房间 id, GroupMemberAdapter 加人时带给 StartGroupChatActivity */
    public String id;
    /**
     * From the extras; true hides the leave button, so class chats cannot be left.
     */
    private boolean isBanLiao;
    private GridView gv_members;
    private TextView tv_group_name;

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        isBanLiao = getIntent().getBooleanExtra("isBanLiao", false);
        setContentView(R.layout.ac_message_groupchat_info);
        initTitleWithLeftBack("群资料");
        gv_members = (GridView) findViewById(R.id.gv_members);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        findViewById(R.id.btn_exit_group).setVisibility(isBanLiao ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initAction() {
        tv_group_name.setOnClickListener(this);
        findViewById(R.id.tv_clear_message_jilu).setOnClickListener(this);
        findViewById(R.id.tv_set_chat_bg).setOnClickListener(this);
        findViewById(R.id.btn_exit_group).setOnClickListener(this);
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initDataOnCreate() {
        getDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        // 加了人或改了群名
        if (type == 304) {
            getDetails();
        }
    }

    private void getDetails() {
        // The request dialog is dismissed in both callbacks, success or failure.
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsMessage.getGroupChatDetailsParams(id), GroupChatDetailsEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DialogUtil.dissmissRequestDialog();
                // Any non-zero status leaves the grid and name as they were.
                if (result.getStatus() != 0) {
                    ToastUtil.showShort("获取群资料失败");
                    return;
                }
                GroupChatDetailsEntry.GroupChatDetails data = ((GroupChatDetailsEntry) result).getData();
                // The owner id is turned into a string before it is compared with the user id.
                boolean isAdmin = UserManangerr.getUserId().equals(data.getOwnerId() + "");
                List<GroupChatDetailsEntry.GroupMemberBean> members =
                        new ArrayList<GroupChatDetailsEntry.GroupMemberBean>(data.getMembers());
                // Placeholder cell with myType 1 and no member data; it follows the real members.
                GroupChatDetailsEntry.GroupMemberBean add = new GroupChatDetailsEntry.GroupMemberBean();
                add.setMyType(1);
                members.add(add);
                // Only the owner gets the myType 2 placeholder, placed after the add cell.
                if (isAdmin) {
                    GroupChatDetailsEntry.GroupMemberBean del = new GroupChatDetailsEntry.GroupMemberBean();
                    del.setMyType(2);
                    members.add(del);
                }
                gv_members.setAdapter(new GroupMemberAdapter(members, GroupChatInfoActivity.this,
                        isAdmin, Integer.parseInt(id)));
                tv_group_name.setText("群名称: " + data.getRoomName());
            }

            @Override
            public void onRequestFailed(String msg) {
                DialogUtil.dissmissRequestDialog();
            }
        }, UrlMessage.getGroupChatDetails);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.tv_group_name:
                Intent intent = new Intent(this, ChangeGroupChatNameActivity.class);
                // ChangeGroupChatNameActivity receives the room id under the key "roomId", not
                // "id".
                intent.putExtra("roomId", id);
                startActivity(intent);
                break;
            case R.id.tv_clear_message_jilu:
                DialogUtil.showOkCancleDialog(this, "确定要清除该聊天记录吗?", new DialogUtil.DialogBtnClickCallBack() {
                    @Override
                    public void okClick() {
                        // Only local records are removed; the room and its membership stay.
                        new MyMessageDao(GroupChatInfoActivity.this).deleteQunLiaoChatRecord(id);
                        // ChatActivity reloads on 302 and so shows the empty history.
                        ListenerManager.getInstance().postObserver(302, null);
                        ToastUtil.showShort("已清除");
                    }

                    @Override
                    public void canleClick() {
                    }
                });
                break;
            case R.id.tv_set_chat_bg:
                Intent bg = new Intent(this, SetChatBgActivity.class);
                // SetChatBgActivity gets the room id, the same key ChatActivity uses to look up
                // the background.
                bg.putExtra("id", id);
                startActivity(bg);
                break;
            case R.id.btn_exit_group:
                DialogUtil.showOkCancleDialog(this, "确定要退出该群吗?", new DialogUtil.DialogBtnClickCallBack() {
                    @Override
                    public void okClick() {
                        exitGroup();
                    }

                    @Override
                    public void canleClick() {
                    }
                });
                break;
            default:
                break;
        }
    }

    private void exitGroup() {
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsMessage.getExitGroupChatParams(id), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DialogUtil.dissmissRequestDialog();
                // Local cleanup runs only after the server confirms with status 0; a failure
                // leaves the room and local data untouched.
                if (result.getStatus() == 0) {
                    XMPPManager.getInstance().leaveRoom(id);
                    new MyMessageDaoFr(IAppclication.getInstance()).deleteQunLiaoChat(id);
                    new MyMessageDao(IAppclication.getInstance()).deleteQunLiaoChatRecord(id);
                    // GroupChatListActivity refetches its list on 303.
                    ListenerManager.getInstance().postObserver(303, null);
                    ToastUtil.showShort("已退出该群");
                    // ChatActivity finishes itself when its info request comes back with
                    // RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showShort("退出失败,请重试");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                DialogUtil.dissmissRequestDialog();
            }
        }, UrlMessage.getExitGroupChatRoom);
    }
}
