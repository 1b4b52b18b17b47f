/*
 * Shows a paged list of knowledge-point videos filtered by the version, period, grade, subject,
 * topic and theme ids taken from the Intent. Tapping a video opens WeikePlayActivity.
 * initDataOnCreate requests page 1, and the adapter's load-more listener calls the same
 * getResourceList for each later page. A full page of 10 rows advances the shared page counter; a
 * shorter or empty page ends paging with a "not loading" footer. The response handler uses
 * myAdapter and rl_no_data, which initView creates.
 */
package com.albeza.teacher.school.homework.fenxi;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ZhishidianVideoEntry;
import com.albeza.teacher.video.WeikePlayActivity;

import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.view.recyclerview.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识点视频
 */
public class WeikeListForFenxiActivity extends BaseActivity {
    private RecyclerView rv_zhishidian_video;
    /**
     * Passed to MyAdapter as its data list, so rows appended through the adapter land here; the
     * no-data check reads its size.
     */
    private List<ZhishidianVideoEntry.DataBean> mVideosData = new ArrayList<>();

    private MyAdapter myAdapter;
    /**
     * Created once, then reused as the footer that marks the end of the list.
     */
    private View notLoadingView;

    private int versionId;
    private int gradeId;
    private int subjectId;
    private int topicId;
    private int themeId;
    private int periodId;
    /**
     * Starts at 1 and is incremented only after a page of exactly 10 rows, so a short page is
     * never requested past.
     */
    private int page= 1;
    private RelativeLayout rl_no_data;

    @Override
    protected void initDataOnCreate() {
        versionId = getIntent().getIntExtra("versionId", 0);
        gradeId = getIntent().getIntExtra("gradeId", 0);
        subjectId = getIntent().getIntExtra("subjectId", 0);
        topicId = getIntent().getIntExtra("topicId", 0);
        themeId = getIntent().getIntExtra("themeId", 0);
        periodId = getIntent().getIntExtra("periodId", 0);

        // Requests page 1 as soon as the filter ids are read.
        getResourceList();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_zhishidian_video);

        TextView tvTitle = (TextView) findViewById(R.id.title_txt);

        String subjectName = getIntent().getStringExtra("subjectName");
        String topicName = getIntent().getStringExtra("topicName");
        // topicName wins when non-empty, then subjectName, then the fallback text. For example,
        // topicName null and subjectName "数学" gives the title "数学".
        if (TextUtils.isEmpty(topicName)) {
            if (TextUtils.isEmpty(subjectName))
                subjectName = "知识点视频";
        } else {
            subjectName = topicName;
        }

        tvTitle.setText(subjectName);

        Button left_btn = (Button) findViewById(R.id.btn_left_back);
        left_btn.setVisibility(View.VISIBLE);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv_zhishidian_video = (RecyclerView) findViewById(R.id.rv_zhishidian_video);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(IAppclication.getInstance());
        rv_zhishidian_video.setLayoutManager(linearLayoutManager);

        rv_zhishidian_video.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));

        myAdapter = new MyAdapter();

        rv_zhishidian_video.setAdapter(myAdapter);

        if (notLoadingView == null) {
            notLoadingView = CommonUtil.createView(R.layout.not_loading, null);
        }
        // The page size of 10 here matches the data.size()==10 test in the response handler.
        myAdapter.openLoadMore(10, true);

        L.e("InviteHistoryActivity1");
        myAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting runs the request on a later pass of the main thread's message queue, not
                // inside the adapter's load-more callback.
                rv_zhishidian_video.post(new Runnable() {
                    @Override
                    public void run() {
                        L.e("InviteHistoryActivity onLoadMoreRequested run");
                        getResourceList();
                    }
                });
            }
        });

        LoadingMoreFooter loadingMoreFooter = new LoadingMoreFooter(this);
        loadingMoreFooter.setProgressStyle(17);
        myAdapter.setLoadingView(loadingMoreFooter);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
    }

    @Override
    protected void initAction() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Appends the last rows with load-more switched off, then replaces every footer with
     * notLoadingView. The view is first detached from any earlier parent, because ViewGroup throws
     * when asked to add a child that already has one.
     */
    protected void upNoMoreData(List<ZhishidianVideoEntry.DataBean> rowsEntityList) {
        myAdapter.notifyDataChangedAfterLoadMore(rowsEntityList, false);

        myAdapter.removeAllFooterView();

        ViewParent parent = notLoadingView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(notLoadingView);
        }
        myAdapter.addFooterView(notLoadingView);
    }

    private class MyAdapter extends BaseQuickAdapter<ZhishidianVideoEntry.DataBean> {
        public MyAdapter() {
            super(R.layout.item_zhishidian_video_list, mVideosData);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ZhishidianVideoEntry.DataBean item) {
            // This local, taken from the item, shadows the activity's filter subjectId and only
            // picks the background drawable.
            int subjectId = item.getSubjectId();
            String knowledgePoint = item.getKnowledgePoint();
            String lecturer = item.getLecturer();

            helper.setText(R.id.tv_video_title, knowledgePoint);

            helper.setText(R.id.tv_video_autho, lecturer);
            helper.setBackgroundRes(R.id.iv_video_bg, GradeSubjectUtil.getSubjectBgResBySubjectId(subjectId));

            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row opens the player with its own resource id, captured through the
                    // final item parameter.
                    WeikePlayActivity.start(WeikeListForFenxiActivity.this, item.getResourceId());
                }
            });
        }
    }

    private void getResourceList() {

        httpRequest(ParamsSchool.getResourceListParams(versionId, periodId, gradeId, subjectId,
                topicId, themeId,page), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry baseEntry, String jsonData) {
                try {
                    // The status is read from the raw JSON rather than from baseEntry. Malformed
                    // JSON falls into the catch block, which shows a toast and closes the screen.
                    JSONObject jsonObject = new JSONObject(jsonData);

                    if (jsonObject.getInt("status") == 0) {
                        if (!TextUtils.isEmpty(jsonData)) {
                            final ZhishidianVideoEntry zhishidianVideoEntry = new Gson().fromJson(jsonData,
                                    ZhishidianVideoEntry.class);
                            if (zhishidianVideoEntry != null && zhishidianVideoEntry.getData() != null && zhishidianVideoEntry.getData().size() != 0) {
                                List<ZhishidianVideoEntry.DataBean> data = zhishidianVideoEntry.getData();
                                // Exactly 10 rows means more may follow: they are appended,
                                // load-more stays on and page advances. For example, page 1
                                // returns 10 rows, so page 2 is requested next; page 2 returns 4
                                // rows, so those 4 are appended and paging stops.
                                if (data.size()==10){
                                    myAdapter.notifyDataChangedAfterLoadMore(data, true);
                                    page++;
                                }else{
                                    upNoMoreData(data);
                                }
                            }else{
                                // A missing or empty data list ends paging with no new rows. The
                                // no-data layout appears only when no earlier page added anything.
                                L.e("mVideosData.size()==0 "+ (mVideosData.size()==0)+"");
                                upNoMoreData(new ArrayList<ZhishidianVideoEntry.DataBean>());
                                rl_no_data.setVisibility(mVideosData.size() == 0 ? View.VISIBLE : View.GONE);
                            }
                        } else {
                            ToastUtil.showShort("没有找到相关知识点视频");
                            finish();
                        }
                    } else {
                        // A non-zero status only shows a toast: page and the load-more state are
                        // left unchanged.
                        ToastUtil.showShort("获取数据失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShort("没有找到相关知识点视频");
                    finish();
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getResourceList);
    }
}
