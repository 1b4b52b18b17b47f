/*
 * Lists a class's teachers and students so that one student can be picked for an appraisal.
 * initView reads the grade, class, classid and title from the Intent, builds one adapter per list
 * over its own new ArrayList, and requests the class members. A status-0 reply appends teachers
 * and students and refreshes both lists. Tapping a row posts the person's name, id, grade and
 * class through ListenerManager with tag 513, then closes the screen. The message and call icons
 * open a chat or the dialer, and a ListenerManager post with tag 16 also closes the screen.
 */
package com.albeza.teacher.school.appraise;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragmentActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ClassMemberEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.activity.ChatActivity;
import com.albeza.teacher.school.classmanager.ClassSettingActivity;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.view.MyTabView;
import framework.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 班级信息
 */
public class ClassInfoActivityForAppraiseActivity extends BaseFragmentActivity implements View.OnClickListener, ListenerManager.UpdateListener {
    /**
     * Hidden in initView, so only the student list is visible even though teachers are loaded too.
     */
    private NoScrollListView lv_teacher;
    private NoScrollListView lv_student;
    private List<ClassMemberEntry.PersonalBeann> studentDatas;
    private List<ClassMemberEntry.PersonalBeann> teacherDatas;
    private MyAdapter studentAdapter;
    private MyAdapter teacherAdapter;
    private int type;
    private MyTabView tab;
    /**
     * Class id from the Intent, 0 when absent. It is sent as text in the member request and passed
     * to ClassSettingActivity.
     */
    private int classid;
    /**
     * Grade and class names from the Intent. Both are copied into the selection map when a row is
     * tapped.
     */
    private String mGrade;
    private String mClass;

    @Override
    protected void initView() {
        mGrade = getIntent().getStringExtra("grade");
        mClass = getIntent().getStringExtra("class");
        classid = getIntent().getIntExtra("classid", 0);
        setContentView(R.layout.ac_school_classinfo_4_appraise);
        TextView tvTitle = (TextView) findViewById(R.id.title_txt);
        tvTitle.setText(getIntent().getStringExtra("className"));
        View btn_left_back = findViewById(R.id.btn_left_back);
        btn_left_back.setVisibility(View.VISIBLE);
        btn_left_back.setOnClickListener(this);
        lv_teacher = (NoScrollListView) findViewById(R.id.lv_teacher);
        lv_teacher.setVisibility(View.GONE);
        lv_student = (NoScrollListView) findViewById(R.id.lv_student);
        // Each list gets its own backing list and adapter. The boolean marks teacher rows, which
        // controls the subject text and the head-teacher badge.
        lv_teacher.setAdapter(teacherAdapter = new MyAdapter(this, teacherDatas = new ArrayList<ClassMemberEntry.PersonalBeann>(), true));
        lv_student.setAdapter(studentAdapter = new MyAdapter(this, studentDatas = new ArrayList<ClassMemberEntry.PersonalBeann>(), false));
        // Called last, so both adapters and their lists exist before any reply appends to them.
        getData();
    }

    private void getData() {
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsSchool.getClassMemberParams(classid + ""),
                ClassMemberEntry.class,
                new ResponseCallBack() {

                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // Status 2 only shows a "no data" toast, status 0 appends members, and any
                        // other status does nothing.
                        if (result.getStatus() == 2) {
                            ToastUtil.showShort("没有数据");
                        } else if (result.getStatus() == 0) {
                            ClassMemberEntry data = (ClassMemberEntry) result;
                            // addAll appends to what is already there. getData runs once, from
                            // initView, so each member is added once.
                            teacherDatas.addAll(data.getData().getTeachers());
                            studentDatas.addAll(data.getData().getStudents());
                            teacherAdapter.notifyDataSetChanged();
                            studentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                    }
                }, UrlSchool.class_member);
    }

    @Override
    protected void initAction() {
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int tag, Object obj) {
        // Any other tag is ignored.
        if (tag == 16) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public void onClick(View v) {
        // Only right_btn opens the settings screen for this classid. Every other clicked view,
        // including the back button, finishes the screen.
        switch (v.getId()) {
            case R.id.right_btn:
                Intent i = new Intent(this, ClassSettingActivity.class);
                i.putExtra("classid", classid);
                startActivity(i);
                break;
            default:
                finish();
        }
    }

    class MyAdapter extends SuperBaseAdapter<ClassMemberEntry.PersonalBeann> {
        /**
         * Set once per adapter instance, and true only for the teacher list.
         */
        private Boolean isTeacher;

        public MyAdapter(Context context, List<ClassMemberEntry.PersonalBeann> data, Boolean isTeacher) {
            super(context, data, R.layout.item_school_personal);
            this.isTeacher = isTeacher;
        }

        @Override
        public void conver(ViewHolder holder, final ClassMemberEntry.PersonalBeann item, int position) {
            holder.setText(R.id.tv_name, item.getTrueName());
            holder.setImageByUrl(R.id.iv_headicon, item.getLogo());
            TextView tv_subject = (TextView) holder.getView(R.id.tv_subject);
            View iv_isbanzhuren = holder.getView(R.id.iv_isbanzhuren);
            // The subject shows only for teachers, so a subject "Math" renders as "  (Math)".
            tv_subject.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
            if (isTeacher)
                tv_subject.setText("  (" + item.getSubject() + ")");
            // The head-teacher badge needs both a teacher row and isMaster equal to 1. Every other
            // case hides it, so a reused row never keeps an old badge.
            if (isTeacher && item.getIsMaster() == 1)
                iv_isbanzhuren.setVisibility(View.VISIBLE);
            else
                iv_isbanzhuren.setVisibility(View.GONE);
            holder.getView(R.id.iv_sendmsg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the current user id with the item id as text, so id 42 matches
                    // "42". A match shows a toast instead of opening a chat with oneself.
                    if (UserManangerr.getUserId().equals(item.getId() + "")) {
                        ToastUtil.showShort("不能和自己聊天哦");
                    } else {
                        Intent intent = new Intent(ClassInfoActivityForAppraiseActivity.this, ChatActivity.class);
                        Bundle b = new Bundle();
                        b.putBoolean("isBanLiao", false);
                        b.putBoolean("isGroupChat", false);
                        b.putString("id", item.getId() + "");
                        b.putString("toName", item.getTrueName());
                        b.putString("toHead", item.getLogo());
                        intent.putExtras(b);
                        ClassInfoActivityForAppraiseActivity.this.startActivity(intent);
                    }
                }
            });
            holder.getView(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + item.getMobile()));
                    MyAdapter.this.startActivity(intent);
                }
            });
            //条目被选中
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map keys, spelled exactly as written, are what whichever listener
                    // handles tag 513 receives, so they must stay as they are.
                    HashMap<String, String> studentData = new HashMap<>();
                    studentData.put("stuendt_name", item.getTrueName());
                    studentData.put("student_id", "" + item.getId());
                    studentData.put("grade_name", mGrade);
                    studentData.put("class_name", mClass);
                    // The selection is posted first, and then the screen closes.
                    ListenerManager.getInstance().postObserver(513, studentData);
                    finish();
                    Log.e("zf", "CHOOSE_A_STUDENT_FOR_APPRAISE");
                }
            });
        }
    }
}
