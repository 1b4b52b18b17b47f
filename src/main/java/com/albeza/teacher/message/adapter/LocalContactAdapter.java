/*
 * Lists phone contacts in groups built by an AssortPinyinList, with a header for each group and an
 * action label for each contact. sort runs once, in the constructor. It feeds each name into the
 * hash list, keeps the contacts in a map from name to list, then orders the groups and the names
 * inside each group with a Chinese-aware comparator. When a child row is bound, the name at that
 * position is looked up in the map, and sameBefore picks which contact with that name the row
 * stands for. The label and its tap depend on the contact's friendstatus.
 */
package com.albeza.teacher.message.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.bean.message.LocalContactBean;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.activity.AddFriendActivity;
import com.albeza.teacher.message.activity.LocalContactActivity;

import framework.util.AssortPinyinList;
import framework.util.pinyin.LanguageComparator_CN;
import framework.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalContactAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the grouped, sorted names that every group and child method reads by position;
     * getAssort exposes it.
     */
    private AssortPinyinList assort = new AssortPinyinList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    /**
     * Keyed by display name; contacts sharing a name are kept in the order they came.
     */
    private HashMap<String, List<LocalContactBean>> getContactFromGroupAndChildId = new HashMap<String, List<LocalContactBean>>();
    private LayoutInflater inflater;
    private LocalContactActivity mActivity;
    /**
     * Read only by sort, so entries added to this list after construction never reach the rows.
     */
    private List<LocalContactBean>localContactBeans;

    class ViewHolder {
        CircleImageView head;
        TextView name;
        TextView invite;
    }

    public LocalContactAdapter(LocalContactActivity mActivity,ArrayList<LocalContactBean>localContactBeans) {
        this.mActivity = mActivity;
        this.inflater = LayoutInflater.from(mActivity);
        this.localContactBeans=localContactBeans;
        sort();
    }

    private void sort() {
        for (LocalContactBean cb : localContactBeans) {
            assort.getHashList().add(cb.getName());
            // Contacts with the same name share one list and keep their input order; that list is
            // what the index from sameBefore picks from.
            if (!getContactFromGroupAndChildId.containsKey(cb.getName())) {
                getContactFromGroupAndChildId.put(cb.getName(), new ArrayList<LocalContactBean>());
            }
            getContactFromGroupAndChildId.get(cb.getName()).add(cb);
        }
        // Groups are ordered first, then the names inside each group, so positions stay fixed once
        // construction ends.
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
            convertView = inflater.inflate(R.layout.item_message_local_contact, null);
            convertView.setClickable(true);
            holder = new ViewHolder();
            holder.head = (CircleImageView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.invite = (TextView) convertView.findViewById(R.id.invite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = (String) assort.getHashList().getValueIndex(
                groupPosition, childPosition);
        holder.name.setText(name);
        // sameBefore's result indexes into that name's list, so two contacts with the same name
        // land on separate rows, each with its own status.
        final LocalContactBean contact = getContactFromGroupAndChildId.get(name).get(assort.getHashList().sameBefore(groupPosition, childPosition));
        // "2" shows the added label in grey, "0" shows the add label, and "4" shows the invite
        // label. Any other value, null included, leaves the label empty.
        String friendstatus = contact.getFriendstatus();
        if("2".equals(friendstatus)){//已添加
            holder.invite.setText("已添加");
            holder.invite.setTextColor(Color.rgb(184, 184, 184));//灰色
        }else if("0".equals(friendstatus)){//未添加
            holder.invite.setText("添加");
            holder.invite.setTextColor(Color.rgb(99, 104, 99));
        }else if("4".equals(friendstatus)){//非注册用户 邀请
            holder.invite.setText("邀请");
            holder.invite.setTextColor(Color.rgb(99, 104, 99));
        }else{
            holder.invite.setText("");
        }

        // The listener is set again on every bind, so a recycled row always acts on the contact it
        // now shows.
        holder.invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing for status "2", or for any status other than "0" and "4".
                if (!contact.getFriendstatus().equals("2")) {
                    if (contact.getFriendstatus().equals("0")) {//未添加好友状态
                        Intent intent = new Intent(mActivity, AddFriendActivity.class);
                        Bundle b = new Bundle();
                        b.putString("Mobile", contact.getMobile());
                        intent.putExtras(b);
                        mActivity.startActivity(intent);

                    } else if ("4".equals(contact.getFriendstatus())) {//非注册用户
                        // ACTION_SENDTO with an smsto: URI opens an SMS app addressed to the
                        // contact's mobile number, and sms_body fills in the invite text, which
                        // starts with the user's name.
                        Uri smsToUri = Uri.parse("smsto:" + contact.getMobile());
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", UserManangerr.getUserName() + "老师邀请你下载伴学网app,http://www.teacher-app.example/shareH5/download-teacher.html");
                        mActivity.startActivity(intent);
                    }

                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int arg0) {
        // Group sizes and contents come straight from the hash list, so they follow the order set
        // by sort.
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
        // The header text is built from the group's first name through getFirstChar, here with 2
        // as its second argument.
        textView.setText(assort.getFirstChar(
                (String) assort.getHashList().getValueIndex(groupPosition, 0), 2));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the group and child positions. They hold steady because the lists are sorted
        // once and not changed afterwards.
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
