/*
 * Subclasses get each row inflated from the layout given to the constructor and resized by
 * AutoUtils, and receive it already cast to AutoLayoutBaseViewHolder in their own convert.
 */
package com.albeza.teacher.baseclass.autolayoutadapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * BaseQuickAdapter whose rows are scaled to the screen (AutoUtils) and bound through an
 * AutoLayoutBaseViewHolder.
 */
public abstract class AutoLayoutQuickAdapter<T> extends BaseQuickAdapter<T> {

    public AutoLayoutQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(mLayoutResId, parent, false);
        // Scaling happens once, when the row is created, so a recycled row keeps its scaled sizes
        // and convert does not scale again.
        AutoUtils.autoSize(view);
        return new AutoLayoutBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // The cast relies on rows coming from onCreateDefViewHolder above, which only creates
        // AutoLayoutBaseViewHolder.
        convert((AutoLayoutBaseViewHolder) helper, item);
    }

    protected abstract void convert(AutoLayoutBaseViewHolder helper, T item);
}
