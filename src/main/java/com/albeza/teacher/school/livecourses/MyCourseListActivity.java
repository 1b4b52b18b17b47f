/*
 * Shows the teacher's live-course home screen. One request fills four grids (my live, jinqi,
 * history and yuyue) from a single TotalLiveListEntry response, and that request runs on create,
 * on pull-to-refresh and when ListenerManager posts event 508. Tapping a grid item looks up the
 * item's id in the list field behind that grid and requests its detail, and the shared
 * liveDetailCallback opens LiveDetailActivity with the raw response JSON. The header links open
 * search, open MoreLiveActivity with a live_type per section, or start live creation, which needs
 * the user to have a class id. The activity registers with ListenerManager in initAction and
 * unregisters in onDestroy.
 */
package com.albeza.teacher.school.livecourses;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.TotalLiveListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.school.classmanager.MyClassListActivity;
import com.albeza.teacher.school.livecourses.adapter.FirstHistoryLiveAdapter;
import com.albeza.teacher.school.livecourses.adapter.FirstJinqiLiveAdapter;
import com.albeza.teacher.school.livecourses.adapter.FirstMyLiveAdapter;
import com.albeza.teacher.school.livecourses.adapter.FirstOrderLiveAdapter;
import com.albeza.teacher.school.livecourses.live.SearchLiveActivity;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.net.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCourseListActivity extends BaseActivity implements ListenerManager.UpdateListener {

    private TextView tv_right_txt;
    private TextView tv_check_more_4_mylive;
    private TextView tv_check_more_4_jinqi_live;
    private TextView tv_check_more_4_history_live;
    private TextView tv_check_more_4_my_yuyue;
    private GridView gv_my_live;
    private GridView gv_jinqi_live;
    private GridView gv_history_live;
    private GridView gv_my_yuyue;
    private FirstMyLiveAdapter mMyLiveAdapter;
    private FirstJinqiLiveAdapter mJinqiLiveAdapter;
    private FirstHistoryLiveAdapter mHistoryLiveAdapter;
    private FirstOrderLiveAdapter mOrderLiveAdapter;
    /**
     * The four list fields start empty and are replaced whole by each successful load. Each grid's
     * click handler indexes into its list field, so position i in gv_my_live matches mylist.get(i)
     * only because that grid's adapter was built from the same list object.
     */
    List<TotalLiveListEntry.DataBean.MylistBean> mylist = new ArrayList<>();
    List<TotalLiveListEntry.DataBean.LivelistBean> livelist = new ArrayList<>();
    List<TotalLiveListEntry.DataBean.RelivelistBean> relivelist = new ArrayList<>();
    List<TotalLiveListEntry.DataBean.OrderlistBean> orderlist = new ArrayList<>();

    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Dispatches on view id. The four check-more links differ only in the CourseConstants value
     * passed to MoreLiveActivity as the live_type extra.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_left_back:
                finish();
                break;

            case R.id.ll_serch:
                Intent intent_serch = new Intent(this, SearchLiveActivity.class);
                startActivity(intent_serch);
                break;

            case R.id.tv_check_more_4_mylive:
                Intent intent1 = new Intent(this, MoreLiveActivity.class);
                intent1.putExtra("live_type", CourseConstants.LIVE_TYPE_MY);
                startActivity(intent1);
                break;
            case R.id.tv_check_more_4_jinqi_live:
                Intent intent2 = new Intent(this, MoreLiveActivity.class);
                intent2.putExtra("live_type", CourseConstants.LIVE_TYPE_JINQI);
                startActivity(intent2);
                break;
            case R.id.tv_check_more_4_history_live:
                Intent intent3 = new Intent(this, MoreLiveActivity.class);
                intent3.putExtra("live_type", CourseConstants.LIVE_TYPE_HISTORY);
                startActivity(intent3);
                break;
            case R.id.tv_check_more_4_my_yuyue:
                Intent intent4 = new Intent(this, MoreLiveActivity.class);
                intent4.putExtra("live_type", CourseConstants.LIVE_TYPE_YUYUE);
                startActivity(intent4);
                break;

            case R.id.right_txt:
                creatLive();
                break;

        }
    }

    @Override
    protected void initDataOnCreate() {
        // The first load happens here. Later loads come from pull-to-refresh and from update event
        // 508.
        getLiveListData();

    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_course_list);
        String title = "直播课";
        initTitleWithLeftBack(title);

        tv_right_txt = (TextView) findViewById(R.id.right_txt);
        tv_right_txt.setText("创建直播");
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_check_more_4_jinqi_live = (TextView) findViewById(R.id.tv_check_more_4_jinqi_live);
        tv_check_more_4_mylive = (TextView) findViewById(R.id.tv_check_more_4_mylive);
        tv_check_more_4_history_live = (TextView) findViewById(R.id.tv_check_more_4_history_live);
        tv_check_more_4_my_yuyue = (TextView) findViewById(R.id.tv_check_more_4_my_yuyue);

        gv_my_live = (GridView) findViewById(R.id.gv_my_live);
        gv_jinqi_live = (GridView) findViewById(R.id.gv_jinqi_live);
        gv_history_live = (GridView) findViewById(R.id.gv_history_live);
        gv_my_yuyue = (GridView) findViewById(R.id.gv_my_yuyue);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.m_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Pull-to-refresh reruns the whole load. Both the success and the failure callback of
        // getLiveListData stop the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLiveListData();
            }
        });
    }

    @Override
    protected void initAction() {
        // Registration here is undone in onDestroy. While registered, onUpdate reloads the lists
        // on event 508.
        ListenerManager.getInstance().registObserver(this);

        tv_right_txt.setOnClickListener(this);
        tv_check_more_4_mylive.setOnClickListener(this);
        tv_check_more_4_jinqi_live.setOnClickListener(this);
        tv_check_more_4_history_live.setOnClickListener(this);
        tv_check_more_4_my_yuyue.setOnClickListener(this);
        findViewById(R.id.ll_serch).setOnClickListener(this);


        gv_my_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes mylist, the list this grid's adapter was built from. All four
                // grids share liveDetailCallback, so the detail screen opens the same way from
                // each section.
                final String id = "" + mylist.get(i).getId();
                DialogUtil.showRequestDialog(MyCourseListActivity.this, "");
                UrlUtil.getLiveDetail(id, liveDetailCallback);
            }
        });
        gv_jinqi_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String id = "" + livelist.get(i).getId();
                DialogUtil.showRequestDialog(MyCourseListActivity.this, "");
                UrlUtil.getLiveDetail(id, liveDetailCallback);
            }
        });
        gv_history_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String id = "" + relivelist.get(i).getId();
                DialogUtil.showRequestDialog(MyCourseListActivity.this, "");
                UrlUtil.getLiveDetail(id, liveDetailCallback);
            }
        });
        gv_my_yuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String id = "" + orderlist.get(i).getId();
                DialogUtil.showRequestDialog(MyCourseListActivity.this, "");
                UrlUtil.getLiveDetail(id, liveDetailCallback);
            }
        });
    }

    private void creatLive() {
        // A class id of 0 counts as having no class. In that case the user sees a hint whose OK
        // button opens MyClassListActivity instead of the create screen.
        if (UserManangerr.getUserMessage().getClassId() == 0) {
            DialogUtil.showHintDialog(this, false, "要有班级才能创建直播,请先加入或创建班级", new DialogUtil.DialogBtnOkClickCallBack() {
                @Override
                public void okClick() {
                    startActivity(MyClassListActivity.class);
                }
            });
        } else {
            Intent intent = new Intent(this, CreateCourseLiveActivity.class);
            startActivity(intent);
        }
    }

    private void getLiveListData() {
        // One request returns all four sections at once, so every load rebuilds all four grids
        // together.
        httpRequest(ParamsSchool.getLiveListParams(), TotalLiveListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {

                TotalLiveListEntry.DataBean data = ((TotalLiveListEntry) result).getData();
                // Success closes the request dialog before the grids are rebuilt.
                DialogUtil.dissmissRequestDialog();
                mylist = data.getMylist();
                livelist = data.getLivelist();
                relivelist = data.getRelivelist();
                orderlist = data.getOrderlist();

                // New adapters are created instead of updating the old ones. This way each grid's
                // adapter always wraps the current list field that its click handler reads.
                mMyLiveAdapter = new FirstMyLiveAdapter(MyCourseListActivity.this, mylist);
                gv_my_live.setAdapter(mMyLiveAdapter);
                mJinqiLiveAdapter = new FirstJinqiLiveAdapter(MyCourseListActivity.this, livelist);
                gv_jinqi_live.setAdapter(mJinqiLiveAdapter);
                mHistoryLiveAdapter = new FirstHistoryLiveAdapter(MyCourseListActivity.this, relivelist);
                gv_history_live.setAdapter(mHistoryLiveAdapter);
                mOrderLiveAdapter = new FirstOrderLiveAdapter(MyCourseListActivity.this, orderlist);
                gv_my_yuyue.setAdapter(mOrderLiveAdapter);

                // Checking isRefreshing lets the same callback serve both the first load and
                // pull-to-refresh. In this class only the swipe gesture starts the spinner.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onRequestFailed(String msg) {

                // A failed load keeps the previous lists and adapters and only stops the spinner.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        }, UrlSchool.getLiveList);
    }

    /**
     * Shared by the item clicks of all four grids.
     */
    private ResponseCallBack liveDetailCallback = new ResponseCallBack() {
        @Override
        public void onRequestSucess(BaseEntry result, String jsonData) {
            // A non-null result with status 0 counts as success. The raw jsonData, not the parsed
            // entry, is passed under intent_key_live_detail, so LiveDetailActivity receives the
            // JSON text.
            if (result!=null&&result.getStatus()==0) {

                Intent goLiveDetailActivity = new Intent(MyCourseListActivity.this,LiveDetailActivity.class);
                goLiveDetailActivity.putExtra("intent_key_live_detail", jsonData);
                startActivity(goLiveDetailActivity);
            }else{
                ToastUtil.showShort("获取视频详情失败,请稍后再试");
            }
        }
        // Network failures close the request dialog and show the same message.
        @Override
        public void onRequestFailed(String msg) {
            ToastUtil.showShort("获取视频详情失败,请稍后再试");
        }
    };

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            // Only event 508 is handled. Any other type is ignored.
            case 508:
                getLiveListData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy(), pairing with the registration in initAction.
        ListenerManager.getInstance().unregistObserver(this);
    }
}
