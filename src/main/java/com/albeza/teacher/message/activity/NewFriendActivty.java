/*
 * Shows incoming friend requests in a list and lets the user accept one. initView builds the list
 * over an empty datas list and calls getData, whose status-0 response goes to parseData, which
 * appends beans to that same list and refreshes the adapter. Each row's add button calls
 * AgreeFriendRequest. On a status-0 reply it greys out the button, posts event 306 through
 * ListenerManager, opens ChatActivity for the requester and closes this screen. The adapter and
 * parseData share datas, so the list must exist before any response arrives.
 */
package com.albeza.teacher.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.message.NewFreindBean;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivty extends BaseActivity {
    private TextView right_txt;
    private ListView  lv_lvlvlvlv;
    private MyAdapter myAdapter;
    private List<NewFreindBean> datas;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_message_new_friend);
        initTitleWithLeftBack("新同学");
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setText("清空");
        right_txt.setVisibility(View.GONE);
        lv_lvlvlvlv = (ListView) findViewById(R.id.lv_lvlvlvlv);
        // Assigns datas and myAdapter inline so the adapter wraps the exact list object that
        // parseData later appends to; replacing datas afterwards would detach it from the adapter.
        lv_lvlvlvlv.setAdapter(myAdapter = new MyAdapter(this, datas = new ArrayList<NewFreindBean>()));
        right_txt.setOnClickListener(this);
        // Runs after the adapter is set, because the response handler writes into datas and calls
        // notifyDataSetChanged on myAdapter.
        getData();
    }

    private void getData() {
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsMessage.getNewFriendsParams(), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only status 0 is parsed; any other status leaves the list as it was, with no
                // message shown.
                if (result.getStatus() == 0) {
                    parseData(jsonData);
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlMessage.newFriends);
    }

    protected void parseData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                NewFreindBean bean = new NewFreindBean();
                // getInt and getString throw JSONException when a key is missing, so one
                // incomplete entry stops the loop. Entries before it stay in datas, but
                // notifyDataSetChanged below is skipped. For example, with three entries where the
                // second lacks toMemo, only the first is added and the list is not refreshed.
                JSONObject jsonOBJ = (JSONObject) jsonArray.get(i);
                bean.setFromUserId(jsonOBJ.getInt("fromUserId"));
                bean.setFromUsername(jsonOBJ.getString("fromUsername"));
                bean.setHeadPath(jsonOBJ.getString("headPath"));
                bean.setToMemo(jsonOBJ.getString("toMemo"));
                datas.add(bean);
            }
            myAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initAction() {

    }


    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The title's back button and right_txt share this listener; any other id does nothing.
        if (viewId == R.id.btn_left_back) {
            finish();
        } else if (viewId == R.id.right_txt) {
            clearList();
        }
    }

    private void clearList() {

    }

    private class MyAdapter extends SuperBaseAdapter<NewFreindBean> {

        public MyAdapter(Context context, List<NewFreindBean> data) {
            super(context, data, R.layout.item_message_new_friend);
        }

        @Override
        public void conver(ViewHolder holder, final NewFreindBean item, int position) {
            TextView tv_msg = (TextView) holder.getView(R.id.tv_msg);
            // TextUtils.isEmpty covers both null and empty memos, so either case shows the fixed
            // request text.
            if (TextUtils.isEmpty(item.getToMemo())) {
                tv_msg.setText("请求添加你为好友!");
            } else {
                tv_msg.setText(item.getToMemo());
            }
            holder.setImageByUrl(R.id.iv_headicon, item.getHeadPath());
            holder.setText(R.id.tv_name, item.getFromUsername());
            final TextView tv_add = (TextView) holder.getView(R.id.tv_add);
            // A new listener is set on every bind, so a recycled row always acts on the bean and
            // button of its current position.
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgreeFriendRequest(item, tv_add);
                }
            });
        }
    }

    /**
     * Accepts the request from newFreindBean's user. tv_add is the row's button and changes only
     * after the server replies with status 0.
     */
    private void AgreeFriendRequest(final NewFreindBean newFreindBean, final TextView tv_add) {
        DialogUtil.showRequestDialog(this, null);
        // The numeric user id is turned into a string by concatenation before it is sent as the
        // request parameter.
        httpRequest(ParamsMessage.getHandlerFriendRequestParams("" + newFreindBean.getFromUserId()), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    // Disabling and restyling the button blocks a second accept for the same
                    // request while the row is still visible.
                    tv_add.setClickable(false);
                    tv_add.setEnabled(false);
                    tv_add.setBackgroundResource(R.color.black_5);
                    tv_add.setTextColor(Color.parseColor("#b7bcc1"));
                    tv_add.setText("已同意");
                    // Event type 306 is posted to ListenerManager's observers with no payload.
                    ListenerManager.getInstance().postObserver(306, null);
                    /*************************************同意后应跳转至聊天界面***********************************************/
                    Intent intent = new Intent(NewFriendActivty.this, ChatActivity.class);
                    Bundle bundle = new Bundle();
                    // ChatActivity receives the requester's id as a string, plus name and avatar
                    // path, with isGroupChat and isBanLiao false and myType 6.
                    bundle.putString("id", "" + newFreindBean.getFromUserId());
                    bundle.putString("toName", newFreindBean.getFromUsername());
                    bundle.putString("toHead", newFreindBean.getHeadPath());
                    bundle.putBoolean("isGroupChat", false);
                    bundle.putBoolean("isBanLiao", false);
                    bundle.putInt("myType", 6);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing takes this list off the back stack, so leaving the chat does not
                    // return here.
                    finish();
                } else {
                    // A non-zero status leaves the button active, so the user can tap it again.
                    ToastUtil.showShort("操作失败,请重试");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlMessage.handleFriendRequest);
    }
}
