/*
 * Shows the screen that follows a finished homework assignment, with two choices. One button just
 * closes it so the teacher can go back and assign more. The other opens TaskListActivity, posts
 * update code 22 through ListenerManager, and then closes.
 */
package com.albeza.teacher.school.layouttask;

import android.view.View;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.manager.ListenerManager;

public class LayoutFinishActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.ac_school_layouthm_finish);
        initTitleWithLeftBack("布置作业");
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_jixuBuzhi).setOnClickListener(this);
        findViewById(R.id.btn_goHmList).setOnClickListener(this);
    }

    /**
     * Nothing is loaded here; the screen only shows its fixed layout.
     */
    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jixuBuzhi:
                finish();
                break;
            case R.id.btn_goHmList:
                // The code 22 post reaches every observer registered with ListenerManager.
                startActivity(TaskListActivity.class);
                ListenerManager.getInstance().postObserver(22, null);
                finish();
                break;
            default:
                finish();
                break;
        }
    }


}
