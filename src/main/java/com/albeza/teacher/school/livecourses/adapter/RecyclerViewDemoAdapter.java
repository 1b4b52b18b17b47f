/*
 * Wraps a list of strings in item_my_live rows. It declares a click interface with two childClick
 * overloads: one takes a SerchLiveEntry item alone and one adds its position.
 */
package com.albeza.teacher.school.livecourses.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.SerchLiveEntry;

import java.util.List;

public class RecyclerViewDemoAdapter extends BaseQuickAdapter<String> {
    private OnChildClickListener onChildClickListener;
    private List<String> mData;

    public RecyclerViewDemoAdapter(List<String> data) {
        super(R.layout.item_my_live, data);
        mData = data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final String item) {
        holder.getConvertView();
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /**
     * Implementers must supply both overloads.
     */
    public interface OnChildClickListener {
        void childClick(SerchLiveEntry.DataBean dataBean);
        void childClick(SerchLiveEntry.DataBean dataBean, int position);
    }
}
