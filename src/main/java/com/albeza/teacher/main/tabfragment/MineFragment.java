/*
 * Builds the teacher's personal-centre tab. setContentView inflates the layout, caches the avatar,
 * position text and VIP badge views, and wires the title-bar scan button. findViewAndInitAction
 * then uses those cached views to route row and avatar clicks to this fragment's onClick. Each
 * onResume reloads the avatar and sends two HTTP requests, one of which decides whether the VIP
 * badge is shown. Clicks either open a profile or settings screen, show a "coming soon" toast, or
 * open the avatar in a full-screen photo browser.
 */
package com.albeza.teacher.main.tabfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlMine;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.mine.MyDataEntry;
import com.albeza.teacher.httpresponse.mine.MyVipInfoEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.mine.AccountSafeActivity;
import com.albeza.teacher.mine.MyDingdanActivity;
import com.albeza.teacher.mine.MyVipActivity;
import com.albeza.teacher.mine.PersonalInfoActivity;
import com.albeza.teacher.mine.RenZhengInfoActivity;
import com.albeza.teacher.mine.SettingActivity;

import framework.dialog.ToastUtil;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:个人中心 </p>
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Avatar view: it is reloaded from UserManangerr on every resume, and tapping it opens the
	 * same icon in the photo browser.
	 */
	private ImageView iv_head_icon;
	private TextView tv_school_position;
	/**
	 * VIP badge, shown only when the VIP info request returns a type equal to 3.
	 */
	private View iv_vipTag;
	@Override
	public void setContentView() {
		setRootView(R.layout.fr_maintab_mine);
		((TextView)rootView.findViewById(R.id.title_txt)).setText(UserManangerr.getUserName());
		tv_school_position = (TextView)rootView.findViewById(R.id.tv_school_position);
		iv_head_icon = (ImageView)rootView.findViewById(R.id.iv_head_icon);
		iv_vipTag = rootView.findViewById(R.id.iv_vipTag);
		ImageView right_btn = (ImageView)rootView.findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setBackgroundResource(R.drawable.saoyis);
		// The scan button opens CaptureActivity and passes the extra "from" with the value
		// "GroupInfoActivity".
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CaptureActivity.class);
				intent.putExtra("from", "GroupInfoActivity");
				startActivity(intent);
			}
		});
		// Makes the root container focusable, including in touch mode, and gives it focus so that
		// focus starts on the container rather than on a child view.
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
	}

	@Override
	public void findViewAndInitAction() {
		iv_head_icon.setOnClickListener(this);
		
		rootView.findViewById(R.id.tv_kechengbiao).setOnClickListener(this);
		rootView.findViewById(R.id.tv_wodeketang).setOnClickListener(this);
		rootView.findViewById(R.id.tv_gerenziliao).setOnClickListener(this);
		rootView.findViewById(R.id.tv_renzhengziliao).setOnClickListener(this);
		rootView.findViewById(R.id.tv_shezhi).setOnClickListener(this);
		rootView.findViewById(R.id.tv_account_safe).setOnClickListener(this);
		rootView.findViewById(R.id.tv_myVip).setOnClickListener(this);
		rootView.findViewById(R.id.tv_myDingdan).setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//请求数据
		ImageloadManager.display(iv_head_icon, UserManangerr.getUserIcon());

		String myData = UrlMine.getMyData;
		// Personal-info request to UrlMine.getMyData; a status of 0 counts as success, and the
		// failure callback does nothing.
		httpRequest(ParamsMine.getPersonalInfoParams(), MyDataEntry.class, new ResponseCallBack() {
			
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				if(result.getStatus()==0){
					((MyDataEntry)result).getData().getTeacherInfo();
				}
			}
			
			@Override
			public void onRequestFailed(String msg) {
			}
		}, myData);

		// The VIP check runs on every resume, so the badge is re-evaluated whenever the tab
		// returns to the foreground.
		checkVipState();
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_kechengbiao://课程表
			// The timetable and my-classroom rows only show a "coming soon" toast.
			ToastUtil.showShort("敬请期待!");
			break;
		case R.id.tv_wodeketang://我的课堂
			ToastUtil.showShort("敬请期待!");
			break;
		case R.id.tv_gerenziliao://个人资料
			startActivity(PersonalInfoActivity.class);
			break;
		case R.id.tv_renzhengziliao://认证资料
			startActivity(RenZhengInfoActivity.class);
			break;
		case R.id.tv_shezhi://设置
			startActivity(SettingActivity.class);
			break;
		case R.id.iv_head_icon://点击头像 浏览大图

			// The browser gets a one-element list holding the user's icon path and starts at
			// position 0, so it shows just the avatar.
			List<String> lists = new ArrayList<String>();
			lists.add(UserManangerr.getUserIcon());
			startPhotoBrowseActivity(lists,0);
			break;
		case R.id.tv_myVip://我的VIP
			startActivity(MyVipActivity.class);
			break;
		case R.id.tv_myDingdan://我的订单
			startActivity(MyDingdanActivity.class);
			break;
		case R.id.tv_account_safe://账号安全
			startActivity(AccountSafeActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * These reused lists are cleared at the start of each browse call; both hold the same URLs,
	 * for the large and the thumbnail views.
	 */
	private ArrayList<PhotoModel> bigPhotos = new ArrayList<PhotoModel>();
	private ArrayList<PhotoModel> smallPhotos= new ArrayList<PhotoModel>();
	/**
	 * 浏览图片
	 * @param imageList 图片地址列表
	 * @param position 图片的位置
	 */
	private void startPhotoBrowseActivity(List<String> imageList, int position){
		bigPhotos.clear();
		smallPhotos.clear();
		for (int i = 0; i < imageList.size(); i++) {
			// Stored paths are relative: each one is prefixed with UrlBase.IMAGE_SERVER_HOST, so a
			// path "p.jpg" becomes the host string followed by "p.jpg".
			bigPhotos.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST+imageList.get(i), false));
			smallPhotos.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST+imageList.get(i), false));
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", bigPhotos);
		bundle.putSerializable("smallphotos", smallPhotos);
		bundle.putInt("position", position);
		Intent intent = new Intent(getActivity(), AaPhotoBrowseActivity.class);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	/**
	 * 检测VIP状态
	 */
	private void checkVipState() {
		//请求VIP状态
		String url = UrlMine.myVipInfo;
		httpRequest(ParamsMine.getCommonParams(null,true), MyVipInfoEntry.class, new ResponseCallBack() {
			 @Override
            public void onRequestSucess(BaseEntry result,String jsonData) {
                 // Only status 0 changes the badge; a non-zero status or a failed request leaves
                 // its current visibility unchanged.
                 if(result.getStatus()==0){
					 MyVipInfoEntry myVipInfoEntry = (MyVipInfoEntry) result;
					 int li_vipState = myVipInfoEntry.getData().getType();
					 // Type 3 makes the badge visible and any other type hides it.
					 iv_vipTag.setVisibility(li_vipState==3?View.VISIBLE:View.GONE);
                 }
            }
			@Override
            public void onRequestFailed(String msg) {            
            }
        },url);
	}

}
