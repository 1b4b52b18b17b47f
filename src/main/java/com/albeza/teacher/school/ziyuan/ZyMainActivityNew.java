/*
 * Shows the resources already pushed to one of the teacher's classes and links to four other
 * resource screens. At start it fetches the class list, selects the first class and loads page 1
 * of that class's pushed resources. Picking another class in the bottom dialog, or receiving
 * update 805, reloads from page 1. Loading more bumps currentPage, waits 500 ms and requests that
 * page, and a failed request steps the page back. The activity registers for ListenerManager
 * updates in initView and unregisters in onDestroy, and tapping the subject entry first fetches
 * the user's settings before opening ZyXueKeActivity with them.
 */
package com.albeza.teacher.school.ziyuan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ClassListEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.YituisongZiyuanEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyUserDataEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.bean.ZyType;
import com.albeza.teacher.school.ziyuan.util.ZyUtil;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import com.albeza.teacher.circle.SelectClassDialog;
import framework.dialog.ToastUtil;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZyMainActivityNew extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {
    /**
     * Static, so one list is shared by every instance; getTypeMap fills it on first use.
     */
    private static List<ZyType> typeMap = new ArrayList<>();
    private static final int ZHANGJIE_TONGBU = 1;//章节同步
    private static final int ZHISHIDIAN = 2;//知识点
    private TextView tv_selectClass;
    private SelectClassDialog selectClassDialog;
    private List<ClassInfoBean> classDatas;//班级数据
    private List<YituisongZiyuanEntry.DataBean> dataList;
    /**
     * One-based page sent with each pushed-resource request; onLoadMore advances it, and a class
     * change or update 805 resets it to 1.
     */
    private int currentPage = 1;
    private PullToRefreshListView lv_ziyuans;
    private ClassDialogAdapter classDialogAdapter;
    private ZyAdapter zyAdapter;
    private ImageView iv_nodata;
    /**
     * Set from the first class in the list or from a dialog choice, and sent with every
     * pushed-resource request.
     */
    private int classId=0;
    /**
     * Raw settings JSON, stored when the settings request returns status 0 or when update 804
     * arrives; handed to ZyXueKeActivity as an extra.
     */
    private String userSettingJson;//用户设置
    private ZyUserDataEntry userSetting;
    private View layout_select;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_school_zymain_new);
        initTitleWithLeftBack("资源");
        layout_select = findViewById(R.id.layout_select);
        tv_selectClass = (TextView) findViewById(R.id.tv_selectClass);

        selectClassDialog = new SelectClassDialog(this);
        // The adapter and classDatas share one list, so getMyClassData only has to addAll and
        // notify to fill the dialog.
        selectClassDialog.getTopListView().setAdapter(classDialogAdapter = new ClassDialogAdapter(this, classDatas = new ArrayList<>()));

        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        lv_ziyuans = (PullToRefreshListView) findViewById(R.id.lv_ziyuans);
        lv_ziyuans.setOnRefreshListener(this);
        // Load-more starts disabled; getYituisongData enables it once at least four items are
        // shown.
        lv_ziyuans.setMode(PullToRefreshBase.Mode.DISABLED);
        // dataList is the adapter's own list, so clearing or appending it and then notifying
        // redraws the rows.
        lv_ziyuans.setAdapter(zyAdapter = new ZyAdapter(this, dataList = new ArrayList<>()));

        tv_selectClass.setOnClickListener(this);
        findViewById(R.id.layout_xueke_ziyuan).setOnClickListener(this);
        findViewById(R.id.layout_xiaoben_ziyuan).setOnClickListener(this);
        findViewById(R.id.layout_quyu_ziyuan).setOnClickListener(this);
        findViewById(R.id.layout_wodexiazai_ziyuan).setOnClickListener(this);

        // Starts the chain: class list, then the first class's pushed resources.
        getMyClassData();
        // Needed for onUpdate to receive events; onDestroy removes the registration.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {

    }

    /**
     * 获取用户自主配置资源数据,成功后直接进入学科资源
     */
    private void getUserDataAndIntoXuekeZiYuan() {
        DialogUtil.showRequestDialog(this, "");
        HttpRequest.getInstance().requestNoParse(ParamsSchool.justTokenParams(), new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {

                // An empty body or a parse error opens nothing. A parsed body with a nonzero
                // status still opens the screen, but with whatever userSettingJson already held,
                // which may be null or a value from update 804.
                if (!TextUtils.isEmpty(jsonData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            userSettingJson = jsonData;
                        }

                        Intent intent = new Intent(ZyMainActivityNew.this, ZyXueKeActivity.class);
                        intent.putExtra("userSettingJson", userSettingJson);
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }

        }, UrlSchool.ziYuanGetUserData);

    }

    private void getMyClassData() {
        httpRequest(ParamsSchool.getMyClassListParams(), ClassListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Status 2 is treated as "no class" and status 0 as success; any other status
                // shows a failure toast.
                if (result.getStatus() == 2) {
                    ToastUtil.showShort("您还没有班级");
                } else if (result.getStatus() == 0) {
                    List<ClassInfoBean> datas = ((ClassListEntry) result).getData();
                    // With an empty or null list, classId stays 0 and no resources are requested.
                    if (datas != null && datas.size() > 0) {
                        classDatas.addAll(datas);
                        classDialogAdapter.notifyDataSetChanged();
                        ClassInfoBean firstBean = datas.get(0);
                        tv_selectClass.setText(firstBean.getGradeName() + firstBean.getClassName());
                        classId = firstBean.getClassId();
                        getYituisongData();
                    }
                } else {
                    ToastUtil.showShort("获取班级数据失败!");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlSchool.class_list);
    }


    private void getYituisongData() {
        L.e("临时", "获取推送资源");
        httpRequest(ParamsSchool.getYituisongZiyuanParams(classId, currentPage), YituisongZiyuanEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    List<YituisongZiyuanEntry.DataBean> datas = ((YituisongZiyuanEntry) result).getData();
                    // Page 1 replaces the list and later pages append to it. For example, 10 items
                    // on page 1 and 3 on page 2 give 13 rows.
                    if (currentPage == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(datas);
                    // At four or more rows the list allows pulling from the end to load more. If
                    // page 1 returns only 3 items, paging stays disabled.
                    if(dataList.size()>=4){
                        lv_ziyuans.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }else{
                        lv_ziyuans.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    if (dataList.size() == 0 && currentPage == 1) {
                    }
                    // An empty later page only shows a toast; currentPage keeps its advanced
                    // value.
                    if (datas.isEmpty() && currentPage > 1) {
                        ToastUtil.showShort("没有更多了.");
                    }
                } else {
                    ToastUtil.showLong("系统错误.");
                }
                // These three steps run for both success and error statuses, so the refresh
                // indicator always stops.
                iv_nodata.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                lv_ziyuans.onRefreshComplete();
                zyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(String msg) {
                // A failure leaves the list as it is and steps a load-more page back, so the next
                // pull requests it again. The empty image and the refresh indicator update.
                if (currentPage > 1) {
                    currentPage--;
                }
                iv_nodata.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                lv_ziyuans.onRefreshComplete();
            }
        }, UrlSchool.getYituisongZiyuan);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.layout_xueke_ziyuan://成功后进入ZyXueKeActivity
                getUserDataAndIntoXuekeZiYuan();
                break;
            case R.id.layout_xiaoben_ziyuan://校本资源
                Intent intent = new Intent(this, ZyXiaoBenActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_quyu_ziyuan://区域资源
                intent = new Intent(this, ZyQuYuActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_wodexiazai_ziyuan://我的下载
                intent = new Intent(this, ZyMineActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_selectClass:
                if (classDatas.size() > 0) {
                    selectClassDialog.showAtBottom();
                } else {
                    ToastUtil.showShort("您还没有班级哦");
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the delayed request, and onRequestFailed steps it back if
        // the request fails.
        currentPage++;
        // Runs on the app's main handler after 500 ms, then requests the page set above.
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getYituisongData();
            }
        }, 500);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        // Type 804 carries a settings JSON string, which is later passed to ZyXueKeActivity. Type
        // 805 reloads the current class from page 1.
        switch (type) {
            case 804:
                userSettingJson = (String) obj;
                break;
            case 805:
                currentPage = 1;
                getYituisongData();
                break;
        }

    }

    private class ClassDialogAdapter extends SuperBaseAdapter<ClassInfoBean> {

        public ClassDialogAdapter(Context context, List<ClassInfoBean> data) {
            super(context, data, R.layout.item_circle_myclasss);
        }

        @Override
        public void conver(ViewHolder holder, final ClassInfoBean item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_top_list_item, item.getGradeName() + item.getClassName());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting to page 1 makes the response replace the previous class's rows
                    // instead of appending to them.
                    currentPage = 1;
                    classId = item.getClassId();
                    tv_selectClass.setText(item.getGradeName() + item.getClassName());
                    selectClassDialog.dismiss();
                    getYituisongData();
                }
            });
        }
    }

    private class ZyAdapter extends SuperBaseAdapter<YituisongZiyuanEntry.DataBean> {
        public ZyAdapter(Context context, List<YituisongZiyuanEntry.DataBean> data) {
            super(context, data, R.layout.item_zy_detailnew);
        }

        @Override
        public void conver(ViewHolder holder, final YituisongZiyuanEntry.DataBean dataBean, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_name, dataBean.getResourceName());
            String periodName = dataBean.getPeriodName();
            String subjectName = dataBean.getSubjectName();
            holder.setText(R.id.tv_period_subject, periodName+"  "+subjectName);
            // The row icon is chosen from the resource's file suffix by ZyUtil.
            holder.setImageResource(R.id.iv_document_logo, ZyUtil.getTypeBitmapRes(dataBean.getFileSuffix()));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole item is serialised with Gson and passed as the "json" extra for
                    // ZyPushDetailActivity to read.
                    String json = new Gson().toJson(dataBean);
                    Intent intent = new Intent(ZyMainActivityNew.this, ZyPushDetailActivity.class);
                    intent.putExtra("json", json);
                    startActivity(intent);
                }
            });
        }
    }

    public static List<ZyType> getTypeMap() {
        // Filled only while empty, so the first call adds eight entries, ids 0 to 7, with id 0 the
        // one built with the extra true argument. Later calls return the same list.
        if (typeMap.size() == 0) {
            typeMap.add(new ZyType(0, "全部", true));
            typeMap.add(new ZyType(1, "课件"));
            typeMap.add(new ZyType(2, "教案"));
            typeMap.add(new ZyType(3, "试卷"));
            typeMap.add(new ZyType(4, "学案"));
            typeMap.add(new ZyType(5, "素材"));
            typeMap.add(new ZyType(6, "视频"));
            typeMap.add(new ZyType(7, "综合"));
        }
        return typeMap;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registObserver call in initView.
        ListenerManager.getInstance().unregistObserver(this);
    }
}
