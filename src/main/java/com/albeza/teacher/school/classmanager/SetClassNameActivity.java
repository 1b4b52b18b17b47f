/*
 * Asks for a class name and returns it trimmed as the "className" result extra. When the
 * "schoolType" extra is 1, which is the default, the field gets a digits-only hint and numeric
 * input. Otherwise it accepts any text. Saving an empty trimmed value shows a toast and keeps the
 * screen open.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;

import framework.dialog.ToastUtil;

public class SetClassNameActivity extends BaseActivity {

    private TextView right_txt;
    private EditText et_className;
    private int schoolType;//班级类型，为1时班级号只能是数字

    @Override
    protected void initView() {
        schoolType = getIntent().getIntExtra("schoolType", 1);
        setContentView(R.layout.ac_school_setclassname);
        initTitleWithLeftBack("设置班级");
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("保存");
        et_className = (EditText) findViewById(R.id.et_className);
        // Only the hint and the input type depend on schoolType. save() applies the same empty
        // check in both modes.
        et_className.setHint(schoolType == 1 ? "请输入班级号(只能是数字)" : "请输入班级名");
        if (schoolType == 1) {
            et_className.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected void initAction() {
        right_txt.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_txt) {//保存
            save();
        } else if (v.getId() == R.id.btn_left_back) {//返回
            finish();
        }
    }

    private void save() {
        // The value is trimmed, so input that is only whitespace counts as empty.
        String className = et_className.getText().toString().trim();
        if (TextUtils.isEmpty(className)) {
            ToastUtil.showShort("请输入班级名称!");
        } else {
            Intent intent = new Intent();
            intent.putExtra("className", className);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
