/*
 * Lists entries parsed from a JSON string passed in the launching intent and hands the chosen one
 * back through ListenerManager. start() puts the JSON under the extra key "json". initDataOnCreate
 * turns it into a ZyJiaoCaiEntry with Gson and shows its data list through MyJiaoCaiAdapter;
 * because it sets the adapter on rv_version, initView has to run before it. A tap on a row posts
 * event 801 carrying that row's bean, then finishes the activity.
 */
package com.albeza.teacher.school.ziyuan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyJiaoCaiEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ZySelecteJiaoCaiActivity extends BaseActivity {


    private RecyclerView rv_version;
    private MyJiaoCaiAdapter myJiaoCaiAdapter;

    /**
     * The JSON text itself travels in the intent and is read back under the same "json" key in
     * initDataOnCreate.
     */
    public static void start(Activity activity, String json) {
        Intent intent = new Intent(activity, ZySelecteJiaoCaiActivity.class);
        intent.putExtra("json", json);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_zy_selecte_jiaocai);
        initTitleWithLeftBack("选择教材");
        rv_version = (RecyclerView) findViewById(R.id.rv_version);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_version.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initDataOnCreate() {
        String json = getIntent().getStringExtra("json");
        // A null or empty extra both count as empty here, so the toast is shown and the activity
        // finishes without ever getting an adapter.
        if (!TextUtils.isEmpty(json)) {
            ZyJiaoCaiEntry jiaoCaiEntry = new Gson().fromJson(json, ZyJiaoCaiEntry.class);
            mJiaoCaiData = jiaoCaiEntry.getData();
            myJiaoCaiAdapter = new MyJiaoCaiAdapter(R.layout.item_jiaocai_4_zy, mJiaoCaiData);
            rv_version.setAdapter(myJiaoCaiAdapter);
        } else {
            ToastUtil.showShort("数据异常");
            finish();
        }
    }

    /**
     * Holds an empty list until initDataOnCreate replaces it with the parsed data.
     */
    List<ZyJiaoCaiEntry.DataBean> mJiaoCaiData = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // No specific ids are handled, so any view whose clicks reach this method closes the
            // activity.
            default:
                finish();
                break;
        }
    }


    class MyJiaoCaiAdapter extends BaseQuickAdapter<ZyJiaoCaiEntry.DataBean> {


        public MyJiaoCaiAdapter(int layoutResId, List<ZyJiaoCaiEntry.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final ZyJiaoCaiEntry.DataBean dataBean) {
            L.e("临时 教材名字 = " + dataBean.getName());
            baseViewHolder.setText(R.id.name, dataBean.getName());
            // Rebinding sets a fresh listener that captures the current bean, which keeps a
            // recycled row from posting an item it no longer shows.
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListenerManager.getInstance().postObserver(
                            801,
                            dataBean
                    );
                    finish();
                }
            });
        }
    }
}
