/*
 * Lets a teacher join a class by invite code in two server steps. Tapping the subject row looks
 * the code up; on success it keeps the class and grade names and opens RenJiaoXuekeActivityA with
 * the period and the current selection. The chosen subjects come back through the ListenerManager
 * callback onUpdate, which fills xuekesVersions and rebuilds the teachSubjects JSON. Joining
 * checks the code and a non-empty selection, asks for confirmation, then posts the code, the
 * subjects and the head-teacher flag and reacts to the returned status. Editing the code discards
 * the selection, so subjects must be chosen again for each code.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMain;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.albeza.teacher.httpresponse.school.XuekesVersionsEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类名 [加入班级界面]
 */
public class EnterClassActivity extends BaseActivity implements ListenerManager.UpdateListener {

    public static final int REQUEST_CODE_SUBJECT = 1;
    /*班级邀请码*/
    private EditText et_class_code;
    /**
     * Trimmed invite code, read again from the field at the start of both the lookup and the join,
     * so sureAdd sends whatever addClass last read.
     */
    private String class_code;
    private TextView tv_subject;
    /**
     * Set only by a successful lookup and used in the confirmation text; null until then.
     */
    private String className;
    private String gradeName;
    /**
     * Sent unchanged with the join request; the status 201 branch in sureAdd applies only when
     * this is 1.
     */
    private int isBanZhuRen = 2; // 不担任班主任
    /**
     * JSON array built by onUpdate from the selection; an empty string until the first update
     * arrives.
     */
    private String teachSubjects = "";
    /**
     * Subjects with their chosen version and textbook; filled only by onUpdate, cleared whenever
     * the code text changes, and passed along when the selection screen is opened.
     */
    private List<XuekesVersionsEntry.DataBean> xuekesVersions = new ArrayList<>();
    private String subjectId;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_school_enter_class);

        initTitleWithLeftBack("加入班级");

        et_class_code = (EditText) findViewById(R.id.et_class_code);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_enter).setOnClickListener(this);
        findViewById(R.id.layout_subject).setOnClickListener(this);

        et_class_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the code resets the label and empties the selection, so addClass
                // refuses to join until subjects are picked again.
                tv_subject.setText("请选择");
                xuekesVersions.clear();
            }
        });
        // Registers for the selection result; the matching unregister is in onDestroy, so
        // registration lasts as long as the activity.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initDataOnCreate() {
    }

    @Override
    public void onClick(View v) {
        // The subject row starts the lookup, the enter button starts the join, and any other id
        // routed here closes the screen.
        switch (v.getId()) {
            case R.id.layout_subject:
                getClassInfoByCode();
                break;
            case R.id.btn_enter:
                addClass();
                break;

            default:
                finish();
                break;
        }
    }
    /**
     * 通过班级邀请码获取班级详细信息列表 返回周期以及加入班级的classid
     */
    private void getClassInfoByCode() {
        // Empty or whitespace-only input stops here with a toast and sends no request.
        class_code = et_class_code.getText().toString().trim();
        if (TextUtils.isEmpty(class_code)) {
            ToastUtil.showShort("请输入班级邀请码");
            return;
        }
        DialogUtil.showRequestDialog(this,null);

        // 通过班级邀请码获取班级信息
        httpRequest(ParamsMain.getClassInfoByIdParams(class_code), BaseEntry.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        try {
                            // Status and the class fields are read straight from the raw JSON; a
                            // missing key or malformed body lands in the catch and no screen
                            // opens.
                            JSONObject jsonObject = new JSONObject(jsonData);
                            int status = jsonObject.getInt("status");
                            // Only status 0 opens the selection screen; every other status gives
                            // the invalid-code toast.
                            if(status == 0){
                                JSONObject data = jsonObject.getJSONObject("data");
                                className = data.getString("className");
                                gradeName = data.getString("gradeName");
                                int classId = data.getInt("classId");
                                int period = data.getInt("period");
                                Bundle bundle = new Bundle();
                                bundle.putInt("xueduan", period);
                                // The extras carry the period under "xueduan" plus the current
                                // list; the list is an ArrayList, so the Serializable cast holds.
                                bundle.putSerializable("xuekesVersions", (Serializable) xuekesVersions);
                                Intent intent = new Intent(EnterClassActivity.this, RenJiaoXuekeActivityA.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else {
                                ToastUtil.showLong("请填写正确的班级邀请码~");
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                    }
                }, UrlMain.getClassInfoByCode);
    }
    /**
     * 加入班级
     */
    private void addClass() {
        // Same trimmed-code check as the lookup; the code is read again so the value now in the
        // field is the one joined.
        class_code = et_class_code.getText().toString().trim();
        if (TextUtils.isEmpty(class_code)) {
            ToastUtil.showShort("请输入班级邀请码");
            return;
        }
        // An empty selection blocks the join, which also covers a code edited after subjects were
        // chosen.
        if (xuekesVersions.isEmpty()) {
            ToastUtil.showShort("请选择所授学科!");
            return;
        }
        // The prompt joins gradeName and className from the last lookup, e.g. grade G and class C
        // give "确定要加入GC吗?".
        DialogUtil.showOkCancleDialog(EnterClassActivity.this, "确定要加入" + gradeName +className+"吗?",
                new DialogUtil.DialogBtnClickCallBack() {
                    @Override
                    public void okClick() {
                        // Only OK proceeds; cancel leaves the form as it is.
                        sureAdd();
                    }
                    @Override
                    public void canleClick() {

                    }
                });
    }

    /**
     * 确定要加入这个班级
     */
    private void sureAdd() {
        Iloger.d("teachSubjects=" + teachSubjects);

        DialogUtil.showRequestDialog(this, "");
        httpRequest(ParamsMain.getAddClassParamsNew(class_code, teachSubjects, isBanZhuRen), BaseEntry.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // 0 is success; 201 also counts as joined but only with the head-teacher
                        // flag at 1, otherwise it drops to the generic failure toast; 202 means
                        // already joined, 203 joining closed, 200 no such class, 204 already in
                        // another school. Both success branches store the returned user data and
                        // post event 8 before the hint dialog.
                        if (result.getStatus() == 0) {
                            saveUserInfo(jsonData);
                            // 发送通知
                            ListenerManager.getInstance().postObserver(8, null);
                            DialogUtil.showHintDialog(EnterClassActivity.this, true, "您已成功加入该班", null);
                        } else if (result.getStatus() == 201 && isBanZhuRen == 1) {
                            saveUserInfo(jsonData);

                            ListenerManager.getInstance().postObserver(8, null);
                            DialogUtil.showHintDialog(EnterClassActivity.this, true, "您已成功加入该班," +
                                    "该班已有班主任,担任班主任失败!", null);
                        } else if (result.getStatus() == 202) {
                            DialogUtil.showHintDialog(EnterClassActivity.this, true,
                                    "您已加入了这个班级,不能重复加入", null);
                        } else if (result.getStatus() == 203) {
                            ToastUtil.showLong("该班不允许加入");
                        } else if (result.getStatus() == 200) {
                            ToastUtil.showLong("班级不存在");
                        } else if (result.getStatus() == 204) {
                            DialogUtil.showHintDialog(EnterClassActivity.this, false,
                                    "只能加入一个学校(可以加入多个机构)", null);
                        } else {
                            ToastUtil.showShort("加入失败");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {

                    }
                }, UrlMain.add_class);
    }

    /**
     * Reads the join response as a LoginEntry and replaces both the stored login data and the
     * locally kept user record; the body is expected to carry data.user.
     */
    private void saveUserInfo(String jsonData) {
        Gson gson = new Gson();
        LoginEntry loginEntry = gson.fromJson(jsonData, LoginEntry.class);
        UserManangerr.setLoginData(loginEntry);
        // 获取用户信息
        UserInfoBean userInfo = loginEntry.getData().getUser();
        // 存放在本地
        UserManangerr.setUserMessage(userInfo);
    }

    @Override
    public void onUpdate(int what, Object obj) {
        // Only the selection event is handled, and obj must then be a List of DataBean, since the
        // cast is unchecked.
        if (what == CreateClassActivity.selectedXuekeVersions){
            List<XuekesVersionsEntry.DataBean> datas = (List<XuekesVersionsEntry.DataBean>) obj;
            xuekesVersions.clear();
            xuekesVersions.addAll(datas);
            // The label appends each subject name plus a comma, then drops the last comma: 语文 and
            // 数学 give "语文,数学," and then "语文,数学".
            String xueke = "";
            for (int i =0;i<xuekesVersions.size();i++){
                XuekesVersionsEntry.DataBean bean = xuekesVersions.get(i);
                xueke += bean.getSubjectName()+",";
            }
            if(xueke.endsWith(",")){
                xueke = xueke.substring(0,xueke.length()-1);
            }
            // An empty list shows the choose-subject prompt instead of a blank label.
            if(xuekesVersions.isEmpty()){
                tv_subject.setText("请选择学科");
            }else {
                tv_subject.setText(xueke);
            }
            // Each entry's subject, version and textbook ids and names are copied into a
            // SubjectVersionBean, and Gson turns the list into a JSON array for the join request;
            // an empty list gives "[]".
            List<SubjectVersions.SubjectVersionBean> subjectVersions = new ArrayList<>();
            for (int i =0;i<xuekesVersions.size();i++) {
                // SubjectVersionBean is a non-static inner class, so each one needs an enclosing
                // SubjectVersions instance, created here per item.
                SubjectVersions.SubjectVersionBean versionBean = new SubjectVersions().new SubjectVersionBean();
                XuekesVersionsEntry.DataBean bean = xuekesVersions.get(i);
                versionBean.setSubjectId(bean.getSubjectId());
                versionBean.setSubjectName(bean.getSubjectName());
                versionBean.setVersionId(bean.getVersionId());
                versionBean.setVersionName(bean.getVersionName());
                versionBean.setTextbookId(bean.getTextbookId());
                versionBean.setTextbookName(bean.getTextbookName());
                subjectVersions.add(versionBean);
            }
            teachSubjects = new Gson().toJson(subjectVersions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further selection events from reaching this activity once it is
        // destroyed.
        ListenerManager.getInstance().unregistObserver(this);
    }

    /**
     * Holder types for the subject payload; onUpdate builds only the nested bean.
     */
    class SubjectVersions {
        private List<CreateClassActivity.SubjectVersions.SubjectVersionBean> data;

        public List<CreateClassActivity.SubjectVersions.SubjectVersionBean> getData() {
            return data;
        }

        public void setData(List<CreateClassActivity.SubjectVersions.SubjectVersionBean> data) {
            this.data = data;
        }

        /**
         * One subject entry as serialized into teachSubjects; Gson uses these field names as the
         * JSON keys.
         */
        public class SubjectVersionBean {
            private int subjectId;
            private String subjectName;
            private int versionId;
            private String versionName;
            private int textbookId;
            private String textbookName;

            public int getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public void setSubjectName(String subjectName) {
                this.subjectName = subjectName;
            }

            public int getVersionId() {
                return versionId;
            }

            public void setVersionId(int versionId) {
                this.versionId = versionId;
            }

            public String getVersionName() {
                return versionName;
            }

            public void setVersionName(String versionName) {
                this.versionName = versionName;
            }

            public int getTextbookId() {
                return textbookId;
            }

            public void setTextbookId(int textbookId) {
                this.textbookId = textbookId;
            }

            public String getTextbookName() {
                return textbookName;
            }

            public void setTextbookName(String textbookName) {
                this.textbookName = textbookName;
            }
        }
    }
}
