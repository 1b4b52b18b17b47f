package com.albeza.teacher.circle.xuexiquan;

import com.albeza.teacher.manager.UserManangerr;

/**
 * 我的问题: 自己提的问题(listPersonal.do, type 2), 点一条进入问题详情.
 */
public class MyDayiListActivity extends PersonalDongtaiListActivity {

    @Override
    protected void initView() {
        getIntent().putExtra("personalId", UserManangerr.getUserId());
        getIntent().putExtra("personalName", UserManangerr.getUserName());
        super.initView();
    }

    @Override
    protected String getTitleText() {
        return "我的问题";
    }

    @Override
    protected int getType() {
        return 2;
    }
}
