/*
 * Shows a test layout holding two custom ring views. One is set to 180 degrees and redrawn, and
 * the other gets three colours and three values. The data, action and click hooks are empty.
 */
package com.albeza.teacher.main;

import android.graphics.Color;
import android.view.View;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;

import framework.view.MyHuanView;
import framework.view.MyRingaa;

public class TestActivity extends BaseActivity {
    private MyRingaa view_myHuan;
    private MyHuanView view_MyHuanView;

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_test);
        view_myHuan = (MyRingaa) findViewById(R.id.view_myHuan);
        view_myHuan.setDegree(180);
        // Asks for a redraw so the new degree shows up.
        view_myHuan.postInvalidate();



        view_MyHuanView = (MyHuanView) findViewById(R.id.view_MyHuanView);
        view_MyHuanView.setHuColor(Color.parseColor("#91d253"), Color.parseColor("#f66172"), Color.parseColor("#b0bcc1"));
        // The three values are passed in the same order as the three colours above.
        view_MyHuanView.setPercent(200, 130, 30);
    }

    @Override
    protected void initAction() {

    }

    @Override
    public void onClick(View view) {

    }
}
