/*
 * Builds one row per question of a live quiz's statistics, showing its number, the share of votes
 * for the correct option and a horizontal strip of per-option percentages. Each bind computes the
 * percentages from the bean's counts and wraps them in AnswerItemBean objects. It then hands them
 * to a fresh LivingXitiAnswerAdapter in the row's nested RecyclerView. The check button asks the
 * hosting activity to show that question's content.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.school.LiveXitiTongjiEntry;
import com.albeza.teacher.school.livecourses.LivingCheckXitiActivity;

import java.util.ArrayList;
import java.util.List;

public class LivingCheckXitiAdapter extends BaseQuickAdapter<LiveXitiTongjiEntry.DataBean> {

    private LivingCheckXitiActivity mActivity;

    boolean isVisible = false;

    /**
     * The activity must be a LivingCheckXitiActivity or the cast throws; the layout manager and
     * the check button both use it.
     */
    public LivingCheckXitiAdapter(Activity activity, List<LiveXitiTongjiEntry.DataBean> data) {
        super(R.layout.item_living_check_xiti, data);
        mActivity = (LivingCheckXitiActivity) activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LiveXitiTongjiEntry.DataBean dataBean) {

        // Row numbers are 1-based adapter positions.
        helper.setText(R.id.tv_xiti_indext, helper.getAdapterPosition() + 1 + "");
        int persent = 0;
        int answerCounts = dataBean.getCount();
        String answerName = dataBean.getAnswer();
        List<LiveXitiTongjiEntry.DataBean.AnswerCountBean> answerCount = dataBean.getAnswerCount();
        List<AnswerItemBean> answerList = new ArrayList<>();
        for (LiveXitiTongjiEntry.DataBean.AnswerCountBean answerCountBean : answerCount) {
            int voteCount1 = answerCountBean.getValue();
            int current = 0;
            if (voteCount1 != 0) {
                // Integer division truncates: 7 votes of 30 gives 700 / 30 = 23. Options with no
                // votes stay at 0 without dividing.
                current = (voteCount1 * 100) / answerCounts;
            }
            Log.e("zf", "persent = " + current);
            String key = answerCountBean.getKey();
            // The correct rate is the percentage of the option whose key, upper- or lower-cased,
            // equals the answer; answer "B" matches key "b". If no key matches, 0% is shown.
            if (!TextUtils.isEmpty(answerName) && (answerName.equals(key.toUpperCase()) || answerName.equals(key.toLowerCase()))) {
                persent = current;
            }
            AnswerItemBean answerItemBean = new AnswerItemBean(key, current+"%");
            answerList.add(answerItemBean);
        }

        helper.setText(R.id.tv_xiti_corect_percent, persent + "%");

        RecyclerView rv_xiti_answer = helper.getView(R.id.rv_xiti_answer);
        // A new layout manager and adapter are built on each bind, so the strip always reflects
        // the current bean.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_xiti_answer.setLayoutManager(linearLayoutManager);
        LivingXitiAnswerAdapter livingXitiAnswerAdapter = new LivingXitiAnswerAdapter(answerList);
        rv_xiti_answer.setAdapter(livingXitiAnswerAdapter);

        helper.getView(R.id.tv_check_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title uses the question's seq, not the row position.
                mActivity.showTimuContentView(true,"第" + dataBean.getSeq() + "题", mActivity.getTimuContent(dataBean.getTid()));
            }
        });
    }

    /**
     * Pairs an option key with its already formatted percentage text, such as "23%".
     */
    public static class AnswerItemBean{
        String name;
        String persent;

        public AnswerItemBean(String name, String persent) {
            this.name = name;
            this.persent = persent;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPersent() {
            return persent;
        }

        public void setPersent(String persent) {
            this.persent = persent;
        }
    }
}
