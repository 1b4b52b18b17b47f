/*
 * Shows live-course listings in a two-column grid, with a filter bar of three dropdowns (type,
 * subject, state) whose chosen row positions become request parameters. The "live_type" extra
 * picks the title, the endpoint and which filters are shown. The reservation mode hides the filter
 * bar, fetches through a separate unparsed request and swaps a second adapter into the grid. Each
 * filter pick, and each ListenerManager update of type 508, re-runs getDataBySelected, which
 * replaces the grid contents. Tapping a listing requests its detail and, on success, opens
 * LiveDetailActivity with the raw JSON.
 */
package com.albeza.teacher.school.livecourses;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.MoreLiveEntry;
import com.albeza.teacher.httpresponse.school.OrderLiveListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.livecourses.adapter.MoreLiveResultAdapter;
import com.albeza.teacher.school.livecourses.adapter.MoreOrderLiveResultAdapter;
import com.albeza.teacher.school.livecourses.adapter.ShaixuanListAdapter;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.net.UrlUtil;
import framework.view.recyclerview.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Map;

public class MoreLiveActivity extends BaseActivity implements ListenerManager.UpdateListener {

    /**
     * Codes kept in openWhich to record which option list the shared panel is showing; the
     * item-click handler compares openWhich with the literals 1, 2 and 3, which equal these
     * values.
     */
    private static int OPEN_TYPE = 1;
    private static int OPEN_SUBJECT = 2;
    private static int OPEN_STATUS = 3;

    private View v_last;
    private LinearLayout ll_type;
    private LinearLayout ll_subject;
    private LinearLayout ll_state;
    private ImageView iv_type_style;
    private ImageView iv_state_style;
    private ImageView iv_subject_style;
    private TextView tv_type;
    private TextView tv_subject;
    private TextView tv_state;
    private TextView tv_right_txt;
    private Intent intent;
    /**
     * Read once from the "live_type" extra (default LIVE_TYPE_MY); it decides the title, the
     * endpoint, which filters are visible and whether the reservation adapter is used.
     */
    private int liveType;
    private RecyclerView rv_shaixuan_list;
    private ShaixuanListAdapter adapter;
    /**
     * Each option list starts with "全部" selected at index 0, and a chosen row's index is sent as
     * the filter value, so reordering entries changes the values requested.
     */
    private ArrayList<ShaixuanBean> typeList = new ArrayList<>();
    private ArrayList<ShaixuanBean> subjectList = new ArrayList<>();
    private ArrayList<ShaixuanBean> statusList = new ArrayList<>();
    private FrameLayout fl_shaixuan;
    /**
     * While true, a tap on any of the three headers only closes the panel instead of opening
     * another list.
     */
    private boolean isShaixuanOpen;
    /**
     * Not reset when the panel closes, so it keeps the last opened list's code.
     */
    private int openWhich = 0; // 1 type , 2 subject , 3 status
    private String mUrl;

    private RecyclerView rv_more_result;  //筛选结果布局
    private MoreLiveResultAdapter mResultLiveAdapter;
    private MoreOrderLiveResultAdapter mOrderLiveAdapter;
    /**
     * Each filter starts at "0", the index of the "全部" row, so the first request asks for every
     * category, subject and state.
     */
    private String courseType = "0";  // 分类类型
    private String subject = "0";  // 科目id
    private String status = "0";   // 直播状态
    /**
     * Never changed in this class, so every listing request asks for page 1.
     */
    private int currentPage = 1;  // 默认请求第一页数据
    /**
     * Replaced with the list from each successful response rather than appended to.
     */
    private ArrayList<MoreLiveEntry.DataBean> mData = new ArrayList<>();
    private ArrayList<OrderLiveListEntry.DataBean> mOrderData = new ArrayList<>();  //预约列表数据

    @Override
    protected void initView() {
        // liveType is read before inflating so the reservation check at the end of this method can
        // hide the filter bar.
        intent = getIntent();
        liveType = intent.getIntExtra("live_type", CourseConstants.LIVE_TYPE_MY);
        setContentView(R.layout.ac_more_live);
        tv_right_txt = (TextView) findViewById(R.id.right_txt);
        tv_right_txt.setText("创建直播");
        tv_right_txt.setVisibility(View.VISIBLE);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_subject = (LinearLayout) findViewById(R.id.ll_subject);
        ll_state = (LinearLayout) findViewById(R.id.ll_state);
        iv_type_style = (ImageView) findViewById(R.id.iv_type_style);
        iv_state_style = (ImageView) findViewById(R.id.iv_state_style);
        iv_subject_style = (ImageView) findViewById(R.id.iv_subject_style);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_state = (TextView) findViewById(R.id.tv_state);

        rv_shaixuan_list = (RecyclerView) findViewById(R.id.rv_shaixuan_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_shaixuan_list.setLayoutManager(llm);

        fl_shaixuan = (FrameLayout) findViewById(R.id.fl_shaixuan);
        // The panel starts hidden, matching isShaixuanOpen's initial false.
        fl_shaixuan.setVisibility(View.GONE);

        rv_more_result = (RecyclerView) findViewById(R.id.rv_more_result);
        rv_more_result.setLayoutManager(new GridLayoutManager(this, 2));
        int spacingPx = 4;
        rv_more_result.addItemDecoration(new GridSpacingItemDecoration(2, spacingPx, false));

        // The grid adapter is created here, bound to mData, because initAction attaches its click
        // listener and so needs initView to have run first.
        rv_more_result.setAdapter(mResultLiveAdapter = new MoreLiveResultAdapter(mData));
        v_last = findViewById(R.id.v_last);

        // The reservation list has no filters, so the whole filter bar is hidden.
        if (liveType == CourseConstants.LIVE_TYPE_YUYUE) {
            findViewById(R.id.ll_shaixuan).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction() {
        // Registering lets onUpdate reload the list; onDestroy removes the registration.
        ListenerManager.getInstance().registObserver(this);
        tv_right_txt.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_state.setOnClickListener(this);
        ll_subject.setOnClickListener(this);

        if (liveType == CourseConstants.LIVE_TYPE_YUYUE) {
            // 预约直播列表适配器
            mOrderLiveAdapter = new MoreOrderLiveResultAdapter(new ArrayList<OrderLiveListEntry.DataBean>());
            mOrderLiveAdapter.setOnChildClickListener(new MoreOrderLiveResultAdapter.OnChildClickListener() {
                @Override
                public void childClick(OrderLiveListEntry.DataBean item, int adapterPosition) {
                    // Both adapters route a tap the same way: show a request dialog, then ask for
                    // the detail by id with liveDetailCallback.
                    String id = "" + item.getId();
                    DialogUtil.showRequestDialog(MoreLiveActivity.this, "");
                    UrlUtil.getLiveDetail(id, liveDetailCallback);
                }
            });
        } else {
            mResultLiveAdapter.setOnChildClickListener(new MoreLiveResultAdapter.OnChildClickListener() {
                @Override
                public void childClick(MoreLiveEntry.DataBean item, int adapterPosition) {
                    String id = "" + item.getId();
                    DialogUtil.showRequestDialog(MoreLiveActivity.this, "");
                    UrlUtil.getLiveDetail(id, liveDetailCallback);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Each header opens the shared panel with its own list, turns its arrow up, colours its
        // label and records openWhich. The adapter is built in initDataOnCreate, so this relies on
        // that method having run.
        switch (view.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.right_txt:
                creatLive();
                break;
            case R.id.ll_type:
                // With any list open, tapping a header closes the panel rather than switching
                // lists; for example, with type open, one tap on subject closes it and a second
                // tap opens subject.
                if (isShaixuanOpen) {
                    closeShaixuanView();
                } else {
                    fl_shaixuan.setVisibility(View.VISIBLE);
                    adapter.setNewData(typeList);
                    iv_type_style.setImageResource(R.drawable.icon_a0a0a0_up);
                    tv_type.setTextColor(getResources().getColor(R.color.title_color));
                    openWhich = OPEN_TYPE;
                    isShaixuanOpen = true;
                }
                break;
            case R.id.ll_subject:
                if (isShaixuanOpen) {
                    closeShaixuanView();
                } else {
                    fl_shaixuan.setVisibility(View.VISIBLE);
                    adapter.setNewData(subjectList);
                    iv_subject_style.setImageResource(R.drawable.icon_a0a0a0_up);
                    tv_subject.setTextColor(getResources().getColor(R.color.title_color));
                    openWhich = OPEN_SUBJECT;
                    isShaixuanOpen = true;
                }
                break;
            case R.id.ll_state:
                if (isShaixuanOpen) {
                    closeShaixuanView();
                } else {
                    fl_shaixuan.setVisibility(View.VISIBLE);
                    adapter.setNewData(statusList);
                    iv_state_style.setImageResource(R.drawable.icon_a0a0a0_up);
                    tv_state.setTextColor(getResources().getColor(R.color.title_color));
                    openWhich = OPEN_STATUS;
                    isShaixuanOpen = true;
                }

                break;
        }
    }

    /**
     * Resets all three headers, not only the open one, since the method does not check which
     * header is highlighted.
     */
    private void closeShaixuanView() {
        fl_shaixuan.setVisibility(View.GONE);
        iv_type_style.setImageResource(R.drawable.icon_a0a0a0_down);
        tv_type.setTextColor(getResources().getColor(R.color.black_40));
        iv_subject_style.setImageResource(R.drawable.icon_a0a0a0_down);
        tv_subject.setTextColor(getResources().getColor(R.color.black_40));
        iv_state_style.setImageResource(R.drawable.icon_a0a0a0_down);
        tv_state.setTextColor(getResources().getColor(R.color.black_40));
        isShaixuanOpen = false;
    }

    @Override
    protected void initDataOnCreate() {
        switch (liveType) {
            case CourseConstants.LIVE_TYPE_MY:
                initTitleWithLeftBack("我的直播");
                break;
            case CourseConstants.LIVE_TYPE_JINQI:
                initTitleWithLeftBack("近期直播");
                setStateDefault();
                status = "1";
                break;
            case CourseConstants.LIVE_TYPE_HISTORY:
                initTitleWithLeftBack("历史直播");
                setStateDefault();
                status = "2";
                break;
            case CourseConstants.LIVE_TYPE_YUYUE:
                initTitleWithLeftBack("我的预约");
                setStateDefault();
                break;
        }

        typeList.add(new ShaixuanBean("全部", true));
        typeList.add(new ShaixuanBean("直播课程", false));
        typeList.add(new ShaixuanBean("专题", false));
        typeList.add(new ShaixuanBean("直播辅导", false));

        subjectList.add(new ShaixuanBean("全部", true));
        subjectList.add(new ShaixuanBean("语文", false));
        subjectList.add(new ShaixuanBean("数学", false));
        subjectList.add(new ShaixuanBean("英语", false));
        subjectList.add(new ShaixuanBean("物理", false));
        subjectList.add(new ShaixuanBean("化学", false));
        subjectList.add(new ShaixuanBean("地理", false));
        subjectList.add(new ShaixuanBean("历史", false));
        subjectList.add(new ShaixuanBean("政治", false));
        subjectList.add(new ShaixuanBean("生物", false));

        statusList.add(new ShaixuanBean("全部", true));
        statusList.add(new ShaixuanBean("近期直播", false));
        statusList.add(new ShaixuanBean("历史直播", false));

        // The panel adapter starts with typeList; each header tap swaps in its own list before
        // showing the panel.
        adapter = new ShaixuanListAdapter(typeList);
        adapter.setOnChildClickListener(new ShaixuanListAdapter.OnChildClickListener() {
            @Override
            public void childClick(ShaixuanBean item, int adapterPosition) {
                // A pick turns the row index into the filter value: choosing "数学", index 2 in
                // subjectList, sets subject to "2" and the header to "数学", while "全部" at index 0
                // sets "0" and restores the header label "学科". The list's flags are updated, the
                // panel closes, and the data reloads with all three current values.
                Log.e("zf", "click out adapter " + adapterPosition);
                if (openWhich == 1) {
                    courseType = "" + adapterPosition;
                    adapter.setNewData(reInitListData(typeList, adapterPosition));
                    tv_type.setText("全部".equals(item.getName()) ? "类型" : item.getName());
                } else if (openWhich == 2) {
                    subject = "" + adapterPosition;
                    adapter.setNewData(reInitListData(subjectList, adapterPosition));
                    tv_subject.setText("全部".equals(item.getName()) ? "学科" : item.getName());
                } else if (openWhich == 3) {
                    status = "" + adapterPosition;
                    adapter.setNewData(reInitListData(statusList, adapterPosition));
                    tv_state.setText("全部".equals(item.getName()) ? "状态" : item.getName());
                }
                closeShaixuanView();
                Log.e("zf", "courseType = " + courseType + ",subject = " + subject + ",status = " + status);

                // Each pick reloads from page 1 and replaces the grid contents.
                getDataBySelected();
            }
        });
        rv_shaixuan_list.setAdapter(adapter);

        // The first load runs once the adapters and presets above are in place.
        getDataBySelected();
    }

    /**
     * Marks only the entry at position as selected and clears the rest, mutating and returning the
     * same list, so the stored option list keeps the highlight the next time it is opened. A
     * position outside the list leaves every entry unselected.
     */
    private ArrayList<ShaixuanBean> reInitListData(ArrayList<ShaixuanBean> data, int position) {
        for (int i = 0; i < data.size(); i++) {
            ShaixuanBean shaixuanBean = data.get(i);
            if (position == i) {
                shaixuanBean.setSelected(true);
            } else {
                shaixuanBean.setSelected(false);
            }
        }
        return data;
    }

    /**
     * Hides the state header and the view before it and resets status to "0"; it uses views from
     * initView, and callers wanting a fixed status assign it after this call.
     */
    private void setStateDefault() {
        v_last.setVisibility(View.GONE);
        ll_state.setVisibility(View.GONE);
        status = "0";
    }

    /**
     * One row of a filter list: its label and whether it is drawn as chosen. It is an inner,
     * non-static class, so each instance holds a reference to the activity.
     */
    public class ShaixuanBean {

        private String name;
        private boolean isSelected;

        public ShaixuanBean(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    // 根据科目，以及类型，来获取相应的直播课程列表
    private void getDataBySelected() {
        // Shows the request dialog, then picks the endpoint by liveType. The my-lives type uses
        // getLiveCourseList, the reservation type delegates to getOrderListData and returns, and
        // every other type uses getLiveListForSerch with the same parameters. Both callbacks
        // dismiss the dialog.
        L.e("获取更多直播的数据");
        DialogUtil.showRequestDialog(this, "");
        String url;
        Map<String, String> params;
        if (liveType == CourseConstants.LIVE_TYPE_MY) {
            url = UrlSchool.getLiveCourseList;
            params = ParamsSchool.getMoreCourseLiveListParams(currentPage, courseType, subject, status);
        } else if(liveType == CourseConstants.LIVE_TYPE_YUYUE){
            // 获取我的预约列表
            getOrderListData();
            return;
        }else {
            url = UrlSchool.getLiveListForSerch;
            params = ParamsSchool.getMoreCourseLiveListParams(currentPage, courseType, subject, status);
        }

        Log.e("zf", "url = " + url);
        httpRequest(params, MoreLiveEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DialogUtil.dissmissRequestDialog();
                Log.e("zf", "onRequestSucess MoreLiveEntry ");
                // Only a non-null result with status 0 replaces the grid contents; any other
                // result keeps the old list and shows a toast.
                if (result != null && result.getStatus() == 0) {
                    MoreLiveEntry entry = (MoreLiveEntry) result;
                    // The response's list becomes mData, and the adapter is given that same
                    // object.
                    mData = (ArrayList<MoreLiveEntry.DataBean>) entry.getData();
                    mResultLiveAdapter.setNewData(mData);
                } else {
                    ToastUtil.showShort("更多直播,获取数据异常");
                    getWindowManager();
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                DialogUtil.dissmissRequestDialog();
            }
        }, url);
    }

    // 创建直播
    private void creatLive() {
        startActivity(CreateCourseLiveActivity.class);
    }

    // 获取预约列表数据
    private void getOrderListData() {
        // Always requests page "1" and parses the JSON itself with Gson instead of relying on the
        // request helper's parsing. An empty body leaves the grid unchanged, though the dialog is
        // still dismissed.
        HttpRequest.getInstance().requestNoParse(ParamsSchool.getOrderLiveListParams("1"), new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DialogUtil.dissmissRequestDialog();
                L.e("用完删除 我的预约列表数据 = " + jsonData);
                if (!TextUtils.isEmpty(jsonData)) {
                    OrderLiveListEntry entry = new Gson().fromJson(jsonData, OrderLiveListEntry.class);
                    if (entry != null && entry.getStatus() == 0) {
                        mOrderData = (ArrayList<OrderLiveListEntry.DataBean>) entry.getData();
                        // Swapping in the reservation adapter before filling it replaces the
                        // regular adapter the grid held since initView.
                        rv_more_result.setAdapter(mOrderLiveAdapter);
                        mOrderLiveAdapter.setNewData(mOrderData);
                    } else {
                        L.e("获取预约列表为空");
                    }
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                DialogUtil.dissmissRequestDialog();
                L.e("获取我的预约列表失败");
            }
        }, UrlSchool.getOrderList);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            case 508:
                getDataBySelected();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initAction so this activity stops receiving onUpdate
        // calls after it is destroyed.
        ListenerManager.getInstance().unregistObserver(this);
    }

    // 视频详情回调
    private ResponseCallBack liveDetailCallback = new ResponseCallBack() {
        @Override
        public void onRequestSucess(BaseEntry result, String jsonData) {
            if (result != null && result.getStatus() == 0) {
                Intent goLiveDetailActivity = new Intent(MoreLiveActivity.this, LiveDetailActivity.class);
                goLiveDetailActivity.putExtra("intent_key_live_detail", jsonData);
                startActivity(goLiveDetailActivity);
            }else {
                ToastUtil.showShort("获取视频详情失败,请稍后再试");
            }
        }

        @Override
        public void onRequestFailed(String msg) {
            ToastUtil.showShort("获取视频详情失败,请稍后再试");
        }
    };
}
