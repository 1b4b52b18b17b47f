/*
 * Shows a paged feed of posts in a pull-to-refresh list and lets the user open the screen for
 * publishing a post. findViewAndInitAction builds the list and its adapter over the shared
 * dataList and asks for page 1. A pull down resets currentPage to 1 and a pull up raises it; both
 * wait 500 ms and then call getDongTaiData, whose callback merges the page into dataList and ends
 * the refresh animation. A ListenerManager update with code 10 also reloads page 1.
 */
package com.albeza.teacher.main.tabfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.circle.xuexiquan.DongTaiListAdapter;
import com.albeza.teacher.circle.xuexiquan.PushDongTaiActivity;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.circle.DongTaiListEntryNew;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.school.classmanager.MyClassListActivity;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页 ——》学习圈
 */
public class CircleFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {
    private PullToRefreshListView listview;
    //页码
    private int currentPage = 1;
    private DongTaiListAdapter adapter;
    /**
     * The adapter holds this same list, so the callback changes it in place and then calls
     * notifyDataSetChanged; giving the field a new list would leave the adapter showing the old
     * one.
     */
    private List<DongTaiListEntryNew.DataBean> dataList;
    private ImageView iv_noDongTaiHint;

    @Override
    public void setContentView() {
        setRootView(R.layout.fr_maintab_circle);
    }

    @Override
    public void findViewAndInitAction() {
        ((TextView) rootView.findViewById(R.id.title_txt)).setText("学习圈");
        rootView.findViewById(R.id.right_btn).setOnClickListener(this);

        iv_noDongTaiHint = (ImageView) rootView.findViewById(R.id.iv_noDongTaiHint);
        // Registration here is paired with unregistering in onDestroyView.
        ListenerManager.getInstance().registObserver(this);
        listview = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        //设置刷新模式为刚进入的时候只能下拉
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(this);
        // The adapter and list must exist before the request on the next line, because its
        // callback uses both.
        listview.setAdapter(adapter = new DongTaiListAdapter(dataList = new ArrayList<DongTaiListEntryNew.DataBean>(), getActivity()));
        getDongTaiData();//请求网络
    }

    @Override
    public void onUpdate(int what, Object object) {
        // Only code 10 triggers a reload from page 1; every other code is ignored.
        if (what == 10) {
            currentPage = 1;
            getDongTaiData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                // A class id of 0 counts as no class, so a dialog offers the class list instead of
                // the publishing screen.
                if (UserManangerr.getUserMessage().getClassId() == 0) {//没有班级
                    DialogUtil.showHintDialog(getActivity(), false, "要有班级才能发布动态,请先加入或创建班级", new DialogUtil.DialogBtnOkClickCallBack() {
                        @Override
                        public void okClick() {
                            startActivity(MyClassListActivity.class);
                        }
                    });
                } else {
                    startActivity(PushDongTaiActivity.class);
                }
                break;
        }
    }

    //获取动态数据
    private void getDongTaiData() {
        httpRequest(ParamsCircle.getDongTaiListParamsNew(currentPage, 0), DongTaiListEntryNew.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DongTaiListEntryNew data = (DongTaiListEntryNew) result;
                // The old items are cleared only when page 1 returns at least one item; an empty
                // page 1 keeps what was shown and triggers the toast below.
                if (currentPage == 1 && data.getData().size() > 0) {
                    dataList.clear();
                }
                dataList.addAll(data.getData());
                // Pull up is enabled once 5 or more items have gathered, and this class never
                // switches it back to pull down only.
                if (dataList.size() >= 5) {//设置刷新模式为可上推又下拉
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (data.getData().size() == 0) {
                    ToastUtil.showShort("没有更多了...");
                }
                // The empty-feed hint shows only when the merged list has no items.
                iv_noDongTaiHint.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                listview.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(String msg) {
                // Stepping back lets a retried pull up ask for the same page again: if page 3
                // fails, currentPage drops to 2 and the next pull up asks for 3 again.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                listview.onRefreshComplete();
            }
        }, UrlCircle.getDongTaiListNew);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        // The request runs 500 ms later on the main handler, while the page number has already
        // changed.
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDongTaiData();
            }
        }, 500);
    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // The page number advances before the request is sent, and a failure steps it back.
        currentPage += 1;
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDongTaiData();
            }
        }, 500);
    }

}
