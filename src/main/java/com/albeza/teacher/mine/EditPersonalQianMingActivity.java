package com.albeza.teacher.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;

import framework.dialog.ToastUtil;

public class EditPersonalQianMingActivity extends BaseActivity{
    private EditText et_content;

    /**
     * Read once in initView and used only to choose the title and hint text; the returned result
     * is the same for both modes.
     */
    private int type;//1:编辑个性签名   其他:编辑个人简介
    @Override
    protected void initView() {
        type=getIntent().getIntExtra("type",0);
        setContentView(R.layout.ac_mine_edit_personal_qianming);
        initTitleWithLeftBack(type==1?"编辑个性签名":"编辑个人简介");
        findViewById(R.id.bt_commit).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setHint(type==1?"编辑我的个性签名... ...!":"编辑我的个人简介... ...!");
       String data= getIntent().getStringExtra("data");
        // Empty or missing data leaves the field blank so the hint shows.
        if(!TextUtils.isEmpty(data)){
            et_content.setText(data);
        }
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_left_back){
            finish();
        }else if(v.getId()==R.id.bt_commit){
            commit();
        }
    }

    private void commit() {
            // The text is trimmed first, so input made only of spaces counts as empty and is
            // refused.
            String content = et_content.getText().toString().trim();
            if(TextUtils.isEmpty(content)){
                ToastUtil.showShort("内容不能为空");return;
            }else{//返回内容并关闭此页面
                // The caller gets RESULT_OK and the trimmed text under "content" in its
                // onActivityResult.
                Intent intent=new Intent();
                intent.putExtra("content",content);
                setResult(RESULT_OK,intent);
                finish();
            }
    }
}
