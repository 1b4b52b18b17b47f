/*
 * Shows a paged list of school resources from the listSchoolResource endpoint, filtered by a
 * resource kind and a user-settings JSON passed in as fragment arguments. setContentView reads the
 * arguments, findViewAndInitAction builds the RecyclerView and adapter and sends the first
 * request, and each load-more scroll calls getdata again for the next page. getdata appends a full
 * page and advances page, or appends a short page and ends paging with a footer.
 * refreshDataAfterSettingChange resets the rows, page and filters and raises requestGeneration so
 * responses to older requests are dropped. Tapping a row opens ZyXiaobenDetailActivity with that
 * row as JSON.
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
import com.albeza.teacher.httpresponse.school.ziyuan.ZyQuYuOrXiaobenListEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyUserDataEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.ZyXiaobenDetailActivity;
import com.albeza.teacher.school.ziyuan.util.ZyUtil;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.util.IDateUtil;

import java.util.ArrayList;
import java.util.List;

public class ZyXiaobenListFragment extends BaseFragment implements ListenerManager.UpdateListener
{
    private Activity mActivity;
    /**
     * Next page to request, starting at 1; it advances only after a full page arrives and goes
     * back to 1 on a settings change.
     */
    private int page = 1;
    private int type;
    private int labelId;
    private String userSettingJson;
    private int resourceKindId;
    private ZyUserDataEntry zyUserDataEntry;
    /**
     * Footer shown once no more pages exist; it is built once and re-attached by upNoMoreData.
     */
    private View notLoadingView;
    private RecyclerView rv_xiaoben_list;
    private RelativeLayout rl_no_data;
    /**
     * A response with exactly this many rows is taken to mean more pages may follow.
     */
    private int pageSize = 10;
    /**
     * Backing list handed to the adapter, so rows the adapter appends land here and the no-data
     * checks read it.
     */
    private List<ZyQuYuOrXiaobenListEntry.DataBean> xiaobenListEntry = new ArrayList<>();
    private XiaobenAdapter xiaobenAdapter;
    private int requestGeneration; // 配置变更时递增，之前请求的返回不再处理


    @Override
    public void setContentView()
    {
        setRootView(R.layout.fr_zy_document_list);
        mActivity = getActivity();
        // Without an activity the arguments are not read, so type, labelId, resourceKindId and the
        // settings JSON keep their defaults.
        if(mActivity==null)
        {
            return;
        }
        getSettingData();
    }

    private void getSettingData()
    {
        // Arguments must be set before the fragment is shown; an absent int key reads as 0.
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        labelId = bundle.getInt("labelId");
        resourceKindId = bundle.getInt("resourceKindId");
        userSettingJson = bundle.getString("userSettingJson");
        L.e("临时 getSettingData 获取到userSettingJson = "+userSettingJson);
    }

    @Override
    public void findViewAndInitAction()
    {
        rv_xiaoben_list = (RecyclerView) rootView.findViewById(R.id.rv_document_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_xiaoben_list.setLayoutManager(linearLayoutManager);
        xiaobenAdapter = new XiaobenAdapter(R.layout.item_zy_detail, xiaobenListEntry);
        rv_xiaoben_list.setAdapter(xiaobenAdapter);
        if (notLoadingView == null)
        {
            // Kept across refreshes, so upNoMoreData has to detach it before adding it again.
            notLoadingView = CommonUtil.createView(R.layout.not_loading, null);
        }
        //打开加载更多
        xiaobenAdapter.openLoadMore(pageSize, true);
        xiaobenAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                // Posting moves the request out of the adapter's load-more callback to a later
                // pass of the UI thread.
                rv_xiaoben_list.post(new Runnable()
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
        xiaobenAdapter.setLoadingView(loadingMoreFooter);
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        //第一次默认加载数据
        if (TextUtils.isEmpty(userSettingJson))
        {
            zyUserDataEntry = new ZyUserDataEntry();
            ZyUserDataEntry.DataBean dataBean = new ZyUserDataEntry.DataBean();
            zyUserDataEntry.setData(dataBean);
        } else
        {
            zyUserDataEntry = new Gson().fromJson(userSettingJson, ZyUserDataEntry.class);
        }
        getdata();
    }

    private void getdata()
    {
        // Snapshot of the generation; both callbacks compare it with the current value to spot
        // responses made stale by a refresh.
        final int generation = requestGeneration;
        httpRequest(ParamsSchool.zYGetQuYuOrXiaobenResourseListParams(resourceKindId,zyUserDataEntry.getData(), type, page, pageSize), ZyQuYuOrXiaobenListEntry.class, new ResponseCallBack()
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
                    ZyQuYuOrXiaobenListEntry zyListEntry = (ZyQuYuOrXiaobenListEntry) result;
                    List<ZyQuYuOrXiaobenListEntry.DataBean> xiaobenEntryData = zyListEntry.getData();
                    // Example with pageSize 10: 10 rows are appended, load-more stays on and page
                    // goes from 1 to 2; 7 rows are appended and paging ends with the not-loading
                    // footer. A last page of exactly 10 rows leads to one more request that
                    // returns 0 rows and then ends paging.
                    if(xiaobenEntryData.size()==pageSize)
                    {
                        L.e("临时 page1 = "+page);
                        xiaobenAdapter.notifyDataChangedAfterLoadMore(xiaobenEntryData,true);
                        page++;
                        L.e("临时 page2 = "+page);
                    }else
                    {
                        upNoMoreData(xiaobenEntryData);
                    }
                    // Checked after appending, so the empty view shows only when no row has been
                    // loaded since the last reset.
                    rl_no_data.setVisibility(xiaobenListEntry.isEmpty() ? View.VISIBLE : View.GONE);
                } else
                {
                    // A null result or a non-zero status ends paging without adding rows and
                    // leaves page where it was.
                    upNoMoreData(new ArrayList<ZyQuYuOrXiaobenListEntry.DataBean>());
                    // This branch judges emptiness by the adapter's item count rather than by the
                    // backing list.
                    rl_no_data.setVisibility(xiaobenAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }

            }

            // A failed request leaves page and the list unchanged and ends load-more.
            @Override
            public void onRequestFailed(String info)
            {
                if (generation != requestGeneration)
                {
                    return;
                }
                ToastUtil.showShort(info);
                xiaobenAdapter.notifyDataChangedAfterLoadMore(new ArrayList<ZyQuYuOrXiaobenListEntry.DataBean>(), false);
                rl_no_data.setVisibility(xiaobenListEntry.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, UrlSchool.listSchoolResource);
    }

    /**
     * 当设置发生改变,刷新数据
     */
    public void refreshDataAfterSettingChange(int resourceKindId,String userSettingJson)
    {
        L.e("临时« ZY_UPDATE_USER_SETTING 3");
        mActivity = getActivity();
        if (mActivity == null)
        {
            L.e("临时« ZY_UPDATE_USER_SETTIN 4");
            return;
        }
        // The list is emptied and requestGeneration raised before the new request, so a page still
        // in flight for the old settings is discarded instead of being mixed into the new rows.
        xiaobenListEntry.clear();
        requestGeneration++;
        // Drops the not-loading footer left by the old settings' last page.
        xiaobenAdapter.removeAllFooterView();
        page = 1;
        this.userSettingJson = userSettingJson;
        L.e("临时 refreshDataAfterSettingChange 获取到userSettingJson = "+userSettingJson);
        this.resourceKindId = resourceKindId;
        if (TextUtils.isEmpty(userSettingJson))
        {
            zyUserDataEntry = new ZyUserDataEntry();
            ZyUserDataEntry.DataBean dataBean = new ZyUserDataEntry.DataBean();
            zyUserDataEntry.setData(dataBean);
        } else
        {
            zyUserDataEntry = new Gson().fromJson(userSettingJson, ZyUserDataEntry.class);
        }
        getdata();
    }


    /**
     * Appends the final rows with load-more turned off, then makes notLoadingView the only footer.
     */
    protected void upNoMoreData(List<ZyQuYuOrXiaobenListEntry.DataBean> rowsEntityList)
    {
        xiaobenAdapter.notifyDataChangedAfterLoadMore(rowsEntityList, false);
        xiaobenAdapter.removeAllFooterView();
        // A View can have only one parent; adding it while it is still attached would throw, so
        // any old parent gives it up first.
        ViewParent parent = notLoadingView.getParent();
        if (parent != null)
        {
            ((ViewGroup) parent).removeView(notLoadingView);
        }
        xiaobenAdapter.addFooterView(notLoadingView);
    }

    /**
     * Binds each resource row: name, school stage and subject, upload date, a file-type icon, and
     * a click that opens the detail screen.
     */
    class XiaobenAdapter extends BaseQuickAdapter<ZyQuYuOrXiaobenListEntry.DataBean>
    {

        /**
         * 构造函数必须写的
         * @param layoutResId 条目布局
         * @param data 集合数据
         */
        public XiaobenAdapter(int layoutResId, List<ZyQuYuOrXiaobenListEntry.DataBean> data)
        {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final ZyQuYuOrXiaobenListEntry.DataBean dataBean)
        {
            AutoUtils.autoSize(baseViewHolder.getConvertView());
            baseViewHolder.setText(R.id.tv_name,dataBean.getRecourceLocalName());
            L.e("临时 执行了 "+dataBean.getRecourceLocalName());
            String periodName = "";
            // periodId 1 maps to the high-school label and 2 to the middle-school label; any other
            // value, such as 0 or 3, falls through to the primary-school label.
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
            long uploadTime = dataBean.getCreateTime();
            // createTime is shown in yyyy/MM/dd form after the upload-time label.
            baseViewHolder.setText(R.id.tv_time,"上传时间:"+IDateUtil.formatTime(uploadTime,"yyyy/MM/dd"));
            // Concatenating with an empty string turns a null suffix into the text "null" instead
            // of passing null to getTypeBitmapRes.
            baseViewHolder.setImageResource(R.id.iv_document_logo,ZyUtil.getTypeBitmapRes(""+dataBean.getFileSuffix()));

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
                        L.e("跳转到ZyXiaobenDetailActivity");
                        Intent intent = new Intent(mActivity, ZyXiaobenDetailActivity.class);
                        intent.putExtra("json", jsonString);
                        intent.putExtra("labelId", labelId);
                        intent.putExtra("periodId",dataBean.getPeriodId());
                        intent.putExtra("subjectId",dataBean.getSubjectId());
                        intent.putExtra("resourceId",dataBean.getResourceLocalId());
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
