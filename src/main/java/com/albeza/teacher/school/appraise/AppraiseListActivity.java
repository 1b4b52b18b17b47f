/*
 * Shows a paged list of one kind of appraisal, picked by the integer "type" extra, and opens a
 * detail screen for a tapped entry. initView reads the type, sets the title, and binds the adapter
 * to the datas list. initAction wires load-more and item clicks, and it needs the adapter that
 * initView creates, so it must run after initView. Each getPingJiaList call asks for page number
 * page with pageSize rows: a full page moves page forward, while a short, empty or failed page
 * ends paging. Tapping an entry fetches its detail first and only then starts
 * AppraiseDetailsActivity with the raw JSON.
 */
package com.albeza.teacher.school.appraise;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.AppraiseListEntry;
import com.albeza.teacher.school.appraise.adapter.AppraiseListAdapter;
import com.albeza.teacher.school.appraise.constants.AppraiseConstants;

import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.view.recyclerview.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种评价列表页面
 */
public class AppraiseListActivity extends BaseActivity {
    private RecyclerView rv_appraise;
    //适配器
    private AppraiseListAdapter appraiseListAdapter;
    //数据源
    private List<AppraiseListEntry.DataBean> datas;
    /**
     * Page number of the next page to request, starting at 1. It only moves forward after a full
     * page arrives, so a short or failed page never advances it.
     */
    private int page = 1;
    /**
     * Rows per request. A response with exactly this many rows is taken to mean that more may
     * follow.
     */
    private int pageSize = 10;
    /**
     * Appraisal kind from the launching Intent. It is sent as the list filter and picks the screen
     * title.
     */
    private int type;
    private RelativeLayout rl_no_data;
    /**
     * Screen title for the type, also joined to the student name for the detail screen. It stays
     * null if type matches none of the five cases.
     */
    private String title;
    //没有更多数据时的底部布局
    private View notLoadingView;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_appraise_list);
        // Falls back to the course type when the extra is absent, so a launch without "type" shows
        // 课堂评价.
        type = getIntent().getIntExtra("type", AppraiseConstants.APPRAISE_TYEP_COURSE);
        switch (type) {
            case AppraiseConstants.APPRAISE_TYEP_COURSE:title = "课堂评价";break;
            case AppraiseConstants.APPRAISE_TYEP_SCHOOL:title = "学校表现";break;
            case AppraiseConstants.APPRAISE_TYEP_XUEQI:title = "学期评价";break;
            case AppraiseConstants.APPRAISE_TYEP_NIANDU:title = "年度评价";break;
            case AppraiseConstants.APPRAISE_TYEP_TOTAL:title = "综合素质评价";break;
        }
        initTitleWithLeftBack(title);

        rv_appraise = (RecyclerView) findViewById(R.id.rv_appraise);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_appraise.setLayoutManager(linearLayoutManager);
        rv_appraise.addItemDecoration(new RecyclerViewDivider(AppraiseListActivity.this, LinearLayoutManager.VERTICAL));
        // datas is handed to the adapter, and the click handler later reads it by position while
        // the empty check reads its size.
        datas = new ArrayList<>();
        appraiseListAdapter = new AppraiseListAdapter(datas);
        rv_appraise.setAdapter(appraiseListAdapter);
        //无数据显示布局
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
    }

    @Override
    protected void initAction() {
        // Inflated only once and then reused, because upNoMoreData can run more than once and
        // re-attaches this same view each time.
        if(notLoadingView==null){
            notLoadingView = CommonUtil.createView(R.layout.not_loading,null);
        }
        //开启Adapter自动加载更多功能
        appraiseListAdapter.openLoadMore(10, true);
        appraiseListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                //滑动到底部加载更多数据
                rv_appraise.post(new Runnable() {
                    @Override
                    public void run() {
                        L.e("AppraiseListActivity onLoadMoreRequested run");
                        getPingJiaList();
                    }
                });

            }
        });

        //设置加载更多时的菊花布局
        LoadingMoreFooter loadingMoreFooter = new LoadingMoreFooter(this);
        loadingMoreFooter.setProgressStyle(17);
        appraiseListAdapter.setLoadingView(loadingMoreFooter);
        // Looks up the tapped row's id and student name in datas by adapter position, then fetches
        // that appraisal's detail.
        appraiseListAdapter.setChildListener(new AppraiseListAdapter.ChildClickListener() {
            @Override
            public void childClick(int adapterPosition) {
                //跳转并获取数据
                int id = datas.get(adapterPosition).getId();
                getAppraiseInfo(id,datas.get(adapterPosition).getStudentName());
            }
        });
    }

    /**
     * 没有更多评价数据时
     */
    protected void upNoMoreData(List<AppraiseListEntry.DataBean> rowsEntityList) {
        // Appends the last rows with load-more switched off, then replaces any footer with the
        // no-more footer.
        appraiseListAdapter.notifyDataChangedAfterLoadMore(rowsEntityList,false);
        appraiseListAdapter.removeAllFooterView();
        ViewParent vp =notLoadingView.getParent();
        if (vp != null) {
            //因为notLoadingView被添加到了recyclerView的底部 一直都不会回收，
            // 所以要先从原来的父布局中移除,才能添加到其它container里面
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(notLoadingView);
        }
        appraiseListAdapter.addFooterView(notLoadingView);
    }

    @Override
    protected void initDataOnCreate() {
        // Loads the first page, since page is still 1 at this point.
        getPingJiaList();
    }
    /**
     * 获取评价列表
     */
    private void getPingJiaList() {
        // type is sent as text, so type 3 becomes "3"; page and pageSize are passed as ints.
        httpRequest(ParamsSchool.getAssessList(type+"", page, pageSize),
                AppraiseListEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // Status 0 is the only success status handled. A null result or any other
                        // status ends loading with an error toast.
                        if (result != null && result.getStatus() == 0) {
                            AppraiseListEntry appraiseListEntry = (AppraiseListEntry) result;
                            if(appraiseListEntry!=null && appraiseListEntry.getData()!=null && appraiseListEntry.getData().size()!=0){
                                List<AppraiseListEntry.DataBean> data = appraiseListEntry.getData();
                                // Exactly pageSize rows means more may exist, so the rows are
                                // appended, loading stays on and page moves on. For example, 10
                                // rows on page 1 sets page to 2, while 7 rows ends paging and
                                // leaves page at 1.
                                if(data.size()==pageSize){
                                    appraiseListAdapter.notifyDataChangedAfterLoadMore(data,true);
                                    page++;
                                }else {
                                    upNoMoreData(data);
                                }
                            }else {
                                // An empty or missing data list also ends paging. rl_no_data
                                // becomes visible only when datas holds no rows; otherwise it is
                                // hidden.
                                upNoMoreData(new ArrayList<AppraiseListEntry.DataBean>());
                                rl_no_data.setVisibility(datas.size() == 0 ? View.VISIBLE :View.GONE);
                            }
                        } else {
                            endLoadMoreOnFailure();
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        endLoadMoreOnFailure();
                    }
                }, UrlSchool.getAssessList);
    }

    /**
     * Passes false with no new rows so the adapter stops asking for more, then shows a toast. page
     * is left unchanged.
     */
    private void endLoadMoreOnFailure() {
        appraiseListAdapter.notifyDataChangedAfterLoadMore(new ArrayList<AppraiseListEntry.DataBean>(), false);
        ToastUtil.showShort("获取评价列表失败");
    }

    /**
     * 根据id获取评价信息并跳转
     * @param id
     * @param studentName
     */
    private void getAppraiseInfo(int id, final String studentName) {
        // The detail is fetched before navigating, so only a status-0 reply opens the detail
        // screen. That screen receives the raw JSON string rather than a parsed entry.
        httpRequest(ParamsSchool.getAssessDetail(id+""),
                BaseEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        if (result != null && result.getStatus() == 0) {
                            Intent intent = new Intent(AppraiseListActivity.this,AppraiseDetailsActivity.class);
                            intent.putExtra("appraise_info",jsonData);
                            // For example, a student name N on the school type gives the title
                            // N的学校表现.
                            intent.putExtra("title",studentName+"的"+title);
                            startActivity(intent);
                        }else {
                            ToastUtil.showShort("获取评价详情失败");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {

                    }
                },UrlSchool.getAssessDetail);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
        }
    }
}
