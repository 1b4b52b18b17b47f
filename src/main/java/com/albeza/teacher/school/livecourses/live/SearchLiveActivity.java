/*
 * Searches lives by name and keeps a search history, newest first, of up to 10 names. The history
 * is stored in SharedPreferences as one string with the names joined by line breaks.
 * initDataOnCreate loads it. Every search goes through addHistory, which moves the name to the
 * top, trims the list, saves it and redraws it. historyRows is what the history list shows: the
 * history names plus a final clear row. Tapping a result loads that live's details and opens
 * LiveDetailActivity with the response text. showHistory needs historyAdapter and rv_history,
 * which initView creates.
 */
package com.albeza.teacher.school.livecourses.live;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.SerchLiveEntry;
import com.albeza.teacher.school.livecourses.LiveDetailActivity;
import com.albeza.teacher.school.livecourses.adapter.SearchLiveResultAdapter;
import com.albeza.teacher.school.livecourses.adapter.SertchHistoryAdapter;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.net.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索直播:按直播名称搜索,点结果进入直播详情。搜过的词留在搜索历史里(最近的在前,最多10条),可清除
 */
public class SearchLiveActivity extends BaseActivity {

    private static final String PREFS = "live_search_history";
    private static final String KEY_HISTORY = "history";
    /**
     * Adding an 11th name drops the oldest one.
     */
    private static final int MAX_HISTORY = 10;
    /**
     * Names are split on this when loading, so a name with a line break inside comes back as
     * separate entries.
     */
    private static final String SEPARATOR = "\n";
    /**
     * 历史列表的最后一行是"清除历史记录"(SertchHistoryAdapter 把最后一项显示为清除行)
     */
    private static final String CLEAR_ROW = "清除历史记录";

    private EditText et_serch;
    private RecyclerView rv_history;
    private RecyclerView rv_result;
    private TextView tv_no_result;
    /**
     * The saved names, newest first; the single source for saving.
     */
    private final List<String> history = new ArrayList<>();
    /**
     * history plus the clear row. The adapter was given this list, so it is refilled in place
     * rather than replaced.
     */
    private final List<String> historyRows = new ArrayList<>();
    private SertchHistoryAdapter historyAdapter;
    private SearchLiveResultAdapter resultAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_search_live);
        initTitleWithLeftBack("搜索直播");
        et_serch = (EditText) findViewById(R.id.et_serch);
        rv_history = (RecyclerView) findViewById(R.id.rv_history);
        rv_result = (RecyclerView) findViewById(R.id.rv_result);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        rv_history.setLayoutManager(new LinearLayoutManager(this));
        rv_result.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new SertchHistoryAdapter(historyRows);
        rv_history.setAdapter(historyAdapter);
        resultAdapter = new SearchLiveResultAdapter(new ArrayList<SerchLiveEntry.DataBean>());
        rv_result.setAdapter(resultAdapter);
    }

    @Override
    protected void initAction() {
        findViewById(R.id.tv_serch).setOnClickListener(this);
        historyAdapter.setHistoryChildListener(new SertchHistoryAdapter.HistoryChildClickListener() {
            @Override
            public void childClick(int position) {
                // Ignores positions outside the rows shown now.
                if (position < 0 || position >= historyRows.size()) {
                    return;
                }
                // The last row is always the clear row when any rows exist. Clearing also empties
                // the stored string and hides the list.
                if (position == historyRows.size() - 1) {
                    history.clear();
                    saveHistory();
                    showHistory();
                    return;
                }
                // Rows 0 to n-1 are copied from history in order, so the row position is the
                // history index.
                String name = history.get(position);
                et_serch.setText(name);
                // search moves this name back to the top of the history.
                search(name);
            }
        });
        resultAdapter.setOnChildClickListener(new SearchLiveResultAdapter.OnChildClickListener() {
            @Override
            public void childClick(SerchLiveEntry.DataBean dataBean) {
                // The one-argument form uses the same handler; the position is not used there.
                childClick(dataBean, -1);
            }

            @Override
            public void childClick(SerchLiveEntry.DataBean dataBean, int position) {
                // The dialog is closed in both callbacks.
                DialogUtil.showRequestDialog(SearchLiveActivity.this, "");
                UrlUtil.getLiveDetail("" + dataBean.getId(), new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        DialogUtil.dissmissRequestDialog();
                        if (result != null && result.getStatus() == 0) {
                            Intent intent = new Intent(SearchLiveActivity.this, LiveDetailActivity.class);
                            // The whole response text is passed on under this key.
                            intent.putExtra("intent_key_live_detail", jsonData);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShort("获取视频详情失败,请稍后再试");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        DialogUtil.dissmissRequestDialog();
                        ToastUtil.showShort("获取视频详情失败,请稍后再试");
                    }
                });
            }
        });
    }

    @Override
    protected void initDataOnCreate() {
        // An empty store gives [""] after split; the empty check below drops it, so the history
        // starts empty.
        String saved = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HISTORY, "");
        for (String name : saved.split(SEPARATOR)) {
            if (!TextUtils.isEmpty(name)) {
                history.add(name);
            }
        }
        showHistory();
    }

    private void showHistory() {
        historyRows.clear();
        // With no names there is no clear row, and the list is hidden.
        if (!history.isEmpty()) {
            historyRows.addAll(history);
            historyRows.add(CLEAR_ROW);
        }
        historyAdapter.setNewData(historyRows);
        rv_history.setVisibility(historyRows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void saveHistory() {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_HISTORY, TextUtils.join(SEPARATOR, history));
        // apply writes in the background and does not report failure.
        editor.apply();
    }

    private void addHistory(String name) {
        // Removing an equal name first moves a repeated search to the top: [a, b, c] after
        // searching b becomes [b, a, c].
        history.remove(name);
        history.add(0, name);
        // Cuts from the end, which removes the oldest names.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        saveHistory();
        showHistory();
    }

    private void search(String name) {
        // The name is recorded before the request, so it stays in the history even if the search
        // fails.
        addHistory(name);
        // Only the first page of results is requested.
        httpRequest(ParamsSchool.getLiveListForSearchParams(name, 1), SerchLiveEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                List<SerchLiveEntry.DataBean> data = null;
                if (result != null && result.getStatus() == 0) {
                    data = ((SerchLiveEntry) result).getData();
                }
                // A failed status or missing data empties the results and shows the no-result
                // text.
                if (data == null) {
                    data = new ArrayList<>();
                }
                resultAdapter.setNewData(data);
                tv_no_result.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestFailed(String msg) {
                // The earlier results stay on screen.
                ToastUtil.showShort("搜索失败,请稍后再试");
            }
        }, UrlSchool.getLiveListForSerch);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.tv_serch:
                // Spaces alone count as empty.
                String name = et_serch.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort("请输入直播名称");
                    return;
                }
                search(name);
                break;
        }
    }
}
