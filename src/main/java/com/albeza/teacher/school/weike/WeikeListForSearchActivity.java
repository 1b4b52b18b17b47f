/*
 * Searches lessons by keyword and plays the one tapped. start can pass an initial keyword; if it
 * is non-empty, the box is filled and the search runs at once, and otherwise the page waits for
 * input. Every search replaces the contents of resultList, which the adapter shows directly.
 * Tapping a row plays that lesson's resourceId.
 */
package com.albeza.teacher.school.weike;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ZhishidianVideoEntry;
import com.albeza.teacher.video.WeikePlayActivity;

import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课搜索:按关键字(text,可为空再输入)搜索微课,点一节播放
 */
public class WeikeListForSearchActivity extends BaseActivity {

    private EditText et_search;
    private ListView lv_result;
    private TextView tv_no_result;
    /**
     * Shared with the adapter and refilled in place, so notifyDataSetChanged is enough to redraw.
     */
    private final List<ZhishidianVideoEntry.DataBean> resultList = new ArrayList<>();
    private WeikeLessonAdapter adapter;

    /**
     * text may be null or empty; the page then opens without searching.
     */
    public static void start(Context context, String text) {
        Intent intent = new Intent(context, WeikeListForSearchActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_weike_search);
        initTitleWithLeftBack("搜索微课");
        et_search = (EditText) findViewById(R.id.et_search);
        lv_result = (ListView) findViewById(R.id.lv_result);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        adapter = new WeikeLessonAdapter(this, resultList);
        lv_result.setAdapter(adapter);
    }

    @Override
    protected void initAction() {
        findViewById(R.id.tv_search).setOnClickListener(this);
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes resultList directly because the adapter is backed by that
                // list.
                WeikePlayActivity.start(WeikeListForSearchActivity.this, resultList.get(position).getResourceId());
            }
        });
    }

    @Override
    protected void initDataOnCreate() {
        String text = getIntent().getStringExtra("text");
        // isEmpty also covers a missing extra (null).
        if (!TextUtils.isEmpty(text)) {
            et_search.setText(text);
            search(text);
        }
    }

    private void search(String text) {
        httpRequest(ParamsSchool.searchResourceParams(text), ZhishidianVideoEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Cleared first, so a failed status shows an empty list with the no-result text.
                resultList.clear();
                // Status 0 is taken as success; a null data list adds nothing.
                if (result != null && result.getStatus() == 0 && ((ZhishidianVideoEntry) result).getData() != null) {
                    resultList.addAll(((ZhishidianVideoEntry) result).getData());
                }
                adapter.notifyDataSetChanged();
                tv_no_result.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestFailed(String msg) {
                // The previous results stay on screen.
                ToastUtil.showShort("搜索失败,请稍后再试");
            }
        }, UrlSchool.searchResource);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.tv_search:
                // Spaces alone count as empty.
                String text = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showShort("请输入要搜索的内容");
                    return;
                }
                search(text);
                break;
        }
    }
}
