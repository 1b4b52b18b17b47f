/*
 * Lets the user pick one period and one subject from a PeriodEntry passed in as JSON under
 * intent_key_period, then posts the choice through ListenerManager as event 505 and closes.
 * Selection state lives in the parsed mData objects, not in the views. Click handlers change the
 * isSelected flags on DataBean and Subject, then initAllView or initFlowLayout redraws the period
 * rows and subject tags from those flags. Periods 1, 2 and 3 map to the gaozhong, chuzhong and
 * xiaoxue rows, and only the selected period's subjects appear in fl_xueke.
 */
package com.albeza.teacher.school.livecourses;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httpresponse.school.PeriodEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeriodActivity extends BaseActivity implements ListenerManager.UpdateListener {

    private TextView right_txt;
    private LinearLayout ll_period;
    private LinearLayout ll_gaozhong;
    private LinearLayout ll_chuzhong;
    private LinearLayout ll_xiaoxue;
    private ImageView iv_gaozhong;
    private ImageView iv_chuzhong;
    private ImageView iv_xiaoxue;
    private FlowLayout fl_xueke;

    //所有的学段
    List<PeriodEntry.DataBean> mData;
    private String periodsJson;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_period);

        String title = "选择学科";
        initTitleWithLeftBack(title);

        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setText("确定");
        right_txt.setVisibility(View.VISIBLE);

        ll_period = (LinearLayout) findViewById(R.id.ll_period);
        ll_gaozhong = (LinearLayout) findViewById(R.id.ll_gaozhong);
        ll_chuzhong = (LinearLayout) findViewById(R.id.ll_chuzhong);
        ll_xiaoxue = (LinearLayout) findViewById(R.id.ll_xiaoxue);
        iv_gaozhong = (ImageView) findViewById(R.id.iv_gaozhong);
        iv_chuzhong = (ImageView) findViewById(R.id.iv_chuzhong);
        iv_xiaoxue = (ImageView) findViewById(R.id.iv_xiaoxue);
        fl_xueke = (FlowLayout) findViewById(R.id.fl_xueke);
    }

    @Override
    protected void initAction() {
        ListenerManager.getInstance().registObserver(this);

        right_txt.setOnClickListener(this);
        ll_gaozhong.setOnClickListener(this);
        ll_chuzhong.setOnClickListener(this);
        ll_xiaoxue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.right_txt:
                //确定
                comfirm();
                break;
            // Each row click passes the period number that initPeriodItem maps to that row, then
            // redraws everything from mData.
            case R.id.ll_gaozhong:
                //高中的状态都在mData对象里面
                reInitPeriodSelectedState(1);
                initAllView();
                break;

            case R.id.ll_chuzhong:
                reInitPeriodSelectedState(2);
                initAllView();
                break;
            case R.id.ll_xiaoxue:
                reInitPeriodSelectedState(3);
                initAllView();
                break;

        }
    }

    @Override
    protected void initDataOnCreate() {
        periodsJson = getIntent().getStringExtra("intent_key_period");
        Log.e("zfSubjects",periodsJson);
        PeriodEntry periodEntry = new Gson().fromJson(periodsJson, PeriodEntry.class);

        //所有的学段
        mData = periodEntry.getData();
        // If there are periods but none is flagged as selected, the first one is selected, so at
        // least one period's subjects are shown. An empty list skips this step and initAllView
        // draws nothing.
        if (mData.size()>0){
            boolean hasSelectedOnd = false;
            for (PeriodEntry.DataBean periodBean : mData) {
                if (periodBean.isSelected()){
                    hasSelectedOnd = true;
                    break;
                }
            }
            if (!hasSelectedOnd){
                mData.get(0).setSelected(true);
            }
            for (PeriodEntry.DataBean periodBean : mData) {
                periodBean.initData();
            }
        }

        initAllView();
    }

    /**
     * Walks every period. Each known period's row is shown with a checked or unchecked icon, and
     * the selected period's subjects refill fl_xueke. If more than one period is flagged, each
     * initFlowLayout call clears the layout first, so the last selected period in list order wins.
     */
    private void initAllView() {
        for (PeriodEntry.DataBean periodBean : mData) {
            boolean selected = periodBean.isSelected();
            int pId = periodBean.getPeriod();
            initPeriodItem(pId, selected);
            if (selected) {
                initFlowLayout(pId, periodBean.getSubjects());
            }
        }
    }

    /**
     * Clears every selected flag and sets it on periods whose number equals pid. Example: with
     * periods 1 and 2 and period 1 selected, pid 2 leaves only period 2 selected. A pid missing
     * from mData leaves no period selected.
     */
    private void reInitPeriodSelectedState(int pid) {

        for (PeriodEntry.DataBean data : mData) {
            if (data.isSelected()){
                data.setSelected(false);
            }

            if (data.getPeriod()==pid){
                data.setSelected(true);
            }
        }

    }

    //分别设置三个学段的状态
    private void initPeriodItem(int pId, boolean isSelected) {
        // Period numbers other than 1, 2 and 3 match no case, so such periods get no row.
        switch (pId) {
            case 1:
                ll_gaozhong.setVisibility(View.VISIBLE);
                iv_gaozhong.setImageResource(isSelected ? R.drawable.icon_check_true : R.drawable.icon_check_false);
                break;
            case 2:
                ll_chuzhong.setVisibility(View.VISIBLE);
                iv_chuzhong.setImageResource(isSelected ? R.drawable.icon_check_true : R.drawable.icon_check_false);
                break;
            case 3:
                ll_xiaoxue.setVisibility(View.VISIBLE);
                iv_xiaoxue.setImageResource(isSelected ? R.drawable.icon_check_true : R.drawable.icon_check_false);
                break;
        }
    }

    private void initFlowLayout(final int pId, final List<PeriodEntry.DataBean.Subject> data) {

        fl_xueke.removeAllViews();//学段被重新设置,移除之前所有子项

        // One tag view is inflated per subject. Its colors come from the subject's selected flag
        // when the tag is built, so a tag changes its look only when the layout is rebuilt.
        for (PeriodEntry.DataBean.Subject subject : data) {
            final TextView tv = (TextView) View.inflate(this, R.layout.flow_flag, null);
            tv.setText(subject.getName()); //数据设置
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is matched by text. Every subject of period pId whose name equals
                    // the tapped tag's text becomes selected and all others are cleared, so two
                    // subjects with the same name would both be selected.
                    for (PeriodEntry.DataBean dataBean : mData) {
                        if (dataBean.getPeriod() == pId) {
                            ArrayList<PeriodEntry.DataBean.Subject> isSelectedList = (ArrayList<PeriodEntry.DataBean.Subject>) dataBean.getSubjects();
                            for (PeriodEntry.DataBean.Subject subject1 : isSelectedList) {
                                subject1.setSelected(false);
                                if (subject1.getName().equals(tv.getText().toString())) {
                                    subject1.setSelected(true);
                                }
                                //设置状态
                                initFlowLayout(pId, data);
                            }
                        }
                    }
                }
            });
            tv.setTextColor(getResources().getColor(subject.isSelected() ? R.color.white : R.color.black_30));
            tv.setBackgroundColor(getResources().getColor(subject.isSelected() ? R.color.title_color : R.color.bg));
            fl_xueke.addView(tv);
        }
    }

    private void comfirm() {
        // The defaults stay at 0, 0 and an empty name when no period or no subject is selected. If
        // several subjects are flagged, the last one in list order is reported.
        int pid = 0;
        int sid = 0;
        String sname = "";

        for (PeriodEntry.DataBean dataBean : mData) {
            if (dataBean.isSelected()) {
                pid = dataBean.getPeriod();
                for (PeriodEntry.DataBean.Subject subject : dataBean.getSubjects()) {
                    if (subject.isSelected()) {
                        sid = subject.getId();
                        sname = subject.getName();
                    }
                }
            }
        }
        // Observers of event 505 receive this map, with keys pid, sid and sname, as obj.
        HashMap<String, Object> data = new HashMap<>();
        data.put("pid", pid);
        data.put("sid", sid);
        data.put("sname", sname);
        ListenerManager.getInstance().postObserver(505, data);
        finish();
    }

    /**
     * Registered as an observer but ignores every event.
     */
    @Override
    public void onUpdate(int type, Object obj) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }
}
