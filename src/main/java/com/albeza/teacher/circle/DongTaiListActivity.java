/*
 * Shows a pull-to-refresh list of posts for a source picked by the int extra under KEY_FROM.
 * Values 2 and 3 give fixed titles, 6 shows one circle with a header and a join/exit control, and
 * 7 shows one person's posts. initView reads the intent extras, builds the optional header views
 * and sets up the list. onRefresh and onLoadMore set currentPage and post getData 500 ms later.
 * getData maps fromType to a belong type, fetches that page and appends the rows to dataList,
 * which the adapter shows. The activity is a ListenerManager observer from initAction until
 * onDestroy.
 */
package com.albeza.teacher.circle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.circle.CircleBean;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BannerEntry;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.circle.DongTaiListEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.view.bannerlayout.BannerPagerLayoutView;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子-》 -》动态
 */

public class DongTaiListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {
    /**
     * Intent extra key read into fromType; it is 0 when the extra is absent.
     */
    public static final String KEY_FROM = "key_from";

    private Button bt_write_dongtai;
    private PullToRefreshListView listview;
    /**
     * Only 2, 3, 6 and 7 get special handling; any other value leaves the title empty and is sent
     * unchanged as the belong type.
     */
    private int fromType;
    private BannerPagerLayoutView bannerLayoutView;
    private View headViewXueXiQuan;
    private View headViewAnCircle;
    private String circleId;
    private CircleBean circleData;
    /**
     * Becomes true after a join succeeds here, so the next tap on tv_exitoradd exits even though
     * circleData still reports isAdded 1.
     */
    private boolean joinedHere;
    private TextView tv_exitoradd;
    /**
     * Page number sent with each list request, starting at 1; refresh and update key 10 reset it
     * to 1.
     */
    private int currentPage = 1;
    private String personalId;
    private String personalName;

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_circle_dongtai);
        fromType = getIntent().getIntExtra(KEY_FROM, 0);
        personalId=getIntent().getStringExtra("personalId");
        personalName=getIntent().getStringExtra("personalName");
        circleId = getIntent().getStringExtra("circleId");
        circleData = (CircleBean) getIntent().getSerializableExtra("circleData");
        if (circleId == null) {
            circleId = "";
        }
        if(personalId == null){
            personalId = "";
        }
        String titleName = "";
        if (fromType == 2) {
            titleName = "学校圈";
        } else if (fromType == 3) {
            titleName = "学习圈";
        }else if(fromType == 6){
            // For type 6, circleData must be in the intent, since its getters are called here and
            // in the header setup.
            titleName = circleData.getName();
        }else if(fromType == 7){
            titleName=personalName+"的动态";
        }
        initTitleWithLeftBack(titleName);

        bt_write_dongtai = (Button) findViewById(R.id.right_btn);
        bt_write_dongtai.setBackgroundResource(R.drawable.message_menu);
        // The write button shows only when no personalId was given, so it is hidden on a single
        // person's post list.
        bt_write_dongtai.setVisibility(TextUtils.isEmpty(personalId) ? View.VISIBLE:View.GONE);

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setOnRefreshListener(this);
        // Only pull-down at first; getData switches to BOTH once six or more rows are loaded.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        if (fromType == 3) {
            headViewXueXiQuan = View.inflate(this,R.layout.ac_circle_dongtai_headview,null) ;
            bannerLayoutView = (BannerPagerLayoutView) headViewXueXiQuan.findViewById(R.id.bannerLayoutView);
            headViewXueXiQuan.findViewById(R.id.view_mycicle).setOnClickListener(this);
            listview.getRefreshableView().addHeaderView(headViewXueXiQuan);
            setBannerData();
        }
        if(fromType == 6){
            //自己不可以加入自己的圈子
            headViewAnCircle = View.inflate(this,R.layout.ac_circle_dongtai_headviewb,null) ;
            listview.getRefreshableView().addHeaderView(headViewAnCircle);
            tv_exitoradd = (TextView) headViewAnCircle.findViewById(R.id.tv_exitoradd);
            // Hides the control when the current user owns the circle; Integer.parseInt throws
            // NumberFormatException if the user id string is not numeric.
            if(circleData.getUserId() == Integer.parseInt(UserManangerr.getUserId())){
                tv_exitoradd.setVisibility(View.GONE);
            }else {
                // isAdded 1 shows the join label and any other value shows the exit label,
                // matching the test in exitOrJoinCircle.
                tv_exitoradd.setText(circleData.getIsAdded() == 1 ? "加入" : "退出");
                tv_exitoradd.setVisibility(View.VISIBLE);
                tv_exitoradd.setOnClickListener(this);
            }
            initCircleData(headViewAnCircle);
        }
        // dataList and the adapter share one list, so getData must exist before any refresh
        // callback runs.
        adapter = new DongTaiAdapter(dataList = new ArrayList<>(), this);
        listview.setAdapter(adapter);
        listview.showRefresh();
    }

    @Override
    protected void initAction() {
        // Paired with unregistObserver in onDestroy, so updates stop once the screen is gone.
        ListenerManager.getInstance().registObserver(this);
        bt_write_dongtai.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerLayoutView is only created for type 3, so the same check guards stopScroll.
        if (fromType == 3) {
            bannerLayoutView.stopScroll();
        }
        ListenerManager.getInstance().unregistObserver(this);
    }

    private void initCircleData(View headViewAnCircle) {
        ImageloadManager.display((ImageView) headViewAnCircle.findViewById(R.id.iv_circle_pic), circleData.getLogo());
        ((TextView) headViewAnCircle.findViewById(R.id.tv_circle_name)).setText(circleData.getName());
        ((TextView) headViewAnCircle.findViewById(R.id.tv_huati_num)).setText("" + circleData.getTopicNum());
        ((TextView) headViewAnCircle.findViewById(R.id.tv_renqi_num)).setText("" + circleData.getUserNum());
        ((TextView) headViewAnCircle.findViewById(R.id.tv_circle_keyword)).setText(circleData.getDescription());
    }

    //退出或者加入圈子
    private void exitOrJoinCircle() {
        final String url;
        // Joins only when the server said isAdded 1 and no join has happened on this screen.
        // Example: isAdded 1, first tap joins, joinedHere becomes true, and the second tap exits.
        // Any other isAdded value always exits.
        final boolean joining = circleData.getIsAdded() == 1 && !joinedHere;
        if (joining) {
            url = UrlCircle.joinCircle;
        } else {
            url = UrlCircle.exitCircle;
        }
        final String toastHint = joining ? "加入成功" : "已退出该圈子";
        DialogUtil.showRequestDialog(this, null);
        // Both actions send the same params; only the url decides join or exit.
        httpRequest(ParamsCircle.getExitOrJoinCircleParams(circleId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only status 0 counts as success; any other status, and a failed request, change
                // no state.
                if (result.getStatus() == 0) {
                    ToastUtil.showLong(toastHint);
                    //加入后按钮改为退出，退出后关闭页面
                    if (joining) {
                        joinedHere = true;
                        tv_exitoradd.setText("退出");
                    } else {
                        finish();
                    }
                    // Tells other observers with key 6; this activity itself reacts only to key
                    // 10.
                    ListenerManager.getInstance().postObserver(6, null);
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, url);
    }


    private void setBannerData() {
        List<BannerEntry.BannerBean> dataList = new ArrayList<>();
        // Builds three banner items from local drawables, with no network request.
        for (int i = 0; i < 3; i++) {
            BannerEntry.BannerBean bean = new BannerEntry().new BannerBean();
            if (i == 0) {
                bean.setLocalPicResouseId(R.drawable.bannert01);
            } else if (i == 1) {
                bean.setLocalPicResouseId(R.drawable.bannert02);
            } else if (i == 2) {
                bean.setLocalPicResouseId(R.drawable.bannert03);
            }
            dataList.add(bean);
        }
        bannerLayoutView.initBanner(this, dataList, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.right_btn:
                //写动态
                Intent i = new Intent(this,EditDongTaiActivity.class);
                // Type 6 is sent as "3" together with its circleId; other types go as their own
                // number, e.g. 2 becomes "2".
                i.putExtra("sendTo",fromType==6 ? "3" : (""+fromType));
                if(fromType==6){
                    i.putExtra("circleId",circleId);
                }
                startActivity(i);
                break;
            case R.id.view_mycicle:
                startActivity(MyCircleActivity.class);
                break;
            case R.id.tv_exitoradd:
                exitOrJoinCircle();
                break;
        }
    }

    private DongTaiAdapter adapter;
    private List<DongTaiListEntry.DongTaiInfo> dataList;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        // Waits 500 ms on the main handler before fetching; the load-more path does the same.
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 500);

    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // The page number goes up before the request. A failed load lowers it again.
        currentPage++;
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 500);
    }


    private void getData() {
        // Maps fromType to the server's belong type: 6 becomes "3", 7 becomes "6", and others stay
        // as is, e.g. 3 stays "3".
        String belongType = fromType + "";
        if(fromType==6){
            belongType="3";
        }
        if(fromType==7){
            belongType="6";
        }
        //用personalId区分个人动态还是圈子里面的动态，如果有id反应个人的动态，没id就区分在那个圈子
        httpRequest(ParamsCircle.getDongTaiListParams(belongType, currentPage + "", circleId, "",personalId,10000), DongTaiListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Status 2 means an empty page: a toast says no posts on page 1 and no more later.
                // dataList is left as is and currentPage is not lowered, so the next load-more
                // asks for the page after it.
                if (result.getStatus() == 2) {
                    if(currentPage==1){
                        ToastUtil.showLong("没有动态哦.");
                    }else{
                        ToastUtil.showShort("没有更多了.");
                    }
                    listview.onRefreshComplete();
                    return;
                }
                DongTaiListEntry data = (DongTaiListEntry) result;
                if (currentPage == 1) {
                    // Old rows are cleared only when the new first page has rows, so a refresh
                    // that returns an empty list keeps what is shown.
                    if (data.getData().size() > 0) {
                        dataList.clear();
                    }
                }
                dataList.addAll(data.getData());
                // Load-more turns on once six rows are held and is never switched off again.
                if (dataList.size() >= 6) {
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
                listview.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(String msg) {
                // Undoes the increment from onLoadMore; page 1 is never lowered below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                listview.onRefreshComplete();
            }
        }, UrlCircle.getDongTaiList);

    }

    @Override
    public void onUpdate(int key, Object data) {
        // Key 10 reloads page 1 at once, without the 500 ms delay; all other keys are ignored.
        if(key == 10){
            currentPage=1;
            getData();
        }
    }
}
