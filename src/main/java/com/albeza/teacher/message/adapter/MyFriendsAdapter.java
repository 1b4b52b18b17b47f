/*
 * Shows the user's friends in groups built by an AssortPinyinList, each group under a header. sort
 * runs once, in the constructor. It groups trueName values in the hash list and keeps the beans in
 * a map from name to list, in input order. Groups, and the names inside them, are then sorted with
 * a Chinese-aware comparator. Binding a child looks up the bean by name and by the index from
 * sameBefore, shows its logo and name, and wires taps. The row opens a teacher or student page,
 * and the message icon opens a one-to-one ChatActivity.
 */
package com.albeza.teacher.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.bean.message.PersonalBean;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.message.activity.ChatActivity;
import com.albeza.teacher.message.activity.StudentPersonalPagerActivity;
import com.albeza.teacher.message.activity.TeacherPersonalPagerActivity;
import com.zhy.autolayout.utils.AutoUtils;

import framework.util.AssortPinyinList;
import framework.util.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MyFriendsAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the grouped, sorted names that all the position-based methods read; getAssort exposes
     * it.
     */
    private AssortPinyinList assort = new AssortPinyinList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    /**
     * Keyed by trueName; friends sharing a name are kept in the order they came.
     */
    private HashMap<String, List<PersonalBean>> getContactFromGroupAndChildId = new HashMap<String, List<PersonalBean>>();
    private LayoutInflater inflater;
    /**
     * Read only by sort, so entries added to this list after construction never reach the rows.
     */
    private List<PersonalBean>personalBeans;
    private Activity mActivity;

    class ViewHolder {
        ImageView iv_child_photo;
        TextView tv_child_name;
        ImageView iv_mailbook_msg;
    }

    public MyFriendsAdapter(Activity mActivity,List<PersonalBean>personalBeans) {
        this.inflater = LayoutInflater.from(mActivity);
        this.personalBeans=personalBeans;
        this.mActivity=mActivity;
        sort();
    }

    private void sort() {
        for (PersonalBean cb : personalBeans) {
            assort.getHashList().add(cb.getTrueName());
            // Friends with the same trueName share one list and keep their input order; that list
            // is what the index from sameBefore picks from.
            if (!getContactFromGroupAndChildId.containsKey(cb.getTrueName())) {
                getContactFromGroupAndChildId.put(cb.getTrueName(), new ArrayList<PersonalBean>());
            }
            getContactFromGroupAndChildId.get(cb.getTrueName()).add(cb);
        }
        // Groups are sorted first, then the names inside each group, which fixes every position
        // for the adapter's lifetime.
        assort.getHashList().sortKeyComparator(cnSort);

        int length = assort.getHashList().size();
        for (int i = 0; i < length; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

    @Override
    public Object getChild(int arg0, int arg1) {
        return assort.getHashList().getValueIndex(arg0, arg1);
    }

    @Override
    public long getChildId(int arg0, int arg1) {
        return arg1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_friend, null);
            holder = new ViewHolder();
            holder.iv_child_photo = (ImageView) convertView.findViewById(R.id.iv_child_photo);
            holder.tv_child_name = (TextView) convertView.findViewById(R.id.tv_child_name);
            holder.iv_mailbook_msg = (ImageView) convertView.findViewById(R.id.iv_mailbook_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = (String) assort.getHashList().getValueIndex(groupPosition, childPosition);
        // The index from sameBefore picks one friend among those with this trueName, so friends
        // with the same name each get their own row and tap targets.
        final PersonalBean bean = getContactFromGroupAndChildId.get(name).get(assort.getHashList().sameBefore(groupPosition, childPosition));

        ImageloadManager.display(holder.iv_child_photo, bean.getLogo());
        holder.tv_child_name.setText(bean.getTrueName());

        // Both listeners are replaced on every bind, so a recycled row always acts on the friend
        // it now shows.
        holder.iv_mailbook_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,ChatActivity.class);
                Bundle b = new Bundle();
                b.putString("id",""+bean.getId());
                b.putString("toName",bean.getTrueName());
                b.putString("toHead",bean.getLogo());
                // Both flags are false for the one-to-one chat opened from this list.
                b.putBoolean("isGroupChat",false);
                b.putBoolean("isBanLiao",false);
                intent.putExtras(b);
                mActivity.startActivity(intent);
            }
        });
        //条目全局点击
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens the teacher page and type 2 the student page; any other type does
                // nothing.
                if (bean.getType()==1){
                    //点击老师跳转到老师详情
                    Intent intent = new Intent(mActivity,TeacherPersonalPagerActivity.class);
                    intent.putExtra("id",""+bean.getId());
                    intent.putExtra("name",bean.getTrueName());
                    intent.putExtra("headicon",bean.getLogo());
                    mActivity.startActivity(intent);
                }else if (bean.getType()==2){
                    //点击学生跳转到学生详情
                    Intent intent = new Intent(mActivity,StudentPersonalPagerActivity.class);
                    intent.putExtra("id",""+bean.getId());
                    intent.putExtra("name",bean.getTrueName());
                    intent.putExtra("headicon",bean.getLogo());
                    mActivity.startActivity(intent);
                }
            }
        });

        // The message icon is set to GONE on every bind, after its listener is attached, so the
        // row tap is the only action shown.
        convertView.findViewById(R.id.iv_mailbook_msg).setVisibility(View.GONE);

        // Scales the row's sizes through AutoUtils. This runs on every bind, recycled views
        // included.
        AutoUtils.autoSize(convertView);

        return convertView;
    }

    @Override
    public int getChildrenCount(int arg0) {
        return assort.getHashList().getValueListIndex(arg0).size();
    }

    @Override
    public Object getGroup(int arg0) {
        return assort.getHashList().getValueListIndex(arg0);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public long getGroupId(int arg0) {
        return arg0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean arg1, View convertView,
                             ViewGroup arg3) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_group_item, null);
            convertView.setClickable(true);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.name);
        // Same header derivation as the child names use, here with 3 as the second argument to
        // getFirstChar.
        textView.setText(assort.getFirstChar((String) assort.getHashList()
                .getValueIndex(groupPosition, 0), 3));
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are positions. They stay steady because sort runs only once, in the constructor.
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Exposes the grouped names to code outside the adapter.
     */
    public AssortPinyinList getAssort() {
        return assort;
    }

}
