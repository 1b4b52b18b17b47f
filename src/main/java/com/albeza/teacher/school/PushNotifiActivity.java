/*
 * Lists the teacher's notices page by page in a pull-to-refresh list, with a header row that opens
 * WriteNotifiActivity. A refresh resets currentPage to 1 and a load-more raises it; both call
 * getData after 500 ms. An update of type 11 from ListenerManager reloads page 1 at once. getData
 * replaces or extends the shared dataList and notifies the adapter. Each notice row nests a list
 * of its classes, and tapping a class opens NotifiDetailsActivity with the notice and class ids.
 * The ListenerManager registration made in initAction is undone in onDestroy.
 */
package com.albeza.teacher.school;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.NotifiListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.ToastUtil;
import framework.util.ViewUtil;
import framework.view.NoScrollListView;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PushNotifiActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {
    private PullToRefreshListView lv_notifi;
    /**
     * 1-based page number, sent to the server as a string.
     */
    private int currentPage = 1;
    private MyAdapter adapter;
    private List<NotifiListEntry.NotifiInfo> dataList;
    private View headView;
    private View iv_noData;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_school_notifi_list);
        initTitleWithLeftBack("通知");
        iv_noData = findViewById(R.id.iv_noData);

        headView = View.inflate(this, R.layout.ac_school_notifi_head, null);
        headView.findViewById(R.id.layout_write_notifi).setOnClickListener(this);
        lv_notifi = (PullToRefreshListView)findViewById(R.id.lv_notifi);
        lv_notifi.setOnRefreshListener(this);
        // At first only pull-down refresh is allowed; getData turns on pull-up load-more once six
        // rows are held.
        lv_notifi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_notifi.getRefreshableView().addHeaderView(headView);
        // The adapter and dataList share one list, so getData edits it and then only needs
        // notifyDataSetChanged.
        lv_notifi.setAdapter(adapter = new MyAdapter(this,
                dataList = new ArrayList<NotifiListEntry.NotifiInfo>()));
        lv_notifi.showRefresh();
    }

    @Override
    protected void initAction() {
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    protected void initDataOnCreate() {
    }

    private void getData() {
        httpRequest(ParamsSchool.getNotifiListParams("" + currentPage), NotifiListEntry.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // Status 2 means no rows for the requested page. On page 1 the list is
                        // emptied and the empty image shown; on later pages only a toast appears.
                        if (result.getStatus() == 2) {
                            if (currentPage == 1) {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                                iv_noData.setVisibility(View.VISIBLE);
                                ToastUtil.showLong("没有通知哦.");
                            } else {
                                ToastUtil.showShort("没有更多了.");
                            }
                            lv_notifi.onRefreshComplete();
                        } else {
                            if (result.getStatus() == 0) {
                                List<NotifiListEntry.NotifiInfo> datas = ((NotifiListEntry)result).getData();
                                // Page 1 replaces the old rows only when the new page has data;
                                // later pages are appended.
                                if (currentPage == 1 && datas.size() > 0) {
                                    dataList.clear();
                                }
                                dataList.addAll(datas);
                                // For example, once 6 rows are loaded the mode becomes BOTH and
                                // pull-up loading is enabled. It is never switched back here.
                                if (dataList.size() >= 6) {
                                    lv_notifi.setMode(PullToRefreshBase.Mode.BOTH); // 加载的数据满一屏时, 开启加载更多
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // The empty image shows only while dataList has no rows. It is also
                            // reached for statuses other than 0 and 2, which leave the list
                            // unchanged.
                            iv_noData.setVisibility(dataList.size() != 0 ? View.GONE : View.VISIBLE);
                            lv_notifi.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        // A failed load-more undoes its page increment, so the next pull asks for
                        // the same page; page 1 is never decremented.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        lv_notifi.onRefreshComplete();
                    }

                }, UrlSchool.get_notifi_list);

    }

    class MyClassAdapter extends SuperBaseAdapter<ClassInfoBean> {
        /**
         * Id of the notice whose classes this adapter lists; each class row passes it to the
         * details screen.
         */
        private int notifiId;

        public MyClassAdapter(Context context, List<ClassInfoBean> data, int notifiId) {
            super(context, data, R.layout.item_school_notifi_class);
            this.notifiId = notifiId;
        }

        @Override
        public void conver(ViewHolder holder, final ClassInfoBean item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_classname, item.getGradeName() + item.getClassName());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PushNotifiActivity.this, NotifiDetailsActivity.class);
                    // Both ids go in as strings to match the getStringExtra reads in
                    // NotifiDetailsActivity.
                    i.putExtra("notifiId", "" + notifiId);
                    i.putExtra("classId", "" + item.getClassId());
                    startActivity(i);
                }
            });
        }
    }

    private class MyAdapter extends SuperBaseAdapter<NotifiListEntry.NotifiInfo> {
        private NoScrollListView lv;
        private MyClassAdapter myClassAdapter;

        public MyAdapter(Context context, List<NotifiListEntry.NotifiInfo> data) {
            super(context, data, R.layout.item_school_notifi);
        }

        @Override
        public void conver(ViewHolder holder, NotifiListEntry.NotifiInfo item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            String notifiTitle = item.getTitle();
            // A path longer than five characters counts as present. The prefixes stack in this
            // order, so a notice with all three reads "[图片][语音][视频]title".
            if (item.getVideo_path().length() > 5) {
                notifiTitle = "[视频]" + notifiTitle;
            }
            if (item.getAudio_record_path().length() > 5) {
                notifiTitle = "[语音]" + notifiTitle;
            }
            if (item.getMax_pic_path().length() > 5) {
                notifiTitle = "[图片]" + notifiTitle;
            }
            holder.setText(R.id.tv_end_time, "截止时间: " + item.getEnd_time());
            holder.setText(R.id.tv_notifi_content, notifiTitle);

            // A new class adapter is built on every bind, so the lv and myClassAdapter fields only
            // refer to the row bound last.
            lv = (NoScrollListView)holder.getView(R.id.lv_class);
            myClassAdapter = new MyClassAdapter(PushNotifiActivity.this, item.getClassInfo(), item.getId());
            lv.setAdapter(myClassAdapter);
            // The nested list's height is set from its children so every class shows inside the
            // notice row.
            ViewUtil.setAbsListViewHeightBasedOnChildren(lv, PushNotifiActivity.this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        } else if (v.getId() == R.id.layout_write_notifi) {
            // The header row opens the screen for writing a notice.
            startActivity(WriteNotifiActivity.class);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        // Page 1 is fetched on the main handler after a 500 ms delay.
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 500);
    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the request; onRequestFailed lowers it again if the load
        // fails.
        currentPage++;
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 500);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        // Only update type 11 reloads, and it fetches page 1 at once with no delay.
        if (type == 11) {
            currentPage = 1;
            getData();
        }
    }

}
