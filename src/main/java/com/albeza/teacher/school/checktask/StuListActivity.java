/*
 * Shows the string from the launching intent's "names" extra in a single text view under a
 * student-list title.
 */
package com.albeza.teacher.school.checktask;

import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;

public class StuListActivity extends BaseActivity {
    private TextView tv_stuNames;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_school_hm_stu_list);
        initTitleWithLeftBack("学生列表");
        tv_stuNames = (TextView) findViewById(R.id.tv_stuNames);
        tv_stuNames.setText(getIntent().getStringExtra("names"));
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
            // Only the back button's id is handled here, since initAction() registers no other
            // listeners.
            case R.id.btn_left_back:
                finish();
                break;
        }
    }
}
