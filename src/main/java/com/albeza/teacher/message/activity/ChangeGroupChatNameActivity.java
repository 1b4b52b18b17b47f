/*
 * Renames a group chat: the name typed in et_name is sent with the room id from the "roomId"
 * extra, and on success the local database and observers are updated before the screen closes. A
 * TextWatcher registered in initAction caps the name at 24 as measured by
 * TempUtils.getChineseLength. The name sent to the server is URL-encoded as UTF-8, while the local
 * database receives the plain trimmed name.
 */
package com.albeza.teacher.message.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.mydb.MyMessageDaoFr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.TempUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChangeGroupChatNameActivity extends BaseActivity {

    private EditText et_name;
    private String roomId;

    @Override
    protected void initView() {
        roomId = getIntent().getStringExtra("roomId");
        setContentView(R.layout.ac_message_change_groupchatname);
        initTitleWithLeftBack("修改群名称");
        findViewById(R.id.right_txt).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right_txt)).setText("确认");
        et_name = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.right_txt).setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initAction() {
        et_name.addTextChangedListener(new TextWatcher() {
            String tempStr;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tempStr = s.toString();
                if (!TextUtils.isEmpty(tempStr)) {
                    //判断是否超过长度了，超过了要去掉最后一个字重新设置值
                    if (TempUtils.getChineseLength(tempStr) > 24) {
                        String cut = tempStr.substring(0, tempStr.length() - 1);
                        et_name.setText(cut);
                        // setText moves the cursor to the start, so it is put back at the end of
                        // the text.
                        et_name.setSelection(et_name.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tempStr = s.toString();
                // The text before a change is over 24 only while afterTextChanged is cutting,
                // because setText passes the long text here first; so this toast shows whenever a
                // cut happens.
                if (TempUtils.getChineseLength(tempStr) > 24) {
                    ToastUtil.showShort("群名称过长");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_left_back) {
            finish();

        } else if (i == R.id.right_txt) {
            ok();

        }
    }

    private void ok() {
        // Declared final so the delayed Runnable can write the same trimmed name to the database.
        final String newRoomName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(newRoomName)) {
            ToastUtil.showShort("请输入群名称!");
            return;
        }
        String name = "";
        try {
            name = URLEncoder.encode(newRoomName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The exception is only printed; the request below is still sent.
            e.printStackTrace();
        }
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsMessage.getChangeGroupChatRoomNameParams(roomId, name), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    ToastUtil.showShort("修改群名称成功");

                    // Runs 200 ms later on the main handler: stores the new name for this roomId
                    // through MyMessageDaoFr, posts 303 with no data and 304 with the new name to
                    // ListenerManager observers, then closes this screen.
                    IAppclication.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //当修改群名称成功后，需要修改数据库中的数据
                            MyMessageDaoFr myMessageDaoFr = new MyMessageDaoFr(getApplicationContext());
                            myMessageDaoFr.updateRoomName(roomId, newRoomName);
                            ListenerManager.getInstance().postObserver(303, null);
                            ListenerManager.getInstance().postObserver(304, newRoomName);
                            finish();
                        }
                    }, 200);
                } else {
                    // Any non-zero status leaves the screen open so the user can try again.
                    ToastUtil.showShort("修改群名称失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlMessage.changeGroupChatRoomName);
    }


}
