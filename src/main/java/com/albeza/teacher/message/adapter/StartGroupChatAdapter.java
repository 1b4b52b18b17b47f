/*
 * Lets the user pick friends for a group chat, grouped under headers taken from the first letters
 * of their names in pinyin, with a row tap toggling a friend's tick. The constructor feeds every
 * friend's name into assort, sorts its keys and each group's names with the Chinese comparator,
 * and keeps a name-to-beans map so a row's name string can be turned back into a bean. Selection
 * lives in selectedIds as string ids, and getSelectedDatas reads it back. Ids in lockedIds come
 * ticked and can't be unticked.
 */
package com.albeza.teacher.message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.bean.message.PersonalBean;
import com.albeza.teacher.manager.ImageloadManager;

import framework.util.AssortPinyinList;
import framework.util.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 发起群聊/加人时选人: 好友按姓名拼音首字母分组, 点一行勾选或取消.
 * 从聊天进来(isFromChat)时, 已在聊天中的人(beforeSelectedIds)已勾选且不能取消.
 */
public class StartGroupChatAdapter extends BaseExpandableListAdapter {

    /**
     * Owns the grouping: group positions index its keys and child positions index the sorted names
     * under a key, so every getter below reads through it.
     */
    private AssortPinyinList assort = new AssortPinyinList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    /**
     * Several friends can share a true name, so each name maps to a list of beans in personalBeans
     * order.
     */
    private HashMap<String, List<PersonalBean>> beanByName = new HashMap<String, List<PersonalBean>>();
    private LayoutInflater inflater;
    private List<PersonalBean> personalBeans;
    /**
     * Ids that start ticked and can't be changed, filled only when the screen is opened from a
     * chat with a non-null id list.
     */
    private Set<String> lockedIds = new HashSet<String>();
    /**
     * Ticked ids, including the locked ones, stored as text so beans and incoming id strings
     * compare alike.
     */
    private Set<String> selectedIds = new HashSet<String>();

    public StartGroupChatAdapter(Activity activity, List<PersonalBean> personalBeans, boolean isFromChat,
                                 List<String> beforeSelectedIds) {
        this.inflater = LayoutInflater.from(activity);
        this.personalBeans = personalBeans;
        // Both sets get the same ids, so a locked friend is also returned by getSelectedDatas.
        if (isFromChat && beforeSelectedIds != null) {
            lockedIds.addAll(beforeSelectedIds);
            selectedIds.addAll(beforeSelectedIds);
        }
        for (PersonalBean cb : personalBeans) {
            assort.getHashList().add(cb.getTrueName());
            if (!beanByName.containsKey(cb.getTrueName())) {
                beanByName.put(cb.getTrueName(), new ArrayList<PersonalBean>());
            }
            beanByName.get(cb.getTrueName()).add(cb);
        }
        // Keys are sorted first and then the names inside each key, so both the headers and the
        // rows come out in pinyin order.
        assort.getHashList().sortKeyComparator(cnSort);
        int length = assort.getHashList().size();
        for (int i = 0; i < length; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

    /**
     * 勾选的人(含已在聊天中的人), 按好友列表的顺序.
     */
    public List<PersonalBean> getSelectedDatas() {
        // Walks personalBeans rather than selectedIds, so the result follows the friend list's
        // order and skips any ticked id that belongs to no friend here.
        List<PersonalBean> list = new ArrayList<PersonalBean>();
        for (PersonalBean bean : personalBeans) {
            if (selectedIds.contains(bean.getId() + "")) {
                list.add(bean);
            }
        }
        return list;
    }

    public AssortPinyinList getAssort() {
        return assort;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_start_group_child, null);
        }
        String name = (String) assort.getHashList().getValueIndex(groupPosition, childPosition);
        // The value from sameBefore is used as the index into this name's bean list, which is how
        // a row picks one bean when friends share a name.
        final PersonalBean bean = beanByName.get(name).get(assort.getHashList().sameBefore(groupPosition, childPosition));
        final String id = bean.getId() + "";
        final CheckBox cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
        ImageloadManager.display((ImageView) convertView.findViewById(R.id.iv_child_photo), bean.getLogo());
        ((TextView) convertView.findViewById(R.id.tv_child_name)).setText(bean.getTrueName());
        // Both states are set on every bind because a recycled view still carries the previous
        // row's checkbox state.
        cb_select.setChecked(selectedIds.contains(id));
        cb_select.setEnabled(!lockedIds.contains(id));
        // The listener is set again on every bind, not only on inflate, because it captures this
        // row's id, bean and checkbox. A reused view would otherwise toggle the person it showed
        // before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockedIds.contains(id)) {
                    return;
                }
                boolean checked = !selectedIds.contains(id);
                if (checked) {
                    selectedIds.add(id);
                } else {
                    selectedIds.remove(id);
                }
                // The bean's own flag is kept in step with selectedIds, though getSelectedDatas
                // reads only the set.
                bean.setChecked(checked);
                cb_select.setChecked(checked);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_group_item, null);
            // A clickable header handles its own taps, so they never reach the list's expand and
            // collapse handling.
            convertView.setClickable(true);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.name);
        // The header text is worked out from the first name in the group rather than from the
        // group key.
        textView.setText(assort.getFirstChar((String) assort.getHashList()
                .getValueIndex(groupPosition, 0), 3));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
