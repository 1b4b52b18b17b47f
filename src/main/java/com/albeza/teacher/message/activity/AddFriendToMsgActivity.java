/*
 * Collects a verification message and sends a friend request to the user whose id came in the
 * "toUserId" extra. initView reads the id, prefills the message with the user's own name and turns
 * right_txt into the send control; initAction wires it to onClick, which calls toSend. The request
 * goes to the same endpoint as AddFriendActivity.toAdd, here carrying the typed message.
 */
package com.albeza.teacher.message.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

public class AddFriendToMsgActivity extends BaseActivity {

    private TextView right_txt;

    private EditText et_msg;
    private int toUserId;

    @Override
    protected void initView() {
        // Read before setContentView; if the extra is missing the id is 0 and that value is sent.
        toUserId = getIntent().getIntExtra("toUserId", 0);
        setContentView(R.layout.ac_message_add_fridend_msg);
        initTitleWithLeftBack("朋友验证");
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("发送");
        et_msg = (EditText) findViewById(R.id.et_msg);
        // The prefilled text means the field is only empty if the user deletes it.
        et_msg.setText("我是" + UserManangerr.getUserName());
        //软键盘自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initAction() {
        right_txt.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_txt:
                toSend();
                break;
            case R.id.btn_left_back:
                finish();
                break;
        }
    }

    private void toSend() {
        // Trimmed, so a message made only of spaces counts as empty and is refused without a
        // request.
        String msg = et_msg.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showShort("请输入验证信息");
        } else {
            DialogUtil.showRequestDialog(this, null);
            httpRequest(ParamsMessage.getRequestAddFriendParams(String.valueOf(toUserId),
                    msg), BaseEntry.class, new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    // Same status handling as AddFriendActivity.toAdd: 0 shows the sent hint
                    // dialog, 6 and 5 show toasts, and any other status gives no feedback.
                    if (result.getStatus() == 0) {
                        //第一次申请
                        DialogUtil.showHintDialog(AddFriendToMsgActivity.this, true, "请求已发送,等待对方接受", null);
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
    }
}
