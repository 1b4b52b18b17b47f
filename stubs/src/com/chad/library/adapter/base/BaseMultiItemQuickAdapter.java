/*
 * Stand-in for com.chad.library.adapter.base.BaseMultiItemQuickAdapter (BaseRecyclerViewAdapterHelper,
 * older API), written from this project's callers: a BaseQuickAdapter whose rows use the layout
 * registered with addItemType for the row's view type (subclasses give the type in
 * getItemViewType).
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T> extends BaseQuickAdapter<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // A type nobody registered (the base type of a row) uses the first registered layout.
        int layoutResId = layouts.get(viewType, layouts.size() > 0 ? layouts.valueAt(0) : mLayoutResId);
        return new BaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }
}
