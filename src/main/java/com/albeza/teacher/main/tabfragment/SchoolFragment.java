/*
 * Builds the school home tab: a banner of three bundled images, a header with the user's avatar,
 * name and motto, and a grid of teaching features. findViewAndInitAction registers the fragment
 * with ListenerManager, so update events of type 30 refresh the unread-notice badge from a count
 * cached in CacheManager. onDestroy unregisters it again. Opening the notice centre resets that
 * cached count. Four entries (assign work, check work, appraise and push notice) require a
 * non-zero class id; without one they show a hint dialog whose OK button opens the class list.
 */
package com.albeza.teacher.main.tabfragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.httpresponse.BannerEntry;
import com.albeza.teacher.main.NoticeActivity;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.school.PushNotifiActivity;
import com.albeza.teacher.school.appraise.AppraiseMainActivity;
import com.albeza.teacher.school.classmanager.MyClassListActivity;
import com.albeza.teacher.school.layouttask.LayoutTaskActivity;
import com.albeza.teacher.school.layouttask.TaskListActivity;
import com.albeza.teacher.school.livecourses.MyCourseListActivity;
import com.albeza.teacher.school.weike.WeiKeMainActivity;
import com.albeza.teacher.school.yunclassroom.ClassListForCloudActivity;
import com.albeza.teacher.school.ziyuan.ZyMainActivityNew;

import framework.dialog.DialogUtil;
import framework.view.bannerlayout.BannerPagerLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:伴学网 </p>
 */
public class SchoolFragment extends BaseFragment implements View.OnClickListener, ListenerManager.UpdateListener{
	/**
	 * Unread-notice badge: it is visible only while the cached "KEY_notices_count" is above 0, and
	 * it is hidden when the notice centre is opened.
	 */
	private TextView tv_noticeCount;
	/**
	 * The banner is filled and started in findViewAndInitAction, and its scrolling is stopped in
	 * onDestroyView.
	 */
	private BannerPagerLayoutView bannerLayoutView;
	private ImageView iv_headicon;
	private TextView tv_name;
	private TextView tv_gexingqianqming;

	@Override
	public void setContentView() {
		setRootView(R.layout.fr_maintab_school);
		((TextView) rootView.findViewById(R.id.title_txt)).setText("伴学网");
		
		bannerLayoutView = (BannerPagerLayoutView) rootView.findViewById(R.id.bannerLayoutView);
		iv_headicon = (ImageView) rootView.findViewById(R.id.iv_headicon);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_gexingqianqming = (TextView) rootView.findViewById(R.id.tv_gexingqianqming);
		tv_noticeCount = (TextView) rootView.findViewById(R.id.tv_noticeCount);
	}

	/**
	 * Only event type 30 is handled, and the count is read from CacheManager, not from obj; for
	 * example, a cached 0 hides the badge and a cached 5 shows it.
	 */
	@Override
	public void onUpdate(int type, Object obj) {
		// 30: 通知数量更新
		if(type==30){
			int count_notices = CacheManager.getInstance().getInt("KEY_notices_count", 0);
			tv_noticeCount.setVisibility(count_notices<=0?View.GONE:View.VISIBLE);
			// The text is cleared, so the badge shows as a marker without a number.
			tv_noticeCount.setText("");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the registration in findViewAndInitAction, so the manager no longer calls
		// onUpdate on a destroyed fragment.
		ListenerManager.getInstance().unregistObserver(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// The header is refreshed on every resume, so values changed in UserManangerr by other
		// screens appear when the tab returns.
		ImageloadManager.display(iv_headicon, UserManangerr.getUserIcon());
		tv_name.setText(UserManangerr.getUserName());
		tv_gexingqianqming.setText(UserManangerr.getUserMessage().getMotto());
	}

	@Override
	public void findViewAndInitAction() {
		// Registers for onUpdate events; this must be paired with the unregister call in
		// onDestroy.
		ListenerManager.getInstance().registObserver(this);
		
		rootView.findViewById(R.id.tv_setwork).setOnClickListener(this);
		rootView.findViewById(R.id.tv_check_work).setOnClickListener(this);
		rootView.findViewById(R.id.tv_video).setOnClickListener(this);
		rootView.findViewById(R.id.tv_yunclass).setOnClickListener(this);
		rootView.findViewById(R.id.tv_classguanli).setOnClickListener(this);
		rootView.findViewById(R.id.tv_push_notifi).setOnClickListener(this);
		rootView.findViewById(R.id.tv_appraise).setOnClickListener(this);
		rootView.findViewById(R.id.tv_weike).setOnClickListener(this);
		rootView.findViewById(R.id.tv_ziyuan).setOnClickListener(this);
		rootView.findViewById(R.id.left_image).setOnClickListener(this);
		
		//初始化本地广告图片
		List<BannerEntry.BannerBean> dataList = new ArrayList<BannerEntry.BannerBean>();
		// Builds three banner entries from local drawables: i = 0, 1 and 2 map to bannert01,
		// bannert02 and bannert03, and the list is passed to initBanner with the flag true.
		for(int i=0;i<3;i++){
			BannerEntry.BannerBean bean = new BannerEntry().new BannerBean();
			if(i==0){
				bean.setLocalPicResouseId(R.drawable.bannert01);
			}else if(i==1){
				bean.setLocalPicResouseId(R.drawable.bannert02);
			}else if(i==2){
				bean.setLocalPicResouseId(R.drawable.bannert03);
			}
			dataList.add(bean);
		}
		bannerLayoutView.initBanner(getActivity(), dataList, true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the banner's scrolling once the fragment's view is torn down.
		bannerLayoutView.stopScroll();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image://消息中心
			startActivity(NoticeActivity.class);
			// Resets the cached unread count to 0 and hides the badge, so a later type-30 event
			// keeps it hidden until the count rises again.
			CacheManager.getInstance().putInt("KEY_notices_count", 0);
			tv_noticeCount.setVisibility(View.GONE);
			
			break;
			
		case R.id.tv_setwork://布置作业
			// A class id of 0 means the user has no class; instead of opening the assignment
			// screen, the dialog offers the class list on OK.
			if(UserManangerr.getUserMessage().getClassId()==0){
				DialogUtil.showHintDialog(getActivity(), false, "要有班级才能布置作业,请先加入或创建班级", new DialogUtil.DialogBtnOkClickCallBack() {
					
					@Override
					public void okClick() {
						startActivity(MyClassListActivity.class);
					}
				});
			}else{
				Intent intent = new Intent(getActivity(),LayoutTaskActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.tv_check_work://批改作业
			// The same no-class guard as for assigning work, here in front of the work-checking
			// list.
			if(UserManangerr.getUserMessage().getClassId()==0){
				DialogUtil.showHintDialog(getActivity(), false, "要有班级才能批改作业,请先加入或创建班级", new DialogUtil.DialogBtnOkClickCallBack() {
					@Override
					public void okClick() {
						startActivity(MyClassListActivity.class);
					}
				});
			}else{
				Intent intent = new Intent(getActivity(),TaskListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_weike://微课程
			startActivity(WeiKeMainActivity.class);
			break;
		case R.id.tv_ziyuan://资源库
			startActivity(ZyMainActivityNew.class);
			break;
		case R.id.tv_classguanli://班级管理
			// Class management has no class guard; it is the screen that the guard dialogs lead
			// to.
			Intent intent = new Intent(getActivity(),MyClassListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_yunclass://云课堂
			startActivity(ClassListForCloudActivity.class);
			break;
		case R.id.tv_appraise://评价
			// The same no-class guard, in front of the appraisal screen.
			if(UserManangerr.getUserMessage().getClassId()==0){
				DialogUtil.showHintDialog(getActivity(), false, "要有班级才能进入评价,请先加入或创建班级", new DialogUtil.DialogBtnOkClickCallBack() {
					@Override
					public void okClick() {
						startActivity(MyClassListActivity.class);
					}
				});
			}else{
				startActivity(AppraiseMainActivity.class);
			}
			
			break;
		case R.id.tv_video://录播课
			startActivity(MyCourseListActivity.class);
			break;
		case R.id.tv_push_notifi://发布通知
			// The same no-class guard, in front of the push-notice screen.
			if(UserManangerr.getUserMessage().getClassId()==0){
				DialogUtil.showHintDialog(getActivity(), false, "要有班级才能发布通知,请先加入或创建班级", new DialogUtil.DialogBtnOkClickCallBack() {
					@Override
					public void okClick() {
						startActivity(MyClassListActivity.class);
					}
				});
			}else{
				startActivity(PushNotifiActivity.class);
			}
			break;
		default:
			break;
		}
	}
}
