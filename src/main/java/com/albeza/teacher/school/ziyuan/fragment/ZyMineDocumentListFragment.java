/*
 * Shows the user's own documents in a paged RecyclerView. The arguments supply a type and a
 * settings JSON. findViewAndInitAction builds the adapter and fetches page 1 only when that JSON
 * is present, and reaching the end of the list fetches the next page through
 * ziYuanGetDocumentList. refreshDataAfterSettingChange resets the page and the list, then bumps
 * requestGeneration so replies to older requests are dropped. A page shorter than pageSize, or a
 * non-zero status, ends loading with a no-more footer, and tapping a row opens a detail screen
 * with the row sent as JSON.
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

import framework.util.CommonUtil;
import framework.util.IDateUtil;

import java.util.ArrayList;
import java.util.List;

//我的文档
public class ZyMineDocumentListFragment extends BaseFragment implements ListenerManager.UpdateListener{
	/**
	 * Passed to the adapter as its item list; it is cleared on a settings change and read to
	 * decide whether the empty-state panel shows.
	 */
	private List<ZyXuekeListEntry.DataBean> mDocumentData = new ArrayList<>();
	private MyContentAdapter myContentAdapter; // 内容适配器
	/**
	 * 1-based page of the next request; it advances only after a full page arrives, so a failed or
	 * short page does not skip ahead.
	 */
	private int page = 1;
	private int pageSize = 10;
	private View notLoadingView; // 尾部没有数据时的视图
	private RecyclerView rv_document_list;
	private ZyUserDataEntry zyUserDataEntry;
	private Activity mActivity;
	private RelativeLayout rl_no_data;
	private int currentType;
	private String userSettingJson;
	private int requestGeneration; // 配置变更时递增，之前请求的返回不再处理
	@Override
	public void setContentView() {
		setRootView(R.layout.fr_zy_document_list);
		mActivity = getActivity();
		if(mActivity != null){
			Bundle bundle = getArguments();
			// Expects the arguments bundle to be set; the whole read is skipped when the fragment
			// has no activity.
			currentType = bundle.getInt("type");
			userSettingJson = bundle.getString("userSettingJson");
		}

	}

	@Override
	public void findViewAndInitAction() {
		rv_document_list = (RecyclerView)rootView.findViewById(R.id.rv_document_list);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_document_list.setLayoutManager(linearLayoutManager);
		myContentAdapter = new MyContentAdapter(R.layout.item_zy_detail, mDocumentData);
		rv_document_list.setAdapter(myContentAdapter);
		if (notLoadingView == null) {
			notLoadingView = CommonUtil.createView(R.layout.not_loading, null);

		}
		// Load-more is armed for pages of pageSize rows, and the listener below fires when the
		// user reaches the end of the list.
		myContentAdapter.openLoadMore(pageSize, true);
		myContentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Posting runs the request on a later main-thread pass instead of inside the
				// adapter's callback.
				rv_document_list.post(new Runnable() {
					@Override
					public void run() {
						ziYuanGetDocumentList();
					}
				});
			}
		});
		LoadingMoreFooter loadingMoreFooter = new LoadingMoreFooter(mActivity);
		loadingMoreFooter.setProgressStyle(17);
		myContentAdapter.setLoadingView(loadingMoreFooter);
		rl_no_data = (RelativeLayout)rootView.findViewById(R.id.rl_no_data);
		// Without settings JSON no request is made here; the list stays empty until
		// refreshDataAfterSettingChange supplies one.
		if(!TextUtils.isEmpty(userSettingJson))
		{
			zyUserDataEntry =  new Gson().fromJson(userSettingJson,ZyUserDataEntry.class);
			ziYuanGetDocumentList();
		}
	}
	/**
	 * 用户新的配置信息
	 * */
	public void refreshDataAfterSettingChange(String userSettingJson){
		mDocumentData.clear();
		// Example: a page-2 request started at generation 0 returns after this bump to 1; its
		// callbacks see 0 != 1 and return, so old rows are not appended to the reset list.
		requestGeneration++;
		if (myContentAdapter != null) {
			// Drops the no-more footer so the fresh list can load more again.
			myContentAdapter.removeAllFooterView();
		}
		page = 1;
		this.userSettingJson = userSettingJson;
		if(!TextUtils.isEmpty(userSettingJson))
		{
			zyUserDataEntry =  new Gson().fromJson(userSettingJson,ZyUserDataEntry.class);
			ziYuanGetDocumentList();
		}
	}
	/**
	 * 查询我的文档列表
	 */
	private void ziYuanGetDocumentList(){
		final int generation = requestGeneration;
		httpRequest(ParamsSchool.zYGetMYDocumentListParams(currentType,page,pageSize),  ZyXuekeListEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String msg) {
				if (generation != requestGeneration) {
					return;
				}
				// A non-zero status is treated as the end of the list. The rl_no_data panel is
				// updated after either branch.
				if (result != null && result.getStatus() == 0) {
					final ZyXuekeListEntry rowsEntry = (ZyXuekeListEntry) result;
					final List<ZyXuekeListEntry.DataBean> dataList = rowsEntry.getData();
					// Exactly pageSize rows means another page may exist. With 23 documents, pages
					// 1 and 2 return 10 each and page becomes 3; page 3 returns 3 and ends the
					// list. With exactly 20, the third request returns 0 rows and ends the list
					// the same way.
					if (dataList.size() == pageSize) // 说明有下一页
					{
						myContentAdapter.notifyDataChangedAfterLoadMore(dataList, true);
						page++;
					} else {
						upNoMoreData(dataList);
					}
				}
				else
				{
					upNoMoreData(new ArrayList<ZyXuekeListEntry.DataBean>());
				}
				rl_no_data.setVisibility(mDocumentData.isEmpty() ? View.VISIBLE : View.GONE);
			}

			// A failure keeps page at its value and ends load-more, so the spinner stops without
			// asking again at once.
			@Override
			public void onRequestFailed(String msg) {
				if (generation != requestGeneration) {
					return;
				}
				// An empty list with false stops the loading view without adding rows.
				myContentAdapter.notifyDataChangedAfterLoadMore(new ArrayList<ZyXuekeListEntry.DataBean>(), false);
			}
		},UrlSchool.ziYuanGetMYDocumentList);

	}

	/**
	 * Appends the last rows with load-more off, then shows notLoadingView as the only footer. The
	 * view is detached from any earlier parent first, because Android will not add a view that
	 * still has a parent.
	 */
	protected void upNoMoreData(List<ZyXuekeListEntry.DataBean> rowsEntityList) {
		myContentAdapter.notifyDataChangedAfterLoadMore(rowsEntityList, false);
		myContentAdapter.removeAllFooterView();
		ViewParent notLoadingViewParent = notLoadingView.getParent();
		if (notLoadingViewParent != null) {
			((ViewGroup) notLoadingViewParent).removeView(notLoadingView);
		}
		myContentAdapter.addFooterView(notLoadingView);
	}






	class MyContentAdapter extends BaseQuickAdapter<ZyXuekeListEntry.DataBean> {
		public MyContentAdapter(int layoutResId, List<ZyXuekeListEntry.DataBean> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder baseViewHolder, final ZyXuekeListEntry.DataBean dataBean) {
			AutoUtils.autoSize(baseViewHolder.getConvertView());
			baseViewHolder.setText(R.id.tv_name,dataBean.getDocumentName());
			L.e("临时 执行了 " + dataBean.getDocumentName());
			String periodStr = "";
			// Period ids 1 and 2 get their own labels; any other id, 0 included, takes the third
			// label.
			if(dataBean.getPeriodId() == 1){
				periodStr = "高中";
			}else if(dataBean.getPeriodId() == 2){
				periodStr ="初中";

			}else{
				periodStr ="小学";
			}
			String subjectStr = GradeSubjectUtil.getSubjectNameBySubjectId(dataBean.getSubjectId());
			baseViewHolder.setText(R.id.tv_period_subject, periodStr + "  " + subjectStr);
			baseViewHolder.setText(R.id.tv_belong_to, "上传人:" + dataBean.getAuthor());
			long updateTime = dataBean.getUpdateTime();
			baseViewHolder.setText(R.id.tv_time,  "上传时间:"+ IDateUtil.formatTime(updateTime, "yyyy/MM/dd"));
			baseViewHolder.setImageResource(R.id.iv_document_logo, ZyUtil.getTypeBitmapRes(dataBean.getDocumentType()));
			baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Gson gson = new Gson();
					// The whole row goes to the detail screen as JSON, with its kind, period,
					// subject and document id also sent as separate extras.
					String json = gson.toJson(dataBean);
					if(mActivity!= null)
					{
						Intent intent = new Intent(mActivity,ZyXuekeDetailActivity.class);
						intent.putExtra("json",json);
						intent.putExtra("labelId",dataBean.getDocumentKind());
						intent.putExtra("periodId",dataBean.getPeriodId());
						intent.putExtra("subjectId",dataBean.getSubjectId());
						intent.putExtra("resourceId",dataBean.getDocumentId());
						mActivity.startActivity(intent);
					}
				}
			});

		}
	}
	@Override
	public void onUpdate(int id, Object object) {

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ListenerManager.getInstance().unregistObserver(this);
	}
}
