/*
 * Lets the user pick friends from a lettered, expandable contact list, then either creates a new
 * group chat room or adds the picks to an existing room. initView reads the launch extras (earlier
 * selected ids, the two mode flags and the room id). initDataOnCreate then fetches the friend list
 * and builds the adapter. Touching the side index jumps to that letter's group and shows the
 * letter in a popup. Tapping the confirm text runs ok(), which branches on isFromGroupChat. The
 * adapter exists only after a successful fetch, so the index and confirm control stay hidden until
 * then.
 */
package com.albeza.teacher.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.message.PersonalBean;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.message.FriendListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.message.adapter.StartGroupChatAdapter;
import com.albeza.teacher.mydb.MyMessageDaoFr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.view.AssortView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 新建群聊页面
 * 
 */
public class StartGroupChatActivity extends BaseActivity {
	/**
	 * Confirm control; it becomes visible only when the friend list loads with status 0, so ok()
	 * never runs before startGroupChatAdapter is set.
	 */
	private TextView right_txt;
	private AssortView assort;
	private ExpandableListView elist;
	/**
	 * Non-null while a letter popup is on screen; cleared when the finger lifts so the next touch
	 * builds a new window.
	 */
	private PopupWindow ppupWindow;
	private StartGroupChatAdapter startGroupChatAdapter;

	private boolean isFromChat;

	/**
	 * Ids in string form, compared against getId() + "". Used to pre-check friends when coming
	 * from a chat and to skip existing members when adding to a group.
	 */
	private List<String> beforeSelectedIds;

	private boolean isFromGroupChat;
	/**
	 * Overwritten in initView by the "roomId" extra, so it is null when that extra is absent; only
	 * the add-members request reads it.
	 */
	private String roomId = "";

	@Override
	protected void initView() {

		Intent intent = getIntent();

		// Unchecked cast; a missing extra yields null, which the friend-list callback handles by
		// skipping the pre-check loop.
		beforeSelectedIds = (List<String>) intent.getSerializableExtra("data");
		isFromChat = intent.getBooleanExtra("isFromChat", false);
		isFromGroupChat = intent.getBooleanExtra("isFromGroupChat", false);
		roomId = intent.getStringExtra("roomId");

		setContentView(R.layout.ac_message_new_group_chat);

		((TextView) findViewById(R.id.title_txt)).setText("选择联系人");
		right_txt = (TextView) findViewById(R.id.right_txt);
		elist = (ExpandableListView) findViewById(R.id.elist);
		assort = ((AssortView) findViewById(R.id.assort));
		assort.setVisibility(View.GONE);

		right_txt.setVisibility(View.GONE);
	}

	@Override
	protected void initDataOnCreate() {
		setFriendDatas();
	}

	@Override
	protected void initAction() {
		findViewById(R.id.btn_left_back).setOnClickListener(this);
		findViewById(R.id.right_txt).setOnClickListener(this);

		assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

			// Inflated once per listener and reused by every popup, so each touch writes into the
			// same content_text view.
			View layoutView = LayoutInflater.from(StartGroupChatActivity.this)
					.inflate(R.layout.alert_dialog_menu_layout, null);

			@Override
			public void onTouchAssortUP() {
				if (ppupWindow != null)
					ppupWindow.dismiss();
				ppupWindow = null;
			}

			@Override
			public void onTouchAssortListener(String str) {
				touchAssort(layoutView, str);
			}
		});
	}

	/**
	 * Finds the group index for the touched letter in the adapter's hash list; -1 means no group
	 * has that letter and the list is not moved. The first touch after a lift creates a 280 by 280
	 * popup centred on the decor view, and later touches only change its text.
	 */
	private void touchAssort(View layoutView, String str) {
		TextView text = (TextView) layoutView.findViewById(R.id.content_text);
		int section = startGroupChatAdapter.getAssort().getHashList()
				.indexOfKey(str);
		if (section != -1) {
			elist.setSelectedGroup(section);
		}
		if (ppupWindow != null) {
			text.setText(str);
		} else {
			layoutView.setBackgroundColor(IAppclication.getInstance()
					.getResources().getColor(R.color.black_5));
			ppupWindow = new PopupWindow(layoutView, 280, 280, false);
			ppupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 20, 20);
		}

		// Covers a freshly created popup; for an existing one the text was already set above.
		text.setText(str);
	}

	@Override
	public void onClick(View v) {
		// Any other registered click, i.e. the back button, closes the page.
		switch (v.getId()) {
		case R.id.right_txt:

			ok();

			break;
		default:
			finish();
			break;
		}
	}

	private void ok() {
		List<PersonalBean> selectedDatas = startGroupChatAdapter
				.getSelectedDatas();

		// Adding to an existing room sends only ids absent from beforeSelectedIds. If nothing new
		// was picked, no request is made and the page stays open.
		if (isFromGroupChat) {
			List<PersonalBean> newAddedPeoples = new ArrayList<>();
			for (PersonalBean personalBean : selectedDatas) {
				if (!beforeSelectedIds.contains(personalBean.getId() + "")) {
					newAddedPeoples.add(personalBean);
				}
			}

			if (newAddedPeoples.size() != 0) {
				// New ids 7 and 9 give "7,9"; a single id gives "7" with no comma.
				StringBuilder sbIds = new StringBuilder();
				for (int i = 0; i < newAddedPeoples.size(); i++) {
					sbIds.append(newAddedPeoples.get(i).getId());

					if (newAddedPeoples.size() > 1
							&& i != newAddedPeoples.size() - 1) {
						sbIds.append(",");
					}
				}

				addPeopleToGroupChat(sbIds.toString());
			}

		} else {

			StringBuilder names = new StringBuilder();

			for (PersonalBean personalBean : selectedDatas) {
				names.append(personalBean.getTrueName() + ",");
			}

			Iloger.d("新建群群聊所有人 = " + names.toString());

			// Fewer than two picks shows a toast and stops. With Ann(3), Bo(5) and Cy(8) picked,
			// the room name is "Ann,Bo,Cy" and the member ids are "3,5,8".
			if (selectedDatas.size() < 2) {
				ToastUtil.showLong("至少要选择两个好友才能群聊哦~");
			} else {
				StringBuilder sbRoomName = new StringBuilder();
				StringBuilder sbMemberIds = new StringBuilder();
				for (int i = 0; i < selectedDatas.size(); i++) {
					sbRoomName.append(selectedDatas.get(i).getTrueName());
					sbMemberIds.append(selectedDatas.get(i).getId());
					if (selectedDatas.size() > 1
							&& i != selectedDatas.size() - 1) {
						sbRoomName.append(",");
						sbMemberIds.append(",");
					}
				}
				creatGroupChatRoom(sbRoomName.toString(),
						sbMemberIds.toString());
			}
		}
	}

	/**
	 * The callback only fills the list on status 0; status 2 or any other status keeps the index
	 * hidden, and a failed request does nothing.
	 */
	private void setFriendDatas() {
		DialogUtil.showRequestDialog(this, null);
		httpRequest(ParamsMessage.getAllFriendsParams(),
				FriendListEntry.class, new ResponseCallBack() {

					@Override
					public void onRequestSucess(BaseEntry result, String json) {
						if (result.getStatus() == 2) {
							assort.setVisibility(View.GONE);
						} else if (result.getStatus() == 0) {
							right_txt.setVisibility(View.VISIBLE);
							assort.setVisibility(View.VISIBLE);
							FriendListEntry friendListEntry = (FriendListEntry) result;
							List<PersonalBean> myFriendDatas = friendListEntry
									.getData();

							List<PersonalBean> datas = new ArrayList<PersonalBean>();

							// When opened from a chat, friends whose id is in beforeSelectedIds
							// are marked checked on the response beans themselves before the
							// adapter sees them.
							if (isFromChat && beforeSelectedIds != null) {
								for (int i = 0; i < myFriendDatas.size(); i++) {
									PersonalBean personalBean = myFriendDatas
											.get(i);
									for (String temp: beforeSelectedIds) {
										if (temp
												.equals(personalBean.getId() + "")) {
											personalBean.setChecked(true);
										}
									}
									datas.add(personalBean);
								}
							} else {
								datas.addAll(myFriendDatas);
							}

							startGroupChatAdapter = new StartGroupChatAdapter(
									StartGroupChatActivity.this, datas, isFromChat, beforeSelectedIds);
							elist.setAdapter(startGroupChatAdapter);
							int groupCount = startGroupChatAdapter.getGroupCount();
							// Expands every group so all contacts show without tapping headers.
							for (int i = 0; i < groupCount; i++) {
								elist.expandGroup(i);
							}
						} else {
							assort.setVisibility(View.GONE);
						}
					}

					@Override
					public void onRequestFailed(String error) {

					}
				}, UrlMessage.getAllFriends);
	}
	
	/**
	 * Builds the room name from at most the first three names. "Ann,Bo,Cy,Di" appends Ann and a
	 * comma, then Bo and a comma, then Cy, and breaks, giving "Ann,Bo,Cy". "Ann,Bo" yields
	 * "Ann,Bo," and the trailing comma is trimmed below.
	 */
	private void creatGroupChatRoom(String roomName,String memberIds) {
		//自动生成群聊名
		Iloger.d("roomName1===="+roomName);
		StringBuilder sb = new StringBuilder();
		String[] data = roomName.split(",");
		for (int i = 0; i < data.length; i++) {
			sb.append(data[i]);
			if (i <= 1) {
				sb.append(",");
			}else{
				break;
			}
		}
		
		String groupChatName = sb.toString();
		if (groupChatName.endsWith(",")) {
			groupChatName = groupChatName.substring(0, groupChatName.length()-1);
		} 
		
		Iloger.d("roomName2===="+groupChatName);
		
		DialogUtil.showRequestDialog(this, null);

		httpRequest(ParamsMessage.getCreateGroupChatRoomParams(groupChatName,
				memberIds), BaseEntry.class, new ResponseCallBack() {

			@Override
			public void onRequestSucess(BaseEntry t, String json) {

				// On status 0, opens ChatActivity as a group chat with the room id, name and
				// picture from the response's data object, then finishes so Back skips this page.
				// A JSON error only prints and leaves the page open. Status 4 shows an
				// already-exists toast; other statuses are silent.
				if (t.getStatus() == 0) {
					try {
						JSONObject jobj = new JSONObject(json)
								.getJSONObject("data");
						Intent intent = new Intent(
								StartGroupChatActivity.this,
								ChatActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", jobj.getInt("roomId") + "");
						bundle.putString("toName", jobj.getString("roomName"));
						bundle.putString("toHead", jobj.getString("mucPicPath"));
						bundle.putBoolean("isGroupChat", true);
						bundle.putBoolean("isBanLiao", false);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (t.getStatus() == 4) {
					ToastUtil.showShort("该群聊已经存在");
				}

			}

			@Override
			public void onRequestFailed(String error) {
			}
		}, UrlMessage.getCreateGroupChatRoom);

	}

	private void addPeopleToGroupChat(String members) {

		DialogUtil.showRequestDialog(this, null);

		httpRequest(ParamsMessage.getAddRoomMemberParams(roomId, members),
				BaseEntry.class, new ResponseCallBack() {

					@Override
					public void onRequestSucess(BaseEntry t, String json) {
						// On status 0, a JSON error skips the local room update and observer 303,
						// but the success toast, observer 304 and finish still run.
						if (t.getStatus() == 0) {
							
							try {
								JSONObject jsonObject = new JSONObject(json)
										.getJSONObject("data");
								String roomName = jsonObject
										.getString("roomName");
								
								String roomHeadIcon = jsonObject
										.getString("mucPicPath");
								jsonObject.getInt("roomId");
								
								MyMessageDaoFr myMessageDaoFr = new MyMessageDaoFr(getApplicationContext());
								// Stores the returned name and icon under the room id this page
								// was opened with.
								myMessageDaoFr.updateRoomInfo(roomId, roomName, roomHeadIcon);
								
								ListenerManager.getInstance().postObserver(
										303, null);
							
								} catch (JSONException e) {
								e.printStackTrace();
							}
							
							ToastUtil.showShort("添加成员成功!");
							ListenerManager.getInstance().postObserver(304, null);
							finish();
						} else {
							ToastUtil.showShort("添加成员失败!");
						}
					}

					@Override
					public void onRequestFailed(String error) {

					}
				}, UrlMessage.getAddRoomMember);

	}
}
