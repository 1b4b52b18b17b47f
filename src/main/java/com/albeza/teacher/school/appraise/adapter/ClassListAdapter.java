/*
 * Binds each string item into the tv_class_name text of an item_my_class row. setChildListener
 * stores a ChildClickListener that takes a row position, the same callback shape the other
 * adapters in this package use.
 */
package com.albeza.teacher.school.appraise.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;

import java.util.List;

public class ClassListAdapter extends BaseQuickAdapter<String> {
    /**
     * Holds the same list reference that is passed to the superclass constructor.
     */
    private List<String> mData;

    private ChildClickListener childClickListener;

    public ClassListAdapter(List<String> data) {
        super(R.layout.item_my_class, data);
        mData = data;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final String name) {
        baseViewHolder.setText(R.id.tv_class_name, name);

    }

    public void setChildListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface ChildClickListener {

        void childClick(int position);

    }

}
