package com.albeza.teacher.mine;

import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.manager.UserManangerr;

public class AccountSafeActivity extends BaseActivity{
    private TextView tv_my_phone;
    @Override
    protected void initView() {
        setContentView(R.layout.ac_mine_account_safe);
        initTitleWithLeftBack("帐号安全");
        tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
        // Both rows send their clicks to onClick, which chooses the screen to open from the view
        // id.
        findViewById(R.id.view_change_phone).setOnClickListener(this);
        findViewById(R.id.view_change_password).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume so the number is read again each time the screen comes back into
        // view, for example after returning from UpdateMobileActivity. It keeps the first three
        // characters and everything from index 9 on, so 13812345678 becomes 138******78. The
        // stored mobile must be at least 9 characters long for substring(9).
        String head=UserManangerr.getUserMobile().substring(0,3);
        String tail=UserManangerr.getUserMobile().substring(9);
        tv_my_phone.setText(head+"******"+tail);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId() /*to get clicked view id**/) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.view_change_phone:
                startActivity(UpdateMobileActivity.class);
                break;
            case R.id.view_change_password:
                startActivity(UpdatePasswordActivity.class);
                break;
        }


    }
}
