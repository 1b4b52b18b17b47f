/*
 * Binds each entry of the given list to one row, reusing a recycled row view and looking up its
 * four child views on every call. The adapter keeps the caller's list itself rather than a copy,
 * so changes to that list appear after notifyDataSetChanged.
 */
package com.albeza.teacher.circle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.circle.DongTaiListEntry;
import com.albeza.teacher.manager.ImageloadManager;

import framework.util.IDateUtil;

import java.net.URLDecoder;
import java.util.List;

/**
 * 旧版圈子的动态列表: 头像, 姓名, 内容, 时间.
 */
public class DongTaiAdapter extends BaseAdapter {

    private List<DongTaiListEntry.DongTaiInfo> dataList;
    private Activity activity;

    public DongTaiAdapter(List<DongTaiListEntry.DongTaiInfo> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public DongTaiListEntry.DongTaiInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView gets a new row. A recycled view is reused as is, because this
        // adapter has a single view type.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_circle_comment, null);
        }
        DongTaiListEntry.DongTaiInfo info = dataList.get(position);
        // findViewById runs on every bind because no holder is kept on the row.
        ImageloadManager.display((ImageView) convertView.findViewById(R.id.iv_head), info.getUserLogo());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getUserName());
        // A null content becomes "" so that decode and setText always receive a string.
        String content = info.getContent() == null ? "" : info.getContent();
        try {
            // Turns percent escapes into characters and + into a space, so "a+b%21" becomes "a
            // b!". A stray % such as in "50%" makes the decoder throw, and the catch then leaves
            // the raw text in place.
            content = URLDecoder.decode(content, "UTF-8");
        } catch (Exception e) {
            // 未编码的内容原样显示
        }
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(content);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                IDateUtil.formatDateToString(info.getCreateTime()));
        return convertView;
    }
}
