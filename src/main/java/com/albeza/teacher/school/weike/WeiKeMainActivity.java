/*
 * Shows a micro-lesson home screen with a flow of recommended search tags and a three-column grid
 * of subjects for the user's grade. On resume it either fetches the user's saved grade or, once
 * one is known, reloads the subjects for gradeId. The grade is sent with the subject request and
 * passed on to the topic list and grade-setting screens. A grade change arrives through
 * ListenerManager as update type 612, which refreshes both the grid and the tags. The grade-list
 * JSON is kept after the first successful fetch and reused for later openings of the setting
 * screen.
 */
package com.albeza.teacher.school.weike;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.WeikeRecommendEntry;
import com.albeza.teacher.httpresponse.school.WeikeSettingEntry;
import com.albeza.teacher.httpresponse.school.WeikeXuekeEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiKeMainActivity extends BaseActivity implements ListenerManager.UpdateListener {

    /**
     * Raw JSON of the grade list, stored only after a response with status 0; while it is empty,
     * getGradeListData requests it again, otherwise it reuses it.
     */
    private String gradeListEntry;

    /**
     * Binds each subject to a grid cell, taking the icon from GradeSubjectUtil by subject id and
     * the label from its name. A tap records the subject id and opens the topic list with the
     * subject's version id, the current gradeId and the name.
     */
    class MyAdapter extends BaseQuickAdapter<WeikeXuekeEntry.DataBean> {

        public MyAdapter(int layoutResId, List<WeikeXuekeEntry.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final WeikeXuekeEntry.DataBean item) {
            final ImageView icon = (ImageView) holder.getView(R.id.iv_weike_grade);
            int subjectBgResBySubjectId = GradeSubjectUtil.getSubjectItemResBySubjectId(item.getId());
            icon.setImageResource(subjectBgResBySubjectId);
            TextView tv = (TextView) holder.getView(R.id.tv_weike_grade);
            tv.setText(item.getName());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subjectId = item.getId();
                    WeikeTopicListActivity.start(WeiKeMainActivity.this, item.getVersionId(), gradeId,subjectId,item.getName());
                }
            });
        }
    }

    private MyAdapter mAdapter;
    private ArrayList<String> mData = new ArrayList<>();
    private FlowLayout fl_hot;
    private List<String> recommendData = new ArrayList<>();
    private RecyclerView rv_grade;
    private WeikeSettingEntry weikeSettingEntry;
    /**
     * Set to true once getUserData sees status 0; it decides whether onResume fetches the saved
     * grade or only reloads subjects.
     */
    private boolean isSeted = false;
    /**
     * Grade the subject list is loaded for, set from the user settings response or from a 612
     * update, and passed to the topic list and the grade-setting screen.
     */
    private int gradeId;
    /**
     * Backing list of the grid; initXueKe replaces this reference with each response and hands the
     * new list to the adapter.
     */
    private List<WeikeXuekeEntry.DataBean> gradeListData = new ArrayList<>();
    private int subjectId;
    private TextView right_txt;

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_weike_main);
        initTitleWithLeftBack("微课");
        fl_hot = (FlowLayout) findViewById(R.id.fl_hot);
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setText("设置年级");
        right_txt.setVisibility(View.VISIBLE);
        // The activity handles this click itself, and onClick dispatches on the view id.
        right_txt.setOnClickListener(this);
        initFlow();
        rv_grade = (RecyclerView) findViewById(R.id.rv_grade);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rv_grade.setLayoutManager(gridLayoutManager);
        rv_grade.setAdapter(mAdapter = new MyAdapter(R.layout.item_weike_grade, gradeListData));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first: until a grade is confirmed it asks the server
        // for the user's settings, and afterwards it only reloads the subjects.
        if (!isSeted) {
            getUserData();
        } else {
            initXueKe();
        }
    }

    @Override
    protected void initAction() {
        // Registers for grade updates delivered to onUpdate; onDestroy unregisters, so the two
        // calls must stay paired.
        ListenerManager.getInstance().registObserver(this);
        findViewById(R.id.ll_click_to_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.right_txt:
                // Same path as the OK button of the grade prompt: it opens the grade-setting
                // screen with the current grade.
                getGradeListData();
                break;
            case R.id.ll_click_to_search:
                // An empty keyword opens search with no preset term.
                WeikeListForSearchActivity.start(this, "");
                break;
        }
    }


    /**
     * Loads the recommended tags. Only status 0 rebuilds the flow: the flow is cleared first so a
     * refresh from onUpdate doesn't add duplicates, then one tag view is inflated per string. A
     * failed request does nothing, and a malformed body only prints the stack trace.
     */
    private void initFlow() {
        httpRequest(ParamsSchool.justTokenParams(), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                try {
                    // The status is read from the raw JSON because the response is typed as
                    // BaseEntry; the full shape is parsed with Gson only when the status is 0.
                    int status = new JSONObject(jsonData).getInt("status");
                    if (status == 0) {
                        WeikeRecommendEntry weikeRecommendEntry = new Gson().fromJson(jsonData, WeikeRecommendEntry.class);
                        recommendData = weikeRecommendEntry.getData();
                        fl_hot.removeAllViews();
                        for (final String tag : recommendData) {
                            RelativeLayout inflate = (RelativeLayout) View.inflate(WeiKeMainActivity.this, R.layout.flow_search_weike_hot_tag, null);
                            final TextView tv = (TextView) inflate.findViewById(R.id.flow_flag_tv_content);
                            tv.setText(tag);
                            fl_hot.addView(inflate);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tapped view's text, trimmed, becomes the search keyword.
                                    String trim = ((TextView) view).getText().toString().trim();
                                    WeikeListForSearchActivity.start(WeiKeMainActivity.this, trim);
                                }
                            });
                        }
                    } else {
                        L.e("getRecommendList failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getRecommendList);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            case 612:
                // obj must be an Integer here, because any other type fails the cast.
                gradeId = (int) obj;
                initXueKe(); //刷新学科列表
                initFlow(); // 刷新推荐flow
                break;
        }
    }

    /**
     * Fetches the saved settings. Status 800 leaves isSeted false and prompts for a grade. Status
     * 0 sets isSeted, takes gradeId from the data and loads the subjects. Any other status, a
     * failed request or malformed JSON changes nothing, so the next onResume asks again.
     */
    private void getUserData() {
        httpRequest(ParamsSchool.justTokenParams(), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                try {
                    JSONObject obj = new JSONObject(jsonData);
                    // 800: no grade set yet
                    if (obj.getInt("status") == 800) {
                        isSeted = false;
                        noticeUser2SetGrade();
                    } else if (obj.getInt("status") == 0) {
                        isSeted = true;
                        weikeSettingEntry = new Gson().fromJson(jsonData, WeikeSettingEntry.class);
                        gradeId = weikeSettingEntry.getData().getGradeId();
                        L.e("已经设置的 年段id = " + gradeId);
                        initXueKe();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getUserData);
    }

    /**
     * Cancel does nothing, while OK leads to the grade-setting screen through getGradeListData.
     */
    private void noticeUser2SetGrade() {
        DialogUtil.showOkCancleDialog(this, "请设置年段", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void canleClick() {

            }

            @Override
            public void okClick() {
                getGradeListData();
            }
        });
    }

    /**
     * Example: a first tap with an empty cache requests the grade list and, on status 0, stores
     * the JSON and opens WeikeSetGradeActivity. A later tap skips the request and sends the stored
     * string. Both paths put the same two extras.
     */
    private void getGradeListData() {
        if (TextUtils.isEmpty(gradeListEntry)) {
            httpRequest(ParamsSchool.justTokenParams(), BaseEntry.class, new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    try {
                        JSONObject obj = new JSONObject(jsonData);
                        if (obj.getInt("status") == 0) {
                            gradeListEntry = jsonData;
                            Intent intent = new Intent(WeiKeMainActivity.this, WeikeSetGradeActivity.class);
                            intent.putExtra("gradeListEntry", jsonData);
                            intent.putExtra("gradeId", gradeId);
                            startActivity(intent);
                        } else {
                            // A non-zero status stores nothing, so the next call requests the list
                            // again.
                            ToastUtil.showShort("获取年段失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailed(String msg) {

                }
            }, UrlSchool.getGradeList);
        } else {
            Intent intent = new Intent(WeiKeMainActivity.this, WeikeSetGradeActivity.class);
            intent.putExtra("gradeListEntry", gradeListEntry);
            intent.putExtra("gradeId", gradeId);
            startActivity(intent);
        }
    }

    private void setUserData() {
    }

    /**
     * Requests the subjects for the current gradeId and swaps the grid's data. The result arrives
     * already parsed as WeikeXuekeEntry, so it is cast rather than parsed again. A failed request
     * leaves the previous grid in place.
     */
    private void initXueKe() {
        httpRequest(ParamsSchool.getSubjectListParams(gradeId), WeikeXuekeEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                WeikeXuekeEntry weikeXuekeEntry = (WeikeXuekeEntry) result;
                gradeListData = weikeXuekeEntry.getData();

                mAdapter.setNewData(gradeListData);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlSchool.getSubjectList);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer so no further grade updates reach this finished activity.
        ListenerManager.getInstance().unregistObserver(this);
    }
}
