/*
 * Shows one class as three tabs of students, teachers and parents, each backed by a fragment. It
 * also offers a top-right action that depends on how the screen was entered. initView reads the
 * class details from the Intent extras, chooses between the settings button and the 班聊 text, and
 * builds the tabs. The tabs receive the entry type and the auth flag. The settings button opens
 * one of two settings screens depending on isAdmin. 班聊 asks the server for the class chat room and
 * then opens ChatActivity. The activity listens on ListenerManager and closes itself on event 21.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragmentActivity;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.message.ClassChatEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.message.activity.ChatActivity;

import framework.dialog.ToastUtil;
import framework.view.MyTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassInfoActivity extends BaseFragmentActivity implements View.OnClickListener, ListenerManager.UpdateListener {
    private MyTabView tab;
    /**
     * Static and public, so other classes can read it without a reference to this activity. It is
     * overwritten each time this screen starts, and it defaults to true when the extra is absent.
     */
    public static boolean isAdmin;
    private int type;//0进入是老师，1进入是学生
    private int isAuth;// 0老师未认证，1为老师认证
    public String classCode;
    private int classid;
    /**
     * Only passed through to the settings screen.
     */
    private int isOpen;

    @Override
    protected void initView() {
        isAuth = getIntent().getIntExtra("isAuth", 0);
        classCode = getIntent().getStringExtra("classCode");
        isAdmin = getIntent().getBooleanExtra("isAdmin", true);
        type = getIntent().getIntExtra("type", 0);
        L.e("临时 班级infoActivity type = " + type);
        classid = getIntent().getIntExtra("classid", 0);
        isOpen = getIntent().getIntExtra("isOpen", 0);
        setContentView(R.layout.ac_school_classinfo);
        TextView tvTitle = (TextView) findViewById(R.id.title_txt);
        tvTitle.setText(getIntent().getStringExtra("className"));
        // Type 0 shows the settings button, but hides it again when isAuth is 1. Any other type
        // shows the 班聊 text instead.
        if(type==0){
            Button right_btn = (Button) findViewById(R.id.right_btn);
            right_btn.setVisibility(View.VISIBLE);
            right_btn.setBackgroundResource(R.drawable.school_setting);
            right_btn.setOnClickListener(this);
            if (isAuth == 1){
                right_btn.setVisibility(View.GONE);
            }
        }else{
            TextView right_txt = (TextView) findViewById(R.id.right_txt);
            right_txt.setVisibility(View.VISIBLE);
            right_txt.setText("班聊");
            right_txt.setOnClickListener(this);
        }

        View btn_left_back = findViewById(R.id.btn_left_back);
        btn_left_back.setVisibility(View.VISIBLE);
        btn_left_back.setOnClickListener(this);
        initTabView();
    }


    /**
     * Exposed so that hosted fragments can read the class and entry type from their activity.
     */
    public int getClassID() {
        return classid;
    }


    public int getFromType() {
        return type;
    }

    @Override
    protected void initAction() {
        // Registered here and unregistered in onDestroy, so event 21 can close this screen from
        // elsewhere while it is alive.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int eventType, Object obj) {
        // 21: 关闭班级信息界面
        if (eventType == 21) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }


    private void initTabView() {
        tab = (MyTabView) findViewById(R.id.my_tab_view);
        List<Map<String, Integer>> titles = new ArrayList<>();
        Map<String, Integer> m1 = new HashMap<>();
        // Each map holds a single tab title with a null icon value.
        m1.put("学生", null);
        titles.add(m1);

        Map<String, Integer> m2 = new HashMap<>();
        m2.put("老师", null);
        titles.add(m2);

        Map<String, Integer> m3 = new HashMap<>();
        m3.put("家长", null);
        titles.add(m3);

        // The fragment order must match the title order above: students, teachers, parents. The
        // parents fragment is not given the type or auth values.
        List<Fragment> fragments = new ArrayList<>();
        ClassMemberFragment f1 = new ClassMemberFragment();
        f1.setType(type);
        f1.setIsAuth(isAuth);
        fragments.add(f1);
        ClassTeacherFragment f2 = new ClassTeacherFragment();
        f2.setType(type);
        f2.setIsAuth(isAuth);
        fragments.add(f2);
        StudentParentFragment f3 = new StudentParentFragment();
        fragments.add(f3);

        tab.createView(titles, fragments, getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn://设置
                // Admins go to ClassSettingActivityaa and everyone else to ClassSettingActivitybb.
                // Both screens receive the same three extras.
                if (isAdmin) {
                    Intent intent = new Intent(this, ClassSettingActivityaa.class);
                    intent.putExtra("classid", classid);
                    intent.putExtra("isAdmin", isAdmin);
                    intent.putExtra("isOpen", isOpen);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ClassSettingActivitybb.class);
                    intent.putExtra("classid", classid);//班级id
                    intent.putExtra("isAdmin", isAdmin);// 是否是班主任
                    intent.putExtra("isOpen", isOpen);
                    startActivity(intent);
                }
                break;
            case R.id.right_txt://班聊
                getClassChatInfo();
                break;
            // The only other view with this listener is the left back button, so this closes the
            // screen.
            default:
                // 返回
                finish();
                break;
        }
    }

    private void getClassChatInfo() {
        // The class ID is sent as a string along with the fixed value "1". The response is parsed
        // into ClassChatEntry, so the cast below depends on the type passed here.
        httpRequest(ParamsMessage.getRoomIdByClassIdParams(classid+"", "1"), ClassChatEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    ClassChatEntry classChatEntry = (ClassChatEntry) result;
                    ClassChatEntry.ClassChatInfo data = classChatEntry.getData();

                    Intent intent = new Intent(ClassInfoActivity.this, ChatActivity.class);
                    Bundle b = new Bundle();
                    // These flags mark the chat as the class group chat. The room id, name and
                    // head image come from the server response.
                    b.putBoolean("isBanLiao", true);
                    b.putBoolean("isGroupChat", true);
                    b.putString("id", data.getId() +"");
                    b.putString("toName", data.getRoomName());
                    b.putString("toHead", data.getHeadImage());
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("进入班聊失败~");
                }
            }

            @Override
            public void onRequestFailed(String result) {
            }
        }, UrlMessage.getRoomIdByClassId);
    }
}
