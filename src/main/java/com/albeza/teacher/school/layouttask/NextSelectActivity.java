/*
 * Shows a flat list of chapter entries passed in by the caller and opens a question list for
 * whichever entry is tapped. initView reads the entry tree, the title, the ids and the chosen
 * classes from the intent extras. parseDataAndSetAdapter then flattens the tree into one list:
 * each top-level entry becomes a row, followed by its own children when its level is "level1".
 * MyAdapter binds each row's name and, on a tap, forwards that row's name and id together with the
 * unchanged grade, subject and edition ids and class list to GetTiMuListActivity.
 */
package com.albeza.teacher.school.layouttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httpresponse.school.ZhangJieListEntry;

import framework.dialog.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NextSelectActivity extends BaseActivity {

    //章节知识点课本有三层
    private List<ZhangJieListEntry.ThirdlyCeng> zhangJieZhiShiDianDatas;

    private ListView lv;

    //年级Id
    private int gradeId;

    //班级列表
    private List<ClassInfoBean> selectedClassBeans;

    //课程Id
    private int subjectId = 0;

    //教材版本Id
    private int jiaoCaiVersionId;

    private Map<String, List<ZhangJieListEntry.ZhangJie>> datasMap;

    @Override
    protected void initView() {
        // The caller must supply an extras bundle holding both lists; without one, getExtras()
        // returns null and this line throws.
        zhangJieZhiShiDianDatas = (List<ZhangJieListEntry.ThirdlyCeng>) getIntent().getExtras().getSerializable("datas");
        selectedClassBeans = (List<ClassInfoBean>) getIntent().getExtras().getSerializable("classs");
        // The three ids fall back to 0 when absent; they are not checked here, only forwarded on a
        // row tap.
        subjectId = getIntent().getIntExtra("subjectId", 0);
        gradeId = getIntent().getIntExtra("gradeId", 0);
        jiaoCaiVersionId = getIntent().getIntExtra("jiaoCaiVersionId", 0);
        // The layout must be set before findViewById below, and lv must exist before
        // parseDataAndSetAdapter sets its adapter.
        setContentView(R.layout.ac_school_next_select);
        initTitleWithLeftBack(getIntent().getExtras().getString("name"));
        lv = (ListView) findViewById(R.id.lv);
        parseDataAndSetAdapter();
    }

    /**
     * Builds the rows in display order and attaches them to lv. Example: entries A (levels
     * "level1", children a1, a2) and B (levels "level2") give rows A, a1, a2, B; B's children are
     * not added.
     */
    private void parseDataAndSetAdapter() {
        List<ZhangJieListEntry.ZhangJie> datas = new ArrayList<>();
        ZhangJieListEntry entry = null;
        for (int i = 0; i < zhangJieZhiShiDianDatas.size(); i++) {
            ZhangJieListEntry.ThirdlyCeng thirdlyCeng = zhangJieZhiShiDianDatas.get(i);
            // ZhangJie is an inner class of ZhangJieListEntry, so each copy needs an enclosing
            // instance; a fresh one is created per top-level entry just to construct it.
            entry = new ZhangJieListEntry();
            // Copies the top-level entry's fields into a ZhangJie so top-level entries and
            // children share one row type and one adapter.
            ZhangJieListEntry.ZhangJie zhangjie1 = entry.new ZhangJie();
            zhangjie1.setCombinatype(thirdlyCeng.getCombinatype());
            zhangjie1.setEditions(thirdlyCeng.getEditions());
            zhangjie1.setEdulevels(thirdlyCeng.getEdulevels());
            zhangjie1.setId(thirdlyCeng.getId());
            zhangjie1.setLevels(thirdlyCeng.getLevels());
            zhangjie1.setName(thirdlyCeng.getName());
            zhangjie1.setParentId(thirdlyCeng.getParentId());
            zhangjie1.setSubjects(thirdlyCeng.getSubjects());
            datas.add(zhangjie1);
            // getLevels() must not be null here, and a "level1" entry must have a non-null data
            // list, or a NullPointerException follows; the comparison is case-sensitive.
            if (thirdlyCeng.getLevels().equals("level1")) {
                List<ZhangJieListEntry.ZhangJie> zhangJies = thirdlyCeng.getData();
                for (int j = 0; j < zhangJies.size(); j++) {
                    datas.add(zhangJies.get(j));
                }
            }
        }

        // A new adapter is created on each call; the flattened list is kept only by that adapter.
        lv.setAdapter(new MyAdapter(this, datas));
    }


    @Override
    protected void initAction() {
    }

    @Override
    protected void initDataOnCreate() {

    }

    /**
     * Only the back button is handled; it closes this screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        }
    }

    /**
     * 适配器
     */
    class MyAdapter extends SuperBaseAdapter<ZhangJieListEntry.ZhangJie> {

        /**
         * Every row inflates R.layout.child, whether it comes from a top-level entry or a child.
         */
        public MyAdapter(Context context, List<ZhangJieListEntry.ZhangJie> data) {
            super(context, data, R.layout.child);
        }

        @Override
        public void conver(ViewHolder holder, final ZhangJieListEntry.ZhangJie item, int position) {
            holder.setText(R.id.tv_child_name, item.getName());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built with the application context and carries
                    // FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(getApplicationContext(), GetTiMuListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // The tapped row's name and id are sent as zhiShiDianName and zhiShiDianId;
                    // the remaining extras are passed through as received.
                    bundle.putString("zhiShiDianName", item.getName());
                    bundle.putInt("zhiShiDianId", item.getId());
                    bundle.putInt("gradeId", gradeId);
                    bundle.putInt("subjectId", subjectId);
                    bundle.putInt("jiaoCaiVersionId", jiaoCaiVersionId);
                    // The cast holds because the list was itself obtained from getSerializable;
                    // the same "classs" key is reused for the next screen.
                    bundle.putSerializable("classs", (Serializable) selectedClassBeans);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 适配器
     */
    class ZhangJieZhiShiDianAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return zhangJieZhiShiDianDatas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return zhangJieZhiShiDianDatas.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return zhangJieZhiShiDianDatas.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            ZhangJieListEntry.ThirdlyCeng thirdlyCeng = zhangJieZhiShiDianDatas.get(groupPosition);
            return thirdlyCeng.getData().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LinearLayout linearLayout = (LinearLayout) View.inflate(getApplicationContext(), R.layout.group, null);
            View view = linearLayout.findViewById(R.id.tv_group_icon);
            view.setVisibility(View.GONE);
            TextView tv_group = (TextView) linearLayout.findViewById(R.id.tv_Group_Name);
            tv_group.setText("       " + zhangJieZhiShiDianDatas.get(groupPosition).getName());
            return linearLayout;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            //通过组名获取子项
            List<ZhangJieListEntry.ZhangJie> thirdlyCengDatas = datasMap.get(zhangJieZhiShiDianDatas.get(groupPosition).getName());
            ZhangJieListEntry.ZhangJie zhangJie = thirdlyCengDatas.get(childPosition);
            HolderView holder = null;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = (LinearLayout) layoutInflater.inflate(R.layout.child, null);
                holder = new HolderView();
                convertView.setTag(holder);
            } else {
                //获取缓存
                holder = (HolderView) convertView.getTag();
            }
            holder.tv_child_name = (TextView) convertView.findViewById(R.id.tv_child_name);
            holder.tv_child_name.setText(zhangJie.getName());
            holder.iv_goto = (ImageView) convertView.findViewById(R.id.iv_goto);
            holder.iv_goto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ToastUtil.showShort("点击子item的箭头!");
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showShort("点击子item!");
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    class HolderView {
        private TextView tv_child_name;
        private ImageView iv_goto;
    }


}
