/*
 * Shows and edits one class's settings: grade upgrade, class name, subjects, invite sharing,
 * whether students may join, head-teacher transfer, dissolving and leaving. Each resume reloads
 * the class info and the subject list from the server and fills the views, and classInfoBean,
 * xueduan and isOpen keep the last loaded values that later clicks read. Clicks go through onClick
 * to helpers that confirm with a dialog, call the server through httpRequest, and on success post
 * observer events and may finish. The screen registers with ListenerManager in initAction,
 * unregisters in onDestroy, and closes itself when event 24 arrives.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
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
public class ClassSettingActivityaa extends BaseActivity implements ListenerManager.UpdateListener {

    private TextView tv_gradeName,tv_className,tvXuekes;
    private Button bt_stu_can_add_onoff;//学生可加班,开关

    /**
     * Read from the intent extra "classid" (0 when absent) and sent with every server request on
     * this screen.
     */
    private int classid;
    private boolean isAdmin;//班级管理与否的标记

    /**
     * A value of 1 shows choice_box2 and any other value shows choice_box1, wherever the icon is
     * set.
     */
    private int isOpen;//学生可加班开关状态，取值1或2

    /**
     * Stays 0 until the first successful getData fills it from the class period, and is then
     * passed to the subject editor.
     */
    private int xueduan;//班级的学习段

    /**
     * Null until getData succeeds, so the share and upgrade paths check for null before reading
     * it.
     */
    private AnClassInfoEntry.ClassInfoBean classInfoBean;

    @Override
    protected void initView() {
        isAdmin=getIntent().getBooleanExtra("isAdmin",true);
        classid=getIntent().getIntExtra("classid",0);
        isOpen=getIntent().getIntExtra("isOpen",1);

        setContentView(R.layout.ac_school_class_settingaa);
        initTitleWithLeftBack("班级设置");

        tvXuekes=findViewById(R.id.tvXuekes);
        tv_gradeName=findViewById(R.id.tv_gradeName);
        tv_className=findViewById(R.id.tv_className);
        bt_stu_can_add_onoff=findViewById(R.id.bt_stu_can_add_onoff);

        // The intent value gives the switch a state before the server answers; getData later
        // overwrites it with the server's value.
        bt_stu_can_add_onoff.setBackgroundResource(isOpen==1?R.drawable.choice_box2:R.drawable.choice_box1);

    }

    @Override
    protected void initAction() {

        bt_stu_can_add_onoff.setOnClickListener(this);
        findViewById(R.id.tv_updateGrade).setOnClickListener(this);
        findViewById(R.id.tv_updateClassName).setOnClickListener(this);
        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.layout_zhuangrangBanzhuren).setOnClickListener(this);
        findViewById(R.id.layout_jiesanClass).setOnClickListener(this);
        findViewById(R.id.layout_tuichuClass).setOnClickListener(this);
        findViewById(R.id.layoutXuekes).setOnClickListener(this);
        // Paired with unregistObserver in onDestroy, so events posted after the screen is
        // destroyed no longer reach it.
        ListenerManager.getInstance().registObserver(this);

    }
    @Override
    public void onUpdate(int type, Object data) {
        // Event 24 from elsewhere in the app closes this screen; every other event type is
        // ignored.
        if (type == 24) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    protected void initDataOnCreate() {


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so a rename or subject change made in a child screen
        // shows when the user returns.
        getData();
        getRenjiaoXuekeData();
    }

    private void getData() {

        httpRequest(ParamsSchool.getClassInfoByIdParams(classid), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result,String json) {
                // The status is read from the generic BaseEntry, and then the same JSON is parsed
                // again with Gson into AnClassInfoEntry to reach the class data.
                if (result.getStatus()==0) {
                    Gson gson = new Gson();
                    AnClassInfoEntry anClassInfoEntry = gson.fromJson(json, AnClassInfoEntry.class);
                     classInfoBean = anClassInfoEntry.getData();

                     xueduan=classInfoBean.getPeriod();

                    tv_gradeName.setText(classInfoBean.getGradeName());
                    tv_className.setText(classInfoBean.getClassName());
                    // The server's flag replaces the value taken from the intent, and the icon is
                    // redrawn to match it.
                    isOpen=classInfoBean.getIsOpen();
                    bt_stu_can_add_onoff.setBackgroundResource(isOpen==1?R.drawable.choice_box2:R.drawable.choice_box1);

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

                    // The loop joins the names with commas and drops the last comma: for subjects
                    // "A" and "B" it builds "A,B," and then shows "A,B". An empty list leaves ""
                    // and clears the view.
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

            case R.id.tv_updateGrade://年纪升级
                updateClassGrade();
                break;
            case R.id.tv_updateClassName://班级名称设置
                Intent intent=new Intent(this,UpdateClassNameActivity.class);
                intent.putExtra("classId",classid);
                intent.putExtra("schoolType",2);
                // Every "班" is removed from the shown name before it is passed as the old name, so
                // "3班" is passed as "3".
                intent.putExtra("oldClassName",tv_className.getText().toString().replace("班",""));
                startActivity(intent);
                break;
            case R.id.layoutXuekes://班级学科
                Intent renJiaoXuekeIntent=new Intent(this,RenJiaoXuekeActivityUpdate.class);
                renJiaoXuekeIntent.putExtra("classId",classid);
                renJiaoXuekeIntent.putExtra("xueduan",xueduan);
                startActivity(renJiaoXuekeIntent);

                break;
            case R.id.bt_stu_can_add_onoff://学生加班,开关
                // The icon is chosen with the mapping reversed before isOpen flips, so it already
                // shows the new state. From 1, the icon becomes choice_box1 and isOpen becomes 2.
                bt_stu_can_add_onoff.setBackgroundResource(isOpen==1?R.drawable.choice_box1:R.drawable.choice_box2);
                if (isOpen==1) {
                    isOpen=2;
                }else {
                    isOpen=1;
                }
                // Sends the flipped value. If the request fails or the server refuses, isOpen and
                // the icon go back to the old value.
                updateOpenClassState(isOpen);//改变班级加班状态，后台接口调用
                break;
            case R.id.layout_share://班级邀请,邀请好友
                // Before the class info has loaded, the invite code is an empty string in both the
                // link and the text.
                String s=classInfoBean==null?"":classInfoBean.getCode();
                // The user name and the code are URL-encoded, so spaces or symbols in them cannot
                // break the query string.
                String shareUrl="http://share.example/shareH5/index.html?name="+Uri.encode(UserManangerr.getUserName())+"&classno="+Uri.encode(s);
                String shareContent="Hi,"+UserManangerr.getUserName()+"老师邀请您加入班级,下载伴学网app,填写班级邀请码"+s+"即可加入!";
                ShareUtil.getInstance(this).setShareContent(this,"伴学网", shareContent,shareUrl );
                break;
            case R.id.layout_zhuangrangBanzhuren://转让班主任
                Intent i = new Intent(this, TeacherListActivity.class);
                i.putExtra("classid", classid);
                i.putExtra("from", 1);
                startActivity(i);
                break;
            case R.id.layout_jiesanClass://解散班级
                JieSanClass();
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
     * 班级升级
     */
    private void updateClassGrade() {

        // Nothing happens if the class info has not loaded yet.
        if (classInfoBean != null) {
            int currentGradeId = classInfoBean.getGradeId();

            // Grade ids 6, 9 and 12 are refused locally with the same toast that server status 212
            // gives. For any other id, such as 7, the dialog names grade 7 and grade 8 through
            // GradeSubjectUtil. The request itself carries only the class id.
            if (currentGradeId != 6 && currentGradeId != 9 && currentGradeId != 12) {
                String gradeNameByGradeId = GradeSubjectUtil.getGradeNameByGradeId(currentGradeId);
                currentGradeId++;
                String s = "当前年级为" + gradeNameByGradeId + ",升级后年级为"+GradeSubjectUtil.getGradeNameByGradeId(currentGradeId)+",且不可降级,确认升级吗?";

                DialogUtil.showOkCancleDialog(this, s, new DialogUtil.DialogBtnClickCallBack() {
                    @Override
                    public void okClick() {
                        DialogUtil.showRequestDialog(ClassSettingActivityaa.this, null);
                        httpRequest(ParamsSchool.getUpdateClassParams(classid), BaseEntry.class, new ResponseCallBack() {
                            @Override
                            public void onRequestSucess(BaseEntry result,String json) {

                                int stateCode = result.getStatus();
                                if (stateCode==0) {
                                    ToastUtil.showShort("升级成功");
                                    // Other observers get event 16, and getData reloads the data
                                    // so the new grade name shows. Status codes other than 0 and
                                    // 212 show nothing.
                                    ListenerManager.getInstance().postObserver(16, null);
                                    getData();
                                }else if (stateCode == 212) {
                                    ToastUtil.showLong("当前学段下,无法继续升级");
                                }

                            }

                            @Override
                            public void onRequestFailed(String error) {

                            }
                        }, UrlSchool.updateClassGrade);


                    }

                    @Override
                    public void canleClick() {

                    }
                });

            }else {
                ToastUtil.showLong("当前学段下,无法继续升级");
            }
        }

    }

    /**
     * 退出班级
     */
    private void tuiChuClass() {

        DialogUtil.showOkCancleDialog(this, "确定要退出这个班级么?", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void okClick() {
                DialogUtil.showRequestDialog(ClassSettingActivityaa.this, null);
                httpRequest(ParamsSchool.getTuichuClassParams(classid), BaseEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result,String json) {
                        // On status 0 the same response JSON is stored as login data before events
                        // 16 and 21 are posted and the screen finishes. Status 2 and status -1
                        // each get their own message.
                        if (result.getStatus()==0) {
                            saveUserInfo(json);
                            ListenerManager.getInstance().postObserver(16, null);
                            ListenerManager.getInstance().postObserver(21, null);
                            ToastUtil.showShort("退出成功");
                            finish();
                        }else if (result.getStatus()==2){
                            ToastUtil.showLong("班级不存在");
                        }else if (result.getStatus()==-1){
                            ToastUtil.showLong("班主任不能退出班级");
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
     * 改变班级允许学生加班设置
     * @param isOpen
     */
    private void updateOpenClassState(final int isOpen) {
        // The parameter hides the field, so both callbacks pass the value that was sent, not the
        // field's current value, to revertOpenState.
        httpRequest(ParamsSchool.getUpdateOpenClassParams(classid, isOpen), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result,String json) {
                if (result.getStatus()==0) {
                    ToastUtil.showShort("设置成功");
                    ListenerManager.getInstance().postObserver(16, null);
                } else {
                    ToastUtil.showShort("设置失败");
                    revertOpenState(isOpen);
                }
            }

            @Override
            public void onRequestFailed(String error) {
                revertOpenState(isOpen);
            }
        }, UrlSchool.updateOpenClass);
    }

    /**
     * The change is undone only while the field still equals the value sent. If the user has
     * tapped again meanwhile, the newer state stays. Example: 2 was sent and the field is still 2,
     * so isOpen becomes 1 and the icon returns to choice_box2.
     */
    private void revertOpenState(int sentState) {
        if (isOpen != sentState) {
            return;
        }
        isOpen = sentState == 1 ? 2 : 1;
        bt_stu_can_add_onoff.setBackgroundResource(isOpen==1?R.drawable.choice_box2:R.drawable.choice_box1);
    }

    /**
     * 解散班级
     */
    private void JieSanClass() {
        // The confirmation dialog only asks; the request is made in deleteClass, which runs only
        // when OK is pressed.
        DialogUtil.showOkCancleDialog(this, "解散班级将解除所有班级成员关系，但作业，错题本记录将保留。是否确认解散？", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void okClick() {
                deleteClass();
            }

            @Override
            public void canleClick() {

            }
        });
    }

    /**
     * 解散班级
     */
    private void deleteClass() {
        DialogUtil.showRequestDialog(this, null);

        httpRequest(ParamsSchool.getDeleteClassParams(classid), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result,String json) {

                // Success is handled as in leaving: the login data is saved, events 16 and 21 are
                // posted, and the screen finishes. Status 207 is the non-manager refusal.
                if (result.getStatus()==0) {
                    saveUserInfo(json);
                    ListenerManager.getInstance().postObserver(16, null);
                    ListenerManager.getInstance().postObserver(21, null);
                    ToastUtil.showShort("解散成功");
                    finish();
                }else if (result.getStatus()==207) {
                    ToastUtil.showLong("不是班级管理者,不能解散班级");
                }else {
                    ToastUtil.showShort("操作失败");
                }
            }

            @Override
            public void onRequestFailed(String error) {

            }
        }, UrlSchool.deleteClass);
    }

    /**
     * 保存用户信息
     * @param json
     */
    private void saveUserInfo(String json) {

        // The body of the leave and dissolve responses is parsed as a LoginEntry, and both the
        // whole entry and its user are stored. This expects data with a user in that JSON.
        Gson gson = new Gson();
        LoginEntry entry = gson.fromJson(json, LoginEntry.class);
        UserManangerr.setLoginData(entry);
        UserInfoBean user = entry.getData().getUser();
        UserManangerr.setUserMessage(user);
    }

}
