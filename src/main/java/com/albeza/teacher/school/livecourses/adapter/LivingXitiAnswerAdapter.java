/*
 * Renders one option in a question's statistics strip: its key and its percentage. Both are taken
 * as ready-made strings from LivingCheckXitiAdapter.AnswerItemBean.
 */
package com.albeza.teacher.school.livecourses.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;

import java.util.List;

public class LivingXitiAnswerAdapter extends BaseQuickAdapter<LivingCheckXitiAdapter.AnswerItemBean> {

    public LivingXitiAnswerAdapter(List<LivingCheckXitiAdapter.AnswerItemBean> data) {
        super(R.layout.item_living_xiti_answer, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LivingCheckXitiAdapter.AnswerItemBean dataBean) {

        helper.setText(R.id.tv_answer_index, dataBean.getName());
        // No formatting happens here; the % sign already comes with the bean.
        helper.setText(R.id.tv_answer_corect_persent, dataBean.getPersent());
    }
}
