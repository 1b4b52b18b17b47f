/*
 * Shows a teacher's paged homework list with pull-to-refresh, filtered by a class and a status
 * picked from two drop-down dialogs. initView builds the list, both dialogs and their adapters,
 * then fetches the class list. getMyLayoutTaskDatas is the only task loader. It reads the shared
 * fields classId, currentPage and homeworkStatus, which the refresh callbacks, the dialog item
 * clicks and the observer callback set before calling it. Page 1 replaces the rows and later pages
 * append, a failed request steps the page back, and tapping a row opens the homework check screen.
 */
package com.albeza.teacher.school.layouttask;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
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
import com.albeza.teacher.httpresponse.school.ClassListEntry;
import com.albeza.teacher.httpresponse.school.MyLayoutTaskListEntry2;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.school.checktask.CheckHomeWorkActivity;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import com.albeza.teacher.circle.SelectClassDialog;
import framework.dialog.ToastUtil;
import framework.util.IDateUtil;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TaskListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {

    private PullToRefreshListView lv_lvlvlv;
    private MyAdapter adapter;
    private List<MyLayoutTaskListEntry2.MyLayoutTaskBean> dataList;
    /**
     * One-based page index sent with each request: reset to 1 by refresh, by a filter change or by
     * action 13, raised by onLoadMore, and lowered again when a later page fails.
     */
    private int currentPage = 1;
    private View headView;
    private ImageView iv_nodata;
    private View layout_titleBar;
    private Button btn_to_layout;
    private TextView tv_class, tv_state;
    /**
     * Sent as the class filter; set to an empty string when the all-classes entry (class id -1) is
     * picked, otherwise to the picked class id as text.
     */
    private String classId = "";
    /**
     * Sent as the status filter: 0 for the all-statuses entry and 1 to 3 for the other three
     * entries in list order; starts at 0.
     */
    private int homeworkStatus = 0;


    @Override
    protected void initView() {
        setContentView(R.layout.ac_school_work_list);
        initTitleWithLeftBack("作业列表");
        layout_titleBar = findViewById(R.id.layout_titleBar);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_state = (TextView) findViewById(R.id.tv_state);
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        btn_to_layout = (Button) findViewById(R.id.btn_to_layout);
        btn_to_layout.setVisibility(View.GONE);//隐藏布置作业
        lv_lvlvlv = (PullToRefreshListView) findViewById(R.id.lv_lvlvlv);
        lv_lvlvlv.setOnRefreshListener(this);
        lv_lvlvlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter and dataList share one list object, so the loader edits dataList directly
        // and then only has to call notifyDataSetChanged.
        lv_lvlvlv.setAdapter(adapter = new MyAdapter(this, dataList = new ArrayList<MyLayoutTaskListEntry2.MyLayoutTaskBean>()));
        lv_lvlvlv.showRefresh();
        /******************************班级列表下拉框*****************************************/
        selectClassDialog = new SelectClassDialog(this);
        // The class dialog starts with an empty list that getMyClassData fills once the class
        // request returns.
        selectClassDialog.getTopListView().setAdapter(classDialogAdapter = new ClassDialogAdapter(this, classDatas = new ArrayList<ClassInfoBean>()));
        /******************************状态列表下拉框*****************************************/
        selectSatatusDialog = new SelectClassDialog(this);
        selectSatatusDialog.getTopListView().setAdapter(statusDialogAdapter = new StatusDialogAdapter(this, states = new ArrayList<String>()));
        // The order of these four entries matters: StatusDialogAdapter turns positions 0 to 2 into
        // homeworkStatus 1 to 3 and position 3 into 0.
        states.add("未检查");
        states.add("检查中");
        states.add("已结束");
        states.add("全部状态");
        DialogUtil.showRequestDialog(this, null);
        getMyClassData();
    }

    @Override
    protected void initDataOnCreate() {

    }


    @Override
    protected void initAction() {
        findViewById(R.id.layout_class).setOnClickListener(this);
        findViewById(R.id.layout_state).setOnClickListener(this);
        btn_to_layout.setOnClickListener(this);
        // Paired with the unregister in onDestroy, so the activity receives ListenerManager
        // broadcasts only while it exists.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int action, Object baseEntry) {
        switch (action) {
            // Action 13 restarts from page 1 and reloads after the same 500 ms delay the
            // pull-to-refresh path uses.
            case 13:
                currentPage = 1;
                IAppclication.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        getMyLayoutTaskDatas();
                    }
                }, 500);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    private List<ClassInfoBean> classDatas;

    /**
     * Status 2 is reported as the user having no class. With status 0 and a non-empty list, an
     * all-classes entry is appended before the list is copied into classDatas. A null or empty
     * list leaves classDatas empty, so tapping the class selector only shows a toast.
     */
    private void getMyClassData() {
        httpRequest(ParamsSchool.getMyClassListParams(), ClassListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry entry, String result) {
                if (entry.getStatus() == 2) {
                    ToastUtil.showShort("您还没有班级");
                } else if (entry.getStatus() == 0) {
                    ClassListEntry dataEntry = (ClassListEntry) entry;
                    List<ClassInfoBean> datas = dataEntry.getData();
                    if (datas != null && datas.size() > 0) {
                        // The synthetic entry goes last, so it sits at the bottom of the dialog;
                        // its id -1 is turned into an empty classId when it is picked.
                        ClassInfoBean classInfoBean = new ClassInfoBean();
                        classInfoBean.setClassId(-1);
                        classInfoBean.setGradeName("");
                        classInfoBean.setClassName("全部班级");
                        datas.add(classInfoBean);
                        classDatas.addAll(datas);
                        classDialogAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShort("获取班级数据失败!");
                }
            }

            @Override
            public void onRequestFailed(String content) {

            }
        }, UrlSchool.class_list);
    }

    private void getMyLayoutTaskDatas() {
        // Integer.parseInt throws NumberFormatException if the stored user id is not numeric; the
        // other arguments are the current filters and page.
        httpRequest(ParamsSchool.getTaskListParams(Integer.parseInt(UserManangerr.getUserId()), UserManangerr.getUserMessage().getType(), classId, currentPage, homeworkStatus), MyLayoutTaskListEntry2.class, new ResponseCallBack() {

            @Override
            public void onRequestSucess(BaseEntry entry, String result) {

                // Status 2 means no rows: on page 1 the list is emptied and the no-data image
                // shown, while on later pages the existing rows stay and only a toast appears.
                if (entry.getStatus() == 2) {
                    if (currentPage == 1) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        iv_nodata.setVisibility(View.VISIBLE);
                        ToastUtil.showLong("您还没有布置过作业哦.");
                    } else {
                        ToastUtil.showShort("没有更多了.");
                    }
                    lv_lvlvlv.onRefreshComplete();
                } else {
                    if (entry.getStatus() == 0) {
                        MyLayoutTaskListEntry2 dataList2 = (MyLayoutTaskListEntry2) entry;
                        List<MyLayoutTaskListEntry2.MyLayoutTaskBean> data = dataList2.getData();
                        // Page 1 replaces the rows and later pages append, so refresh and
                        // load-more share this one path.
                        if (currentPage == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(data);
                        // Pull-from-end (load more) is only enabled once at least 5 rows are
                        // shown. For example, 3 rows allow only pull-down refresh, while 12 rows
                        // allow both directions.
                        if (dataList.size() >= 5) {
                            lv_lvlvlv.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            lv_lvlvlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        lv_lvlvlv.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        if (dataList.size() == 0 && currentPage == 1) {
                            ToastUtil.showLong("没有作业哦.");
                        }
                        if (data.isEmpty() && currentPage > 1) {
                            ToastUtil.showShort("没有更多了.");
                        }
                    } else {
                        ToastUtil.showLong("系统错误.");
                        lv_lvlvlv.onRefreshComplete();
                    }
                    // Runs after both the status 0 path and the other-status path, so the no-data
                    // image always matches whether any rows remain.
                    iv_nodata.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onRequestFailed(String content) {
                // Undoes the increment from onLoadMore, so the next pull-up asks for the same page
                // again. For example, a failed page 3 sets currentPage to 2 and the retry requests
                // 3. Page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                lv_lvlvlv.onRefreshComplete();
            }
        }, UrlSchool.getTaskList);
    }

    private SelectClassDialog selectClassDialog;
    private ClassDialogAdapter classDialogAdapter;
    private SelectClassDialog selectSatatusDialog;
    private StatusDialogAdapter statusDialogAdapter;
    private List<String> states;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_class:
                // The class drop-down opens only after getMyClassData has filled classDatas.
                if (classDatas.size() > 0) {
                    selectClassDialog.showAsDropDown(layout_titleBar);
                } else {
                    ToastUtil.showShort("您还没有班级哦");
                }
                break;
            case R.id.layout_state:
                selectSatatusDialog.showAsDropDown(layout_titleBar);
                break;
            case R.id.btn_to_layout://隐藏，布置作业
                startActivity(LayoutTaskActivity.class);
                break;
            // Any other view routed to this handler closes the activity.
            default:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                getMyLayoutTaskDatas();
            }
        }, 500);
    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the request is sent; onRequestFailed lowers it again if the
        // request fails.
        currentPage = currentPage + 1;
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                getMyLayoutTaskDatas();
            }
        }, 500);
    }

    private class MyAdapter extends SuperBaseAdapter<MyLayoutTaskListEntry2.MyLayoutTaskBean> {

        public MyAdapter(Context context, List<MyLayoutTaskListEntry2.MyLayoutTaskBean> mData) {
            super(context, mData, R.layout.item_school_mytask);
        }

        @Override
        public void conver(ViewHolder holder, final MyLayoutTaskListEntry2.MyLayoutTaskBean item, final int position) {
            AutoUtils.autoSize(holder.getConvertView());
            String buzhiTime = IDateUtil.formatDateabc(item.getAssignTime());
            // The weekday is appended to the formatted assign time unless that text already
            // contains the marker for today.
            if (!buzhiTime.contains("今天")) {
                buzhiTime = buzhiTime + "  " + IDateUtil.getWeek(item.getAssignTime());

            }
            holder.getView(R.id.tv_layout_time).setVisibility(View.VISIBLE);
            boolean isFirst = true;
            // Compares this row's assign date with the previous row's as yyyy/MM/dd strings. If
            // they match, or this row's date formats as empty, the header is hidden. For example,
            // rows at 09:00 and 15:00 on the same day show the header only on the first. Rows are
            // read from dataList, which is the adapter's own list.
            if (position != 0) {
                long nextTime = dataList.get(position).getAssignTime();
                long upTime = dataList.get(position - 1).getAssignTime();
                String nextDate = IDateUtil.formatTime(nextTime, "yyyy/MM/dd");
                String upDate = IDateUtil.formatTime(upTime, "yyyy/MM/dd");
                if (TextUtils.isEmpty(nextDate) || nextDate.equals(upDate)) {
                    isFirst = false;//与上一条同一天，不再显示日期
                }
                L.e("临时 assignTimeStr1 = " + nextDate + ",assignTimeStr2 = " + upDate + ",isFirst = " + isFirst);
            }
            holder.getView(R.id.tv_layout_time).setVisibility(isFirst ? View.VISIBLE : View.GONE);

            holder.setText(R.id.tv_layout_time, buzhiTime);
            holder.setText(R.id.tv_class_name, item.getClassName());
            holder.setText(R.id.tv_content, "内容: " + item.getHomeworkName());
            holder.setText(R.id.tv_end_time, "截止时间: " + IDateUtil.formatTime(item.getDeadline(), "yyyy-MM-dd HH:mm"));
            TextView tv_count_state = (TextView) holder.getView(R.id.tv_count_state);
            // The submitted count is wrapped in a coloured font tag and passed, with the student
            // count, into the state_count string, which Html.fromHtml then renders.
            tv_count_state.setText(Html.fromHtml(getString(R.string.state_count,
                    "已提交:<font color='#00b2ed'>" + item.getSubmitNum() + "</font>", item.getStudentNum())));
            // Starts with the status 1 image, so any status outside 1 to 3 also shows it.
            int stateImage = R.drawable.school_daijiancha;
            if (item.getStatus() == 1) {
                stateImage = R.drawable.school_daijiancha;
            } else if (item.getStatus() == 2) {
                stateImage = R.drawable.school_pigaing;
            } else if (item.getStatus() == 3) {
                stateImage = R.drawable.school_yijieshu;
            }
            holder.setImageResource(R.id.iv_state, stateImage);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the homework id, name and subject id to CheckHomeWorkActivity;
                    // item.getSubjects() must not be null here.
                    Intent intent = new Intent(TaskListActivity.this, CheckHomeWorkActivity.class);
                    intent.putExtra("homeworkId", item.getHomeworkId());
                    intent.putExtra("homeworkName", item.getHomeworkName());
                    intent.putExtra("subjectId", item.getSubjects().getId());
                    startActivity(intent);
                }
            });
        }
    }

    private class ClassDialogAdapter extends SuperBaseAdapter<ClassInfoBean> {

        public ClassDialogAdapter(Context context, List<ClassInfoBean> mData) {
            super(context, mData, R.layout.item_circle_myclasss);
        }

        @Override
        public void conver(ViewHolder holder, final ClassInfoBean item, final int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_top_list_item, item.getGradeName() + item.getClassName());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPage = 1;
                    classId = item.getClassId() + "";
                    if (classId.equals("-1")) {
                        classId = "";
                    }
                    tv_class.setText(item.getGradeName() + item.getClassName());
                    selectClassDialog.dismiss();
                    getMyLayoutTaskDatas();
                }
            });
        }
    }

    private class StatusDialogAdapter extends SuperBaseAdapter<String> {

        public StatusDialogAdapter(Context context, List<String> mData) {
            super(context, mData, R.layout.item_circle_myclasss);
        }

        @Override
        public void conver(ViewHolder holder, final String item, final int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_top_list_item, item);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPage = 1;
                    homeworkStatus = (position == 3 ? 0 : (position + 1));
                    tv_state.setText(item);
                    selectSatatusDialog.dismiss();
                    getMyLayoutTaskDatas();
                }
            });
        }
    }
}
