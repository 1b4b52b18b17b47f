/*
 * Lets the user search for another account by the text typed in et_search_content and lists the
 * matches so a friend request can be started. The search button runs onClick, which refuses empty
 * input and the user's own mobile number before toSearch sends the request. On status 0 the raw
 * JSON is parsed into SearchedFriendsEntry and appended to datas, the same list MyAdapter renders.
 * Tapping a row's tv_toadd opens AddFriendToMsgActivity with that person's id, where the request
 * message is written and sent.
 */
package com.albeza.teacher.message.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.message.SearchedFriendsEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.UserManangerr;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseActivity {
    private ListView lv_srarchResults;
    private ImageView iv_erweima;

    private Button bt_search;
    private EditText et_search_content;
    private MyAdapter myAdapter;
    /**
     * Backing list shared with myAdapter; it is handed to the adapter in initView, so changes here
     * show up after notifyDataSetChanged.
     */
    private List<SearchedFriendsEntry.FridensBean> datas;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_message_add_friend);
        initTitleWithLeftBack("添加好友");
        lv_srarchResults = (ListView) findViewById(R.id.lv_srarchResults);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        // Loads the image at the current user's getTdcPath() into iv_erweima.
        ImageloadManager.display(iv_erweima, UserManangerr.getUserMessage().getTdcPath());
        bt_search = (Button) findViewById(R.id.bt_search);
        bt_search.setOnClickListener(this);
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        et_search_content.requestFocus();
        //软键盘自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Creates the list and the adapter in one step so both fields point at the same list;
        // toSearch relies on this when it clears and refills datas.
        lv_srarchResults.setAdapter(myAdapter = new MyAdapter(this, datas = new ArrayList<>()));

        et_search_content.setHint("手机号/学号");
        //头像
        ImageView iv_myHead = (ImageView) findViewById(R.id.iv_myHead);
        ImageloadManager.display(iv_myHead, UserManangerr.getUserIcon());
        ((TextView) findViewById(R.id.tv_myName)).setText(UserManangerr.getUserName());

    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.bt_search:
                String et_str = et_search_content.getText().toString();
                if (TextUtils.isEmpty(et_str)) {
                    ToastUtil.showShort("请输入对方手机号或学号");
                } else if (et_str.equals(UserManangerr.getUserMobile())) {
                    ToastUtil.showShort("不能添加自己哦，请输入其他号码查询");
                } else {
                    toSearch(et_str);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请加好友
     */
    private void toAdd(int userId) {
        // Sends a friend request for userId with an empty message string; status 0 shows the sent
        // hint dialog, 6 and 5 show toasts, and any other status gives no feedback.
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsMessage.getRequestAddFriendParams(String.valueOf(userId),
                ""), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    //第一次申请
                    DialogUtil.showHintDialog(AddFriendActivity.this, true, "请求已发送,等待对方接受", null);
                } else if (result.getStatus() == 6) {
                    //已经是好友，提醒弹吐司
                    ToastUtil.showShort("你们已经是好友");
                } else if (result.getStatus() == 5) {
                    //已经申请过一次了，再次申请，提醒弹吐司
                    ToastUtil.showLong("已经发送过加好友请求了");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlMessage.requestToAddFriend);
    }

    /**
     * 搜索某个好友
     */
    private void toSearch(String et_str) {
        // Clears old results and refreshes first, so the list is empty while the request runs and
        // stays empty if the search fails or finds no one.
        datas.clear();
        myAdapter.notifyDataSetChanged();
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsMessage.getSearchPersonalToAddParams(et_str), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    // The callback is typed to BaseEntry, so the raw jsonData is parsed a second
                    // time with Gson to get the list of people found.
                    SearchedFriendsEntry searchedFriendsEntry = new Gson().fromJson(jsonData, SearchedFriendsEntry.class);
                    // Appends to the list emptied at the start of toSearch, so each search shows
                    // only its own matches.
                    datas.addAll(searchedFriendsEntry.getData());
                    myAdapter.notifyDataSetChanged();
                } else if (result.getStatus() == 100) {
                    ToastUtil.showLong("没有该用户");
                } else {
                    ToastUtil.showShort("搜索失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlMessage.searchToAddFriend);
    }


    /**
     * Binds each found person to item_message_add_friend: the name with a role suffix, the head
     * image from getLogo(), and a tv_toadd action.
     */
    class MyAdapter extends SuperBaseAdapter<SearchedFriendsEntry.FridensBean> {

        public MyAdapter(Context context, List<SearchedFriendsEntry.FridensBean> data) {
            super(context, data, R.layout.item_message_add_friend);
        }

        @Override
        public void conver(ViewHolder holder, final SearchedFriendsEntry.FridensBean item, int position) {
            // Applies AutoUtils sizing to the row view before it is filled.
            AutoUtils.autoSize(holder.getConvertView());
            // Starts empty, so a type other than 1, 2 or 3 shows an empty name; for example type 2
            // with true name X gives "X(学生)".
            String name = "";
            int type = item.getType();
            if (type == 1) {//老师
                name = item.getTrueName() + "(老师)";
            } else if (type == 2) {//学生
                name = item.getTrueName() + "(学生)";
            } else if (type == 3) {//家长
                name = item.getTrueName() + "(家长)";
            }
            holder.setText(R.id.tv_name, name);
            holder.setImageByUrl(R.id.iv_headicon, item.getLogo());
            // Set on every bind because ListView reuses row views; setting it here keeps the
            // listener tied to the item now shown in that row.
            holder.getView(R.id.tv_toadd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddFriendActivity.this, AddFriendToMsgActivity.class);
                    // Passed as an int extra; AddFriendToMsgActivity reads it with getIntExtra and
                    // a default of 0.
                    intent.putExtra("toUserId", item.getId());
                    startActivity(intent);
                }
            });
        }
    }
}
