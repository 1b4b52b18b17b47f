/*
 * Lets the user pick which of five appraisal types to create, then opens CreateAppraiseActivity
 * with that type under the extra intent_key_appraise_type. It registers with ListenerManager in
 * initAction and unregisters in onDestroy. While registered, a post with tag 517 closes this
 * screen, and any other tag is ignored.
 */
package com.albeza.teacher.school.appraise;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.appraise.constants.AppraiseConstants;

/**
 * 评价类别
 */
public class AppraiseStyleActivity extends BaseActivity implements ListenerManager.UpdateListener {
    /**
     * One row per appraisal type. Each row's click passes its type constant to
     * goCreateAppraiseActivity.
     */
    private RelativeLayout rl_appraise_for_course,rl_appraise_for_school,rl_appraise_for_xueqi,rl_appraise_for_niandu,rl_appraise_for_total;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_appraise_style_activity);
        initTitleWithLeftBack("评价类别");
        rl_appraise_for_course = (RelativeLayout) findViewById(R.id.rl_appraise_for_course);
        rl_appraise_for_school = (RelativeLayout) findViewById(R.id.rl_appraise_for_school);
        rl_appraise_for_xueqi = (RelativeLayout) findViewById(R.id.rl_appraise_for_xueqi);
        rl_appraise_for_niandu = (RelativeLayout) findViewById(R.id.rl_appraise_for_niandu);
        rl_appraise_for_total = (RelativeLayout) findViewById(R.id.rl_appraise_for_total);
    }

    @Override
    protected void initAction() {
        // Paired with unregistObserver in onDestroy, so the registration lasts exactly as long as
        // the activity.
        ListenerManager.getInstance().registObserver(this);
        rl_appraise_for_course.setOnClickListener(this);
        rl_appraise_for_school.setOnClickListener(this);
        rl_appraise_for_xueqi.setOnClickListener(this);
        rl_appraise_for_niandu.setOnClickListener(this);
        rl_appraise_for_total.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_appraise_for_course://课堂评价
                goCreateAppraiseActivity(AppraiseConstants.APPRAISE_TYEP_COURSE);
                break;
            case R.id.rl_appraise_for_school://学校表现
                goCreateAppraiseActivity(AppraiseConstants.APPRAISE_TYEP_SCHOOL);
                break;
            case R.id.rl_appraise_for_xueqi://学期评价
                goCreateAppraiseActivity(AppraiseConstants.APPRAISE_TYEP_XUEQI);
                break;
            case R.id.rl_appraise_for_niandu://年度评价
                goCreateAppraiseActivity(AppraiseConstants.APPRAISE_TYEP_NIANDU);
                break;
            case R.id.rl_appraise_for_total://综合素质评价
                goCreateAppraiseActivity(AppraiseConstants.APPRAISE_TYEP_TOTAL);
                break;
            case R.id.btn_left_back:
                finish();
                break;
        }
    }

    /**
     * style is one of the AppraiseConstants type values chosen in onClick, and it is passed on
     * unchanged.
     */
    private void goCreateAppraiseActivity(int style) {
        Intent intent = new Intent(AppraiseStyleActivity.this, CreateAppraiseActivity.class);
        intent.putExtra("intent_key_appraise_type", style);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public void onUpdate(int tag, Object obj) {
        // Only tag 517 is acted on; every other tag falls through the switch and is ignored.
        switch (tag) {
            case 517: //收到该通知时关闭页面
                finish();
                break;
        }
    }
}
