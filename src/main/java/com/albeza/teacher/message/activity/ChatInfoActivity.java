/*
 * Shows the peer of a one-to-one chat, whose id, name and head image come from the intent extras,
 * and offers actions on that chat. onClick dispatches to adding people, which opens
 * StartGroupChatActivity with this peer's id, the notification switch, clearing the chat history,
 * and setting the chat background. The activity registers with ListenerManager in initAction and
 * unregisters in onDestroy; while registered it finishes itself when event 308 arrives, which
 * ChooseDefChatBgActivity posts after saving a new background.
 */
package com.albeza.teacher.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.mydb.MyMessageDao;
import com.albeza.teacher.mydb.MyMessageDaoFr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;

public class ChatInfoActivity extends BaseActivity implements ListenerManager.UpdateListener {

    private Button bt_msg_tongzhi_onoff;
    private boolean flagMsgTongZhi = false;
    private ImageView iv_headicon;
    private TextView tv_name;
    private String id;

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a null check, so callers must supply extras holding "id",
        // "name" and "head".
        id = extras.getString("id");
        setContentView(R.layout.ac_message_chatinfo);

        initTitleWithLeftBack("聊天详情");
        bt_msg_tongzhi_onoff = (Button) findViewById(R.id.bt_msg_tongzhi_onoff);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_headicon = (ImageView) findViewById(R.id.iv_headicon);
        tv_name.setText(extras.getString("name"));

        ImageloadManager.display(iv_headicon, extras.getString("head"));
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initAction() {
        bt_msg_tongzhi_onoff.setOnClickListener(this);
        findViewById(R.id.tv_clear_message_jilu).setOnClickListener(this);
        findViewById(R.id.tv_set_chat_bg).setOnClickListener(this);
        findViewById(R.id.iv_add_people).setOnClickListener(this);

        // Paired with unregistObserver in onDestroy so the manager does not keep a reference to a
        // destroyed activity.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        // Only event 308 is handled; ChooseDefChatBgActivity posts it after a background is saved,
        // so this screen closes as well.
        if (type == 308) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.iv_add_people:
                ArrayList<String> list = new ArrayList<>();
                // The peer's id goes in the list under "data" with isFromChat set, so
                // StartGroupChatActivity receives this chat's member.
                list.add(id);
                Intent intent = new Intent(ChatInfoActivity.this, StartGroupChatActivity.class);
                intent.putExtra("isFromChat", true);
                intent.putExtra("data", list);
                startActivity(intent);
                break;
            case R.id.bt_msg_tongzhi_onoff:
                msgTongZgi();
                break;
            case R.id.tv_clear_message_jilu:
                clearMessageJiLu();
                break;
            case R.id.tv_set_chat_bg:
                Intent chatBgIntent = new Intent(this, SetChatBgActivity.class);
                chatBgIntent.putExtra("id", id);
                startActivity(chatBgIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 消息通知
     */
    private void msgTongZgi() {
        // Flips the flag and swaps the drawable; the state lives only in this field and starts
        // false each time the screen opens.
        flagMsgTongZhi = !flagMsgTongZhi;

        bt_msg_tongzhi_onoff.setBackgroundResource(flagMsgTongZhi ? R.drawable.choice_box2 : R.drawable.choice_box1);
    }

    /**
     * 清楚消息记录
     */
    private void clearMessageJiLu() {
        DialogUtil.showOkCancleDialog(this, "确定要清除该聊天记录吗?", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void okClick() {
                // Runs only on OK: deletes the stored records for this peer and the current user,
                // then deletes the peer's entry through MyMessageDaoFr, and posts 302 so observers
                // can refresh.
                MyMessageDao dao = new MyMessageDao(ChatInfoActivity.this);
                dao.deleteDanLiaoChatRecord(id, UserManangerr.getUserId());

                MyMessageDaoFr myMessageDaoFr = new MyMessageDaoFr(IAppclication.getInstance());
                myMessageDaoFr.deleteClearedDanliaoChat(id);

                ListenerManager.getInstance().postObserver(302, null);
                ToastUtil.showShort("已清除");
            }

            @Override
            public void canleClick() {

            }
        });

    }

}
