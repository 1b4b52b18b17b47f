/*
 * Lists strings in item_living_check_xiti rows for a LivingCheckXitiActivity, and convert leaves
 * each row as inflated.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.school.livecourses.LivingCheckXitiActivity;

import java.util.List;

public class LivingSetXitiAdapter extends BaseQuickAdapter<String> {

    private LivingCheckXitiActivity mActivity;

    /**
     * The activity passed in must be a LivingCheckXitiActivity or the cast throws.
     */
    public LivingSetXitiAdapter(Activity activity, List<String> data) {
        super(R.layout.item_living_check_xiti, data);
        mActivity = (LivingCheckXitiActivity) activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
    }
}
