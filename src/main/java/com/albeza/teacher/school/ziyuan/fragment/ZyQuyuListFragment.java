/*
 * Shows region resources for one resource kind in a paged RecyclerView. setContentView reads type,
 * labelId, resourceKindId and the settings JSON from the arguments. findViewAndInitAction builds
 * the adapter and always fetches page 1, using an empty settings object when no JSON is given, and
 * reaching the end of the list calls getdata for the next page. refreshDataAfterSettingChange
 * swaps in a new kind and new settings, resets paging and bumps requestGeneration so older replies
 * are ignored. A short page or a non-zero status ends loading with a no-more footer, a failure
 * shows a toast, and tapping a row opens the region detail screen.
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
import com.albeza.teacher.school.ziyuan.ZyQuYuActivity;
import com.albeza.teacher.school.ziyuan.ZyQuyuDetailActivity;
import com.albeza.teacher.school.ziyuan.util.ZyUtil;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.util.IDateUtil;

import java.util.ArrayList;
import java.util.List;

//区域资源
public class ZyQuyuListFragment extends BaseFragment implements ListenerManager.UpdateListener {
	private QuyuAdapter quyuAdapter; // 内容适配器
	/**
	 * 1-based page of the next request; it moves forward only after a full page of pageSize rows.
	 */
	private int page = 1;
	private int pageSize = 10;
	private View notLoadingView; // 尾部没有数据时的视图
	private RecyclerView rv_quyu_list;
	private RelativeLayout rl_no_data;

	/**
	 * 显示类型 后台返回资源时需要用到的参数
	 */
	private int type;

	/**
	 * 标签id 传给详情页
	 */
	private int labelId;

	/**
	 * 资源类型 后台返回资源时需要用到的参数
	 */
	private int resourceKindId;

	private ZyUserDataEntry zyUserDataEntry;
	private Activity mActivity;
	private String userSettingJson;
	/**
	 * Item list handed to QuyuAdapter; it is cleared on a settings change and read to decide
	 * whether the empty-state panel shows.
	 */
	private List<ZyQuYuOrXiaobenListEntry.DataBean> quyuListEntry = new ArrayList<>();
	private int requestGeneration; // 配置变更时递增，之前请求的返回不再处理
	boolean isFirst = true;
	@Override
	public void setContentView() {
		setRootView(R.layout.fr_zy_document_list);
		mActivity = getActivity();
		if(mActivity!= null)
		{
			getSettingData();
		}

	}
	private void getSettingData(){
		// The cast requires the host to be a ZyQuYuActivity; any other host throws
		// ClassCastException here.
		ZyQuYuActivity zyQuYuActivity = (ZyQuYuActivity)getActivity();

		Bundle arguments = getArguments();
		// The arguments bundle must be set; a missing int key reads as 0.
		type = arguments.getInt("type");
		labelId = arguments.getInt("labelId");
		resourceKindId = arguments.getInt("resourceKindId");
		userSettingJson = arguments.getString("userSettingJson");
		L.e("临时 ZyQuyuListFragment 获取到的 type = " + type);
		L.e("临时 ZyQuyuListFragment 获取到的 userSettingJson = " + userSettingJson);


	}

	@Override
	public void findViewAndInitAction() {
		rv_quyu_list = (RecyclerView)rootView.findViewById(R.id.rv_document_list);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_quyu_list.setLayoutManager(linearLayoutManager);
		quyuAdapter = new QuyuAdapter(R.layout.item_zy_detail, quyuListEntry);
		rv_quyu_list.setAdapter(quyuAdapter);
		if (notLoadingView == null) {
			notLoadingView = CommonUtil.createView(R.layout.not_loading, null);

		}
		// Load-more is armed for pages of pageSize rows, and the listener fires when the user
		// reaches the end of the list.
		quyuAdapter.openLoadMore(pageSize, true);
		quyuAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Posting defers the request to a later main-thread pass rather than running it
				// inside the adapter callback.
				rv_quyu_list.post(new Runnable() {
					@Override
					public void run() {
						getdata();
					}
				});
			}
		});
		LoadingMoreFooter loadingMoreFooter = new LoadingMoreFooter(mActivity);
		loadingMoreFooter.setProgressStyle(17);
		quyuAdapter.setLoadingView(loadingMoreFooter);
		rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);

		// An empty DataBean keeps zyUserDataEntry.getData() non-null for the request parameters,
		// so page 1 is fetched even without saved settings.
		if(TextUtils.isEmpty(userSettingJson))
		{//没有配置时使用空的配置
			zyUserDataEntry = new ZyUserDataEntry();

			ZyUserDataEntry.DataBean dataBean = new ZyUserDataEntry.DataBean();
			zyUserDataEntry.setData(dataBean);
		}
		else
		{
			zyUserDataEntry =  new Gson().fromJson(userSettingJson,ZyUserDataEntry.class);
		}
		getdata();

	}

	private void getdata() {
		// Captured so that a reply can be matched to the configuration that made it;
		// refreshDataAfterSettingChange increments the field, and stale replies return early.
		final int generation = requestGeneration;
		httpRequest(ParamsSchool.zYGetQuYuOrXiaobenResourseListParams(resourceKindId, zyUserDataEntry.getData(), type, page, pageSize), ZyQuYuOrXiaobenListEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String msg) {
				if (generation != requestGeneration) {
					return;
				}
				if (result != null && result.getStatus() == 0) {
					final ZyQuYuOrXiaobenListEntry rowsEntry = (ZyQuYuOrXiaobenListEntry) result;
					List<ZyQuYuOrXiaobenListEntry.DataBean> dataList = rowsEntry.getData();
					L.e("临时 data.size = " + dataList.size());
					// A full page means more may follow. With 15 resources, page 1 returns 10 and
					// page becomes 2; page 2 returns 5 and ends the list.
					if (dataList.size() == pageSize) // 说明有下一页
					{
						page++;
						quyuAdapter.notifyDataChangedAfterLoadMore(dataList, true);
					} else {
						upNoMoreData(dataList);
					}
					rl_no_data.setVisibility(quyuListEntry.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					// A non-zero status is handled as the end of the list.
					upNoMoreData(new ArrayList<ZyQuYuOrXiaobenListEntry.DataBean>());
					rl_no_data.setVisibility(quyuAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
				}
			}

			// A failure leaves page unchanged and ends load-more.
			@Override
			public void onRequestFailed(String msg) {
				if (generation != requestGeneration) {
					return;
				}
				// The server message is shown, page stays as it was, and an empty append with
				// false stops the loading view; the empty panel shows only if nothing has loaded
				// yet.
				ToastUtil.showShort(msg);
				quyuAdapter.notifyDataChangedAfterLoadMore(new ArrayList<ZyQuYuOrXiaobenListEntry.DataBean>(), false);
				rl_no_data.setVisibility(quyuListEntry.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}, UrlSchool.listRegionResource);
	}

	/**
	 * 用户配置信息改变时
	 * */
	public void refreshDataAfterSettingChange(int resourceKindIds,String userSettingJson){
		// Only an attached fragment is reset; when getActivity() is null the call changes nothing,
		// including resourceKindId and the settings.
		mActivity = getActivity();
		if(mActivity!=null){
			quyuListEntry.clear();
			// Example: a page-3 request from generation 2 that answers after this bump sees 2 != 3
			// and returns, so rows from the old kind are not added to the new list.
			requestGeneration++;
			// Removes the no-more footer so the new list can load more pages.
			quyuAdapter.removeAllFooterView();
			page = 1;
			this.userSettingJson = userSettingJson;
			this.resourceKindId = resourceKindIds;
			if (TextUtils.isEmpty(userSettingJson)) {//没有配置时使用空的配置
				zyUserDataEntry = new ZyUserDataEntry();

				ZyUserDataEntry.DataBean dataBean = new ZyUserDataEntry.DataBean();
				zyUserDataEntry.setData(dataBean);
			} else {
				zyUserDataEntry = new Gson().fromJson(userSettingJson, ZyUserDataEntry.class);
			}
			getdata();
		}
	}




	/**
	 * Appends the final rows with load-more off and shows notLoadingView as the sole footer. The
	 * view is first detached from any previous parent, because Android refuses to add a view that
	 * already has one.
	 */
	protected void upNoMoreData(List<ZyQuYuOrXiaobenListEntry.DataBean> rowsEntityList) {
		quyuAdapter.notifyDataChangedAfterLoadMore(rowsEntityList, false);
		quyuAdapter.removeAllFooterView();
		ViewParent notLoadingViewParent = notLoadingView.getParent();
		if (notLoadingViewParent != null) {
			((ViewGroup) notLoadingViewParent).removeView(notLoadingView);
		}
		quyuAdapter.addFooterView(notLoadingView);
	}

	class QuyuAdapter extends BaseQuickAdapter<ZyQuYuOrXiaobenListEntry.DataBean> {
		public QuyuAdapter(int layoutResId, List<ZyQuYuOrXiaobenListEntry.DataBean> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder baseViewHolder, final ZyQuYuOrXiaobenListEntry.DataBean dataBean) {
			AutoUtils.autoSize(baseViewHolder.getConvertView());
			baseViewHolder.setText(R.id.tv_name,dataBean.getRecourceLocalName());
			L.e("临时 执行了 " + dataBean.getRecourceLocalName());
			String periodStr = "";
			// Period ids 1 and 2 get their own labels; every other id, 0 included, falls to the
			// third label.
			if(dataBean.getPeriodId() == 1){
				periodStr = "高中";
			}else if(dataBean.getPeriodId() == 2){
				periodStr ="初中";

			}else{
				periodStr ="小学";
			}
			String subjectStr = GradeSubjectUtil.getSubjectNameBySubjectId(dataBean.getSubjectId());
			baseViewHolder.setText(R.id.tv_period_subject, periodStr + "  " + subjectStr);
			// createTime fills the upload-time text.
			long updateTime = dataBean.getCreateTime();
			baseViewHolder.setText(R.id.tv_time,  "上传时间:"+ IDateUtil.formatTime(updateTime, "yyyy/MM/dd"));
			// Appending an empty string turns the file suffix into a string for the icon lookup,
			// whatever its type.
			baseViewHolder.setImageResource(R.id.iv_document_logo, ZyUtil.getTypeBitmapRes(dataBean.getFileSuffix()+""));
			baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Gson gson = new Gson();
					String json = gson.toJson(dataBean);
					if(mActivity!= null)
					{
						// labelId comes from the fragment arguments, not from the row; the row
						// itself travels as JSON, with its period, subject and local resource id
						// sent alongside.
						Intent intent = new Intent(mActivity,ZyQuyuDetailActivity.class);
						intent.putExtra("json",json);
						intent.putExtra("labelId",labelId);
						intent.putExtra("periodId",dataBean.getPeriodId());
						intent.putExtra("subjectId",dataBean.getSubjectId());
						intent.putExtra("resourceId",dataBean.getResourceLocalId());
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
