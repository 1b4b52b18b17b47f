/*
 * Shows a reduced class settings screen that offers only the class subjects, invite sharing and
 * leaving the class. The class info is loaded once at creation, while the subject list reloads on
 * every resume. classInfoBean and xueduan hold the loaded values that the share and subject clicks
 * read. After a successful leave it stores the returned login data, posts observer events 16 and
 * 21, and finishes.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.albeza.teacher.httpresponse.school.AnClassInfoEntry;
import com.albeza.teacher.httpresponse.school.XuekesVersionsEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ShareUtil;
import framework.dialog.ToastUtil;

import java.util.List;

/**
 * 班级设置
 */
public class ClassSettingActivitybb extends BaseActivity  {

    private TextView tv_gradeName,tv_className,tvXuekes;

    /**
     * Read from the intent extra "classid" (0 when absent) and used in every request.
     */
    private int classid;
    private boolean isAdmin;//班级管理与否的标记

    private int isOpen;//学生可加班开关状态

    /**
     * Stays 0 until getData succeeds, and is then handed to the subject editor.
     */
    private int xueduan;//班级的学习段

    /**
     * Null until getData succeeds; sharing sends an empty invite code until then.
     */
    private AnClassInfoEntry.ClassInfoBean classInfoBean;

    @Override
    protected void initView() {
        isAdmin=getIntent().getBooleanExtra("isAdmin",true);
        classid=getIntent().getIntExtra("classid",0);
        isOpen=getIntent().getIntExtra("isOpen",0);

        setContentView(R.layout.ac_school_class_settingbb);
        initTitleWithLeftBack("班级设置");

        tvXuekes=findViewById(R.id.tvXuekes);
        tv_gradeName=findViewById(R.id.tv_gradeName);
        tv_className=findViewById(R.id.tv_className);

    }

    @Override
    protected void initAction() {
        // Only these three views get this screen as their click listener here.
        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.layout_tuichuClass).setOnClickListener(this);
        findViewById(R.id.layoutXuekes).setOnClickListener(this);

    }


    @Override
    protected void initDataOnCreate() {
        // The class info loads only on creation, so the grade and name are not refreshed on
        // return, while the subject list reloads in onResume.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getRenjiaoXuekeData();
    }

    private void getData() {

        httpRequest(ParamsSchool.getClassInfoByIdParams(classid), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result,String json) {
                // The status comes from the generic BaseEntry, and then the same JSON is parsed
                // again with Gson into AnClassInfoEntry for the class data.
                if (result.getStatus()==0) {
                    Gson gson = new Gson();
                    AnClassInfoEntry anClassInfoEntry = gson.fromJson(json, AnClassInfoEntry.class);
                     classInfoBean = anClassInfoEntry.getData();

                     xueduan=classInfoBean.getPeriod();

                    tv_gradeName.setText(classInfoBean.getGradeName());
                    tv_className.setText(classInfoBean.getClassName());

                }
            }

            @Override
            public void onRequestFailed(String error) {

            }
        }, UrlSchool.getClassInfoByClassId);

    }

    private void getRenjiaoXuekeData() {

        httpRequest(ParamsSchool.getRenjiaoXuekeParams(classid), XuekesVersionsEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result,String json) {
                if (result.getStatus()==0) {
                    // The cast relies on result being of the type passed to httpRequest.
                    XuekesVersionsEntry  xuekesVersionsEntry=(XuekesVersionsEntry) result;
                    List<XuekesVersionsEntry.DataBean> datas=xuekesVersionsEntry.getData();

                    // The names are joined with commas and the last comma is dropped, so "A" and
                    // "B" become "A,B". An empty list shows "".
                    String xuekeName="";
                    for (int i = 0; i <datas.size(); i++) {
                        XuekesVersionsEntry.DataBean bean=datas.get(i);
                        xuekeName+=bean.getSubjectName()+",";
                    }
                    if (xuekeName.endsWith(",")) {
                        xuekeName=xuekeName.substring(0,xuekeName.length()-1);
                    }
                    tvXuekes.setText(xuekeName);

                }
            }


            @Override
            public void onRequestFailed(String error) {

            }
        }, UrlSchool.getRenjiaoXueke);

    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.layoutXuekes://班级学科
                Intent intent=new Intent(this,RenJiaoXuekeActivityUpdate.class);
                intent.putExtra("classId",classid);
                intent.putExtra("xueduan",xueduan);
                startActivity(intent);

                break;

            case R.id.layout_share://班级邀请,邀请好友
                // With no class info loaded yet the code is empty. The name and the code are
                // URL-encoded before they go into the link.
                String s=classInfoBean==null?"":classInfoBean.getCode();
                String shareUrl="http://share.example/shareH5/index.html?name="+Uri.encode(UserManangerr.getUserName())+"&classno="+Uri.encode(s);
                String shareContent="Hi,"+UserManangerr.getUserName()+"老师邀请您加入班级,下载伴学网app,填写班级邀请码"+s+"即可加入!";
                ShareUtil.getInstance(this).setShareContent(this,"伴学网", shareContent,shareUrl );
                break;

            case R.id.layout_tuichuClass://退出班级

                tuiChuClass();
                break;
            // Any other view id that reaches onClick closes the screen.
            default:
                finish();
                break;
        }
    }



    /**
     * 退出班级
     */
    private void tuiChuClass() {

        DialogUtil.showOkCancleDialog(this, "确定要退出这个班级么?", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void okClick() {
                DialogUtil.showRequestDialog(ClassSettingActivitybb.this, null);
                httpRequest(ParamsSchool.getTuichuClassParams(classid), BaseEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result,String json) {
                        // Status 0 stores the returned login data, posts events 16 and 21, and
                        // finishes. Status 2 reports a missing class, and any other status shows a
                        // generic failure.
                        if (result.getStatus()==0) {
                            saveUserInfo(json);
                            ListenerManager.getInstance().postObserver(16, null);
                            ListenerManager.getInstance().postObserver(21, null);
                            ToastUtil.showShort("退出成功");
                            finish();
                        }else if (result.getStatus()==2){
                            ToastUtil.showLong("班级不存在");
                        }else {
                            ToastUtil.showShort("操作失败");
                        }
                    }
                    @Override
                    public void onRequestFailed(String error) { }
                }, UrlSchool.tuichuClass);
            }
            @Override
            public void canleClick() { }
        });
    }


    /**
     * 保存用户信息
     * @param json
     */
    private void saveUserInfo(String json) {

        // The leave response body is parsed as a LoginEntry, and both the whole entry and its user
        // are stored. This expects data with a user in that JSON.
        Gson gson = new Gson();
        LoginEntry entry = gson.fromJson(json, LoginEntry.class);
        UserManangerr.setLoginData(entry);
        UserInfoBean user = entry.getData().getUser();
        UserManangerr.setUserMessage(user);
    }

}
