/*
 * Lists the teacher's classes fetched from the server and opens a class's detail screen when a row
 * is tapped. The integer extra "type" picks the mode: 0 adds join and create entry points, and 2
 * keeps only classes with more than one user and opens the appraise detail screen. initView builds
 * the list and adapter around one shared list, initAction registers for observer events, and
 * initDataOnCreate makes the first request. Later observer events either reload the same list or
 * close the screen. The observer is removed in onDestroy.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ClassListEntry;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.school.appraise.ClassInfoActivityForAppraiseActivity;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.IDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MyClassListActivity extends BaseActivity implements ListenerManager.UpdateListener {

    private List<ClassInfoBean> datas;
    private MyAdapter adapter;
    /**
     * Defaults to 0 when the intent has no "type" extra. Only 0 gets the join and create controls,
     * and every non-zero value gets the second title.
     */
    private int type; // 0现在是班级管理  1是我的班级 2是点评权限
    private ListView lv_classs;
    private TextView tv_right_txt;
    private ImageView iv_no_class;
    private Button btn_create_class;
    private TextView tv_noDataTxtHint;

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);

        setContentView(R.layout.ac_school_class_manager);
        initTitleWithLeftBack(type == 0 ? "班级管理" : "我的班级");
        tv_right_txt = (TextView) findViewById(R.id.right_txt);
        btn_create_class = (Button) findViewById(R.id.btn_create_class);
        if (type == 0) {
            tv_right_txt.setVisibility(View.VISIBLE);
            tv_right_txt.setText("加入");
            btn_create_class.setVisibility(View.VISIBLE);
        }
        iv_no_class = (ImageView) findViewById(R.id.iv_no_class);
        tv_noDataTxtHint = (TextView) findViewById(R.id.tv_noDataTxtHint);
        lv_classs = (ListView) findViewById(R.id.lv_classs);
        // The adapter keeps this same list object, so getData refills it in place and only needs
        // notifyDataSetChanged.
        lv_classs.setAdapter(adapter = new MyAdapter(this, datas = new ArrayList<ClassInfoBean>()));
    }

    @Override
    protected void initAction() {
        tv_right_txt.setOnClickListener(this);
        btn_create_class.setOnClickListener(this);
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initDataOnCreate() {
        getData();
    }

    @Override
    public void onUpdate(int type, Object obj) {
        // The parameter type here is the event code and hides the screen-mode field. Codes 8 and
        // 16 reload the list, 513 closes the screen, and other codes are ignored.
        switch (type) {
            case 8:
            case 16:
                getData();
                break;
            case 513:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    /**
     * Runs over the unfiltered server list, so the school name is cached even in mode 2. If
     * several classes have schoolType 1, the last one's name is the one stored.
     */
    private void saveMySchool(List<ClassInfoBean> data) {
        for (int i = 0; i < data.size(); i++) {
            ClassInfoBean bean = data.get(i);
            if (bean.getSchoolType() == 1) { // 获取到自己的学校名称 保存到缓存
                CacheManager.getInstance().putString("mySchoolName", bean.getSchoolName());
            }
        }
    }

    private void getData() {
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsSchool.getMyClassListParams(), ClassListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    List<ClassInfoBean> data = ((ClassListEntry) result).getData();
                    saveMySchool(data);
                    datas.clear();
                    // Example: classes with user counts 1, 2 and 5 leave two rows in mode 2.
                    if (type == 2) { // 如果是点评权限 只展示用户数大于1的班级
                        List<ClassInfoBean> finalData = new ArrayList<>();
                        for (ClassInfoBean classInfoBean : data) {
                            if (classInfoBean.getUserNum() > 1)
                                finalData.add(classInfoBean);
                        }
                        datas.addAll(finalData);
                    } else {
                        datas.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showLong("获取班级数据失败!");
                }
                // Runs after failures too, so a failed reload keeps the old rows and shows the
                // empty-state views only if there were none.
                iv_no_class.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
                tv_noDataTxtHint.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlSchool.class_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_txt:
                startActivity(EnterClassActivity.class);
                break;
            case R.id.btn_create_class:
                startActivity(CreateClassActivity.class);
                break;
            // Any other view routed to this listener closes the screen.
            default:
                finish();
        }
    }

    private class MyAdapter extends SuperBaseAdapter<ClassInfoBean> {

        public MyAdapter(Context context, List<ClassInfoBean> data) {
            super(context, data, R.layout.item_class);
        }

        @Override
        public void conver(ViewHolder holder, final ClassInfoBean item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            String name = item.getSchoolName() + item.getGradeName() + item.getClassName();
            // Example: a 20-character combined name becomes its first 16 characters plus "...", 19
            // in all.
            if (name.length() > 16)
                name = name.substring(0, 16) + "...";
            holder.setText(R.id.tv_class_name, name);
            holder.setText(R.id.tv_nums, "班级学生:" + item.getStudentNum() + "人");
            holder.setText(R.id.tv_whoCreated, "班主任:" + item.getAdminName());

            ImageView iv_schoolType = (ImageView) holder.getView(R.id.iv_schoolType);
            // An isAuth of 1 shows the icon and hides the invite code. Any other value does the
            // reverse, so exactly one of the two is visible.
            iv_schoolType.setVisibility(item.getIsAuth() == 1 ? View.VISIBLE : View.GONE);

            final TextView tv_yaoqingma = (TextView) holder.getView(R.id.tv_yaoqingma);
            tv_yaoqingma.setText("邀请码:" + item.getCode());
            tv_yaoqingma.setVisibility(item.getIsAuth() == 1 ? View.GONE : View.VISIBLE);
            // Listeners are set again on each bind because row views are reused, and each listener
            // must capture the current row's item.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyClassListActivity.this, type == 2 ? ClassInfoActivityForAppraiseActivity.class : ClassInfoActivity.class);
                    intent.putExtra("type", type); // 包含是否包含点评权限
                    intent.putExtra("className", item.getGradeName() + item.getClassName());
                    intent.putExtra("classCode", item.getCode());
                    intent.putExtra("classid", item.getClassId());
                    intent.putExtra("isOpen", item.getIsOpen()); // 是否开启了互动
                    // Integer.parseInt throws NumberFormatException if the stored user id is not
                    // numeric, so the tap fails before the detail screen starts.
                    intent.putExtra("isAdmin", item.getAdminId() == Integer.parseInt(UserManangerr.getUserId()));
                    intent.putExtra("isAuth", item.getIsAuth());
                    if (type == 2) {
                        intent.putExtra("grade", item.getGradeName());
                        intent.putExtra("class", item.getClassName());
                    }
                    startActivity(intent);
                }
            });
            tv_yaoqingma.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    IDisplayUtil.copyText(MyClassListActivity.this, tv_yaoqingma);
                    // Returning true marks the long press as handled.
                    return true;
                }
            });
        }
    }
}
