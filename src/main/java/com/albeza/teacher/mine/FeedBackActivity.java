package com.albeza.teacher.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMine;
import com.albeza.teacher.httpresponse.BaseEntry;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

public class FeedBackActivity extends BaseActivity{
    private EditText et_title;
    private EditText et_content;
    private EditText et_contact;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_mine_feedback);
        initTitleWithLeftBack("意见反馈");
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        et_contact = (EditText) findViewById(R.id.et_contact);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initAction() {
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_left_back){
            finish();
        }else if(v.getId()==R.id.commit){
            // All three values are trimmed before validation, so input made only of spaces counts
            // as missing.
            commit(et_title.getText().toString().trim(),et_content.getText().toString().trim(),et_contact.getText().toString().trim());
        }
    }

    private void commit(String title, String content, String contact) {
        // Checks go in the order title, content, contact. Only the first empty field is reported,
        // and commit returns without a request.
        if(TextUtils.isEmpty(title)){
            ToastUtil.showShort("请填写标题");return;
        } else if(TextUtils.isEmpty(content)){
            ToastUtil.showShort("请填写内容");return;
        }else if(TextUtils.isEmpty(contact)){
            ToastUtil.showShort("请填写联系方式");return;
        } else{
            // The progress dialog opens before the request is sent; neither callback in this
            // method closes it.
            DialogUtil.showRequestDialog(this,null);
            httpRequest(ParamsMine.getCommitFeedBackParams(title,content,contact), BaseEntry.class, new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    // Only status 0 confirms the feedback and finishes the screen. Other statuses
                    // and request failures leave the form open with no message.
                    if(result.getStatus()==0){
                        ToastUtil.showShort("反馈成功");
                        finish();
                    }

                }

                @Override
                public void onRequestFailed(String msg) {

                }
            }, UrlMine.feedBack);


        }

    }
}
