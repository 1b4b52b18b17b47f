package com.albeza.teacher.school.ziyuan;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyQuYuOrXiaobenListEntry;

/**
 * 校本资源的本地详情:json 为 ZyQuYuOrXiaobenListEntry.DataBean
 */
public class ZyXiaobenInnerDetailActivity extends ZyInnerDetailBaseActivity {

    private ZyQuYuOrXiaobenListEntry.DataBean mData;

    @Override
    protected boolean parseData(String json) {
        try {
            mData = new Gson().fromJson(json, ZyQuYuOrXiaobenListEntry.DataBean.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        return mData != null;
    }

    @Override
    protected int getResourceId() {
        return mData.getResourceLocalId();
    }

    @Override
    protected String getResourceName() {
        return mData.getRecourceLocalName();
    }

    @Override
    protected String getFileSuffix() {
        return mData.getFileSuffix();
    }

    @Override
    protected int getPeriodId() {
        return mData.getPeriodId();
    }

    @Override
    protected int getSubjectId() {
        return mData.getSubjectId();
    }
}
