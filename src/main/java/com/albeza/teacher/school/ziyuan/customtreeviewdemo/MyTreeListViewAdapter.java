/*
 * Builds each row of the chapter tree used in the resource settings, and turns a tap on the row's
 * select text into event 803 carrying that node. A tap elsewhere on the row is handled by
 * TreeListViewAdapter, which opens or closes the node. After this method returns, getView indents
 * the row by the node's depth.
 */
package com.albeza.teacher.school.ziyuan.customtreeviewdemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.bean.MyNodeBean;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree.Node;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 资源设置中章节点的树形列表。点"选择"即选定该章节点:通知803(带上节点),设置页据此保存 bookNodeId
 */
public class MyTreeListViewAdapter extends TreeListViewAdapter<MyNodeBean> {

    public MyTreeListViewAdapter(ListView tree, Context context, List<MyNodeBean> datas, int defaultExpandLevel,
                                 boolean singleCheck) throws IllegalArgumentException, IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel, singleCheck);
    }

    @Override
    public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is. A new row is inflated without attaching it to parent,
        // because the ListView adds it itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zy_tree_node, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_tree_node_icon);
        TextView label = (TextView) convertView.findViewById(R.id.tv_tree_node_name);
        TextView select = (TextView) convertView.findViewById(R.id.tv_tree_node_select);
        if (node.isLeaf()) {
            // INVISIBLE rather than GONE keeps the icon's space, so leaf names line up with the
            // names of nodes that have children.
            icon.setVisibility(View.INVISIBLE);
        } else {
            icon.setVisibility(View.VISIBLE);
            // The arrow follows the node's expand state at the time of binding; the base class
            // redraws rows through notifyDataSetChanged after each toggle.
            icon.setImageResource(node.isExpand() ? R.drawable.zy_tree_expanded : R.drawable.zy_tree_collapsed);
        }
        label.setText(node.getName());
        // The listener is set again on every bind, because a recycled row may now show another
        // node. node is final, so the click posts the node this row shows now.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerManager.getInstance().postObserver(803, node);
            }
        });
        return convertView;
    }
}
