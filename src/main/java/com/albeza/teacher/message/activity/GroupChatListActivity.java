/*
 * Lists the rooms the user belongs to, fetched from the server by getGroups, and opens
 * ChatActivity for the tapped room. The rooms are held in datas and drawn by GroupAdapter. They
 * are fetched on create and again when observer event 303 or 304 arrives; GroupChatInfoActivity
 * posts 303 after the user leaves a room. The registration made in initAction is undone in
 * onDestroy.
 */
package com.albeza.teacher.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.message.GroupChatInfoBean;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.message.MyGruopChatListEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊: 列出自己所在的群, 点一个进入群聊.
 */
public class GroupChatListActivity extends BaseActivity implements ListenerManager.UpdateListener {

    /**
     * Shared by the adapter and the click handler; only a successful fetch replaces it.
     */
    private final List<GroupChatInfoBean> datas = new ArrayList<GroupChatInfoBean>();
    private ListView lv_list;
    private TextView tv_empty;
    private GroupAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_message_groupchat_list);
        initTitleWithLeftBack("我的群聊");
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_list.setAdapter(adapter = new GroupAdapter());
    }

    @Override
    protected void initAction() {
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes datas directly.
                GroupChatInfoBean bean = datas.get(position);
                Intent intent = new Intent(GroupChatListActivity.this, ChatActivity.class);
                Bundle b = new Bundle();
                // The numeric room id becomes a string because ChatActivity reads "id" with
                // getString.
                b.putString("id", bean.getRoomId() + "");
                b.putString("toName", bean.getRoomName());
                b.putString("toHead", bean.getMucPicPath());
                b.putBoolean("isGroupChat", true);
                // Rooms opened here are never class chats, so their info screen keeps the leave
                // button.
                b.putBoolean("isBanLiao", false);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initDataOnCreate() {
        getGroups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        // 群改名, 加人, 退群后重新获取
        if (type == 303 || type == 304) {
            getGroups();
        }
    }

    private void getGroups() {
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsMessage.getMyGroupChatListParams(), MyGruopChatListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DialogUtil.dissmissRequestDialog();
                // Only a successful status clears and refills the list; on an error status or a
                // failed request the previous rooms stay shown.
                if (result.getStatus() == 0) {
                    datas.clear();
                    List<GroupChatInfoBean> list = ((MyGruopChatListEntry) result).getData();
                    // A null data list counts as no rooms, which shows the empty view.
                    if (list != null) {
                        datas.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    tv_empty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtil.showShort("获取群聊失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                DialogUtil.dissmissRequestDialog();
            }
        }, UrlMessage.getMyGroupChatList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        }
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public GroupChatInfoBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled; name and picture are set again on each call.
                convertView = View.inflate(GroupChatListActivity.this, R.layout.item_message_head_name, null);
            }
            GroupChatInfoBean bean = datas.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getRoomName());
            ImageloadManager.display((ImageView) convertView.findViewById(R.id.iv_head), bean.getMucPicPath());
            return convertView;
        }
    }
}
