/*
 * Edits the list of subject and textbook choices that arrives in the "xuekesVersions" extra. New
 * entries come from RenJiaoXuekeActivityB through the observer event selectedXuekeVersion. A long
 * press on a row removes that entry. When the screen is destroyed, it posts the whole list to
 * CreateClassActivity's listeners as selectedXuekeVersions.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httpresponse.school.XuekesVersionsEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.zhy.autolayout.utils.AutoUtils;

import framework.util.ViewUtil;
import framework.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class RenJiaoXuekeActivityA extends BaseActivity implements ListenerManager.UpdateListener {

    /**
     * The event code that RenJiaoXuekeActivityB posts with one new entry. onUpdate listens for it.
     */
    public static final int selectedXuekeVersion = 20000;
    private NoScrollListView lv_xuekes;
    private List<XuekesVersionsEntry.DataBean> datas;
    private MyAdapter myAdapter;
    private int xueduan;

    @Override
    protected void initView() {
        // getExtras() must be non-null here. The "xuekesVersions" list must also be present, or
        // the addAll below throws NullPointerException.
        xueduan = getIntent().getExtras().getInt("xueduan", 0);
        List<XuekesVersionsEntry.DataBean> preDatas = (List<XuekesVersionsEntry.DataBean>) getIntent().getExtras().getSerializable("xuekesVersions");
        setContentView(R.layout.ac_school_renjiaoxuekea);
        initTitleWithLeftBack("任教学科");
        lv_xuekes = (NoScrollListView) findViewById(R.id.lv_xuekes);
        lv_xuekes.setAdapter(myAdapter = new MyAdapter(this, datas = new ArrayList<>()));
        ViewUtil.setAbsListViewHeightBasedOnChildren(lv_xuekes, this);

        datas.addAll(preDatas);
        myAdapter.notifyDataSetChanged();
        findViewById(R.id.tvAddadd).setOnClickListener(this);
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            case selectedXuekeVersion:
                XuekesVersionsEntry.DataBean data = (XuekesVersionsEntry.DataBean) obj;

                // Duplicates are matched on subjectId only. Example: with subjects 3 and 7 listed,
                // an incoming subject 7 with a different textbook is dropped.
                boolean needUpdate = true;
                for (int i = 0; i < datas.size(); i++) {
                    XuekesVersionsEntry.DataBean bean = datas.get(i);
                    if (bean.getSubjectId() == data.getSubjectId()) {
                        needUpdate = false;
                        break;
                    }
                }
                if (needUpdate) {
                    datas.add(data);
                    myAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts the list object itself, not a copy, after the base class has torn down.
        ListenerManager.getInstance().postObserver(CreateClassActivity.selectedXuekeVersions, datas);
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            this.finish();
        } else if (v.getId() == R.id.tvAddadd) {
            Intent intent = new Intent(this, RenJiaoXuekeActivityB.class);
            intent.putExtra("xueduan", xueduan);
            intent.putExtra("selectedSubjectIds", initSelectedSubjectIds());
            startActivity(intent);
        }

    }

    /**
     * Example: subjects 3 and 7 give "3,7," and an empty list gives "". The trailing comma is
     * harmless because String.split drops trailing empty strings.
     */
    private String initSelectedSubjectIds() {
        String result = "";
        for (int i = 0; i < datas.size(); i++) {
            String subjectId = datas.get(i).getSubjectId() + "";
            result += subjectId + ",";
        }
        return result;
    }

    class MyAdapter extends SuperBaseAdapter<XuekesVersionsEntry.DataBean> {

        public MyAdapter(Context context, List<XuekesVersionsEntry.DataBean> data) {
            super(context, data, R.layout.item_xuekesversion);
        }

        @Override
        public void conver(ViewHolder holder, XuekesVersionsEntry.DataBean item, final int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tvName, item.getSubjectName() + "(" + item.getVersionName() + item.getTextbookName() + ")");
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses the position captured when the row was bound. notifyDataSetChanged
                    // rebinds every row, so the captured positions are refreshed after each
                    // removal.
                    datas.remove(position);
                    notifyDataSetChanged();
                    return true;
                }
            });
        }
    }


}
