/*
 * Binds CreateAppraiseActivity.ScoreBean items into item_appraise_score rows, one name and one
 * score per row. Row taps are passed to an optional ChildClickListener as the row's adapter
 * position.
 */
package com.albeza.teacher.school.appraise.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.school.appraise.CreateAppraiseActivity;

import java.util.List;

public class AppraiseScoreAdapter extends BaseQuickAdapter<CreateAppraiseActivity.ScoreBean> {
    /**
     * Holds the same list reference that is passed to the superclass constructor.
     */
    private List<CreateAppraiseActivity.ScoreBean> mData;

    private ChildClickListener childClickListener;

    public AppraiseScoreAdapter(List<CreateAppraiseActivity.ScoreBean> data) {
        super(R.layout.item_appraise_score, data);
        mData = data;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final CreateAppraiseActivity.ScoreBean data) {
        baseViewHolder.setText(R.id.tv_score_name, data.getName());
        // Appending "" turns the int score into a String, so it is shown as text rather than read
        // as a string resource id.
        baseViewHolder.setText(R.id.tv_score_num, data.getScore() + "");

        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before any listener is set are ignored.
                if (childClickListener != null) {
                    childClickListener.childClick(baseViewHolder.getAdapterPosition());
                }
            }
        });

    }

    public void setChildListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface ChildClickListener {

        void childClick(int position);

    }

}
