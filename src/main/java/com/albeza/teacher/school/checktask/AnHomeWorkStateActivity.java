/*
 * Shows one student's results on one homework. initView reads the student and homework ids and
 * names from the launching intent and sets up an empty list. onResume fetches the per-question
 * status and refreshes the accuracy text and the rows. Tapping a row opens TiInfoByStuActivity for
 * that question. The comment button opens SinglePingYuActivity with the comment from the latest
 * successful response.
 */
package com.albeza.teacher.school.checktask;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.AnHomeWorkStateDtailEntry;
import com.albeza.teacher.httpresponse.school.AnHomeWorkStateDtailEntry.DataBean;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AnHomeWorkStateActivity extends BaseActivity {

    private ListView lv_hmTis;
    private MyAdapter myAdapter;
    /**
     * Backing list of myAdapter; it is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private List<DataBean.DataListBean> datas;

    private TextView tv_zhengquelv;
    private String homeworkName = "";

    private int homeworkId;
    private int currentStuId;
    private int totalNum;
    /**
     * Stays null until a response succeeds; it is then forwarded to the comment screen.
     */
    private String comment;
    private String currentStuName;

    @Override
    protected void initView() {
        // Missing id extras default to 0.
        currentStuId = getIntent().getIntExtra("currentStuId", 0);
        homeworkId = getIntent().getIntExtra("homeworkId", 0);
        currentStuName = getIntent().getStringExtra("currentStuName");
        homeworkName= getIntent().getStringExtra("homeworkName");
        setContentView(R.layout.ac_school_hm_anhomework_state);
        initTitleWithLeftBack(currentStuName + "的作业详情");

        tv_zhengquelv = (TextView) findViewById(R.id.tv_zhengquelv);
        lv_hmTis = (ListView) findViewById(R.id.lv_hmTis);
        datas = new ArrayList<DataBean.DataListBean>();
        myAdapter = new MyAdapter(this, datas);
        lv_hmTis.setAdapter(myAdapter);
        // Sizes the list to fit all its rows; this is repeated after each load because the row
        // count changes.
        ViewUtil.setAbsListViewHeightBasedOnChildren(lv_hmTis, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, not just on create, so coming back from the question
        // or comment screen reloads the status.
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsSchool.getAnHomeWorkStateParams(homeworkId, currentStuId), AnHomeWorkStateDtailEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Status 0 is success; any other status shows a toast and leaves the rows from the
                // last successful load.
                if (result.getStatus() == 0) {
                    DataBean anHomeWorkState = ((AnHomeWorkStateDtailEntry) result).getData();
                    comment = anHomeWorkState.getComment();
                    tv_zhengquelv.setText("" + anHomeWorkState.getAccuracy());
                    totalNum = anHomeWorkState.getTotalNum();
                    datas.clear();
                    datas.addAll(anHomeWorkState.getDataList());
                    myAdapter.notifyDataSetChanged();
                    // The list is measured again because the new rows can change its height.
                    ViewUtil.setAbsListViewHeightBasedOnChildren(lv_hmTis, AnHomeWorkStateActivity.this);
                } else {
                    ToastUtil.showLong("请求数据失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getHomeworkStatusInStudent);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        } else if (v.getId() == R.id.btn_xiePingyu) {
            Intent intent = new Intent(this, SinglePingYuActivity.class);
            intent.putExtra("homeworkId", homeworkId);
            intent.putExtra("comment", comment);
            intent.putExtra("currentStuName", currentStuName);
            intent.putExtra("currentStuId", currentStuId);
            // subjectId comes from this activity's own launching intent and defaults to 0 when it
            // is absent.
            intent.putExtra("subjectId", getIntent().getIntExtra("subjectId", 0));
            startActivity(intent);
        }
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_xiePingyu).setOnClickListener(this);
    }


    private class MyAdapter extends SuperBaseAdapter<DataBean.DataListBean> {

        public MyAdapter(Context context, List<DataBean.DataListBean> datas) {
            super(context, datas, R.layout.item_school_hm_ti_state);
        }

        @Override
        public void conver(ViewHolder holder, final DataBean.DataListBean item, int position) {
            // Applies the autolayout library's scaling to the row view before its children are
            // set.
            AutoUtils.autoSize(holder.getConvertView());
            TextView tv_indext = (TextView) holder.getView(R.id.tv_indext);
            tv_indext.setText("第" + item.getCurrentNum() + "题");
            TextView tv_state = (TextView) holder.getView(R.id.tv_state);
            // The background and text are cleared first because rows are reused; a result code
            // outside 0 to 4 then leaves the state view blank instead of showing the previous
            // row's icon or text.
            tv_state.setBackground(null);
            tv_state.setText("");
            // Codes 0 and 4 show text; codes 1, 2 and 3 show the right, half and wrong icons.
            int checkResult = item.getCheckResult();
            if (checkResult == 0) {
                tv_state.setText("待批改");
            } else if (checkResult == 1) {
                tv_state.setBackgroundResource(R.drawable.icon_check_xiti_right);
            } else if (checkResult == 2) {
                tv_state.setBackgroundResource(R.drawable.icon_check_xiti_half);
            } else if (checkResult == 3) {
                tv_state.setBackgroundResource(R.drawable.icon_check_xiti_wrong);
            } else if (checkResult == 4) {
                tv_state.setText("未做");
            }
            // item is captured as final, so each row's click sends its own question's tid, number
            // and seq.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AnHomeWorkStateActivity.this, TiInfoByStuActivity.class);
                    intent.putExtra("homeworkName", homeworkName);
                    intent.putExtra("homeworkId", homeworkId);
                    intent.putExtra("stuId", currentStuId);
                    intent.putExtra("stuName", currentStuName);
                    intent.putExtra("tid", item.getTid());
                    intent.putExtra("currentNum", item.getCurrentNum());
                    intent.putExtra("seq", item.getSeq());
                    intent.putExtra("pageSwitchType", 0);
                    startActivity(intent);
                }
            });
        }
    }
}
