/*
 * Lists cloud-classroom courses and lets the user enter a chosen room. The view setup registers a
 * room-login broadcast receiver and wires up the LoginHelper and EngineAgent instances, then
 * fetches one page of courses into the adapter. Tapping "enter" requests the room details and
 * copies them into a RoomInfo. A worker thread then tries each server address through
 * LoginHelper.loginMcuServer and, on the first success, calls EngineAgent.loginRoom. The room
 * login result comes back as a broadcast, and onRoomLoginResult opens InteractiveClassroomActivity
 * when the code is 0.
 */
package com.albeza.teacher.school.yunclassroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralberex.engine.RoomInfo;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.EnterYunClassEntry;
import com.albeza.teacher.httpresponse.school.YunClassListEntry;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseListActivity extends BaseActivity {

	private ListView listview;
	private MyAdapter adapter;
	private List<YunClassListEntry.YunCourseBean> listdatas;

	/** 进入房间的辅助类 **/
	private LoginHelper mLoginHelper;

	/**
	 * Room built from the most recent successful enter request. The MCU listener also reads it, so
	 * it stays null until a room has been fetched.
	 */
	private RoomInfo mToLoginRoom;
	/** 广播 **/
	private BroadcastReceiver mBCReceiver;
	/** 平台引擎代理对象 **/
	private EngineAgent mEngineAgent;

	private ImageView iv_noData;

	@Override
	protected void initView() {

		// The receiver registered here is unregistered in onDestroy.
		initBCReceiver();
		initLoginHelper();
		mEngineAgent = EngineAgent.getInstance();
		setContentView(R.layout.ac_school_course_list);
		initTitleWithLeftBack("云课堂");
		iv_noData = (ImageView) findViewById(R.id.iv_noData);
		listview = (ListView) findViewById(R.id.listview);
		// The adapter holds this same list instance, and the load callback appends to it, so it
		// must not be reassigned.
		listdatas = new ArrayList<>();
		adapter = new MyAdapter(this, listdatas);
		listview.setAdapter(adapter);
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void initDataOnCreate() {
		DialogUtil.showRequestDialog(CourseListActivity.this,null);
		httpRequest(ParamsSchool.getYunClassRoomList("1", "10", "2"), YunClassListEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {

				// Status 2 means no data: the empty-state image is shown and no rows are added.
				if (result.getStatus() == 2) {
					ToastUtil.showShort("暂无数据");
					iv_noData.setVisibility(View.VISIBLE);
				} else {
					YunClassListEntry yunClassListEntry = (YunClassListEntry) result;
					List<YunClassListEntry.YunCourseBean> datas = yunClassListEntry.getData();
					listdatas.addAll(datas);
					adapter.notifyDataSetChanged();
					// The placeholder stays visible when the returned page has no rows.
					iv_noData.setVisibility(listdatas.size() == 0 ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onRequestFailed(String msg) {
				ToastUtil.showShort(msg);
				// On failure, rows already loaded are kept, and the placeholder shows only if
				// there are none.
				iv_noData.setVisibility(listdatas.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}, UrlSchool.yun_class_roomlist);
	}

	@Override
	public void onClick(View v) {

		// Any clicked view other than right_txt, such as the title back button, closes the screen.
		switch (v.getId()) {
		case R.id.right_txt:
			ToastUtil.showShort("创建创建");
			break;
		default:
			finish();
			break;
		}
	}

	class MyAdapter extends SuperBaseAdapter<YunClassListEntry.YunCourseBean> {
		public MyAdapter(Context context, List<YunClassListEntry.YunCourseBean> data) {
			super(context, data, R.layout.item_school_yun_course);
		}

		@Override
		public void conver(ViewHolder holder, final YunClassListEntry.YunCourseBean item, int position) {
			holder.setText(R.id.tv_course_name, item.getTitle());
			// Shown as current/maximum users, for example "3/50".
			holder.setText(R.id.tv_nums, item.getCurUserCount() + "/" + item.getMaxUserCount());
			holder.getView(R.id.tv_enter_class).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					httpRequest(ParamsSchool.getEnterYunClassRoom(item.getRoomId() + "", item.getSchoolId()), EnterYunClassEntry.class, new ResponseCallBack() {
						@Override
						public void onRequestSucess(BaseEntry result, String jsonData) {

							// Only status 0 goes on to login. Status 2 and every other status show
							// the same failure toast.
							if (result.getStatus() == 2) {
								ToastUtil.showShort("进入房间失败0");
							} else {
								if (result.getStatus() == 0) {
									mToLoginRoom = new RoomInfo();
									EnterYunClassEntry enterYunClassEntry = (EnterYunClassEntry) result;
									EnterYunClassEntry.MyRoomInfo myRoomInfo = enterYunClassEntry.getData().getRoomInfo();
									EnterYunClassEntry.MyUserInfo myUserInfo = enterYunClassEntry.getData().getUserInfo();
									mToLoginRoom.setCurUserCount(myRoomInfo.getCurUserCount());
									mToLoginRoom.setFrontUserId(myUserInfo.getFrontUserId());
									mToLoginRoom.setMaxUserCount(myRoomInfo.getMaxUserCount());
									mToLoginRoom.setNodeDoMainID(myRoomInfo.getNodeId());
									mToLoginRoom.setNodeDoMainName(myRoomInfo.getNodeName());
									// Room id, room type, user right and verify mode arrive as
									// strings and are parsed. A non-numeric value throws
									// NumberFormatException inside this callback.
									mToLoginRoom.setRoomID(Integer.parseInt(myRoomInfo.getRoomId()));
									mToLoginRoom.setRoomName(myRoomInfo.getRoomName());
									mToLoginRoom.setRoomPasswd(myUserInfo.getPwd());
									mToLoginRoom.setRoomType(Integer.parseInt(myRoomInfo.getRoomType()));
									mToLoginRoom.setRouterAddr(myRoomInfo.getRoomRouterAddr());
									mToLoginRoom.setServerAddr(myRoomInfo.getSrvAddr());
									mToLoginRoom.setUserRight(Integer.parseInt(myRoomInfo.getUserRight()));
									mToLoginRoom.setVerifyMode(Integer.parseInt(myRoomInfo.getVerifyMode()));
									// The credentials are stored on the shared LoginHelper
									// instance before the login thread starts.
									mLoginHelper.mUserName = myUserInfo.getUserId();
									mLoginHelper.mUserPwd = myUserInfo.getPwd();
									// Copied to a local final so the thread logs in to this room
									// even if a later click replaces mToLoginRoom.
									final RoomInfo loginRoom = mToLoginRoom;
									// Runs off the main thread because toLoginRoom can sleep 5
									// seconds between attempts.
									new Thread(new Runnable() {
										@Override
										public void run() {
											toLoginRoom(loginRoom);
											System.out.println(loginRoom);
										}
									}).start();
								} else {
									ToastUtil.showShort("进入房间失败0");
								}
							}

						}

						@Override
						public void onRequestFailed(String msg) {
							ToastUtil.showShort(msg);
						}
					}, UrlSchool.enter_yun_class);
				}
			});
		}
	}

	/**
	 * Static flag. When it is true at the start of an attempt, toLoginRoom clears it and stops
	 * trying further addresses.
	 */
	public static boolean isLoginSuccess = false;

	/**
	 * Runs on a worker thread, so dialogs and toasts are posted to the main handler. Addresses are
	 * tried in order, and the first success calls loginRoom. Example: with "a;b", a fails, the
	 * thread waits 5000 ms, b fails, and the failure toast is shown.
	 */
	private void toLoginRoom(RoomInfo mToLoginRoom) {
		IAppclication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.showRequestDialog(CourseListActivity.this, "正在进入房间..");
			}
		});
		// Null when the server address is null or empty. In that case the failure toast is shown
		// and no attempt is made.
		ArrayList<String> mcuList = parseTcpServerList(mToLoginRoom.getServerAddr());
		if (mcuList == null) {
			showEnterRoomFailed();
			return;
		}
		boolean ret;
		for (int i = 0; i < mcuList.size(); i++) {
			if (isLoginSuccess) {
				isLoginSuccess = false;
				break;
			}
			String addr = mcuList.get(i);

			if (addr == null) {
				showEnterRoomFailed();
				break;
			}
			mToLoginRoom.setRoomPasswd(mToLoginRoom.getRoomPasswd());
			Log.e("临时", "前置登录 addr : " + addr);
			ret = mLoginHelper.loginMcuServer(addr);
			Iloger.e("test ret", "test ret = " + ret);
			// loginRoom can also be reached from onMcuLoginState, when the MCU listener reports
			// result 1 or 4.
			if (ret) {
				mEngineAgent.loginRoom(mToLoginRoom);
				break;
			} else if (i == mcuList.size() - 1) {
				showEnterRoomFailed();
			} else {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	/**
	 * Dismisses the progress dialog shown by toLoginRoom, posting the work to the main thread
	 * because it is called from the worker.
	 */
	private void showEnterRoomFailed() {
		IAppclication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.dissmissRequestDialog();
				ToastUtil.showShort("进入教室失败..");
			}
		});
	}

	private void initLoginHelper() {
		mLoginHelper = LoginHelper.getInstance();

		mLoginHelper.setInterClsRoomListener(new LoginHelper.InterClsRoomListener() {

			@Override
			public void onInterClsRoomResult(String json) {

			}
		});
		mLoginHelper.setMcuModuleListener(new LoginHelper.McuModuleListener() {

			@Override
			public void onMcuLoginState(int result) {
				// This uses the mToLoginRoom field rather than the thread's local copy. Result 2
				// is forwarded as 4099, which onRoomLoginResult only logs.
				if (result == 1 || result == 4) {// 登录成功
					mEngineAgent.loginRoom(mToLoginRoom);
				} else if (result == 2) {// 登录失败
					onRoomLoginResult(4099);
				}
			}

		});
	}

	/**
	 * Splits on ';', drops the first four characters of each entry, and splits the rest on ':'
	 * into a two-element pair. Example: "xxxxhost:5000" becomes ["host", "5000"]. An entry shorter
	 * than four characters, or one without ':', throws.
	 */
	public static List<String[]> parseTcpServer(String server) {
		List<String[]> datas = new ArrayList<String[]>();
		String[] strings = server.split(";");
		for (int i = 0; i < strings.length; i++) {
			String[] pair = new String[2];
			String[] parts = strings[i].substring(4).split(":");
			pair[0] = parts[0];
			pair[1] = parts[1];
			datas.add(pair);
		}
		return datas;
	}

	/**
	 * Unlike parseTcpServer, entries are kept whole with no prefix removed. Example: "a;b;" gives
	 * [a, b], because split drops trailing empty strings.
	 */
	public static ArrayList<String> parseTcpServerList(String server) {
		ArrayList<String> result = null;

		if (server == null || server.isEmpty()) {
			return null;
		}

		String[] ret = server.split(";");

		result = new ArrayList<String>();

		if (ret != null) {
			for (int i = 0; i < ret.length; i++) {
				String addr = ret[i];
				result.add(addr);
			}
		}

		return result;
	}

	/*
	 * 注册广播
	 */
	private void initBCReceiver() {
		/** 广播接收器，接收房间登录结果和网络变化 **/
		mBCReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Defaults to -1 when the broadcast carries no "result" extra.
				int result = intent.getIntExtra("result", -1);
				Iloger.e("simple", String.format("action=%s , result = %d", action, result));
				// The dialog is dismissed for every broadcast, including connectivity changes,
				// which are otherwise ignored.
				DialogUtil.dissmissRequestDialog();
				if (action.equals("anyv.broadcast.action.room_login")) {
					onRoomLoginResult(result);
				} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				}
			}
		};

		/** 注册广播 **/
		IntentFilter filter = new IntentFilter();
		filter.addAction("anyv.broadcast.action.room_login");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mBCReceiver, filter);
	}

	/**
	 * Code 0 opens the classroom. Any other code, such as 4099 from a failed MCU login, is only
	 * logged.
	 */
	protected void onRoomLoginResult(int result) {
		DialogUtil.dissmissRequestDialog();
		if (result == 0) {
			Intent intent = new Intent(CourseListActivity.this, InteractiveClassroomActivity.class);
			startActivity(intent);
		} else {
			Iloger.d("进入房间返回结果值=" + result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call made in initBCReceiver.
		unregisterReceiver(mBCReceiver);
	}

}
