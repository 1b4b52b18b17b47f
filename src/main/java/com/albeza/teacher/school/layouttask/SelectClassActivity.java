/*
 * Lets the user pick one or more classes within a single grade and hands the choice back through
 * ListenerManager. initDataOnCreate fetches grades for the subject id, marks the first one
 * selected and shows its classes. MyGradeAdapter swaps the class list when another grade is tapped
 * and clears every earlier selection, while MyClassAdapter toggles classes into
 * selectedClassBeans. The OK button calls commit, which posts the list under observer code 23 and
 * closes the screen, or shows a toast if nothing is chosen. The adapters and the response callback
 * share gradeDatas, classDatas and selectedClassBeans.
 */
package com.albeza.teacher.school.layouttask;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.MyClassByGradeEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectClassActivity extends BaseActivity {
    private ListView lv_grades;
    private MyGradeAdapter myGradeAdapter;
    /**
     * Same list object the grade adapter holds, so addAll or clear followed by
     * notifyDataSetChanged updates the view.
     */
    private List<MyClassByGradeEntry.Grades> gradeDatas;

    private ListView lv_classs;
    private MyClassAdapter myClassAdapter;
    /**
     * Holds only the classes of the currently selected grade; refilled from that grade's own list
     * on each grade switch.
     */
    private List<ClassInfoBean> classDatas;

    /**
     * Selected classes, all from one grade, in tap order; kept in step with each class's
     * isSelected flag.
     */
    private List<ClassInfoBean> selectedClassBeans;

    //课程Id
    private int subjectId;

    @Override
    protected void initView() {

        // Defaults to 0 when the caller passes no id; it is sent as the request parameter.
        subjectId = getIntent().getIntExtra("subjectId", 0);

        setContentView(R.layout.ac_school_hm_select_class);
        initTitleWithLeftBack("选择班级");
        lv_grades = (ListView) findViewById(R.id.lv_grades);
        lv_classs = (ListView) findViewById(R.id.lv_classs);

        selectedClassBeans = new ArrayList<>();

        // The lists are created inline and assigned to the fields so that fields and adapters
        // share them; the response callback later fills these same lists.
        lv_grades.setAdapter(myGradeAdapter = new MyGradeAdapter(this, gradeDatas = new ArrayList<MyClassByGradeEntry.Grades>()));
        lv_classs.setAdapter(myClassAdapter = new MyClassAdapter(this, classDatas = new ArrayList<ClassInfoBean>()));

    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_okok).setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        DialogUtil.showRequestDialog(SelectClassActivity.this, null);
        httpRequest(ParamsSchool.getMyClassByGradeParams(subjectId), MyClassByGradeEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Status 0 means success; any other status hides both lists and shows a toast.
                if (result.getStatus() == 0) {
                    MyClassByGradeEntry myClassByGradeEntry = (MyClassByGradeEntry) result;
                    List<MyClassByGradeEntry.Grades> grades = myClassByGradeEntry.getData();
                    // A null or empty grade list leaves both lists empty with no message.
                    if (grades != null && grades.size() > 0) {
                        // The first grade is flagged before it is added so its row renders
                        // highlighted, and its classes fill the right-hand list.
                        grades.get(0).setIsSelected(1);
                        gradeDatas.addAll(grades);
                        myGradeAdapter.notifyDataSetChanged();
                        classDatas.addAll(grades.get(0).getList());
                        myClassAdapter.notifyDataSetChanged();
                    }
                } else {
                    lv_grades.setVisibility(View.GONE);
                    lv_classs.setVisibility(View.GONE);
                    ToastUtil.showShort("获取班级信息失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getMyClassByGrade);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        } else if (v.getId() == R.id.btn_okok) {
            commit();
        }
    }

    /**
     * 提交
     */
    private void commit() {
        // An empty selection only shows a toast and keeps the screen open.
        if (selectedClassBeans.size() == 0) {
            ToastUtil.showShort("请选择班级");
        } else {
            // Subscribers under code 23 receive this same selection list, and the screen finishes
            // right after.
            ListenerManager.getInstance().postObserver(23, selectedClassBeans);
            finish();
        }
    }


    /**
     * 适配器
     */
    class MyGradeAdapter extends SuperBaseAdapter<MyClassByGradeEntry.Grades> {

        public MyGradeAdapter(Context context, List<MyClassByGradeEntry.Grades> data) {
            super(context, data, R.layout.item_hm_select_grade);
        }

        @Override
        public void conver(ViewHolder holder, final MyClassByGradeEntry.Grades item, int position) {
            // 每个item的高度
            View convertView = holder.getConvertView();
            AutoUtils.autoSize(convertView);
            View view_gradedTag = holder.getView(R.id.view_gradedTag);
            TextView tv_gradeName = (TextView) holder.getView(R.id.tv_gradeName);
            tv_gradeName.setText(item.getName());

            // isSelected is 1 for the current grade and 0 otherwise; INVISIBLE rather than GONE
            // keeps the marker's space so names stay aligned.
            if (item.getIsSelected() == 1) {
                view_gradedTag.setVisibility(View.VISIBLE);
                tv_gradeName.setTextColor(getResources().getColor(R.color.title_color));
            } else {
                view_gradedTag.setVisibility(View.INVISIBLE);
                tv_gradeName.setTextColor(getResources().getColor(R.color.black_50));
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the grade that is already selected does nothing. Otherwise every
                    // grade flag and every class flag in every grade is reset and
                    // selectedClassBeans is cleared, so a selection never spans two grades and
                    // returning to a grade shows no leftover highlights.
                    if (item.getIsSelected() == 0) {
                        for (int i = 0; i < gradeDatas.size(); i++) {
                            MyClassByGradeEntry.Grades bean = gradeDatas.get(i);
                            bean.setIsSelected(0);
                            List<ClassInfoBean> classs = bean.getList();
                            for (int j = 0; j < classs.size(); j++) {
                                ClassInfoBean classBean = classs.get(j);
                                classBean.setIsSelected(0);
                            }
                        }
                        selectedClassBeans.clear();
                        item.setIsSelected(1);
                        myGradeAdapter.notifyDataSetChanged();
                        // classDatas is cleared and refilled rather than replaced, since the class
                        // adapter keeps a reference to this list.
                        classDatas.clear();
                        classDatas.addAll(item.getList());
                        myClassAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 适配器
     */
    class MyClassAdapter extends SuperBaseAdapter<ClassInfoBean> {

        public MyClassAdapter(Context context, List<ClassInfoBean> data) {
            super(context, data, R.layout.item_hm_select_class);
        }

        @Override
        public void conver(ViewHolder holder, final ClassInfoBean item, int position) {
            // 每个item的高度
            View convertView = holder.getConvertView();
            AutoUtils.autoSize(convertView);
            final TextView tv_className = (TextView) holder.getView(R.id.tv_className);
            // The label joins grade name and class name with no separator.
            tv_className.setText(item.getGradeName() + item.getClassName());
            if (item.getIsSelected() == 1) {
                tv_className.setBackgroundColor(getResources().getColor(R.color.title_color));
            } else {
                tv_className.setBackgroundColor(getResources().getColor(R.color.bg));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A class with zero students cannot be selected; the tap only shows a toast.
                    if (item.getStudentNum() == 0) {
                        ToastUtil.showLong("这个班级没有学生,不能布置作业");
                    } else {
                        // The flag decides between adding and removing, so a class enters
                        // selectedClassBeans at most once.
                        if (item.getIsSelected() == 0) {
                            item.setIsSelected(1);
                            selectedClassBeans.add(item);
                        } else {
                            item.setIsSelected(0);
                            selectedClassBeans.remove(item);
                        }
                        // Redraws the rows so each background colour follows its new flag.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }


}
