package com.albeza.teacher.school.livecourses.customtreeviewdemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.bean.MyNodeBean;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.Node;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.TreeListViewAdapter;

import java.util.List;

/**
 * The chapter / knowledge point tree: a row shows "+" or "-" for a node with children, an
 * optional check box and the name, indented by depth. Picking a leaf posts it as event 506 to the
 * screen that opened the tree (homework or live course).
 */
public class MyTreeListViewAdapter extends TreeListViewAdapter<MyNodeBean> {

    public MyTreeListViewAdapter(ListView mTree, Context context, List<MyNodeBean> datas, int defaultExpandLevel, boolean isHide)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, isHide);
    }

    @Override
    protected void onLeafClick(Node node, int position) {
        ListenerManager.getInstance().postObserver(506, node);
    }

    @Override
    public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tree_node, parent, false);
        }
        TextView tv_icon = (TextView) convertView.findViewById(R.id.tv_tree_icon);
        CheckBox cb_node = (CheckBox) convertView.findViewById(R.id.cb_tree_node);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_tree_name);

        convertView.setPadding(node.getLevel() * mContext.getResources().getDimensionPixelSize(R.dimen.tree_level_indent),
                convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        if (node.isLeaf()) {
            tv_icon.setText("");
        } else {
            tv_icon.setText(node.isExpand() ? "-" : "+");
        }
        tv_name.setText(node.getName());

        // The listener is cleared before the state is set, so a recycled row does not report the
        // previous node's box.
        cb_node.setOnCheckedChangeListener(null);
        cb_node.setVisibility(isHide ? View.GONE : View.VISIBLE);
        cb_node.setChecked(node.isChecked());
        cb_node.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setChecked(node, position, isChecked);
            }
        });
        return convertView;
    }
}
