/*
 * Binds appraisal list entries into item_appraise_list rows and reports row taps by position.
 * convert fills each row with the student name, title and creation time, and loads the student
 * logo. A tap on the row calls the ChildClickListener stored by setChildListener.
 */
package com.albeza.teacher.school.appraise.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.school.AppraiseListEntry;
import com.albeza.teacher.manager.ImageloadManager;

import java.util.List;

public class AppraiseListAdapter extends BaseQuickAdapter<AppraiseListEntry.DataBean> {
    /**
     * Holds the same list reference that is passed to the superclass constructor.
     */
    private List<AppraiseListEntry.DataBean> mData;

    private ChildClickListener childClickListener;

    public AppraiseListAdapter(List<AppraiseListEntry.DataBean> data) {
        super(R.layout.item_appraise_list, data);
        mData = data;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final AppraiseListEntry.DataBean dataBean) {
        baseViewHolder.setText(R.id.tv_appraise_name, dataBean.getStudentName());
        baseViewHolder.setText(R.id.tv_appraise_content, dataBean.getTitle());
        baseViewHolder.setText(R.id.tv_appraise_time, dataBean.getCreateTime());

        String headPath = dataBean.getStudentLogo();
        // The image load is skipped when the logo path is null or empty.
        if (!TextUtils.isEmpty(headPath)) {
            ImageloadManager.display((ImageView) baseViewHolder.getView(R.id.iv_appraise_head), headPath);
        }

        // Each bind sets a new listener on the row, and getAdapterPosition is read at click time,
        // so the reported position follows the row's current place in the list.
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.childClick(baseViewHolder.getAdapterPosition());
            }
        });

    }

    /**
     * Row clicks call this listener directly, so it needs to be set before rows can be tapped.
     */
    public void setChildListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface ChildClickListener {

        void childClick(int position);

    }

}
