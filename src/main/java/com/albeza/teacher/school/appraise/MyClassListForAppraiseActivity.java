/*
 * Sets up a screen with the ac_my_class_list layout and a titled back bar, and closes it when the
 * back button is tapped. createAppraise opens AppraiseStyleActivity with a plain intent.
 */
package com.albeza.teacher.school.appraise;

import android.content.Intent;
import android.view.View;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;

public class MyClassListForAppraiseActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.ac_my_class_list);
        initTitleWithLeftBack("我的班级");

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button id is handled; a click from any other view does nothing.
            case R.id.btn_left_back:
                finish();
                break;
        }
    }





    private void createAppraise() {

        Intent intent = new Intent(this, AppraiseStyleActivity.class);
        startActivity(intent);
    }

}
