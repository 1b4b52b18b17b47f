/*
 * Confirms and submits a homework assignment. The question list, subject, period and classes come
 * from the launching intent, and the version and textbook ids come from the running
 * LayoutTaskActivity instance. initView fills the fields and summary views, and initDataOnCreate
 * then uses them to list the classes, set a default deadline and build the questions JSON string.
 * Tapping the deadline opens a date-time picker. Tapping confirm sends classIds, questions and the
 * parsed deadline to UrlSchool.commitLayoutTask.
 */
package com.albeza.teacher.school.layouttask;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.TiMuListEntry3;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.DateTimePickDialogUtil;
import framework.util.IDateUtil;
import framework.util.IDisplayUtil;

import java.util.Calendar;
import java.util.List;

public class SureLayoutActivity extends BaseActivity {
    private TextView tv_subject;
    private TextView tv_homeWorkType;
    /**
     * Comma-joined class ids built by initSelectedClass, e.g. ids 3 and 7 give "3,7".
     */
    private String classIds;
    /**
     * JSON array text of QuestionEntry objects; stays null when no questions were passed in.
     */
    private String questions;
    private String homeWorkType;
    private LinearLayout ll_class_container;
    private TextView tv_selectFinishTime;
    private TextView tv_tiNums;
    /**
     * Default deadline text, handed to the picker as its starting value.
     */
    private String initFinishTime;
    // 取不到(为0)就传""
    private String versionId;

    // 取不到(为0)就传""
    private String textbookId;
    private int subjectId;
    private int periodId;


    private String tiMuIds;
    private List<TiMuListEntry3.TiMuBean> selectedTiMus;

    @Override
    @SuppressWarnings("ResourceType")
    protected void initView() {
        // Read from the static field in LayoutTaskActivity; "1" labels the work as synchronous
        // practice, anything else as knowledge point.
        homeWorkType = LayoutTaskActivity.type;
        // Without a live LayoutTaskActivity instance, versionId and textbookId stay null.
        if(LayoutTaskActivity.getInstance()!=null) {
            versionId = LayoutTaskActivity.getInstance().getVersionId() + "";
            textbookId = LayoutTaskActivity.getInstance().getTextbookId() + "";
            // An id of 0 becomes "0" after concatenation and is then sent as "", e.g.
            // getVersionId() returning 0 yields "".
            if (versionId.equals("0"))
                versionId = "";
            if (textbookId.equals("0"))
                textbookId = "";
        }
        subjectId = getIntent().getIntExtra("subjectId", 0);
        periodId = getIntent().getIntExtra("periodId", 0);
        selectedTiMus = (List<TiMuListEntry3.TiMuBean>) getIntent().getExtras().getSerializable("tiList");

        setContentView(R.layout.ac_school_sure_layout);
        initTitleWithLeftBack("布置作业");
        ll_class_container = (LinearLayout) findViewById(R.id.ll_class_container);
        tv_selectFinishTime = (TextView) findViewById(R.id.tv_selectFinishTime);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_homeWorkType = (TextView) findViewById(R.id.tv_homeWorkType);
        tv_tiNums = (TextView) findViewById(R.id.tv_tiNums);
        if (homeWorkType.equals("1")) {
            tv_homeWorkType.setText("同步练习");
        } else {
            tv_homeWorkType.setText("知识点");
        }
        tv_subject.setText(GradeSubjectUtil.getSubjectNameBySubjectId(subjectId));
        tv_tiNums.setText(selectedTiMus.size() + "题");
    }

    @Override
    protected void initAction() {
        findViewById(R.id.bt_sureLayout).setOnClickListener(this);
        findViewById(R.id.tv_selectFinishTime).setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        List<ClassInfoBean> classs = (List<ClassInfoBean>) getIntent().getExtras().getSerializable("classs");
        initSelectedClass(classs);
        Calendar calendar = Calendar.getInstance();
        initFinishTime = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(calendar.MINUTE);
        // Deadline defaults to 23:59 of the current day; month is Calendar.MONTH plus 1 because
        // Calendar months start at 0, and no field is zero-padded.
        initFinishTime = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + 23 + ":" + 59;
        tv_selectFinishTime.setText(initFinishTime);

        // The array is assembled by hand: "[" plus each object followed by "," except the last,
        // which gets "]", so two questions give "[{...},{...}]". An empty or absent list shows a
        // toast and closes the screen.
        if (selectedTiMus != null && selectedTiMus.size() > 0) {
            questions = "[";
            for (int i = 0; i < selectedTiMus.size(); i++) {
                TiMuListEntry3.TiMuBean item = selectedTiMus.get(i);
                QuestionEntry qe = new QuestionEntry();
                qe.setqId(selectedTiMus.get(i).getId());
                qe.setbId1(item.getbId1());
                qe.setbId2(item.getbId2());
                qe.setbId3(item.getbId3());

                qe.setKpId1(item.getKpId1());
                qe.setKpId2(item.getKpId2());
                qe.setKpId3(item.getKpId3());
                // Gson writes the private fields under their own names, so the keys sent are bId1
                // to bId3, kpId1 to kpId3 and qId.
                String qString = new Gson().toJson(qe);
                L.e("获取到的题目详情为:" + qString);
                questions += i == selectedTiMus.size() - 1 ? qString + "]" : qString + ",";
            }
            Log.e("questions = ", questions);
        } else {
            ToastUtil.showShort("请选择题目后再布置");
            finish();
        }
    }

    // 单个题目的提交参数, 序列化为 JSON 后拼入 questions
    private static class QuestionEntry {
        private int bId1;
        private int bId2;
        private int bId3;
        private int kpId1;
        private int kpId2;
        private int kpId3;
        private int qId;

        public int getbId1() {
            return bId1;
        }

        public void setbId1(int bId1) {
            this.bId1 = bId1;
        }

        public int getbId2() {
            return bId2;
        }

        public void setbId2(int bId2) {
            this.bId2 = bId2;
        }

        public int getbId3() {
            return bId3;
        }

        public void setbId3(int bId3) {
            this.bId3 = bId3;
        }

        public int getKpId1() {
            return kpId1;
        }

        public void setKpId1(int kpId1) {
            this.kpId1 = kpId1;
        }

        public int getKpId2() {
            return kpId2;
        }

        public void setKpId2(int kpId2) {
            this.kpId2 = kpId2;
        }

        public int getKpId3() {
            return kpId3;
        }

        public void setKpId3(int kpId3) {
            this.kpId3 = kpId3;
        }

        public int getqId() {
            return qId;
        }

        public void setqId(int qId) {
            this.qId = qId;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the deadline field and the confirm button register this listener in initAction; any
        // other view routed here closes the screen.
        switch (v.getId()) {
            case R.id.tv_selectFinishTime:
                // The picker starts from the default deadline, not from the current field text,
                // and receives tv_selectFinishTime, whose text commit later parses.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(SureLayoutActivity.this, initFinishTime);
                dateTimePicKDialog.dateTimePicKDialog(tv_selectFinishTime);
                break;
            case R.id.bt_sureLayout:
                commit();
                break;
            default:
                finish();
                break;
        }
    }


    private void commit() {
        if (selectedTiMus != null && selectedTiMus.size() != 0) {
            // Assignment time is the current epoch milliseconds, as a string.
            String layoutTime = System.currentTimeMillis() + "";
            // "年" and "月" become "-" and "日" becomes a space, turning the field text into "Y-M-D
            // H:m" for stringToLongYMDHM; any other text shape in the field changes what this
            // parse receives.
            String finishTime = IDateUtil.stringToLongYMDHM(tv_selectFinishTime.getText().toString().replace("年", "-").replace("月", "-").replace("日", " ")) + "";
            DialogUtil.showRequestDialog(this, null);
            // The fourth argument is always an empty string, and the type is read again from
            // LayoutTaskActivity.type rather than from homeWorkType.
            httpRequest(ParamsSchool.getCommitLayoutTaskParams(UserManangerr.getUserId(), UserManangerr.getUserMessage().getType(), classIds, "", periodId, subjectId, layoutTime, finishTime, LayoutTaskActivity.type, versionId, textbookId, questions), BaseEntry.class, new ResponseCallBack() {

                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    // Status 0 means success, and 205 means a chosen class has no students; any
                    // other status shows a generic failure toast.
                    if (result.getStatus() == 0) {
                        ToastUtil.showShort("作业布置成功");
                        // Observer ids 12 and 13 are notified with no payload so listening screens
                        // can react to the new assignment.
                        ListenerManager.getInstance().postObserver(12, null);
                        ListenerManager.getInstance().postObserver(13, null);
                        startActivity(LayoutFinishActivity.class);
                        // Clearing the selection held by LayoutTaskActivity makes the next
                        // assignment start with no questions chosen.
                        LayoutTaskActivity.setSelectedTiMus(null);
                        finish();
                    } else if (result.getStatus() == 205) {
                        ToastUtil.showLong("班级没有学生,不能布置作业哦");
                    } else {
                        ToastUtil.showShort("作业布置失败");
                    }
                }

                @Override
                public void onRequestFailed(String msg) {

                }
            }, UrlSchool.commitLayoutTask);
        } else {
            ToastUtil.showShort("请先布置习题!");
        }
    }

    /**
     * Adds one grey tag-like TextView per class, labelled grade name plus class name and tagged
     * with its index, then joins the class ids into classIds.
     */
    private void initSelectedClass(List<ClassInfoBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            TextView tv = new TextView(getApplicationContext());
            tv.setTag(i);
            tv.setTextSize(13);
            tv.setBackgroundColor(getResources().getColor(R.color.bg));
            tv.setTextColor(getResources().getColor(R.color.black_50));
            tv.setPadding(IDisplayUtil.dip2px(getApplicationContext(), 5), IDisplayUtil.dip2px(getApplicationContext(), 5), IDisplayUtil.dip2px(getApplicationContext(), 5), IDisplayUtil.dip2px(getApplicationContext(), 5));
            tv.setText(datas.get(i).getGradeName() + datas.get(i).getClassName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every tag but the first gets a 10dp left margin, so the gap appears only between
            // tags.
            if (i != 0)
                params.leftMargin = IDisplayUtil.dip2px(getApplicationContext(), 10);
            ll_class_container.addView(tv, params);
        }
        StringBuilder sbClassIds = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            sbClassIds.append(datas.get(i).getClassId());
            // A comma goes between ids but not after the last; an empty list yields "".
            if (i != datas.size() - 1)
                sbClassIds.append(",");
        }
        classIds = sbClassIds.toString();
    }

}
