/*
 * Shows one user's profile page. It reads id, name, head icon, a "from" code and a class id from
 * the launch intent, fetches the profile, then fills the text views, a picture-wall banner and a
 * row of thumbnails. The relation value in the response decides whether the send-message or
 * add-friend button appears, and whether the dynamic list can be opened. The from codes 6 and 1000
 * and viewing one's own profile hide the message/add row; code 6 also shows a delete button that
 * removes this member from the class. The own-id checks are repeated in the click handlers.
 */
package com.albeza.teacher.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.circle.xuexiquan.PersonalDongtaiListActivity;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BannerEntry;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.message.StudentPersonalPagerEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.IDisplayUtil;
import framework.view.bannerlayout.BannerPagerLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 详细资料页面
 * 
 */
public class StudentPersonalPagerActivity extends BaseActivity {

	private BannerPagerLayoutView bannerLayoutView;
	private TextView btn_send_msg;
	private TextView tv_name;
	private TextView tv_city;
	private TextView tv_school_name;
	private TextView tv_xuehao;
	private TextView tv_classname;
	private TextView tv_whoXuexiquan;
	private ImageView iv_myheadphoto;
	private TextView tv_gexingqianming;
	private LinearLayout ll_pic_container;
	private String id;
	private String name;
	private Button btn_add_friend;
	private String headicon;
	/**
	 * Stays -1 until the profile loads; 2 is treated as "friends" both for the buttons and for the
	 * dynamic-list gate.
	 */
	private int relation = -1;
	private Button btn_del;
	/**
	 * Launch source code: 6 shows delete and hides the message row, 1000 hides the message row,
	 * and other values leave the layout as is.
	 */
	private int from;
	private View layout_sendMsg_addfriend;
	/**
	 * Defaults to 0 when the extra is absent; it is only sent with the delete request.
	 */
	private int classid;

	@Override
	protected void initView() {

		classid = getIntent().getIntExtra("classid", 0);
		from = getIntent().getIntExtra("from", 0);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		headicon = getIntent().getStringExtra("headicon");

		setContentView(R.layout.ac_message_student_personal_pager);
		initTitleWithLeftBack("详细资料");

		btn_add_friend = (Button) findViewById(R.id.btn_add_friend);
		tv_whoXuexiquan = (TextView) findViewById(R.id.tv_whoXuexiquan);
		bannerLayoutView = (BannerPagerLayoutView) findViewById(R.id.bannerLayoutView);

		// Banner height is 30% of screen height, e.g. a 1920 px screen gives 576 px.
		bannerLayoutView
				.setViewHeight((int) (IDisplayUtil.getScreenHeight(this) * 0.3));

		ll_pic_container = (LinearLayout) findViewById(R.id.ll_pic_container);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_xuehao = (TextView) findViewById(R.id.tv_xuehao);
		tv_classname = (TextView) findViewById(R.id.tv_classname);
		tv_school_name = (TextView) findViewById(R.id.tv_school_name);
		tv_gexingqianming = (TextView) findViewById(R.id.tv_gexingqianming);
		iv_myheadphoto = ((ImageView) findViewById(R.id.iv_myheadphoto));
		btn_send_msg = (TextView) findViewById(R.id.btn_send_msg);
		layout_sendMsg_addfriend = findViewById(R.id.layout_sendMsg_addfriend);

		btn_del = (Button) findViewById(R.id.btn_del);

		L.e("临时 from = " + from);

		if (from == 6) {
			btn_del.setVisibility(View.VISIBLE);
			layout_sendMsg_addfriend.setVisibility(View.GONE);
		}

		if (from == 1000) {
			layout_sendMsg_addfriend.setVisibility(View.GONE);
		}

		// Requires a non-null id extra. Runs after the from checks, so one's own profile hides the
		// delete button even when from is 6.
		if (id.equals(UserManangerr.getUserId())) {
			tv_whoXuexiquan.setText("学习圈");
			btn_del.setVisibility(View.GONE);
			layout_sendMsg_addfriend.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initAction() {
		findViewById(R.id.btn_send_msg).setOnClickListener(this);
		findViewById(R.id.btn_add_friend).setOnClickListener(this);
		findViewById(R.id.view_to_dongtai_list).setOnClickListener(this);
		btn_del.setOnClickListener(this);
	}

	@Override
	protected void initDataOnCreate() {

		DialogUtil.showRequestDialog(this, null);

		// Only status 0 fills the page; any other status or a failure leaves the layout defaults,
		// and relation stays -1.
		httpRequest(ParamsMessage.getPersonalPagerDataParams(id, "2"),
				StudentPersonalPagerEntry.class, new ResponseCallBack() {
					@Override
					public void onRequestSucess(BaseEntry result, String json) {
						if (result.getStatus() == 0) {
							setData(((StudentPersonalPagerEntry) result)
									.getData());
						}
					}

					@Override
					public void onRequestFailed(String error) {

					}
				}, UrlMessage.personalPager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bannerLayoutView.stopScroll();
	}

	/**
	 * Relation 2 reveals the send-message button and any other value reveals add-friend. An empty
	 * motto is replaced by a fixed default line.
	 */
	private void setData(StudentPersonalPagerEntry.StudentPersonalData data) {

		UserInfoBean userInfo = data.getUserInfo();
		relation = data.getRelation();

		if (data.getRelation() == 2) {
			btn_send_msg.setVisibility(View.VISIBLE);
		} else {
			btn_add_friend.setVisibility(View.VISIBLE);
		}

		String gexingqianming = "";

		if (TextUtils.isEmpty(userInfo.getMotto())) {
			gexingqianming = "天行健,君子以自强不息;地势坤,君子以厚德载物!";
		} else {
			gexingqianming = userInfo.getMotto();
		}

		ImageloadManager.display(iv_myheadphoto, userInfo.getLogo());
		tv_name.setText(userInfo.getTrueName());
		tv_xuehao.setText("学号: " + userInfo.getStuNo());
		tv_gexingqianming.setText(gexingqianming);
		tv_city.setText(data.getRegion());

		List<BannerEntry.BannerBean> showSelfPics = new ArrayList<BannerEntry.BannerBean>();

		// The picture wall is a comma-separated path list; "a.jpg,b.jpg" yields two banner beans.
		if (!TextUtils.isEmpty(data.getPicWalls())) {
			String[] pics = data.getPicWalls().split(",");

			for (int i = 0; i < pics.length; i++) {
				BannerEntry.BannerBean bean = new BannerEntry().new BannerBean();
				bean.setPicPath(pics[i]);
				showSelfPics.add(bean);
			}
		}

		// With no pictures, a single local placeholder is used, so the banner never gets an empty
		// list.
		if (showSelfPics.size() == 0) {
			BannerEntry.BannerBean bean = new BannerEntry().new BannerBean();
			bean.setLocalPicResouseId(R.drawable.take_photo_bg);
			showSelfPics.add(bean);
		}

		bannerLayoutView.initBanner(this, showSelfPics, true);

		if (!TextUtils.isEmpty(data.getDynamicPics())) {
			String[] dongTaiPics = data.getDynamicPics().split(",");

			// Each thumbnail is a 50 dp square, centre-cropped, with an 8 dp left margin, appended
			// to the container in order.
			for (int i = 0; i < dongTaiPics.length; i++) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageloadManager.display(iv, dongTaiPics[i]);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						IDisplayUtil.dip2px(this, 50), IDisplayUtil.dip2px(
								this, 50));
				params.leftMargin = IDisplayUtil.dip2px(this, 8);
				ll_pic_container.addView(iv, params);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_back:
			finish();
			break;
		case R.id.view_to_dongtai_list:
			// Taps before the profile loads are ignored. One's own profile opens regardless of
			// relation; otherwise only friends (relation 2) may open it.
			if (relation != -1) {
				if (relation == 2|| UserManangerr.getUserId().equals(id)) {
					Intent intent = new Intent(StudentPersonalPagerActivity.this,
							PersonalDongtaiListActivity.class);
					intent.putExtra("personalId", id);
					intent.putExtra("personalName", name);
					startActivity(intent);
				} else {
					ToastUtil.showShort("非对方的好友不能查看朋友圈");
				}
			}
			break;
		case R.id.btn_send_msg:
			toSendMsg();
			break;
		case R.id.btn_add_friend:
			toAdd();
			break;
		case R.id.btn_del:
			delMember();
			break;
		default:
			break;
		}
	}

	/**
	 * After confirmation, sends the class id and member id. Status 0 posts observer 16, shows a
	 * toast and closes; -1 means the class owner tried to remove themself; any other status shows
	 * a generic failure. Cancel does nothing.
	 */
	private void delMember() {
		DialogUtil.showOkCancleDialog(this, "确认删除该成员吗?",
				new DialogUtil.DialogBtnClickCallBack() {

					@Override
					public void okClick() {
						DialogUtil
								.showRequestDialog(
										StudentPersonalPagerActivity.this, null);

						httpRequest(
								ParamsSchool.getDelMemberParams(classid, id),
								BaseEntry.class, new ResponseCallBack() {

									@Override
									public void onRequestSucess(BaseEntry t,
											String json) {
										if (t.getStatus() == 0) {
											ListenerManager.getInstance()
													.postObserver(
															16, null);
											ToastUtil.showShort("删除成功");
											finish();
										} else if (t.getStatus() == -1) {
											ToastUtil.showLong("班级拥有者不能将自己移除");
										} else {
											ToastUtil.showShort("操作失败");
										}
									}

									@Override
									public void onRequestFailed(String error) {

									}
								}, UrlSchool.tuichuClass);
					}

					@Override
					public void canleClick() {

					}
				});
	}

	/**
	 * Opens a one-to-one chat, with isGroupChat false, using the id, name and head icon taken from
	 * the launch intent rather than from the fetched profile.
	 */
	private void toSendMsg() {
		if (UserManangerr.getUserId().equals(id)) {
			ToastUtil.showShort("不能和自己聊天哦");
		} else {
			Intent intent = new Intent(this, ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("toName", name);
			bundle.putString("toHead", headicon);
			bundle.putBoolean("isGroupChat", false);
			bundle.putBoolean("isBanLiao", false);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void toAdd() {
		if (UserManangerr.getUserId().equals(id)) {
			ToastUtil.showShort("不能添加自己哦");
		} else {
			DialogUtil.showRequestDialog(this, null);
			// Sends an empty second parameter. Status 0 shows a hint dialog; statuses other than
			// 0, 5 and 6 and request failures show nothing.
			httpRequest(ParamsMessage.getRequestAddFriendParams(id, ""),
					BaseEntry.class, new ResponseCallBack() {

						@Override
						public void onRequestSucess(BaseEntry result,
								String json) {
							// 0申请已发,5已经发送过加好友请求,6你们已经是好友
							if (result.getStatus() == 0) {
								DialogUtil.showHintDialog(
										StudentPersonalPagerActivity.this,
										false, "请求已发送,等待对方接受", null);
							} else if (result.getStatus() == 6) {
								ToastUtil.showLong("你们已经是好友");
							} else if (result.getStatus() == 5) {
								ToastUtil.showLong("已经发送过加好友请求了");
							}
						}

						@Override
						public void onRequestFailed(String error) {

						}
					}, UrlMessage.requestToAddFriend);
		}
	}
}
