/*
 * Screen where a teacher writes one comment and submits it for a chosen set of students on one
 * homework. The subject and homework ids come from the launching intent. On start it loads comment
 * templates into a bottom dialog and loads the students of the default score band. Each band
 * button re-queries students and rebuilds the chip layout, where each chip's tag is its Stubean
 * and that bean's isSelected flag is the one record of selection read by the select-all box, by
 * check and by commit. Submitting turns those flags into a comma-joined id list, validates it,
 * asks before overwriting earlier comments, then sends the request.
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

/**
 * 评语
 */
public class PingYuActivity extends BaseActivity {

    private TextView tv_selectMoban;
    private EditText et_pingyu;
    private SelectClassDialog selectMobanDialog;
    private TextView tv_students;
    private FlowLayout fl_stus;

    private TextView tv_qujian_all; //全部
    private TextView tv_weitijiao;//未提交
    private TextView tv_qujian_a; //区间
    private TextView tv_qujian_b; //区间
    private TextView tv_qujian_c; //区间
    private TextView tv_qujian_d; //区间
    private TextView tv_qujian_e; //区间
    /**
     * All seven band buttons; switchSelectState walks this list so that exactly one of them is
     * highlighted at a time.
     */
    private List<TextView> suanXuanViews;
    private CheckBox cb_quanxuan;
    /**
     * Template strings shared with PingyuAdapter; getPingyuMoban appends to this same list, and
     * while it is empty selectMoban shows a toast instead of the dialog.
     */
    private List<String> pingyuDatas;
    private PingyuAdapter pingyuAdapter;
    private int subjectId;
    /**
     * Written by commit just before toCommit reads it, so toCommit must only run after commit,
     * including when it is called later from the overwrite confirmation.
     */
    private String pingYuContent="";
    private int homeworkId;
    /**
     * Comma-joined user ids of the selected chips, rebuilt by commit on every submit and sent by
     * toCommit.
     */
    private String studentIds="";

    @Override
    protected void initView() {

        // Missing extras fall back to 0, and that value is still sent in the template, student and
        // submit requests.
        subjectId=getIntent().getIntExtra("subjectId",0);
        homeworkId=getIntent().getIntExtra("homeworkId",0);
        setContentView(R.layout.ac_school_write_pingyu);
        initTitleWithLeftBack("评语");

        et_pingyu = (EditText) findViewById(R.id.et_pingyu);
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

        // Loads the default band; select also forces the select-all box on, so the chips built
        // from this first response start selected.
        select(R.id.tv_qujian_all); //默认全选
        selectMobanDialog = new SelectClassDialog(this);
        // The adapter and the list are created together so that the template callback can append
        // to the very list the dialog's list view displays.
        selectMobanDialog.getTopListView().setAdapter(pingyuAdapter = new PingyuAdapter(this,pingyuDatas=new ArrayList<String>()));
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

        // Applies the new state to every chip in the layout, both its look and its isSelected
        // flag. The Android checkbox fires this only when the state actually changes, so it also
        // runs when select or check flips the box, not only on taps.
        cb_quanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int childCount = fl_stus.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) fl_stus.getChildAt(i);
                    PingYuActivityStuEntry.Stubean stubean = (PingYuActivityStuEntry.Stubean)relativeLayout.getTag();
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

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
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

            case R.id.tv_selectMoban: //选择模版
                selectMoban();
                break;

            case R.id.btn_commit_pingyu: //提交评语
                commit();
                break;

            // Any click whose id is not one of the cases above closes the screen.
            default:
                finish();
                break;
        }

    }

    private void getPingyuMoban()
    {
        // Only a status of 0 adds templates; any other status or a failed request leaves the list
        // empty, and selectMoban then reports the failure.
        httpRequest(ParamsSchool.getPingyuMobanParams(subjectId),PingyuMobanEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if(result.getStatus()==0)
                {
                    PingyuMobanEntry pingyuMobanEntry= (PingyuMobanEntry) result;
                    pingyuDatas.addAll(pingyuMobanEntry.getData());
                    pingyuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        },UrlSchool.getPingyuMoban);
    }




    /**
     * 区间 选择状态
     * @param viewId
     */
    private void select(int viewId) {
        // Checking the box before the request makes the new chips start selected; if it was
        // already checked, no listener runs and the old chips are left as they are until the
        // response replaces them.
        cb_quanxuan.setChecked(true);
        switch (viewId) {
            // The all band styles every button by hand, which gives the same result as
            // switchSelectState(R.id.tv_qujian_all).
            case R.id.tv_qujian_all:
                getStudentByQuJian(0, 100);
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
                // Passes -1 for both bounds instead of a score range; the other buttons pass
                // 90–100, 80–90, 70–80, 60–70 and 0–59 as they stand, and the bounds are sent
                // without changes.
                getStudentByQuJian(-1,-1);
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

            default:
                break;
        }
    }

    // * 切换 选择状态
    private void switchSelectState(int selectedViewId) {
        // Compares view ids, so the highlighted button is the one whose id matches; with an id not
        // in the list every button is greyed.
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
    /**
     * 选择模版
     */
    private void selectMoban() {
        // Empty when the template request has not returned yet, failed, or returned no templates.
        if (pingyuDatas.isEmpty()) {
            ToastUtil.showShort("获取模版失败");
        } else {
            selectMobanDialog.showAtBottom();
        }
    }

    //提交评语
    private void commit() {
        // Becomes true if at least one selected student already has a comment, which later decides
        // whether to ask before overwriting.
        boolean isCommented=false;
        StringBuffer sbSelectedStuIds=new StringBuffer();
        int childCount = fl_stus.getChildCount();
        for(int i=0;i<childCount;i++)
        {
            RelativeLayout relativeLayout= (RelativeLayout) fl_stus.getChildAt(i);
            PingYuActivityStuEntry.Stubean stubean = (PingYuActivityStuEntry.Stubean)relativeLayout.getTag();
            if (stubean.getIsSelected() == 1) {
                sbSelectedStuIds.append(stubean.getUserId());
                sbSelectedStuIds.append(",");

                if(stubean.getIsComment()==1)
                    isCommented=true;
            }
        }
        studentIds = sbSelectedStuIds.toString();
        // Drops the separator added after the last id, e.g. ids 12 and 34 build "12,34," and
        // become "12,34".
        if(studentIds.endsWith(","))
        {
            studentIds = studentIds.substring(0,studentIds.length()-1);
        }

        // Checked before the empty-selection test so that a band with no students gets its own
        // message rather than "nothing selected".
        if(childCount==0)
        {
            ToastUtil.showLong("该分组下暂无学生");
            return;
        }
        if(TextUtils.isEmpty(studentIds))
        {
            ToastUtil.showLong("未选择任何学生");
            return;
        }
        // Trimmed, so text made only of spaces counts as empty and blocks the submit.
        pingYuContent = et_pingyu.getText().toString().trim();
        if (TextUtils.isEmpty( pingYuContent  )) {
            ToastUtil.showShort("请输入评语");
            return;
        }
        // Cancel does nothing and keeps the screen and its input; only OK sends, using the ids and
        // text stored above.
        if(isCommented)
        {
            DialogUtil.showOkCancleDialog(PingYuActivity.this, "该分组下有学生已评论,是否覆盖原评论?", new DialogUtil.DialogBtnClickCallBack() {
                @Override
                public void canleClick() {

                }

                @Override
                public void okClick() {
                    toCommit();

                }
            });
        }
        else
        {
            toCommit();
        }
    }

    private void toCommit()
    {
        DialogUtil.showRequestDialog(PingYuActivity.this,null);
        // Sends the stored ids, the user type from UserManangerr, the homework id and the text. A
        // status of 0 closes the screen, any other status shows a toast and stays, and
        // onRequestFailed does nothing.
        httpRequest( ParamsSchool.getCommitHomeWorkPingYuParams(studentIds, UserManangerr.getUserMessage().getType(), homeworkId, pingYuContent),BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if(result.getStatus()==0)
                {
                    ToastUtil.showShort("提交评语成功");
                    finish();
                }
                else
                {
                    ToastUtil.showShort("提交评语失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        },UrlSchool.commitHomeWorkPingYu);
    }


    private void getStudentByQuJian(int start,int end)
    {
        StringBuilder stringBuilder=new StringBuilder();
        StringBuilder param=new StringBuilder();
        httpRequest( ParamsSchool.getStudentByQuJianParams(homeworkId,start,end), PingYuActivityStuEntry.class,new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if(result.getStatus()==0)
                {
                    // Old students are cleared when the request succeeds or fails. On an error
                    // status, the previous list stays on screen.
                    fl_stus.removeAllViews();
                    PingYuActivityStuEntry pingYuActivityStuEntry= (PingYuActivityStuEntry) result;
                    final List<PingYuActivityStuEntry.Stubean> stus = pingYuActivityStuEntry.getData();

                    // New beans take their selection and look from the current state of the
                    // select-all box.
                    for(int i=0;i<stus.size();i++)
                    {
                        PingYuActivityStuEntry.Stubean stubean = stus.get(i);
                        // Inflated with the application context and no parent; each chip is added
                        // to fl_stus right after it is filled in.
                        RelativeLayout relativeLayout= (RelativeLayout) View.inflate(IAppclication.getInstance(), R.layout.item_school_stu_sta,null);
                        TextView tv_stuName = (TextView) relativeLayout.findViewById(R.id.tv_stuName);
                        TextView tv_yipingTag = (TextView) relativeLayout.findViewById(R.id.tv_yipingTag);
                        tv_stuName.setText(stubean.getUserName());
                        // The already-commented tag shows only when isComment is 1; every other
                        // value hides it.
                        tv_yipingTag.setVisibility(stubean.getIsComment()==1? View.VISIBLE :View.GONE);
                        showSelected(relativeLayout, tv_stuName, stubean, cb_quanxuan.isChecked());
                        // The bean is stored as the tag so that the select-all listener, the chip
                        // click and commit can all reach it from the view.
                        relativeLayout.setTag(stubean);
                        fl_stus.addView(relativeLayout);
                    }
                    // After removeAllViews the children are exactly the chips just added, so each
                    // new chip gets one click listener tied to its own bean.
                    int childCount = fl_stus.getChildCount();
                    for(int i=0;i<childCount;i++)
                    {
                        final RelativeLayout relativeLayout= (RelativeLayout) fl_stus.getChildAt(i);
                        final TextView tv_stuName = (TextView) relativeLayout.findViewById(R.id.tv_stuName);
                        final PingYuActivityStuEntry.Stubean stubean= (PingYuActivityStuEntry.Stubean) relativeLayout.getTag();
                        // A tap flips this chip's look and flag, then check brings the select-all
                        // box in line with the whole list.
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(stubean.getIsSelected()==1)
                                {
                                    relativeLayout.setBackgroundResource(R.color.white);
                                    tv_stuName.setTextColor(getResources().getColor(R.color.black_50));
                                    stubean.setIsSelected(0);
                                }
                                else
                                {
                                    relativeLayout.setBackgroundResource(R.drawable.bg_green);
                                    tv_stuName.setTextColor(getResources().getColor(R.color.title_color));
                                    stubean.setIsSelected(1);
                                }
                                check(stus);
                            }
                        });
                    }

                }
                else
                {
                    ToastUtil.showShort("加载数据失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                fl_stus.removeAllViews();
                ToastUtil.showShort("加载数据失败");
            }
        },UrlSchool.getStudentByQuJian);
    }

    /**
     * Counts the selected beans in the list from the latest response, which are the same objects
     * as the chip tags. The box is checked when all are selected and cleared when none are, and a
     * partial selection leaves it unchanged. For example, with 3 students, deselecting one gives 2
     * of 3 and the box stays as it was, while deselecting all gives 0 and the box clears. With an
     * empty list both tests pass, so the box is set on and then off.
     */
    private void check(List<PingYuActivityStuEntry.Stubean> stus)
    {
        int selectdCount=0;
        for(int i=0;i<stus.size();i++)
        {
            PingYuActivityStuEntry.Stubean  bean=stus.get(i);
            if(bean.getIsSelected()==1)
                selectdCount++;
        }

        if(selectdCount==stus.size())
            cb_quanxuan.setChecked(true);
        if(selectdCount==0)
            cb_quanxuan.setChecked(false);
    }

    /**
     * Rows of the template dialog; tapping a row copies its text into the comment box and closes
     * the dialog.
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
                    // Clearing first makes the template replace whatever was typed instead of
                    // adding to it.
                    et_pingyu.setText("");
                    et_pingyu.setText(item);
                    selectMobanDialog.dismiss();
                }
            });
        }
    }
}
