/*
 * Binds search-history strings to rows and swaps the last row's name layout for a clear entry.
 * Taps on any row, the clear row included, reach the listener given to setHistoryChildListener as
 * the row's adapter position.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;

import java.util.List;

public class SertchHistoryAdapter extends BaseQuickAdapter<String> {

    /**
     * The list reference handed to the constructor; its size when a row is bound decides whether
     * that row is the last one.
     */
    private List<String> mData;
    private HistoryChildClickListener childClickListener;

    public SertchHistoryAdapter(List<String> data) {
        super(R.layout.item_live_search_history, data);
        mData = data;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, String name) {
        View convertView = baseViewHolder.getConvertView();
        baseViewHolder.setText(R.id.tv_live_search_name, name);
        // For a list of three, only position 2 satisfies 2 + 1 == 3, so it alone hides
        // ll_namol_item and shows tv_clear_item. Positions 0 and 1 show the normal name row.
        final boolean isLastItem = (baseViewHolder.getAdapterPosition() + 1 == mData.size());
        convertView.findViewById(R.id.ll_namol_item).setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.tv_clear_item).setVisibility(isLastItem ? View.VISIBLE : View.GONE);
        //点击事件
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position is looked up at tap time, not captured during binding. With
                // no listener set, the tap does nothing.
                if (childClickListener != null) {
                    childClickListener.childClick(baseViewHolder.getAdapterPosition());
                }
            }
        });
    }

    public void setHistoryChildListener(HistoryChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface HistoryChildClickListener {
        void childClick(int position);
    }
}
