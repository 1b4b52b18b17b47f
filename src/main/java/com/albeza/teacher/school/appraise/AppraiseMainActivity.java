/*
 * Acts as the hub for appraisals: five rows each open AppraiseListActivity with one type constant,
 * and a create button opens AppraiseStyleActivity to choose a type. Counts per type are fetched on
 * every onResume, so the numbers refresh when the user returns from the screens opened here. The
 * reply is a list of type and total pairs. Each pair's type picks which of the five count labels
 * receives its total, and types outside the five constants are ignored.
 */
package com.albeza.teacher.school.appraise;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.AppraiseTotalEntry;
import com.albeza.teacher.school.appraise.constants.AppraiseConstants;

import java.util.ArrayList;

/**
 * 评价
 */
public class AppraiseMainActivity extends BaseActivity {
    /**
     * Opens the type picker for creating a new appraisal.
     */
    private TextView tv_create_appraise;
    /**
     * One row per appraisal type. Each row opens the list for that type through onClick.
     */
    private RelativeLayout rl_appraise_list_for_course,rl_appraise_list_for_school,
            rl_appraise_list_for_xueqi,rl_appraise_list_for_niandu,rl_appraise_list_for_total;
    /**
     * Count labels filled from the onResume reply. The xuexi label pairs with the xueqi row and
     * type.
     */
    private TextView tv_appraise_list_for_course,tv_appraise_list_for_school,
            tv_appraise_list_for_xuexi,tv_appraise_list_for_niandu,tv_appraise_list_for_total;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_appraise_main_activity);
        initTitleWithLeftBack("评价");

        tv_create_appraise = (TextView) findViewById(R.id.tv_create_appraise);
        rl_appraise_list_for_course = (RelativeLayout) findViewById(R.id.rl_appraise_list_for_course);
        rl_appraise_list_for_school = (RelativeLayout) findViewById(R.id.rl_appraise_list_for_school);
        rl_appraise_list_for_xueqi = (RelativeLayout) findViewById(R.id.rl_appraise_list_for_xueqi);
        rl_appraise_list_for_niandu = (RelativeLayout) findViewById(R.id.rl_appraise_list_for_niandu);
        rl_appraise_list_for_total = (RelativeLayout) findViewById(R.id.rl_appraise_list_for_total);

        tv_appraise_list_for_course = (TextView) findViewById(R.id.tv_appraise_list_for_course);
        tv_appraise_list_for_school = (TextView) findViewById(R.id.tv_appraise_list_for_school);
        tv_appraise_list_for_xuexi = (TextView) findViewById(R.id.tv_appraise_list_for_xuexi);
        tv_appraise_list_for_niandu = (TextView) findViewById(R.id.tv_appraise_list_for_niandu);
        tv_appraise_list_for_total = (TextView) findViewById(R.id.tv_appraise_list_for_total);

    }

    @Override
    protected void initAction() {
        // All six views share this activity's onClick, which dispatches on the view id.
        tv_create_appraise.setOnClickListener(this);
        rl_appraise_list_for_course.setOnClickListener(this);
        rl_appraise_list_for_school.setOnClickListener(this);
        rl_appraise_list_for_xueqi.setOnClickListener(this);
        rl_appraise_list_for_niandu.setOnClickListener(this);
        rl_appraise_list_for_total.setOnClickListener(this);
    }

    /**
     * Nothing loads here, because counts are requested in onResume. That covers the first show and
     * every later return to this screen.
     */
    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_appraise:
                createAppraise();
                break;
            case R.id.rl_appraise_list_for_course://课堂评价
                // intent is declared in this case and reassigned in the later cases. This is legal
                // because all cases of a switch share one scope.
                Intent intent = new Intent(AppraiseMainActivity.this, AppraiseListActivity.class);
                intent.putExtra("type",AppraiseConstants.APPRAISE_TYEP_COURSE);
                startActivity(intent);
                break;
            case R.id.rl_appraise_list_for_school://学校表现
                intent = new Intent(AppraiseMainActivity.this, AppraiseListActivity.class);
                intent.putExtra("type",AppraiseConstants.APPRAISE_TYEP_SCHOOL);
                startActivity(intent);
                break;
            case R.id.rl_appraise_list_for_xueqi://学期评价
                intent = new Intent(AppraiseMainActivity.this, AppraiseListActivity.class);
                intent.putExtra("type",AppraiseConstants.APPRAISE_TYEP_XUEQI);
                startActivity(intent);
                break;
            case R.id.rl_appraise_list_for_niandu://年度评价
                intent = new Intent(AppraiseMainActivity.this, AppraiseListActivity.class);
                intent.putExtra("type",AppraiseConstants.APPRAISE_TYEP_NIANDU);
                startActivity(intent);
                break;
            case R.id.rl_appraise_list_for_total://综合素质评价
                intent = new Intent(AppraiseMainActivity.this, AppraiseListActivity.class);
                intent.putExtra("type",AppraiseConstants.APPRAISE_TYEP_TOTAL);
                startActivity(intent);
                break;
            // The back button in the title bar closes the screen.
            case R.id.btn_left_back:
                finish();
                break;
        }
    }

    private void createAppraise() {
        //选择类型
        Intent intent = new Intent(AppraiseMainActivity.this, AppraiseStyleActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the counts refresh after an appraisal is created or browsed
        // from screens opened here.
        super.onResume();
        //获取评价数
        httpRequest(ParamsSchool.getAssessCountParams(), AppraiseTotalEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only status 0 updates the labels. On any other status, or a failed request, the
                // labels keep their previous text.
                if(result!=null && result.getStatus()==0){
                    AppraiseTotalEntry appraiseTotalEntry = (AppraiseTotalEntry) result;
                    ArrayList<AppraiseTotalEntry.DataBean> datas = (ArrayList<AppraiseTotalEntry.DataBean>) appraiseTotalEntry.getData();
                    for (AppraiseTotalEntry.DataBean dataBean : datas) {
                        int types = dataBean.getTypes();//评价类型 1课堂评价  2学校表现 3学期评价 4年度评价  5综合素质评价
                        // The total becomes text by concatenation, so 12 becomes "12". A type that
                        // is missing from the reply leaves its label unchanged.
                        String total = dataBean.getTotal()+"";//次数
                        switch (types) {
                            case AppraiseConstants.APPRAISE_TYEP_COURSE:
                                tv_appraise_list_for_course.setText(total);
                                break;
                            case AppraiseConstants.APPRAISE_TYEP_SCHOOL:
                                tv_appraise_list_for_school.setText(total);
                                break;
                            case AppraiseConstants.APPRAISE_TYEP_XUEQI:
                                tv_appraise_list_for_xuexi.setText(total);
                                break;
                            case AppraiseConstants.APPRAISE_TYEP_NIANDU:
                                tv_appraise_list_for_niandu.setText(total);
                                break;
                            case AppraiseConstants.APPRAISE_TYEP_TOTAL:
                                tv_appraise_list_for_total.setText(total);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getAssessCount);
    }
}
