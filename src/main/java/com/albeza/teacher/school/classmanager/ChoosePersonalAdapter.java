/*
 * Backs a list of teachers shown as name, avatar and a check icon, and tracks which rows are
 * selected. The selection is kept as a Vector of Booleans, one per row, sized when the adapter is
 * built. Because of that, the data list must not change size afterwards. Clicking a row calls
 * changeState, which updates the flags and redraws the list. The click handler then rebuilds
 * selectedDatas in list order, which callers read through getSelectedDatas.
 */
package com.albeza.teacher.school.classmanager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.school.TeacherListEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChoosePersonalAdapter extends BaseAdapter {

    private List<TeacherListEntry.TeacherBean> datas;
    private Activity activity;
    /**
     * Parallel to datas by index; the entry at i says whether row i is checked.
     */
    private Vector<Boolean> data_bs;
    private List<TeacherListEntry.TeacherBean> selectedDatas;
    /**
     * Used only in single-select mode to clear the previously chosen row; -1 means nothing chosen
     * yet.
     */
    private int lastPosition = -1;
    private boolean canMoreSelect;//是否可以多选

    public ChoosePersonalAdapter(Activity activity, List<TeacherListEntry.TeacherBean> datas,
                                 boolean canMoreSelect) {
        data_bs = new Vector<Boolean>();
        this.canMoreSelect = canMoreSelect;
        this.datas = datas;
        this.activity = activity;
        selectedDatas = new ArrayList<>();
        for (int i = 0; i < this.datas.size(); i++) {
            data_bs.add(false);
        }
    }

    /**
     * Returns the live list, which is cleared and refilled on every row click rather than copied.
     */
    public List<TeacherListEntry.TeacherBean> getSelectedDatas() {
        return selectedDatas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the teacher bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_choose_personal, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_ischeck = (ImageView) convertView.findViewById(R.id.iv_ischeck);
            viewHolder.iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(datas.get(position).getTrueName());
        ImageloadManager.display(viewHolder.iv_head_icon, datas.get(position).getLogo());
        viewHolder.iv_ischeck.setBackground(updateUI(data_bs.elementAt(position)));
        // A new listener is set on every bind so that a recycled view always reports its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeState(position);
                //获取选中了哪些item
                selectedDatas.clear();
                for (int i = 0; i < data_bs.size(); i++) {
                    if (data_bs.get(i)) {
                        selectedDatas.add(datas.get(i));
                    }
                }
            }
        });
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private Drawable updateUI(boolean isChosen) {
        if (isChosen) {
            return activity.getResources().getDrawable(R.drawable.check_yes);
        } else {
            return activity.getResources().getDrawable(R.drawable.check_no);
        }
    }

    /**
     * Multi-select mode flips the row. Single-select mode clears the previous row and then toggles
     * this one. Example: choose row 1, then row 3; row 1 becomes false, row 3 true, and
     * lastPosition becomes 3.
     */
    public void changeState(int position) {
        if (canMoreSelect) {
            data_bs.setElementAt(!data_bs.elementAt(position), position);
        } else {
            if (lastPosition != -1) {
                data_bs.setElementAt(false, lastPosition);
            }
            data_bs.setElementAt(data_bs.elementAt(position) ? false : true, position);
            lastPosition = position;
        }
        // Forces getView to rebind every visible row so the check icons match the flags.
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iv_ischeck;
        TextView tv_name;
        ImageView iv_head_icon;
    }
}
