/*
 * Form for adding one teaching subject with a textbook version. The subject comes back through
 * onActivityResult from SelectSubjectActivity. The version and textbook come from a popup filled
 * by a server request, and its choice returns through observer event 516. Changing the subject
 * clears the version and textbook ids. Confirm checks the entries in order, builds a DataBean,
 * posts it under RenJiaoXuekeActivityA.selectedXuekeVersion and finishes. The isPopWindowShow flag
 * blocks a new request while one is in flight or the popup is open.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.JiaoCaiVersionEntry;
import com.albeza.teacher.httpresponse.school.XuekesVersionsEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RenJiaoXuekeActivityB extends BaseActivity implements ListenerManager.UpdateListener {


    /**
     * Matches the SelectSubjectActivity result in onActivityResult.
     */
    private static final int REQUEST_CODE_XUEKE = 555;
    private TextView tv_xuekeName;
    private TextView tv_jiaocaiName;
    private XuekeJiaoCaiVersionPopupWindow jiaoCaiVersionPopupWindow;
    private String subjectId = "";
    private int xueduan;
    private boolean isPopWindowShow = false;
    /**
     * The comma-joined id string from RenJiaoXuekeActivityA. check() splits it, so it must be
     * non-null.
     */
    private String selectedSubjectIds;
    //选择的教材版本
    int versionId = 0;
    int textbookId = 0;
    private String subjectName = "";
    private String versionName = "";
    private String textbookName = "";

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(int textbookId) {
        this.textbookId = textbookId;
    }

    public int getVersionId() {
        return versionId;
    }


    @Override
    protected void initView() {
        selectedSubjectIds = getIntent().getStringExtra("selectedSubjectIds");
        xueduan = getIntent().getIntExtra("xueduan", 0);
        setContentView(R.layout.ac_school_renjiaoxuekeb);
        initTitleWithLeftBack("添加任教学科");
        TextView right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("确定");
        right_txt.setOnClickListener(this);
        tv_xuekeName = (TextView) findViewById(R.id.tv_xuekeName);
        tv_jiaocaiName = (TextView) findViewById(R.id.tv_jiaocaiName);
        findViewById(R.id.layout_xueke).setOnClickListener(this);
        findViewById(R.id.layout_jiaocai).setOnClickListener(this);
        ListenerManager.getInstance().registObserver(this);
    }

    /**
     * Matches whole strings. Example: "3,7," splits into "3" and "7", so subject "7" is a
     * duplicate but "37" is not.
     */
    private boolean check() {
        String[] ids = selectedSubjectIds.split(",");
        if (Arrays.asList(ids).contains(subjectId)) {
            return true;
        }
        return false;
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            case 516://选择教材成功
                //判断教材
                ArrayList<JiaoCaiVersionEntry.DataBean> dataBeen = (ArrayList<JiaoCaiVersionEntry.DataBean>) obj;
                String name = "";
                // The fields are overwritten only when a selected version or textbook is found.
                // With no selection the label becomes empty while the ids keep their old values.
                // If several items are selected, the last one wins.
                for (int i = 0; i < dataBeen.size(); i++) {
                    if (dataBeen.get(i).isSelected()) {//判断点选了哪一本教材 一级
                        name = dataBeen.get(i).getName() + " ";
                        versionId = dataBeen.get(i).getId();
                        versionName = dataBeen.get(i).getName();
                        List<JiaoCaiVersionEntry.DataBean.TextBooksBean> textBooks = dataBeen.get(i).getTextBooks();
                        for (int j = 0; j < textBooks.size(); j++) {
                            if (textBooks.get(j).isSelected()) {
                                name += textBooks.get(j).getName();
                                textbookId = textBooks.get(j).getId();
                                textbookName = textBooks.get(j).getName();
                            }
                        }
                    }
                }
                Iloger.d("获取到教材版本为 " + versionId + " - " + textbookId);
                tv_jiaocaiName.setText(name);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, for example after a back press without a result, leaves the form
        // unchanged. resultCode is not checked.
        if (data == null) return;
        switch (requestCode) {
            case REQUEST_CODE_XUEKE:
                String tempSubjectId = data.getStringExtra("subjectId");
                // A missing "subjectId" extra gives null, which never equals the current id. The
                // ids are then cleared and subjectId becomes null, so confirm asks for a subject
                // again.
                if (!subjectId.equals(tempSubjectId)) {
                    // Clearing the ids makes confirm reject the form until a version is chosen for
                    // the new subject. versionName and textbookName are kept until overwritten.
                    versionId = 0;
                    textbookId = 0;
                    tv_jiaocaiName.setText("请选择");
                }
                subjectId = tempSubjectId;
                subjectName = data.getStringExtra("subjectName");
                if (!TextUtils.isEmpty(subjectName)) {
                    tv_xuekeName.setText(subjectName);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.right_txt:
                if (TextUtils.isEmpty(subjectId)) {
                    ToastUtil.showShort("请选择学科");
                    return;
                }
                // Only versionId is checked, so a version without a selected textbook passes with
                // textbookId 0.
                if (versionId == 0) {
                    ToastUtil.showShort("请选择教材版本");
                    return;
                }
                if (check()) {
                    ToastUtil.showShort("已添加过该学科");
                    return;
                }
                XuekesVersionsEntry.DataBean bean = new XuekesVersionsEntry.DataBean();
                // subjectId must be numeric here, or parseInt throws NumberFormatException.
                bean.setSubjectId(Integer.parseInt(subjectId));
                bean.setSubjectName(subjectName);
                bean.setVersionId(versionId);
                bean.setVersionName(versionName);
                bean.setTextbookId(textbookId);
                bean.setTextbookName(textbookName);

                ListenerManager.getInstance().postObserver(RenJiaoXuekeActivityA.selectedXuekeVersion, bean);
                finish();
                break;
            case R.id.layout_xueke:
                Intent intent = new Intent(RenJiaoXuekeActivityB.this, SelectSubjectActivity.class);
                intent.putExtra("schoolType", 1);
                intent.putExtra("xueduan", xueduan);
                startActivityForResult(intent, REQUEST_CODE_XUEKE);
                break;
            case R.id.layout_jiaocai:
                // The version request needs the subject id, so a subject must be chosen first.
                if (TextUtils.isEmpty(subjectId)) {
                    ToastUtil.showShort("请先选择学科");
                    return;
                }
                getJiaoCaiVersionData();
                break;
        }
    }

    /**
     * 获取教材版本信息
     */
    private void getJiaoCaiVersionData() {
        // Set before the request so repeated taps send only one request. Every outcome resets the
        // flag, except a shown popup, which keeps it set until it is dismissed.
        if (!isPopWindowShow) {
            isPopWindowShow = true;
            DialogUtil.showRequestDialog(this, null);
            httpRequest(ParamsSchool.getJiaoCaiVersionParams(xueduan, Integer.parseInt(subjectId)), JiaoCaiVersionEntry.class, new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    isPopWindowShow = false;
                    // Status 2 and a status 0 with an empty or null list both give the same
                    // "empty" message. Any other status gives the failure message.
                    if (result.getStatus() == 2) {
                        ToastUtil.showShort("教材版本数据为空!");
                    } else if (result.getStatus() == 0) {
                        List<JiaoCaiVersionEntry.DataBean> datas = ((JiaoCaiVersionEntry) result).getData();
                        if (datas != null && datas.size() > 0) {
                            jiaoCaiVersionPopupWindow = new XuekeJiaoCaiVersionPopupWindow(RenJiaoXuekeActivityB.this, datas);
                            isPopWindowShow = true;
                            jiaoCaiVersionPopupWindow.showAtLocation((View) findViewById(R.id.tv_jiaocaiName), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            jiaoCaiVersionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    isPopWindowShow = false;
                                }
                            });
                        } else {
                            ToastUtil.showShort("教材版本数据为空!");
                        }
                    } else {
                        ToastUtil.showShort("获取教材版本数据失败!");
                    }
                }

                @Override
                public void onRequestFailed(String msg) {
                    // Resetting the flag after a network failure lets the user tap again to retry.
                    isPopWindowShow = false;
                }
            }, UrlSchool.getTiEditionAndTextBookList);
        }
    }

}
