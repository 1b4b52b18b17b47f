/*
 * Parses the locally stored detail of a subject resource into a ZyXuekeListEntry.DataBean. Its
 * document id, name and type become the resource id, name and file suffix that the shared detail
 * screen asks for.
 */
package com.albeza.teacher.school.ziyuan;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyXuekeListEntry;

/**
 * 学科资源的本地详情:json 为 ZyXuekeListEntry.DataBean
 */
public class ZyXuekeInnerDetailActivity extends ZyInnerDetailBaseActivity {

    private ZyXuekeListEntry.DataBean mData;

    @Override
    protected boolean parseData(String json) {
        try {
            mData = new Gson().fromJson(json, ZyXuekeListEntry.DataBean.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON becomes a false result rather than an exception.
            return false;
        }
        // Gson returns null for empty input, which also counts as a failure.
        return mData != null;
    }

    @Override
    protected int getResourceId() {
        // The getters read mData without a null check, so they need parseData to have returned
        // true first.
        return mData.getDocumentId();
    }

    @Override
    protected String getResourceName() {
        return mData.getDocumentName();
    }

    @Override
    protected String getFileSuffix() {
        return mData.getDocumentType();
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
