/*
 * Lets a teacher write a comment (评语) on a homework, starting from one student passed in the
 * intent. Tapping a score-range button asks the server for the students in that range and rebuilds
 * the flow layout of student chips. Each chip carries its student bean as its tag, and that bean's
 * isSelected flag is the selection state that the select-all checkbox, check() and commit() read
 * and write. Templates are fetched once and listed in a bottom dialog whose rows fill the editor.
 * Submitting trims the editor text, asks before overwriting if any selected student already has a
 * comment, then posts the text for the intent's student and closes the screen on success.
 */
package com.albeza.teacher.school.checktask;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.PingYuActivityStuEntry;
import com.albeza.teacher.httpresponse.school.PingyuMobanEntry;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import com.albeza.teacher.circle.SelectClassDialog;
import framework.dialog.ToastUtil;
import framework.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SinglePingYuActivity extends BaseActivity {
    private TextView tv_selectMoban;
    private TextView tv_students;
    private FlowLayout fl_stus;
    private TextView tv_qujian_all, tv_weitijiao, tv_qujian_a, tv_qujian_b, tv_qujian_c, tv_qujian_d, tv_qujian_e;
    private CheckBox cb_quanxuan;
    private EditText et_pingyu;
    /**
     * Holds the trimmed editor text that commit() captures just before calling toCommit(), which
     * sends this field rather than reading the editor itself.
     */
    private String pingYuContent = "";
    /**
     * Holds the existing comment text from the intent; when it is non-empty it pre-fills the
     * editor and shows the already-commented tag.
     */
    private String comment;
    /**
     * Student id from the intent, 0 when the extra is missing; toCommit() sends it as a string.
     */
    private int currentStuId;
    private String currentStuName;
    private PingyuAdapter pingyuAdapter;
    /**
     * Holds the template texts; pingyuAdapter holds this same list instance, so appending to it
     * and notifying the adapter refreshes the dialog.
     */
    private List<String> pingyuDatas;
    private SelectClassDialog selectMobanDialog;
    private int homeworkId;
    private int subjectId;
    /**
     * Holds the seven range buttons; switchSelectState() walks them, highlighting the one whose id
     * matches and greying the rest.
     */
    private List<TextView> suanXuanViews;
    private String studentIds = "";

    @Override
    protected void initView() {
        // Missing ints default to 0, so a launch without subjectId or homeworkId requests
        // templates and students with 0.
        subjectId = getIntent().getIntExtra("subjectId", 0);
        homeworkId = getIntent().getIntExtra("homeworkId", 0);
        comment = getIntent().getStringExtra("comment");
        currentStuId = getIntent().getIntExtra("currentStuId", 0);
        currentStuName = getIntent().getStringExtra("currentStuName");
        setContentView(R.layout.ac_school_write_pingyu_single);
        ((TextView) findViewById(R.id.tv_stuName)).setText(currentStuName);
        initTitleWithLeftBack("评语");
        et_pingyu = (EditText) findViewById(R.id.et_pingyu);
        if (!TextUtils.isEmpty(comment)) {
            et_pingyu.setText(comment);
            findViewById(R.id.tv_yipingTag).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_yipingTag).setVisibility(View.GONE);
        }
        tv_selectMoban = (TextView) findViewById(R.id.tv_selectMoban);
        tv_students = (TextView) findViewById(R.id.tv_students);
        fl_stus = (FlowLayout) findViewById(R.id.fl_stus);

        tv_qujian_all = (TextView) findViewById(R.id.tv_qujian_all);
        tv_weitijiao = (TextView) findViewById(R.id.tv_weitijiao);
        tv_qujian_a = (TextView) findViewById(R.id.tv_qujian_a);
        tv_qujian_b = (TextView) findViewById(R.id.tv_qujian_b);
        tv_qujian_c = (TextView) findViewById(R.id.tv_qujian_c);
        tv_qujian_d = (TextView) findViewById(R.id.tv_qujian_d);
        tv_qujian_e = (TextView) findViewById(R.id.tv_qujian_e);
        cb_quanxuan = (CheckBox) findViewById(R.id.cb_quanxuan);
        suanXuanViews = new ArrayList<>();
        suanXuanViews.add(tv_qujian_all);
        suanXuanViews.add(tv_weitijiao);
        suanXuanViews.add(tv_qujian_a);
        suanXuanViews.add(tv_qujian_b);
        suanXuanViews.add(tv_qujian_c);
        suanXuanViews.add(tv_qujian_d);
        suanXuanViews.add(tv_qujian_e);
        // Needs cb_quanxuan already bound, because select() checks it; the screen starts on the 0
        // to 100 range, which also sends the first student request.
        select(R.id.tv_qujian_all);

        selectMobanDialog = new SelectClassDialog(this);
        // The list and adapter must exist before getPingyuMoban(), because its callback appends to
        // pingyuDatas and notifies pingyuAdapter.
        selectMobanDialog.getTopListView().setAdapter(pingyuAdapter = new PingyuAdapter(this, pingyuDatas = new ArrayList<>()));
        getPingyuMoban();
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_commit_pingyu).setOnClickListener(this);
        tv_selectMoban.setOnClickListener(this);

        tv_qujian_all.setOnClickListener(this);
        tv_weitijiao.setOnClickListener(this);
        tv_qujian_a.setOnClickListener(this);
        tv_qujian_b.setOnClickListener(this);
        tv_qujian_c.setOnClickListener(this);
        tv_qujian_d.setOnClickListener(this);
        tv_qujian_e.setOnClickListener(this);

        //选中全部学生
        cb_quanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int childCount = fl_stus.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) fl_stus.getChildAt(i);
                    PingYuActivityStuEntry.Stubean stubean = (PingYuActivityStuEntry.Stubean) relativeLayout.getTag();
                    TextView tv_stuName = (TextView) relativeLayout.findViewById(R.id.tv_stuName);
                    showSelected(relativeLayout, tv_stuName, stubean, isChecked);
                }
            }
        });
    }

    /** A student chip's look and isSelected flag, selected or not. */
    private void showSelected(RelativeLayout relativeLayout, TextView tv_stuName, PingYuActivityStuEntry.Stubean stubean, boolean selected) {
        if (selected) {
            relativeLayout.setBackgroundResource(R.drawable.bg_green);
            tv_stuName.setTextColor(getResources().getColor(R.color.title_color));
            stubean.setIsSelected(1);
        } else {
            relativeLayout.setBackgroundResource(R.color.white);
            tv_stuName.setTextColor(getResources().getColor(R.color.black_50));
            stubean.setIsSelected(0);
        }
    }

    /**
     * Left empty; the template and student requests are started from initView().
     */
    @Override
    protected void initDataOnCreate() {
    }

    @Override
    public void onClick(View v) {
        // Range buttons reload students, the template label opens the dialog and the submit button
        // runs commit(); any other clicked id ends the activity.
        switch (v.getId()) {
            case R.id.tv_qujian_all:
                select(R.id.tv_qujian_all);
                break;
            case R.id.tv_weitijiao:
                select(R.id.tv_weitijiao);
                break;
            case R.id.tv_qujian_a:
                select(R.id.tv_qujian_a);
                break;
            case R.id.tv_qujian_b:
                select(R.id.tv_qujian_b);
                break;
            case R.id.tv_qujian_c:
                select(R.id.tv_qujian_c);
                break;
            case R.id.tv_qujian_d:
                select(R.id.tv_qujian_d);
                break;
            case R.id.tv_qujian_e:
                select(R.id.tv_qujian_e);
                break;
            case R.id.tv_selectMoban:
                selectMoban();
                break;
            case R.id.btn_commit_pingyu:
                commit();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * A failed request is ignored, leaving pingyuDatas empty, so selectMoban() shows the failure
     * toast instead of opening an empty dialog.
     */
    private void getPingyuMoban() {
        httpRequest(ParamsSchool.getPingyuMobanParams(subjectId), PingyuMobanEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only status 0 adds templates, and it appends to the list rather than replacing
                // it.
                if (result.getStatus() == 0) {
                    PingyuMobanEntry pingyuMobanEntry = (PingyuMobanEntry) result;
                    pingyuDatas.addAll(pingyuMobanEntry.getData());
                    pingyuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getPingyuMoban);
    }

    //选择分数区间
    private void select(int viewId) {
        // Checking first means the chips built from the coming response start selected; if the box
        // was unchecked, this also fires the select-all listener on the old chips before the
        // response removes them.
        cb_quanxuan.setChecked(true);
        switch (viewId) {
            case R.id.tv_qujian_all:
                // 0 to 100 covers every score; for comparison, tapping the A button sends start 90
                // and end 100, and the bounds go to the server unchanged.
                getStudentByQuJian(0, 100);
                // Gives the same result as switchSelectState(R.id.tv_qujian_all), written out
                // button by button.
                tv_qujian_all.setBackgroundResource(R.drawable.bg_green);
                tv_weitijiao.setBackgroundResource(R.drawable.corner_gray_aa);
                tv_qujian_a.setBackgroundResource(R.drawable.corner_gray_aa);
                tv_qujian_b.setBackgroundResource(R.drawable.corner_gray_aa);
                tv_qujian_c.setBackgroundResource(R.drawable.corner_gray_aa);
                tv_qujian_d.setBackgroundResource(R.drawable.corner_gray_aa);
                tv_qujian_e.setBackgroundResource(R.drawable.corner_gray_aa);
                tv_qujian_all.setTextColor(getResources().getColor(R.color.title_color));
                tv_weitijiao.setTextColor(getResources().getColor(R.color.black_50));
                tv_qujian_a.setTextColor(getResources().getColor(R.color.black_50));
                tv_qujian_b.setTextColor(getResources().getColor(R.color.black_50));
                tv_qujian_c.setTextColor(getResources().getColor(R.color.black_50));
                tv_qujian_d.setTextColor(getResources().getColor(R.color.black_50));
                tv_qujian_e.setTextColor(getResources().getColor(R.color.black_50));
                break;
            case R.id.tv_weitijiao:
                getStudentByQuJian(-1, -1);      //查询未提交作业的学生 需要传-1和-1
                switchSelectState(R.id.tv_weitijiao);
                break;
            case R.id.tv_qujian_a:
                getStudentByQuJian(90, 100);
                switchSelectState(R.id.tv_qujian_a);
                break;
            case R.id.tv_qujian_b:
                getStudentByQuJian(80, 90);
                switchSelectState(R.id.tv_qujian_b);
                break;
            case R.id.tv_qujian_c:
                getStudentByQuJian(70, 80);
                switchSelectState(R.id.tv_qujian_c);
                break;
            case R.id.tv_qujian_d:
                getStudentByQuJian(60, 70);
                switchSelectState(R.id.tv_qujian_d);
                break;
            case R.id.tv_qujian_e:
                getStudentByQuJian(0, 59);
                switchSelectState(R.id.tv_qujian_e);
                break;
        }
    }

    /**
     * Example: with tv_qujian_c selected, only that button gets the green background and title
     * color, while the other six get the grey corner background and black_50 text.
     */
    private void switchSelectState(int selectedViewId) {
        for (int i = 0; i < suanXuanViews.size(); i++) {
            TextView tv = suanXuanViews.get(i);
            if (tv.getId() == selectedViewId) {
                tv.setBackgroundResource(R.drawable.bg_green);
                tv.setTextColor(getResources().getColor(R.color.title_color));
            } else {
                tv.setBackgroundResource(R.drawable.corner_gray_aa);
                tv.setTextColor(getResources().getColor(R.color.black_50));
            }
        }
    }

    private void selectMoban() {
        // The list is empty when the template request failed or has not yet answered, so the
        // dialog is never opened empty.
        if (pingyuDatas.isEmpty()) {
            ToastUtil.showShort("获取模版失败");
        } else {
            selectMobanDialog.showAtBottom();
        }
    }

    private void commit() {
        // Becomes true if at least one selected chip's student already has a comment, which
        // triggers the overwrite confirmation.
        boolean isCommented = false;
        StringBuffer sbSelectedStuIds = new StringBuffer();
        int childCount = fl_stus.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) fl_stus.getChildAt(i);
            PingYuActivityStuEntry.Stubean stubean = (PingYuActivityStuEntry.Stubean) relativeLayout.getTag();
            // Only chips flagged 1 count. Example: three chips flagged 1, 0, 1 add two ids, and if
            // either of those two has isComment 1, the confirmation appears.
            if (stubean.getIsSelected() == 1) {
                sbSelectedStuIds.append(stubean.getUserId()).append(",");
                if (stubean.getIsComment() == 1) {
                    isCommented = true;
                }
            }
        }
        pingYuContent = et_pingyu.getText().toString().trim();
        // Text made only of whitespace trims to empty and is rejected with a prompt before any
        // request is made.
        if (TextUtils.isEmpty(pingYuContent)) {
            ToastUtil.showShort("请输入评语");
        } else {
            // Cancel does nothing and leaves the editor text for another attempt; OK submits.
            if (isCommented) {
                DialogUtil.showOkCancleDialog(this, "已评论过该学生,是否覆盖原评论?", new DialogUtil.DialogBtnClickCallBack() {
                    @Override
                    public void canleClick() {

                    }

                    @Override
                    public void okClick() {
                        toCommit();
                    }
                });
            } else {
                toCommit();
            }
        }
    }


    private void toCommit() {
        // Shows a progress dialog while posting; the user type comes from the logged-in user that
        // UserManangerr returns.
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsSchool.getCommitHomeWorkPingYuParams(currentStuId + "", UserManangerr.getUserMessage().getType(), homeworkId, pingYuContent), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Status 0 closes the screen after the success toast; any other status keeps it
                // open, and a transport failure is ignored without a message.
                if (result.getStatus() == 0) {
                    ToastUtil.showShort("提交评语成功");
                    SinglePingYuActivity.this.finish();
                } else {
                    ToastUtil.showShort("提交评语失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.commitHomeWorkPingYu);

    }


    /**
     * Sends start and end as the score bounds for homeworkId, where -1 and -1 select students who
     * did not submit.
     */
    private void getStudentByQuJian(int start, int end) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder studentIds = new StringBuilder();
        httpRequest(ParamsSchool.getStudentByQuJianParams(homeworkId, start, end), PingYuActivityStuEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    // Old chips are removed only on status 0, so a failed load keeps the previous
                    // range's students on screen.
                    fl_stus.removeAllViews();
                    PingYuActivityStuEntry pingYuActivityStuEntry = (PingYuActivityStuEntry) result;
                    final List<PingYuActivityStuEntry.Stubean> stus = pingYuActivityStuEntry.getData();
                    for (int i = 0; i < stus.size(); i++) {
                        PingYuActivityStuEntry.Stubean stubean = stus.get(i);
                        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(IAppclication.getInstance(), R.layout.item_school_stu_sta, null);
                        TextView tv_stuName = (TextView) relativeLayout.findViewById(R.id.tv_stuName);
                        TextView tv_yipingTag = (TextView) relativeLayout.findViewById(R.id.tv_yipingTag);
                        tv_stuName.setText(stubean.getUserName());
                        tv_yipingTag.setVisibility(stubean.getIsComment() == 1 ? View.VISIBLE : View.GONE);
                        // The tag links the view to its bean, so the listener loop, the select-all
                        // listener and commit() can read the selection and comment flags back from
                        // the view.
                        relativeLayout.setTag(stubean);
                        // A chip starts selected when the select-all box is checked, and select()
                        // always checks it before requesting.
                        if (cb_quanxuan.isChecked()) {
                            showSelected(relativeLayout, tv_stuName, stubean, true);
                        }
                        fl_stus.addView(relativeLayout);
                    }
                    ///学生添加监听，是否选中
                    int childCount = fl_stus.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        final RelativeLayout relativeLayout = (RelativeLayout) fl_stus.getChildAt(i);
                        final TextView tv_stuName = (TextView) relativeLayout.findViewById(R.id.tv_stuName);
                        final PingYuActivityStuEntry.Stubean stubean = (PingYuActivityStuEntry.Stubean) relativeLayout.getTag();
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggles the chip between selected and cleared, with the same
                                // look and flag values as showSelected().
                                if (stubean.getIsSelected() == 1) {
                                    relativeLayout.setBackgroundResource(R.color.white);
                                    tv_stuName.setTextColor(getResources().getColor(R.color.black_50));
                                    stubean.setIsSelected(0);
                                } else {
                                    relativeLayout.setBackgroundResource(R.drawable.bg_green);
                                    tv_stuName.setTextColor(getResources().getColor(R.color.title_color));
                                    stubean.setIsSelected(1);
                                }
                                // Passes this response's full list, so the count covers every chip
                                // in the range.
                                check(stus);//判断当前区间下是否全选
                            }
                        });
                    }
                } else {
                    ToastUtil.showShort("加载数据失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getStudentByQuJian);
    }

    //判断当前区间下是否全选
    private void check(List<PingYuActivityStuEntry.Stubean> stus) {
        // Only the two extremes change the box. Example: 3 of 3 selected checks it; 0 of 3
        // unchecks it, which runs the listener over chips that are already all clear; 2 of 3
        // leaves it as it was.
        int selectdCount = 0;
        for (int i = 0; i < stus.size(); i++) {
            PingYuActivityStuEntry.Stubean bean = stus.get(i);
            if (bean.getIsSelected() == 1) {
                selectdCount++;
            }
        }
        if (selectdCount == stus.size()) {
            cb_quanxuan.setChecked(true);
        }
        if (selectdCount == 0) {
            cb_quanxuan.setChecked(false);
        }
    }

    /**
     * Binds each template string to a row of the template dialog; tapping a row replaces the
     * editor text with that template and closes the dialog.
     */
    class PingyuAdapter extends SuperBaseAdapter<String> {

        public PingyuAdapter(Context context, List<String> data) {
            super(context, data, R.layout.item_circle_myclasss);
        }

        @Override
        public void conver(ViewHolder holder, final String item, int position) {
            holder.setText(R.id.tv_top_list_item, item);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_pingyu.setText("");
                    et_pingyu.setText(item);
                    selectMobanDialog.dismiss();
                }
            });
        }
    }
}
