/*
 * Lets the user pick the grade used for lessons. The current grade id and the grade list come in
 * as intent extras; the list is JSON that Gson parses into grades, and the row of the current
 * grade gets a tick. Tapping a row saves that grade through the updateUserData request. On success
 * it posts observer code 612 with the new id and closes. On failure it shows a message and stays.
 */
package com.albeza.teacher.school.weike;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.GradTableEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置微课年段:列出年段(gradeListEntry),当前年段(gradeId)打勾;选一个保存到服务器后通知612(带年段id)并返回
 */
public class WeikeSetGradeActivity extends BaseActivity {

    private ListView lv_grade;
    private final List<GradTableEntry.DataBean> grades = new ArrayList<>();
    /**
     * The grade ticked in the list; not changed by saving, because the page closes on success.
     */
    private int gradeId;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_weike_set_grade);
        initTitleWithLeftBack("设置年段");
        lv_grade = (ListView) findViewById(R.id.lv_grade);
    }

    @Override
    protected void initAction() {
        lv_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes grades because the adapter is backed by that list.
                saveGrade(grades.get(position).getId());
            }
        });
    }

    @Override
    protected void initDataOnCreate() {
        // Defaults to 0 when missing; then no row is ticked unless some grade has id 0.
        gradeId = getIntent().getIntExtra("gradeId", 0);
        // Gson returns null for a missing extra, which the null check below covers.
        GradTableEntry entry = new Gson().fromJson(getIntent().getStringExtra("gradeListEntry"), GradTableEntry.class);
        if (entry != null && entry.getData() != null) {
            grades.addAll(entry.getData());
        }
        // The adapter is set only after grades is filled, so the first draw already has every row.
        lv_grade.setAdapter(new ArrayAdapter<GradTableEntry.DataBean>(this, R.layout.item_weike_set_grade, R.id.tv_grade_name, grades) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                GradTableEntry.DataBean grade = getItem(position);
                ((TextView) view.findViewById(R.id.tv_grade_name)).setText(grade.getName());
                // INVISIBLE keeps the tick's space, so the names stay aligned.
                view.findViewById(R.id.iv_grade_check).setVisibility(grade.getId() == gradeId ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
        });
    }

    private void saveGrade(final int newGradeId) {
        // The new grade id is the only value sent with the request.
        httpRequest(ParamsSchool.setSubjectListParams(newGradeId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result == null || result.getStatus() != 0) {
                    ToastUtil.showShort("设置年段失败");
                    return;
                }
                // Observers are given the new grade id.
                ListenerManager.getInstance().postObserver(612, newGradeId);
                finish();
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort("设置年段失败");
            }
        }, UrlSchool.updateUserData);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view handled here.
        if (v.getId() == R.id.btn_left_back) {
            finish();
        }
    }
}
