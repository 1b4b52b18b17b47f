/*
 * Shows a teacher the results of one homework. initView reads homeworkId and homeworkName from the
 * launching intent, and onResume then sends three requests with the same parameters to three
 * different URLs. The first fills a ring chart with graded, ungraded and unsubmitted counts. The
 * second fills a per-student list, and the third fills a per-question layout with the deadline and
 * average accuracy. Two tabs switch between the question layout and the student list through
 * switchView. Tapping a row opens a detail activity, passing homeworkId and the row's keys as
 * extras.
 */
package com.albeza.teacher.school.checktask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.AnHomeWorkByStuEntry;
import com.albeza.teacher.httpresponse.school.AnHomeWorkByTiMuEntry;
import com.albeza.teacher.httpresponse.school.AnHomeWorkTongjiEntry;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.IDateUtil;
import framework.util.ViewUtil;
import framework.view.MyHuanView;
import framework.view.NoScrollGridView;
import framework.view.NoScrollListView;

import java.util.List;

/**
 * 查看作业
 */
public class CheckHomeWorkActivity extends BaseActivity {
    /**
     * Taken from the intent extra in initView (0 if absent) and forwarded to every screen opened
     * from here.
     */
    private int homeworkId;
    /**
     * The default is replaced in initView by the intent extra, which is then used as the title and
     * passed on to detail screens.
     */
    private String homeworkName="班级作业";
    private ImageView iv_showByTi;
    private ImageView iv_showByStu;
    private TextView tv_showByTi;
    private TextView tv_showByStu;
    /**
     * The by-question container; switchView shows it or the per-student list, never both.
     */
    private View layout_byTisShowView;
    private NoScrollListView lv_stus_byStusShowView;

    private TextView tv_isDead;
    private TextView tv_deadTime;

    private TextView tv_pingjunZhengquelv;
    private TextView tv_stateNum;
    private NoScrollListView lv_hmTis;

    /**
     * Ring chart whose three arcs take the graded, ungraded and unsubmitted shares computed in the
     * statistics callback.
     */
    private MyHuanView view_MyHuanView;
    private TextView tv_pingjunfen;
    private TextView tv_yipigaiNum;
    private TextView tv_weipigaiNum;
    private TextView tv_weitijiaoNum;
    private View rootView;

    @Override
    protected void initView() {
        // The extras must be read before the title is set, because the title uses homeworkName.
        homeworkId = getIntent().getIntExtra("homeworkId",0);
        homeworkName = getIntent().getStringExtra("homeworkName");
        setContentView(R.layout.ac_school_check_homework);
        initTitleWithLeftBack(homeworkName);
        rootView = findViewById(R.id.rootView);
        tv_isDead = (TextView) findViewById(R.id.tv_isDead);
        tv_deadTime = (TextView) findViewById(R.id.tv_deadTime);

        tv_showByTi = (TextView) findViewById(R.id.tv_showByTi);
        tv_showByStu = (TextView) findViewById(R.id.tv_showByStu);
        iv_showByTi = (ImageView) findViewById(R.id.iv_showByTi);
        iv_showByStu = (ImageView) findViewById(R.id.iv_showByStu);

        lv_stus_byStusShowView = (NoScrollListView) findViewById(R.id.lv_stus_byStusShowView);
        layout_byTisShowView = findViewById(R.id.layout_byTisShowView);
        tv_pingjunZhengquelv = (TextView) findViewById(R.id.tv_pingjunZhengquelv);
        tv_stateNum = (TextView) findViewById(R.id.tv_stateNum);
        lv_hmTis = (NoScrollListView) findViewById(R.id.lv_hmTis);

        view_MyHuanView = (MyHuanView) findViewById(R.id.view_MyHuanView);
        tv_pingjunfen = (TextView) findViewById(R.id.tv_pingjunfen);
        tv_yipigaiNum = (TextView) findViewById(R.id.tv_yipigaiNum);
        tv_weipigaiNum = (TextView) findViewById(R.id.tv_weipigaiNum);
        tv_weitijiaoNum = (TextView) findViewById(R.id.tv_weitijiaoNum);

        Button right_btn = (Button) findViewById(R.id.right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setBackgroundResource(R.drawable.school_hm_jiangpai);
        right_btn.setOnClickListener(this);

        // The by-question tab is selected first, so the student list starts hidden.
        switchView(R.id.layout_showByTi);

        // Shows the request dialog here, before the three requests that onResume fires.
        DialogUtil.showRequestDialog(this, null);
        // 获取焦点
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    @Override
    protected void initAction() {
        // Both tab containers and the comment button route to onClick below.
        findViewById(R.id.layout_showByTi).setOnClickListener(this);
        findViewById(R.id.layout_showByStu).setOnClickListener(this);
        findViewById(R.id.btn_writePingYu).setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void onResume() {
        // The requests are sent on every resume, so coming back from a detail or comment screen
        // reloads the counts and replaces both list adapters with new ones.
        super.onResume();
        // <editor-fold desc="简单数据统计">
        httpRequest(ParamsSchool.getAnHomeWorkXiangQingByTiMuOrStuParams(homeworkId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    AnHomeWorkTongjiEntry anHomeWorkTongjiEntry = new Gson().fromJson(jsonData, AnHomeWorkTongjiEntry.class);
                    AnHomeWorkTongjiEntry.DataBean dateBean = anHomeWorkTongjiEntry.getData();
                    int yipigaiNum = dateBean.getCheckNum();
                    // Derived counts: ungraded = submitted − graded, unsubmitted = students −
                    // submitted; e.g. 30 students, 25 submitted, 20 graded gives 20, 5 and 5.
                    int weipigaiNum = dateBean.getSubmitNum() - dateBean.getCheckNum();
                    int weitijiaoNum = dateBean.getStudentNum() - dateBean.getSubmitNum();

                    String strYipigai = "已批改(" + yipigaiNum + ")";
                    String strWeipigai = "未批改(" + weipigaiNum + ")";
                    String strWeitijiao = "未提交(" + weitijiaoNum + ")";
                    // Kept as a float so the divisions below are floating point; the sum equals
                    // the student count, e.g. 30 in the example above.
                    float all = yipigaiNum + weipigaiNum + weitijiaoNum;
                    // Converts each share to a sweep angle out of 360 degrees: 20/30·360 = 240,
                    // 5/30·360 = 60, 5/30·360 = 60.
                    float yipigaiP = yipigaiNum / all * 360;
                    float weipigaiP = weipigaiNum / all * 360;
                    float weitijiaoP = weitijiaoNum / all * 360;
                    // With nothing graded yet there is no score to average, so a dash is shown
                    // instead of the accuracy value.
                    if(yipigaiNum == 0){
                        tv_pingjunfen.setText("--");
                    }else{
                        tv_pingjunfen.setText(dateBean.getAccuracy()+"");
                    }
                    // The three colours are passed in the same order as the three angles in
                    // setPercent: graded, ungraded, unsubmitted.
                    view_MyHuanView.setHuColor(Color.parseColor("#91d253"), Color.parseColor("#f66172"), Color.parseColor("#b0bcc1"));
                    view_MyHuanView.setPercent(yipigaiP, weipigaiP, weitijiaoP);
                    tv_yipigaiNum.setText(strYipigai);
                    tv_weipigaiNum.setText(strWeipigai);
                    tv_weitijiaoNum.setText(strWeitijiao);
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getAnHomeWorkSimpleTongji);
        // </editor-fold>

        // <editor-fold desc="按学生_作业信息">
        httpRequest(ParamsSchool.getAnHomeWorkXiangQingByTiMuOrStuParams(homeworkId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    AnHomeWorkByStuEntry anHomeWorkByStuEntry = new Gson().fromJson(jsonData, AnHomeWorkByStuEntry.class);
                    AnHomeWorkByStuEntry.AnHomeWorkByStuInfo data = anHomeWorkByStuEntry.getData();
                    // A fresh adapter over the returned student list replaces any adapter set on
                    // an earlier resume.
                    lv_stus_byStusShowView.setAdapter(new ByStuShowAdapter(CheckHomeWorkActivity.this, data.getDataList()));
                } else {
                    ToastUtil.showShort("获取数据失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getAnHomeWorkXiangQingByStu);
        // </editor-fold>

        // <editor-fold desc="按题目_作业信息">
        httpRequest(ParamsSchool.getAnHomeWorkXiangQingByTiMuOrStuParams(homeworkId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    AnHomeWorkByTiMuEntry anHomeWorkByTiMuEntry = new Gson().fromJson(jsonData, AnHomeWorkByTiMuEntry.class);
                    AnHomeWorkByTiMuEntry.AnHomeWorkByTiMu data = anHomeWorkByTiMuEntry.getData();

                    // The deadline is compared directly with System.currentTimeMillis, so it is
                    // treated as epoch milliseconds.
                    long deadTime = data.getDeadline();
                    long currentTime = System.currentTimeMillis();
                    // Past the deadline the "closed" label is shown; otherwise it is removed from
                    // layout with GONE.
                    if (currentTime > deadTime) { // 作业已过期
                        tv_isDead.setText("(已截止)");
                        tv_isDead.setVisibility(View.VISIBLE);
                    } else {
                        tv_isDead.setVisibility(View.GONE);
                    }

                    tv_deadTime.setText(IDateUtil.formatTime(data.getDeadline(), "MM-dd HH:mm"));
                    // The state_count string resource is filled with the submitted count wrapped
                    // in a coloured font tag and the total count as plain text, then rendered
                    // through Html.fromHtml.
                    tv_stateNum.setText(Html.fromHtml(getString(R.string.state_count, "<font color='#F9476B'>" + data.getSubmitNum() + "</font>", data.getAllNum())));
                    tv_pingjunZhengquelv.setText("平均正确率     " + data.getAvgAccuracy() + "%");
                    lv_hmTis.setAdapter(new ByTiShowAdapter(CheckHomeWorkActivity.this, data.getDataList()));
                    // Called after setAdapter so the new rows are in place when the list height is
                    // set from its children.
                    ViewUtil.setAbsListViewHeightBasedOnChildren(lv_hmTis, CheckHomeWorkActivity.this);

                } else {
                    ToastUtil.showShort("获取数据失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getAnHomeWorkXiangQingByTiMu);
        // </editor-fold>

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the title button, the two tabs and the comment button; any other
        // id that reaches here closes the screen.
        switch (v.getId()) {
            case R.id.right_btn:
                // The title's right button opens the ranking screen for this homework.
                Intent intent = new Intent(this, PaiHangBangActivity.class);
                intent.putExtra("homeworkId", homeworkId);
                startActivity(intent);
                break;
            case R.id.layout_showByTi:
                switchView(R.id.layout_showByTi);
                break;
            case R.id.layout_showByStu:
                switchView(R.id.layout_showByStu);
                break;
            case R.id.btn_writePingYu:
                Intent intent2 = new Intent(this, PingYuActivity.class);
                intent2.putExtra("homeworkId", homeworkId);
                // subjectId is not stored in a field; it is read again from this activity's
                // intent, defaulting to 0.
                intent2.putExtra("subjectId", getIntent().getIntExtra("subjectId",0));
                startActivity(intent2);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 切换视图
     */
    private void switchView(int viewId) {
        // Each branch sets the selected tab's text colour and icon to the highlighted pair and the
        // other tab's to the plain pair, then flips the visibility of the two content views.
        if (viewId == R.id.layout_showByTi) { // 按题目查看
            tv_showByTi.setTextColor(getResources().getColor(R.color.title_color));
            tv_showByStu.setTextColor(getResources().getColor(R.color.black_50));
            iv_showByTi.setBackgroundResource(R.drawable.school_by_ti_ed);
            iv_showByStu.setBackgroundResource(R.drawable.school_by_stu);
            layout_byTisShowView.setVisibility(View.VISIBLE);
            lv_stus_byStusShowView.setVisibility(View.GONE);
            // 获取焦点
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
        } else if (viewId == R.id.layout_showByStu) { // 按学生查看
            tv_showByStu.setTextColor(getResources().getColor(R.color.title_color));
            tv_showByTi.setTextColor(getResources().getColor(R.color.black_50));
            iv_showByStu.setBackgroundResource(R.drawable.school_by_stu_ed);
            iv_showByTi.setBackgroundResource(R.drawable.school_by_ti);
            lv_stus_byStusShowView.setVisibility(View.VISIBLE);
            layout_byTisShowView.setVisibility(View.GONE);
            // 获取焦点
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
        }
    }

    /**
     * 按学生展示布局
     */
    private class ByStuShowAdapter extends SuperBaseAdapter<AnHomeWorkByStuEntry.MyStuBean> {
        /**
         * Binds each student row to the item_school_stu_ti layout.
         */
        public ByStuShowAdapter(Context context, List<AnHomeWorkByStuEntry.MyStuBean> data) {
            super(context, data, R.layout.item_school_stu_ti);
        }

        @Override
        public void conver(ViewHolder holder, final AnHomeWorkByStuEntry.MyStuBean item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_stuName, item.getUserName());
            final int homeWorkState = item.getStatus(); // 1：待批改，2：批改中，3：已批改（显示分数），4：未提交
            // A status outside 1–4 leaves this empty, so the status cell shows nothing.
            String str = "";
            if (homeWorkState == 1) {
                str = "待批改";
            } else if (homeWorkState == 2) {
                str = "批改中";
            } else if (homeWorkState == 3) {
                // Only graded work (status 3) shows a number: the accuracy followed by the score
                // unit.
                str = item.getAccuracy() + "分";
            } else if (homeWorkState == 4) {
                str = "未提交";
            }
            holder.setText(R.id.tv_zhengquelvOrDaipigai, str);

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A student who has not submitted has no work to open, so a toast is shown
                    // instead.
                    if (homeWorkState == 4) { // 未提交
                        ToastUtil.showShort("作业未提交");
                    } else {
                        // 打开该学生的作业详情
                        Intent intent = new Intent(CheckHomeWorkActivity.this, AnHomeWorkStateActivity.class);
                        intent.putExtra("currentStuName", item.getUserName());
                        intent.putExtra("currentStuId", item.getUserId());
                        intent.putExtra("homeworkName", homeworkName);
                        intent.putExtra("homeworkId", homeworkId);
                        // Like the comment screen, this forwards subjectId from the current
                        // intent, defaulting to 0.
                        intent.putExtra("subjectId", getIntent().getIntExtra("subjectId",0));
                        startActivity(intent);
                    }
                }
            });
        }
    }

    // <editor-fold desc="按题目展示布局">

    /**
     * 按题目展示布局
     */
    private class ByTiShowAdapter extends SuperBaseAdapter<AnHomeWorkByTiMuEntry.TiInfos> {
        /**
         * Outer list of the by-question view; each item has a group name (key) and a list of
         * questions (value).
         */
        public ByTiShowAdapter(Context context, List<AnHomeWorkByTiMuEntry.TiInfos> data) {
            super(context, data, R.layout.item_school_hm_state_aa);
        }

        @Override
        public void conver(ViewHolder holder, AnHomeWorkByTiMuEntry.TiInfos item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_name, item.getKey());
            NoScrollGridView gv_tiState = (NoScrollGridView) holder.getView(R.id.gv_tiState);
            TiStateAdapter stateAdapter = new TiStateAdapter(mContext, item.getValue());
            gv_tiState.setAdapter(stateAdapter);
            ViewUtil.setAbsListViewHeightBasedOnChildren(gv_tiState, mContext);
        }
    }

    /**
     * 按题目展示布局中每题的状态
     */
    private class TiStateAdapter extends SuperBaseAdapter<AnHomeWorkByTiMuEntry.MyTiBean> {
        /**
         * One grid cell per question, showing its number and either its pending-grading count or
         * its accuracy.
         */
        public TiStateAdapter(Context context, List<AnHomeWorkByTiMuEntry.MyTiBean> data) {
            super(context, data, R.layout.item_school_hm_ti_state_aa);
        }

        @Override
        public void conver(ViewHolder holder, final AnHomeWorkByTiMuEntry.MyTiBean item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_tiNum, "第" + item.getCurrentNum() + "题");
            TextView tv_state = (TextView) holder.getView(R.id.tv_state);
            TextView tv_zhengquelve = (TextView) holder.getView(R.id.tv_zhengquelve);

            // The background is chosen by accuracy band: 85 → huan_a, 70 → huan_b, 59 → huan_c.
            if (item.getAccuracy() >= 80) {
                tv_state.setBackground(getResources().getDrawable(R.drawable.huan_a));
                tv_zhengquelve.setBackground(getResources().getDrawable(R.drawable.huan_a));
            } else if (item.getAccuracy() >= 60) {
                tv_state.setBackground(getResources().getDrawable(R.drawable.huan_b));
                tv_zhengquelve.setBackground(getResources().getDrawable(R.drawable.huan_b));
            } else {
                tv_state.setBackground(getResources().getDrawable(R.drawable.huan_c));
                tv_zhengquelve.setBackground(getResources().getDrawable(R.drawable.huan_c));
            }

            // Any answers still waiting to be graded override the accuracy colour set above.
            if (item.getNeedCheckNum() > 0) {
                tv_state.setBackground(getResources().getDrawable(R.drawable.huan_daipi));
                tv_zhengquelve.setBackground(getResources().getDrawable(R.drawable.huan_daipi));
            }

            // Only one of the two text views is visible: with 3 pending the cell shows "3人\n待批改",
            // and with none pending it shows the accuracy, e.g. "85%".
            if (item.getNeedCheckNum() > 0) {
                tv_state.setVisibility(View.VISIBLE);
                tv_zhengquelve.setVisibility(View.GONE);
                String text = item.getNeedCheckNum() + "人" + "\n" + "待批改";
                tv_state.setText(text);
            } else {
                tv_state.setVisibility(View.GONE);
                tv_zhengquelve.setVisibility(View.VISIBLE);
                String text = item.getAccuracy() + "%";
                tv_zhengquelve.setText(text);
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开按题目查看的详情页面
                    Intent intent = new Intent(CheckHomeWorkActivity.this, TiInfoByTiActivity.class);
                    intent.putExtra("homeworkName", homeworkName);
                    intent.putExtra("homeworkId", homeworkId);
                    // tid, currentNum and seq identify the tapped question to the detail screen.
                    intent.putExtra("tid", item.getTid());
                    intent.putExtra("currentNum", item.getCurrentNum());
                    intent.putExtra("seq", item.getSeq());
                    // This screen always opens the question detail with page switch type 0.
                    intent.putExtra("pageSwitchType", 0);

                    startActivity(intent);
                }
            });
        }
    }
    // </editor-fold>

}
