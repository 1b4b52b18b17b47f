/*
 * Shows a bottom popup over an activity, dimming the activity to half alpha while shown and
 * restoring full alpha when dismissed.
 */
package com.albeza.teacher.school.livecourses.popupwindow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.albeza.teacher.school.livecourses.adapter.LivingCheckXitiAdapter;

import framework.util.CommonUtil;

public class LivingCheckXitiPopupWindow extends PopupWindow{


    private Activity mActivity;

    private RecyclerView rv_xiti;
    private LivingCheckXitiAdapter livingCheckXitiAdapter;

    /**
     * Keeps the activity whose window show dims and dismiss restores.
     */
    public LivingCheckXitiPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        mActivity = activity;
    }

    /**
     * Calls the base dismiss first, then sets the activity's window alpha back to 1, undoing show.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        mActivity.getWindow().setAttributes(lp);
    }


    /**
     * Places the popup at the bottom above the virtual bar height and dims the activity behind it.
     */
    public  void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, CommonUtil.getVirtualBarHeigh(mActivity));
        // 刷新状态
        update();
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }
}
