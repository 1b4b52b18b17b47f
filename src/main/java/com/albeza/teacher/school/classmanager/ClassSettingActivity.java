/*
 * Settings screen for one class, set up from intent extras: admins see the admin settings block,
 * and everyone else sees only the leave button. It lets the user switch whether students may join,
 * leave or dissolve the class, open TeacherListActivity to transfer the class or add a teacher,
 * and share a download invitation. Leaving and dissolving first ask for confirmation. When the
 * server returns status 0, they store the login data in the response, post observer event 16 and
 * close the screen. The join switch is flipped in the UI before its request is sent and is flipped
 * back if the request fails.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ShareUtil;
import framework.dialog.ToastUtil;

public class ClassSettingActivity extends BaseActivity {
    /**
     * Defaults to true when the extra is missing, so a caller that omits it gets the admin layout.
     */
    private boolean isAdmin;
    private Button bt_stu_can_add_onoff,btn_tuichuClass;
    private View layout_adminSetting;
    private int classid;

    /**
     * 1 means students may join and 2 means they may not, as set in onClick. Any other value,
     * including the default 0, is shown as closed.
     */
    private int isOpen;
    @Override
    protected void initView() {
        isAdmin=getIntent().getBooleanExtra("isAdmin",true);
        classid=getIntent().getIntExtra("classid",0);
        isOpen=getIntent().getIntExtra("isOpen",0);
        // Field initializers run before initView, so this assignment overrides the true set in the
        // declaration of stuCanAdd.
        stuCanAdd=isOpen==1;

        setContentView(R.layout.ac_school_setting);
        initTitleWithLeftBack("设置");
        bt_stu_can_add_onoff=(Button)findViewById(R.id.bt_stu_can_add_onoff);
        layout_adminSetting=findViewById(R.id.layout_adminSetting);
        btn_tuichuClass=(Button)findViewById(R.id.btn_tuichuClass);
        layout_adminSetting.setVisibility(isAdmin?View.VISIBLE:View.GONE);
        btn_tuichuClass.setVisibility(isAdmin?View.GONE:View.VISIBLE);
        bt_stu_can_add_onoff.setBackgroundResource(stuCanAdd?R.drawable.choice_box2:R.drawable.choice_box1);
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_zhuanrang).setOnClickListener(this);
        findViewById(R.id.btn_add_teacher).setOnClickListener(this);
        findViewById(R.id.btn_jiesan).setOnClickListener(this);
        findViewById(R.id.btn_yaoqing_student).setOnClickListener(this);
        bt_stu_can_add_onoff.setOnClickListener(this);
        btn_tuichuClass.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

    }
    /**
     * The initial true is always replaced in initView, which sets the real value from the isOpen
     * extra.
     */
    private boolean stuCanAdd=true;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_stu_can_add_onoff:
                // The switch flips locally before the request and is reverted if the request fails.
                stuCanAdd=!stuCanAdd;
                bt_stu_can_add_onoff.setBackgroundResource(stuCanAdd?R.drawable.choice_box2:R.drawable.choice_box1);
                // Maps the switch state to the server's code. For example, switching off gives
                // stuCanAdd false and sends isOpen 2.
                isOpen=stuCanAdd?1:2;
                updateOpenClassState(isOpen);
                break;
            case R.id.btn_tuichuClass:
                tuiChuClass();
                break;
            case R.id.btn_zhuanrang:
                // Transfer and add-teacher open the same list screen and differ only in the from
                // extra: 1 here and 2 below.
                Intent i=new Intent(this, TeacherListActivity.class);
                i.putExtra("classid",classid);
                i.putExtra("from",1);
                startActivity(i);
                break;
            case R.id.btn_add_teacher:
                Intent intent=new Intent(this, TeacherListActivity.class);
                intent.putExtra("classid",classid);
                intent.putExtra("from",2);
                startActivity(intent);
                break;
            case R.id.btn_jiesan:
                JieSanClass();
                break;
            case R.id.btn_yaoqing_student:
                ShareUtil.getInstance(ClassSettingActivity.this).setShareContent(ClassSettingActivity.this,"伴学网",UserManangerr.getUserName()+"老师邀请你下载伴学网app，一起快乐学习！","http://www.downloads.example/pages/bxwdownloadcommon.html");
                break;
            // Any other view id routed to this listener closes the screen.
            default:
                finish();
                break;
        }
    }

    private void tuiChuClass() {
        DialogUtil.showOkCancleDialog(this, "确定要退出这个班级么?", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void okClick() {
                DialogUtil.showRequestDialog(ClassSettingActivity.this,null);
                httpRequest(ParamsSchool.getTuichuClassParams(classid), BaseEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // Status 0 means the user left the class, status 2 means the class was not
                        // found, and anything else is reported as a failure.
                        if(result.getStatus()==0) {
                            // On success, the response body is parsed as login data and replaces
                            // the stored user.
                            saveUserInfo(jsonData);
                            ListenerManager.getInstance().postObserver(16,null);
                            ToastUtil.showShort("退出成功");
                            finish();
                        }else if(result.getStatus()==2){
                            ToastUtil.showLong("班级不存在");
                        }else{
                            ToastUtil.showShort("操作失败");
                        }
                    }
                    @Override
                    public void onRequestFailed(String msg) {
                    }
                },UrlSchool.tuichuClass);
            }

            @Override
            public void canleClick() {

            }
        });
    }

    /**
     * Sends the value that onClick has already flipped, so the server receives the new state.
     */
    private void updateOpenClassState(int isOpen) {
        httpRequest(ParamsSchool.getUpdateOpenClassParams(classid,isOpen), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Observers are notified only when the change succeeded.
                if(result.getStatus()==0) {
                    ListenerManager.getInstance().postObserver(16,null);
                }else{
                    // A non-zero status is treated like a network failure: the switch is flipped
                    // back.
                    revertOpenState();
                    ToastUtil.showShort("操作失败");
                }
            }
            @Override
            public void onRequestFailed(String msg) {
                revertOpenState();
                ToastUtil.showShort("操作失败");
            }
        },UrlSchool.updateOpenClass);
    }

    /**
     * Undoes the flip made in onClick. For example, if true was switched to false and sent as 2,
     * failure restores true and isOpen 1 along with the checked drawable.
     */
    private void revertOpenState() {
        stuCanAdd=!stuCanAdd;
        isOpen=stuCanAdd?1:2;
        bt_stu_can_add_onoff.setBackgroundResource(stuCanAdd?R.drawable.choice_box2:R.drawable.choice_box1);
    }

    private void JieSanClass(){
        DialogUtil.showOkCancleDialog(this, "确定要解散这个班级么?", new DialogUtil.DialogBtnClickCallBack() {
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
     * Shows the request dialog and then asks the server to delete the class by classid.
     */
    private void deleteClass(){
        DialogUtil.showRequestDialog(ClassSettingActivity.this,null);
        httpRequest(ParamsSchool.getDeleteClassParams(classid), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    saveUserInfo(jsonData);
                    ListenerManager.getInstance().postObserver(16, null);
                    ToastUtil.showShort("解散成功");
                    finish();
                } else if(result.getStatus()==207){
                    ToastUtil.showLong("不是班级管理者,不能解散班级");
                } else {
                    ToastUtil.showShort("操作失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.deleteClass);
    }

    /**
     * Parses the whole response as a LoginEntry, stores it as the login data, then stores its user
     * separately as the current user message.
     */
    private void saveUserInfo(String jsonData) {
        Gson gson = new Gson();
        LoginEntry entry = gson.fromJson(jsonData, LoginEntry.class);
        UserManangerr.setLoginData(entry);
        UserInfoBean user = entry.getData().getUser();
        UserManangerr.setUserMessage(user);
    }
}
