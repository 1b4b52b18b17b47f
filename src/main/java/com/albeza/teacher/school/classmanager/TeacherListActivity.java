/*
 * Lists teachers of a class so the user can either hand over the head-teacher role (from == 1, the
 * default) or add teachers (any other from). initDataOnCreate picks the endpoint by mode and, on
 * status 0, builds a ChoosePersonalAdapter whose last argument is true only in add mode. Status 2
 * shows a dialog in transfer mode and a toast in add mode. The OK button reads the adapter's
 * selected teachers: transfer uses the first one after a confirmation dialog, while adding sends
 * every selected id, comma-joined. A successful transfer stores the login data parsed from the
 * response, posts observer codes 24, 21 and 16 and closes the screen.
 */
package com.albeza.teacher.school.classmanager;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.albeza.teacher.httpresponse.school.TeacherListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * Description:老师列表
 */
public class TeacherListActivity extends BaseActivity {
    private int from;//from==1代表转让班主任，否则代表添加老师
    /**
     * Defaults to 0 when the extra is missing. Every request sends it as a string.
     */
    private int classid;//班级id
    private ListView lv_lvlv;
    /**
     * Stays null until a status-0 response arrives, and ok() checks for that.
     */
    private ChoosePersonalAdapter myAdapter;

    @Override
    protected void initView() {
        from = getIntent().getIntExtra("from", 1);
        classid = getIntent().getIntExtra("classid", 0);
        setContentView(R.layout.ac_school_teacher_list);
        initTitleWithLeftBack(from == 1 ? "转让班主任" : "添加老师");
        lv_lvlv = (ListView) findViewById(R.id.lv_lvlv);
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        DialogUtil.showRequestDialog(this, "");
        Map<String, String> otherTeachersParams = ParamsSchool.getOtherTeachersParams(classid + "");
        ResponseCallBack callback = new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 2) {
                    if (from == 1) {//这是转让班主任，发现当前班级只有自己这一位老师
                        DialogUtil.showHintDialog(TeacherListActivity.this, true, "当前班级只有您一位老师,不能转让", new DialogUtil.DialogBtnOkClickCallBack() {
                            @Override
                            public void okClick() {

                            }
                        });
                    } else {//这是添加老师
                        ToastUtil.showLong("没有数据");
                    }
                } else if (result.getStatus() == 0) {
                    List<TeacherListEntry.TeacherBean> datas = ((TeacherListEntry) result).getData();
                    // In transfer mode the third argument is false, and in add mode it is true.
                    lv_lvlv.setAdapter(myAdapter = new ChoosePersonalAdapter(TeacherListActivity.this, datas, from == 1 ? false : true));
                    // An empty status-0 list still installs the adapter, so a later tap on OK
                    // finds no selection and shows the "请选择老师" toast.
                    if (datas.size() == 0) {
                        ToastUtil.showLong("没有数据");
                    }
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        };
        String url = from==1? UrlSchool.zhuan_rang_teachers:UrlSchool.yaoqing_teachers;
        httpRequest(otherTeachersParams, TeacherListEntry.class,callback,url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                ok();
                break;
            default:
                finish();
                break;
        }
    }

    private void ok() {
        // A null adapter means the list never loaded, and it is treated the same as an empty
        // selection.
        if (myAdapter == null) {
            ToastUtil.showLong("请选择老师");
        } else {
            List<TeacherListEntry.TeacherBean> selectedDatas = myAdapter.getSelectedDatas();
            if (selectedDatas.size() == 0) {
                ToastUtil.showLong("请选择老师");
            } else {//这个时候，请求接口，将选择结果提交
                System.out.println(selectedDatas);
                if(from == 1){//转让班主任
                    // Transfer uses only the first selected teacher, even if the adapter returned
                    // more.
                    ZhuanRangClass(selectedDatas.get(0));
                }else{//添加老师
                    addTeachers(selectedDatas);
                }
            }
        }
    }

    //添加老师
    private void addTeachers(List<TeacherListEntry.TeacherBean> selectedDatas) {
        // Example: ids 4, 9 and 12 give "4,9,12", and a single id 4 gives "4". The separator is
        // skipped after the last element.
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<selectedDatas.size();i++){
            sb.append(selectedDatas.get(i).getId());
            if(selectedDatas.size()>1){
                if(i != selectedDatas.size()-1){
                    sb.append(",");
                }
            }
        }

        DialogUtil.showRequestDialog(TeacherListActivity.this, null);
        // On status 0 a hint dialog is shown and the screen stays open. Other statuses get no
        // handling here.
        httpRequest(ParamsSchool.getAddTeacherParams(classid+"", sb.toString(), "1"), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    DialogUtil.showHintDialog(TeacherListActivity.this, true, "已成功添加所选择的老师", null);
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.add_teacher);

    }

    private void ZhuanRangClass(final TeacherListEntry.TeacherBean teacher) {
        // The transfer request is sent only after OK in the confirmation dialog. Cancel does
        // nothing.
        DialogUtil.showOkCancleDialog(TeacherListActivity.this, "确定将班主任角色及权限转让给" + teacher.getTrueName() + "吗?", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void okClick() {
                DialogUtil.showRequestDialog(TeacherListActivity.this, null);
                httpRequest(ParamsSchool.getZhuanRangClassParams(classid + "", teacher.getId() + ""), BaseEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        if (result.getStatus() == 0) {
                            // The login data is stored first, so anything reacting to the posted
                            // codes already sees the updated user. Then the screen closes.
                            saveUserInfo(jsonData);
                            ToastUtil.showShort("转让成功");
                            ListenerManager.getInstance().postObserver(24, null);
                            ListenerManager.getInstance().postObserver(21, null);
                            ListenerManager.getInstance().postObserver(16, null);
                            TeacherListActivity.this.finish();
                        } else {
                            ToastUtil.showShort("转让失败");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {

                    }
                }, UrlSchool.zhuan_rang_class);
            }

            @Override
            public void canleClick() {
            }
        });
    }

    //转让班级成功后，更新登录数据和个人信息
    private void saveUserInfo(String jsonData) {

        Gson gson = new Gson();
        // The whole response body is parsed again as a LoginEntry and replaces the stored login
        // data. Its user part then replaces the stored user info.
        LoginEntry entry = gson.fromJson(jsonData, LoginEntry.class);
        UserManangerr.setLoginData(entry);
        UserInfoBean user = entry.getData().getUser();
        UserManangerr.setUserMessage(user);
    }
}
