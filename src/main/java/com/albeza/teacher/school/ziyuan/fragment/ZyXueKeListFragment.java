/*
 * Shows a paged list of subject documents from the ziYuanGetDocumentList endpoint, filtered by a
 * user-settings JSON passed in as a fragment argument. The first request is sent only when that
 * JSON is non-empty, and each later load-more scroll calls getdata for the next page, which parses
 * the JSON again on every call. A full page is appended and advances page; a short page is
 * appended and ends paging with a footer. refreshDataAfterSettingChange clears the rows, resets
 * page and raises requestGeneration so older responses are ignored. Tapping a row opens
 * ZyXuekeDetailActivity with that row as JSON.
 */
package com.albeza.teacher.school.ziyuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyUserDataEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyXuekeListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.ZyXuekeDetailActivity;
import com.albeza.teacher.school.ziyuan.util.ZyUtil;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.util.IDateUtil;

import java.util.ArrayList;
import java.util.List;

public class ZyXueKeListFragment extends BaseFragment implements ListenerManager.UpdateListener
{
    private Activity mActivity;
    private ZyUserDataEntry zyUserDataEntry;
    private XuekeListAdapter xuekeListAdapter;
    /**
     * Next page to request, starting at 1; it advances only after a full page and goes back to 1
     * on a settings change.
     */
    private int page = 1;
    private int type;
    private int labelId;
    private String userSettingJson;
    /**
     * Footer shown once no more pages exist; it is built once and re-attached by upNoMoreData.
     */
    private View notLoadingView;
    private RecyclerView rv_xueke_list;
    private RelativeLayout rl_no_data;
    /**
     * A response with exactly this many rows is taken to mean more pages may follow.
     */
    private int pageSize = 10;
    /**
     * Backing list handed to the adapter, so appended rows land here and the no-data checks read
     * it.
     */
    private List<ZyXuekeListEntry.DataBean> mDocumentData = new ArrayList<>();
    private int requestGeneration; // 配置变更时递增，之前请求的返回不再处理


    @Override
    public void setContentView()
    {
        setRootView(R.layout.fr_zy_document_list);
        mActivity = getActivity();
        // Without an activity the arguments are not read, so type, labelId and the settings JSON
        // keep their defaults.
        if(mActivity==null)
        {
            return;
        }
        getSettingData();
    }

    private void getSettingData()
    {
        // Arguments must be set before the fragment is shown; unlike the resource list, no
        // resourceKindId is read here.
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        labelId = bundle.getInt("labelId");
        userSettingJson = bundle.getString("userSettingJson");
    }

    @Override
    public void findViewAndInitAction()
    {
        rv_xueke_list = (RecyclerView) rootView.findViewById(R.id.rv_document_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_xueke_list.setLayoutManager(linearLayoutManager);
        xuekeListAdapter = new XuekeListAdapter(R.layout.item_zy_detail, mDocumentData);
        rv_xueke_list.setAdapter(xuekeListAdapter);
        if (notLoadingView == null)
        {
            // Kept across refreshes, so upNoMoreData has to detach it before adding it again.
            notLoadingView = CommonUtil.createView(R.layout.not_loading, null);
        }
        //打开加载更多
        xuekeListAdapter.openLoadMore(pageSize, true);
        xuekeListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                // Posting moves the request out of the adapter's load-more callback to a later
                // pass of the UI thread.
                rv_xueke_list.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getdata();
                    }
                });
            }
        });
        LoadingMoreFooter loadingMoreFooter = new LoadingMoreFooter(mActivity);
        loadingMoreFooter.setProgressStyle(17);
        xuekeListAdapter.setLoadingView(loadingMoreFooter);
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        //第一次默认加载数据
        if (!TextUtils.isEmpty(userSettingJson))
        {
            getdata();
        }
    }

    private void getdata()
    {
        // Parsed on every call, load-more pages included, so each request follows the current
        // userSettingJson.
        zyUserDataEntry = new Gson().fromJson(userSettingJson,ZyUserDataEntry.class);
        // Snapshot of the generation; both callbacks compare it with the current value to spot
        // responses made stale by a refresh.
        final int generation = requestGeneration;
        httpRequest(ParamsSchool.zYGetDocumentListParams(zyUserDataEntry.getData(), type, page, pageSize), ZyXuekeListEntry.class, new ResponseCallBack()
        {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData)
            {
                // Example: a request sent at generation 0 returns after a refresh raised it to 1,
                // so it is ignored and neither appends to the cleared list nor advances page.
                if (generation != requestGeneration)
                {
                    return;
                }
                if (result != null && result.getStatus() == 0)
                {
                    ZyXuekeListEntry zyXuekeListEntry = (ZyXuekeListEntry) result;
                    List<ZyXuekeListEntry.DataBean> xuekeEntryData = zyXuekeListEntry.getData();
                    // Example with pageSize 10: 10 rows are appended and page goes from 1 to 2; 4
                    // rows are appended and paging ends with the not-loading footer. A last page
                    // of exactly 10 rows costs one more request that returns 0 rows.
                    if(xuekeEntryData.size() == pageSize)
                    {
                        xuekeListAdapter.notifyDataChangedAfterLoadMore(xuekeEntryData,true);
                        page++;
                    }else
                    {
                        upNoMoreData(xuekeEntryData);
                    }
                    // Checked after appending, so the empty view shows only when no row has been
                    // loaded since the last reset.
                    rl_no_data.setVisibility(mDocumentData.isEmpty() ? View.VISIBLE : View.GONE);
                } else
                {
                    // A null result or a non-zero status ends paging without adding rows and
                    // leaves page unchanged.
                    upNoMoreData(new ArrayList<ZyXuekeListEntry.DataBean>());
                    // This branch judges emptiness by the adapter's item count rather than by the
                    // backing list.
                    rl_no_data.setVisibility(xuekeListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void onRequestFailed(String info)
            {
                if (generation != requestGeneration)
                {
                    return;
                }
                ToastUtil.showShort(info);
                // A failed request keeps page and the rows as they are and turns load-more off.
                xuekeListAdapter.notifyDataChangedAfterLoadMore(new ArrayList<ZyXuekeListEntry.DataBean>(), false);
                rl_no_data.setVisibility(mDocumentData.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, UrlSchool.ziYuanGetDocumentList);
    }

    /**
     * 当设置发生改变,刷新数据
     */
    public void refreshDataAfterSettingChange( String userSettingJson)
    {
        mActivity = getActivity();
        if (mActivity == null)
        {
            return;
        }
        // The rows are cleared and requestGeneration raised before any new request, so a page
        // still in flight for the old settings cannot be mixed into the new list.
        mDocumentData.clear();
        requestGeneration++;
        // Drops the not-loading footer left by the old settings' last page.
        xuekeListAdapter.removeAllFooterView();
        page = 1;
        this.userSettingJson = userSettingJson;
        // An empty JSON sends no request, leaving the list cleared and page at 1.
        if (!TextUtils.isEmpty(userSettingJson))
        {
            zyUserDataEntry = new Gson().fromJson(userSettingJson,ZyUserDataEntry.class);
            getdata();
        }
    }


    /**
     * Appends the final rows with load-more turned off, then makes notLoadingView the only footer.
     */
    protected void upNoMoreData(List<ZyXuekeListEntry.DataBean> rowsEntityList)
    {
        xuekeListAdapter.notifyDataChangedAfterLoadMore(rowsEntityList, false);
        xuekeListAdapter.removeAllFooterView();
        // A View can have only one parent; adding it while it is still attached would throw, so
        // any old parent gives it up first.
        ViewParent parent = notLoadingView.getParent();
        if (parent != null)
        {
            ((ViewGroup) parent).removeView(notLoadingView);
        }
        xuekeListAdapter.addFooterView(notLoadingView);
    }

    /**
     * Binds each document row: name, school stage and subject, date, a type icon, and a click that
     * opens the detail screen.
     */
    class XuekeListAdapter extends BaseQuickAdapter<ZyXuekeListEntry.DataBean>
    {

        /**
         * 构造函数必须写的
         * @param layoutResId 条目布局
         * @param data 集合数据
         */
        public XuekeListAdapter(int layoutResId, List<ZyXuekeListEntry.DataBean> data)
        {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final ZyXuekeListEntry.DataBean dataBean)
        {
            AutoUtils.autoSize(baseViewHolder.getConvertView());
            baseViewHolder.setText(R.id.tv_name,dataBean.getDocumentName());
            L.e("临时 执行了 "+dataBean.getDocumentName());
            String periodName = "";
            // periodId 1 maps to the high-school label and 2 to the middle-school label; any other
            // value falls through to the primary-school label.
            if(dataBean.getPeriodId()==1)
            {
                periodName = "高中";
            }else if(dataBean.getPeriodId()==2)
            {
                periodName = "初中";
            }else
            {
                periodName = "小学";
            }
            String subjectName = GradeSubjectUtil.getSubjectNameBySubjectId(dataBean.getSubjectId());
            baseViewHolder.setText(R.id.tv_period_subject,periodName+"  "+subjectName);
            // updateTime is what appears after the upload-time label, in yyyy/MM/dd form.
            long uploadTime = dataBean.getUpdateTime();
            baseViewHolder.setText(R.id.tv_time,"上传时间:"+IDateUtil.formatTime(uploadTime,"yyyy/MM/dd"));
            baseViewHolder.setImageResource(R.id.iv_document_logo,ZyUtil.getTypeBitmapRes(dataBean.getDocumentType()));

            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //取出条目的资源数据
                    String jsonString = new Gson().toJson(dataBean);
                    // mActivity is set in setContentView and refreshDataAfterSettingChange;
                    // without it the click does nothing.
                    if (mActivity != null)
                    {
                        Intent intent = new Intent(mActivity, ZyXuekeDetailActivity.class);
                        intent.putExtra("json", jsonString);
                        intent.putExtra("labelId", labelId);
                        intent.putExtra("periodId",dataBean.getPeriodId());
                        intent.putExtra("subjectId",dataBean.getSubjectId());
                        intent.putExtra("resourceId",dataBean.getDocumentId());
                        mActivity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Ignores every update; the list changes through refreshDataAfterSettingChange instead.
     */
    @Override
    public void onUpdate(int type, Object object)
    {

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        //将页面从监听中删除
        ListenerManager.getInstance().unregistObserver(this);
    }
}
