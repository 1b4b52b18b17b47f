/*
 * Shows a Node tree in a ListView. mAllNodes holds every node in depth-first order and mNodes
 * holds the rows shown now. The constructor builds both lists through TreeHelper and sets the item
 * click listener on the given ListView, replacing any listener set there before. Each tap on a
 * node with children toggles it, rebuilds mNodes and notifies the list. Subclasses only build the
 * row view, which getView then indents by depth.
 */
package com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 树形列表的适配器:点击一行时有子节点的展开/收起,并回调 onClick
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * 所有节点(深度优先)
     */
    protected List<Node> mAllNodes;
    /**
     * 当前显示的节点
     */
    protected List<Node> mNodes;
    /**
     * 是否只允许选一个节点
     */
    protected boolean mSingleCheck;

    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

        void onCheckChange(Node node, int position, List<Node> checkedNodes);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel,
                               boolean singleCheck) throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSingleCheck = singleCheck;
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        mNodes = TreeHelper.filterVisibleNodes(mAllNodes);
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading mNodes after the toggle still gives the tapped node, since only its
                // descendants, which come after it, appear or vanish. E.g. rows [A, B], with
                // collapsed A owning A1, become [A, A1, B], and position 0 is still A.
                expandOrCollapse(position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mNodes.get(position), position);
                }
            }
        });
    }

    /**
     * 有子节点时切换展开状态
     */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);
        // Leaves are not changed, so a tap on one only reaches onClick.
        if (n != null && !n.isLeaf()) {
            n.setExpand(!n.isExpand());
            // mNodes is rebuilt from mAllNodes, never edited in place, so the depth-first order
            // holds after any number of toggles.
            mNodes = TreeHelper.filterVisibleNodes(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so a node's id changes when rows above it appear or vanish.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        convertView.setPadding(node.getLevel() * 40, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
