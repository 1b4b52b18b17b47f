/*
 * Shows a paged list of posts, either 学习圈 (type 1) or 答疑 (any other type), chosen by the "type"
 * intent extra. initView builds the pull-to-refresh list, adds an optional "与我相关" header from
 * cached data and starts a refresh. onRefresh and onLoadMore set currentPage and post a delayed
 * getDongTaiData; its callback merges the returned page into dataList, which the adapter shares.
 * The activity registers with ListenerManager in initAction and unregisters in onDestroy; onUpdate
 * reloads after code 10 and copies counts from detail updates sent with code 29.
 */
package com.albeza.teacher.circle.xuexiquan;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.circle.YuwoxiangguanBean;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.circle.AnDongtaiXiangqingEntry;
import com.albeza.teacher.httpresponse.circle.DongTaiListEntryNew;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.school.classmanager.MyClassListActivity;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.Base64Util;
import framework.view.CircleImageView;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：学习圈动态
 */
public class DongTaiListActivity extends BaseActivity implements OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {

    /**
     * Shown only when dataList is still empty after a response arrives.
     */
    private ImageView iv_noDongTaiHint;
    private PullToRefreshListView listview;

    /**
     * Holds the same dataList instance, so the list is changed in place and then
     * notifyDataSetChanged is called; assigning a new list to dataList would detach it from the
     * adapter.
     */
    private DongTaiListAdapter adapter;
    private List<DongTaiListEntryNew.DataBean> dataList;
    /**
     * 1-based page index: reset to 1 by refresh and by code 10, raised by load-more, and stepped
     * back when a load-more request fails.
     */
    private int currentPage = 1;

    private TextView title_txt;
    private Button right_btn;

    /**
     * Any value other than 1 takes the 答疑 path for the title, the button visibility and the header
     * cache keys.
     */
    private int type;//type=1学习圈 type=2答疑

    // 学习圈“与我相关”头部，用于在打开我的消息时隐藏
    private View xuexiquanHeadView;

    @Override
    protected void initView() {
        // Read first, because the title, the publish button and yuwoxiangguan all branch on it.
        type = getIntent().getIntExtra("type", 1);

        setContentView(R.layout.ac_circle_dongtailist);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_btn = (Button) findViewById(R.id.right_btn);
        title_txt.setText(type == 1 ? "学习圈" : "答疑");
        right_btn.setVisibility(type == 1 ? View.VISIBLE : View.GONE);


        iv_noDongTaiHint = (ImageView) findViewById(R.id.iv_noDongTaiHint);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pull-down refresh at first; load-more is switched on in getDongTaiData once 5 items
        // are held.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(this);

        // Runs after listview is found, because it adds the header to it, and before setAdapter,
        // because older ListView versions accept header views only before an adapter is set.
        yuwoxiangguan();
        listview.setAdapter(adapter = new DongTaiListAdapter(dataList = new ArrayList<DongTaiListEntryNew.DataBean>(), this));


        // getDongTaiData is called only from refresh, load-more and code 10, so the first page
        // depends on this refresh.
        listview.showRefresh();

    }

    /**
     * 与我相关
     */

    private void yuwoxiangguan() {
        // 有新的回复也显示

        if (type == 1) {
            // The header appears only when the per-user counter under userId +
            // "#yuwoxiangguan_xuexiquan" is above 0; the first cached entry is then read as Base64
            // JSON to get the avatar.
            List<String> data = CacheManager.getYuwoXiangguanXuexiquan(this);
            int count = CacheManager.getInstance().getInt(UserManangerr.getUserId() + "#yuwoxiangguan_xuexiquan", 0);
            if (count > 0) {
                String jsonData = Base64Util.decoderBASE64(data.get(0));
                Gson gson = new Gson();
                final YuwoxiangguanBean yuwoxiangguanBean = gson.fromJson(jsonData, YuwoxiangguanBean.class);

                final View headview_yuwoxiangguan = View.inflate(this, R.layout.headview_yuwoxiangguan, null);
                // Kept only in the 学习圈 branch so the 我的消息 handler can remove it later; the 答疑
                // header is not stored.
                xuexiquanHeadView = headview_yuwoxiangguan;

                CircleImageView iv_headIcon = (CircleImageView) headview_yuwoxiangguan.findViewById(R.id.iv_headIcon);
                TextView tv_count = (TextView) headview_yuwoxiangguan.findViewById(R.id.tv_count);
                ImageloadManager.display(iv_headIcon, yuwoxiangguanBean.getUserLogo());
                tv_count.setText(count + "");

                listview.getRefreshableView().addHeaderView(headview_yuwoxiangguan);

                // Opens YuwoXiangguanActivity with the same type, drops the header, zeroes the
                // counter and posts codes 27 and 26 so other observers can refresh.
                headview_yuwoxiangguan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DongTaiListActivity.this, YuwoXiangguanActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        listview.getRefreshableView().removeHeaderView(headview_yuwoxiangguan);
                        CacheManager.getInstance().putInt(UserManangerr.getUserId() + "#yuwoxiangguan_xuexiquan", 0);
                        ListenerManager.getInstance().postObserver(27, null);
                        ListenerManager.getInstance().postObserver(26, null);
                    }
                });


            }
        } else {
            // Same flow for 答疑, using the "#yuwoxiangguan_dayi" key and posting code 28 instead of
            // 27.
            List<String> data = CacheManager.getYuwoXiangguanDayi(this);
            int count = CacheManager.getInstance().getInt(UserManangerr.getUserId() + "#yuwoxiangguan_dayi", 0);
            if (count > 0) {
                String jsonData = Base64Util.decoderBASE64(data.get(0));
                Gson gson = new Gson();
                final YuwoxiangguanBean yuwoxiangguanBean = gson.fromJson(jsonData, YuwoxiangguanBean.class);

                final View headview_yuwoxiangguan = View.inflate(this, R.layout.headview_yuwoxiangguan, null);

                CircleImageView iv_headIcon = (CircleImageView) headview_yuwoxiangguan.findViewById(R.id.iv_headIcon);
                TextView tv_count = (TextView) headview_yuwoxiangguan.findViewById(R.id.tv_count);
                ImageloadManager.display(iv_headIcon, yuwoxiangguanBean.getUserLogo());
                tv_count.setText(count + "");

                listview.getRefreshableView().addHeaderView(headview_yuwoxiangguan);

                headview_yuwoxiangguan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DongTaiListActivity.this, YuwoXiangguanActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        listview.getRefreshableView().removeHeaderView(headview_yuwoxiangguan);
                        CacheManager.getInstance().putInt(UserManangerr.getUserId() + "#yuwoxiangguan_dayi", 0);
                        ListenerManager.getInstance().postObserver(28, null);
                        ListenerManager.getInstance().postObserver(26, null);
                    }
                });


            }
        }


    }

    @Override
    protected void initAction() {
        // Matched by unregistObserver in onDestroy, so this activity stops receiving updates once
        // it is destroyed.
        ListenerManager.getInstance().registObserver(this);

        findViewById(R.id.btn_left_back).setOnClickListener(this);//返回按钮
        // right_btn is found in initView, so that method must run before this one.
        right_btn.setOnClickListener(this);//发布动态
        // Besides opening the user's own post list, this always clears the 学习圈 counter; on the 答疑
        // screen xuexiquanHeadView stays null, so only the counter is zeroed and the codes are
        // posted.
        findViewById(R.id.msgList).setOnClickListener(new OnClickListener() {//我的消息
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DongTaiListActivity.this, PersonalDongtaiListActivity.class);
                intent.putExtra("personalId", UserManangerr.getUserId());
                intent.putExtra("personalName", UserManangerr.getUserName());
                startActivity(intent);

                // 隐藏头部显示
                int count = CacheManager.getInstance().getInt(UserManangerr.getUserId() + "#yuwoxiangguan_xuexiquan", 0);
                if (count > 0) {
                    if (xuexiquanHeadView != null) {
                        listview.getRefreshableView().removeHeaderView(xuexiquanHeadView);
                    }
                    CacheManager.getInstance().putInt(UserManangerr.getUserId() + "#yuwoxiangguan_xuexiquan", 0);
                    ListenerManager.getInstance().postObserver(27, null);
                    ListenerManager.getInstance().postObserver(26, null);
                }

            }
        });


    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onUpdate(int type, Object obj) {
        // 发布动态后刷新列表
        if (type == 10) {
            // Back to page 1, so the success callback clears the list and replaces it with fresh
            // results.
            currentPage = 1;
            getDongTaiData();
        }

        // 详情页的点赞、评论、浏览数同步到列表
        if (type == 29) {
            // Code 29 expects a detail DataBean. The loop visits every entry, so all items with
            // the matching id are updated.
            AnDongtaiXiangqingEntry.DataBean dataBean = (AnDongtaiXiangqingEntry.DataBean) obj;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getId() == dataBean.getId()) {
                    dataList.get(i).setType(dataBean.getType());
                    dataList.get(i).setIsPraise(dataBean.getIsPraise());
                    dataList.get(i).setPraiseNum(dataBean.getPraiseNum());
                    dataList.get(i).setCommentNum(dataBean.getCommentNum());
                    dataList.get(i).setScanNum(dataBean.getScanNum());
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back://返回按钮
                finish();
                break;
            case R.id.right_btn://推送动态按钮
                // A classId of 0 means the user has no class; confirming the dialog opens
                // MyClassListActivity instead of the publish screen.
                if (UserManangerr.getUserMessage().getClassId() == 0) {
                    DialogUtil.showHintDialog(this, false, "要有班级才能发布动态,请先加入或创建班级", new DialogUtil.DialogBtnOkClickCallBack() {
                        @Override
                        public void okClick() {
                            startActivity(MyClassListActivity.class);
                        }
                    });
                } else {
                    startActivity(PushDongTaiActivity.class);
                }
                break;
            default:
                break;
        }
    }


    private void getDongTaiData() {
        // The request carries currentPage and the screen type, so each screen loads its own feed.
        httpRequest(ParamsCircle.getDongTaiListParamsNew(currentPage, type), DongTaiListEntryNew.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DongTaiListEntryNew data = (DongTaiListEntryNew) result;

                // The list is cleared only when page 1 returns items; an empty page 1 keeps the
                // old items on screen and shows the "没有更多了" toast.
                if (currentPage == 1 && data.getData().size() > 0)
                    dataList.clear();

                dataList.addAll(data.getData());
                // Once 5 or more items are held, pull-up load-more is switched on; this code never
                // switches it back off.
                if (dataList.size() >= 5) {
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }

                if (data.getData().size() == 0) {
                    ToastUtil.showShort("没有更多了...");
                }
                // Evaluated after the merge, so the hint shows only when there is nothing to
                // display at all.
                iv_noDongTaiHint.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                listview.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(String msg) {
                // A failed request stops the refresh indicator. A failed load-more steps currentPage
                // back, so the same page is requested again next time.
                if (currentPage > 1) {
                    currentPage--;
                }
                listview.onRefreshComplete();
            }
        }, UrlCircle.getDongTaiListNew);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        // currentPage is reset at once, but the request starts 500 ms later on the main handler.
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDongTaiData();
            }
        }, 500);
    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request is sent; for example, going from page 2 to 3 and failing sets
        // it back to 2 in onRequestFailed.
        currentPage++;
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDongTaiData();
            }
        }, 500);
    }
}
