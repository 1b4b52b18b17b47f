/*
 * Lets the user rename a class. The class id and current name come from the launching Intent, and
 * the current name is shown as the hint. Tapping the save text sends the trimmed entry, with "班"
 * appended, to the update endpoint. On status 0 the screen notifies observers and closes.
 * initAction relies on initView having already assigned right_txt.
 */
package com.albeza.teacher.school.classmanager;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

public class UpdateClassNameActivity extends BaseActivity {

    /**
     * Defaults to 0 when the Intent carries no classId extra.
     */
    private int classId;
    /**
     * Holds the Intent's name only until save() overwrites it with the edited text.
     */
    private String oldClassName = "";
    private EditText et_className;
    private TextView right_txt;

    @Override
    protected void initDataOnCreate()
    {

    }

    @Override
    protected void initView()
    {
        classId = getIntent().getIntExtra("classId", 0);
        oldClassName = getIntent().getStringExtra("oldClassName");
        setContentView(R.layout.ac_school_updateclassname);
        initTitleWithLeftBack("修改班级");
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("保存");
        et_className = (EditText) findViewById(R.id.et_className);
        // The old name is only a hint, so the field starts empty and the user types the whole new
        // name.
        et_className.setHint(oldClassName);
        // A schoolType of 1 restricts the keyboard to digits. Any other value, or a missing extra
        // (-1), keeps the layout's input type.
        if (getIntent().getIntExtra("schoolType", -1) == 1)
        {
            et_className.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

    }

    @Override
    protected void initAction()
    {
        right_txt.setOnClickListener(this);
        findViewById(R.id.iv_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.right_txt)
        {
            save();
        }
        else if (v.getId() == R.id.iv_del)
        {
            et_className.setText("");
        }
        else if (v.getId() == R.id.btn_left_back)
        {
            finish();
        }
    }

    private void save()
    {
        // Trimming makes a whitespace-only entry count as empty, so it is rejected before any
        // request is sent.
        oldClassName = et_className.getText().toString().trim();
        if (TextUtils.isEmpty(oldClassName))
        {
            ToastUtil.showShort("请填写班级名称!");
            return;
        }
        DialogUtil.showRequestDialog(this, null);
        // The suffix is added here, not typed by the user; for example, entering "3" sends "3班".
        httpRequest(ParamsSchool.getUpdateClassNameParams(classId, oldClassName + "班"), BaseEntry.class, new ResponseCallBack()
        {
            @Override
            public void onRequestSucess(BaseEntry baseEntry, String jsonData)
            {
                // Only status 0 counts as success; any other status leaves the screen open without
                // a message.
                if (baseEntry.getStatus() == 0)
                {
                    ToastUtil.showShort("修改成功");
                    // Posts event code 16 with a null payload so registered observers hear of the
                    // change before this screen finishes.
                    ListenerManager.getInstance().postObserver(16, null);
                    UpdateClassNameActivity.this.finish();
                }
            }

            @Override
            public void onRequestFailed(String status)
            {

            }
        }, UrlSchool.updateClassName);
    }
}
