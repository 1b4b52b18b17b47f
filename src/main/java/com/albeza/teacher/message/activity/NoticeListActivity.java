/*
 * Lists notices in a pull-to-refresh list and opens NotifiXiangQingActivity for a tapped row. The
 * refresh callbacks track currentPage, resetting it to 1 on refresh and incrementing it on load
 * more. Each callback schedules a runnable on the main handler 500 ms later. Each row's title gets
 * media tags from the bean's video, audio and picture paths, and the row passes its whole
 * NoticeBean to the details screen.
 */
package com.albeza.teacher.message.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.message.NoticeBean;

import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lv_notifi;
    private MyAdapter adapter;
    /**
     * A 1-based page counter: onRefresh resets it and onLoadMore advances it by one.
     */
    private int currentPage = 1;
    private List<NoticeBean> dataList;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_message_noticelist);
        initTitleWithLeftBack("通知");
        lv_notifi = (PullToRefreshListView) findViewById(R.id.lv_notifi);
        lv_notifi.setOnRefreshListener(this);
        // In this mode only pulling down from the top of the list is enabled.
        lv_notifi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_notifi.setAdapter(adapter = new MyAdapter(this, dataList = new ArrayList<NoticeBean>()));
        lv_notifi.showRefresh();
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }

        }, 500);
    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        currentPage++;
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }

        }, 500);
    }

    private class MyAdapter extends SuperBaseAdapter<NoticeBean> {

        public MyAdapter(Context context, List<NoticeBean> data) {
            super(context, data, R.layout.item_message_notifi);
        }

        @Override
        public void conver(ViewHolder holder, final NoticeBean item, int position) {
            String notifiTitle = item.getTitle();
            // Each check prepends its tag, so the tags end up in the reverse order of the checks.
            // A notice with a video and pictures shows "[图片][视频]" before its title. A path counts
            // as present only when it is longer than 5 characters.
            if (item.getVideo_path().length() > 5) {
                notifiTitle = "[视频]" + notifiTitle;
            }
            if (item.getAudio_record_path().length() > 5) {
                notifiTitle = "[语音]" + notifiTitle;
            }
            if (item.getMax_pic_path().length() > 5) {
                notifiTitle = "[图片]" + notifiTitle;
            }
            // The sender's name is shown with a fixed suffix appended.
            holder.setText(R.id.tv_msg_nick, item.getName() + "老师");
            holder.setText(R.id.tv_msg_content, notifiTitle);
            holder.setText(R.id.tv_msg_time, item.getCreatetime());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NoticeListActivity.this, NotifiXiangQingActivity.class);
                    // NotifiXiangQingActivity reads this back with getSerializableExtra("data"),
                    // so NoticeBean has to stay Serializable.
                    intent.putExtra("data", item);
                    startActivity(intent);
                }
            });
        }
    }

}
