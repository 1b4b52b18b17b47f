/*
 * Runs a two-pane messaging tab: one pane lists recent conversations read from a local database,
 * and the other shows a contact list from the server in an expandable list with a letter index bar
 * and a search box. findViewAndInitAction builds the add menu popup, both panes and the swipe list
 * in that order, and then subscribes to ListenerManager. Its onUpdate callbacks reload either the
 * conversation list or the friend list, and onDetach unsubscribes. Database reads run on the app
 * thread pool, and their results are posted back to the main handler before the adapter's list is
 * touched. onResume fetches the pending friend request badge and the contact list again each time
 * the tab returns.
 */
package com.albeza.teacher.main.tabfragment;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.bean.message.PersonalBean;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.activity.AddFriendActivity;
import com.albeza.teacher.message.activity.ChatActivity;
import com.albeza.teacher.message.activity.GroupChatListActivity;
import com.albeza.teacher.message.activity.LocalContactActivity;
import com.albeza.teacher.message.activity.NewFriendActivty;
import com.albeza.teacher.message.activity.StartGroupChatActivity;
import com.albeza.teacher.message.adapter.MessageFragmentAdapter;
import com.albeza.teacher.message.adapter.MyFriendsAdapter;
import com.albeza.teacher.mydb.MessageBeanFr;
import com.albeza.teacher.mydb.MyMessageDao;
import com.albeza.teacher.mydb.MyMessageDaoFr;
import com.albeza.teacher.school.classmanager.MyClassListActivity;

import framework.util.BitmapTool;
import framework.util.zxing.activity.CaptureActivity;
import framework.view.AssortView;
import framework.view.swiplistview.SwipeMenu;
import framework.view.swiplistview.SwipeMenuCreator;
import framework.view.swiplistview.SwipeMenuItem;
import framework.view.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*消息界面*/
public class MessageFragment extends BaseFragment implements View.OnClickListener, ListenerManager.UpdateListener {

    /**
     * Backing list shared with messageAdapter. It is refilled in place with clear then addAll on
     * the main thread, so the adapter keeps the same reference. It is created in
     * initLvMessageList, which runs before the observer is registered.
     */
    private List<MessageBeanFr> messageDatas;
    private SwipeMenuListView lv_msgView;
    private MessageFragmentAdapter messageAdapter;
    private Button btn_showPop;
    private TextView tv_message, tv_tongxunlu, tv_newfriend_num;
    private View view_tongXunLuView, view_my_class;
    private TextView tv_myclass;
    private AssortView assort;
    private PopupWindow popupWindow;
    private MainActivity mainActivity;
    private ExpandableListView elist;
    private MyFriendsAdapter myFriendsAdapter;
    private EditText et_search_content;
    /**
     * Holds the last non-empty "data" array from the new friend request. It stays null until such
     * a reply arrives, and an empty reply keeps the previous array. The new friend row click reads
     * it to mark these requests as seen.
     */
    private JSONArray newFriedJSONArray = null;

    /**
     * Counts request entries whose fromUserId is not yet in CacheManager's seen list and shows
     * that count as a badge. For example, if the data holds ids 5, 9 and 12 and the cache has "5"
     * and "9", showCount is 1 and the badge reads "1".
     */
    private void getNewFriendData() {
        httpRequest(ParamsMessage.getNewFriendsParams(), BaseEntry.class, new ResponseCallBack
                () {

            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only status 0 is parsed. Other statuses and failed requests leave the badge as
                // it was.
                if (result.getStatus() == 0) {
                    try {
                        JSONArray jsonArray = new JSONObject(jsonData).getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            newFriedJSONArray = jsonArray;
                        }
                        int showCount = 0;
                        List<String> oldNewFriends = CacheManager.getNewFriends(getActivity());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            // The int id is turned into text with + "" so that contains can
                            // compare it against the cached string list.
                            String fromUserId = obj.getInt("fromUserId") + "";
                            if (!oldNewFriends.contains(fromUserId)) {
                                showCount++;
                            }
                        }
                        // When every entry has been seen, showCount stays 0 and the badge is
                        // hidden.
                        if (showCount > 0) {
                            tv_newfriend_num.setVisibility(View.VISIBLE);
                            tv_newfriend_num.setText(showCount + "");
                        } else {
                            tv_newfriend_num.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlMessage.newFriends);
    }

    @Override
    public void setContentView() {
        setRootView(R.layout.fr_maintab_message);
        // This cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void findViewAndInitAction() {
        // The order matters. initMessageView binds the tabs and list that switchView uses,
        // initTongXunLuView binds assort and elist before its setFriendDatas call, and
        // initLvMessageList creates messageDatas and the adapter before registration lets onUpdate
        // use them.
        initPopWindow();
        initMessageView();
        initTongXunLuView();
        switchView(R.id.tv_message);
        initLvMessageList();
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        // Types 301, 302, 303, 305 and 307 reload conversations, 306 refetches friends, 8 reveals
        // the my-class row, and any other type is ignored.
        switch (type) {
            case 305:
            case 307:
            case 301:
            case 302:
            case 303:
                // The database query runs on a pool thread, and the list is only cleared and
                // refilled inside the main handler post, so the adapter's data changes on the UI
                // thread only.
                IAppclication.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Iloger.d("messageFragment监听到消息到来或者自己发出新消息,去查询数据库");
                        final List<MessageBeanFr> datas = getMessListData();
                        IAppclication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                messageDatas.clear();
                                messageDatas.addAll(datas);
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;
            case 306:
                setFriendDatas();
                break;
            case 8:
                // This only shows the row. Nothing in onUpdate hides it again.
                view_my_class.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with registObserver in findViewAndInitAction, so later posts are no longer routed
        // to this fragment once it is detached.
        ListenerManager.getInstance().unregistObserver(this);
    }

    private void initMessageView() {
        // The contacts pane container is bound here because switchView, called right after
        // initialisation, toggles it against the conversation list.
        view_tongXunLuView = rootView.findViewById(R.id.view_tongxunlu);
        tv_message = (TextView) rootView.findViewById(R.id.tv_message);
        tv_tongxunlu = (TextView) rootView.findViewById(R.id.tv_tongxunlu);
        btn_showPop = (Button) rootView.findViewById(R.id.btn_showPop);
        lv_msgView = (SwipeMenuListView) rootView.findViewById(R.id.lv_msg);
        // Both tab labels and the menu button route to onClick, which dispatches on view id.
        tv_message.setOnClickListener(this);
        tv_tongxunlu.setOnClickListener(this);
        btn_showPop.setOnClickListener(this);

    }

    /*初始化通讯录*/
    private void initTongXunLuView() {
        et_search_content = ((EditText) rootView.findViewById(R.id.et_search_content));
        tv_newfriend_num = (TextView) rootView.findViewById(R.id.tv_newfriend_num);
        elist = (ExpandableListView) rootView.findViewById(R.id.elist);
        assort = (AssortView) rootView.findViewById(R.id.assort);
        // The index bar starts hidden. setFriendDatas shows it only after parsing at least one
        // friend.
        assort.setVisibility(View.GONE);
        view_my_class = rootView.findViewById(R.id.layout_my_class);
        tv_myclass = (TextView) rootView.findViewById(R.id.tv_myclass);
        tv_myclass.setText("我的班级");
        // The my-class row shows only when the user's classId is positive. A classId of 0 or less
        // hides it.
        view_my_class.setVisibility(UserManangerr.getUserMessage().getClassId() > 0 ? View.VISIBLE
                : View.GONE);
        view_my_class.setOnClickListener(this);
        rootView.findViewById(R.id.layout_newfriend).setOnClickListener(this);
        rootView.findViewById(R.id.layout_localphone).setOnClickListener(this);
        rootView.findViewById(R.id.layout_groupchat).setOnClickListener(this);

        // The instance initializer inflates the letter bubble layout once, and every touch reuses
        // that same view.
        assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            LayoutInflater inflater;
            View layoutView;
            {
                inflater = LayoutInflater.from(mainActivity);
                layoutView = inflater.inflate(R.layout.alert_dialog_menu_layout, null);
            }

            @Override
            public void onTouchAssortListener(String str) {
                touchAssort(layoutView, str);
            }

            @Override
            public void onTouchAssortUP() {
                // Releasing the index dismisses the bubble and clears ppupWindow, so the next
                // touch in touchAssort builds a new popup.
                if (ppupWindow != null) {
                    ppupWindow.dismiss();
                }
                ppupWindow = null;
            }
        });
        et_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces counts as empty, and
                // setSearchedFriendData then refetches from the server.
                String searchKey = et_search_content.getText().toString().trim();

                setSearchedFriendData(searchKey);

            }
        });
        // First contact fetch. onResume fetches again.
        setFriendDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests repeat on every resume, so the badge and contacts pick up server changes
        // made while the tab was away.
        getNewFriendData();
        setFriendDatas();
        Iloger.d("MessageFragmentonResume");
    }

    /**
     * Letter bubble shown while a finger is on the index bar, kept apart from popupWindow, the add
     * menu. It is non-null only while the bubble is showing.
     */
    private PopupWindow ppupWindow;

    /**
     * The selected tab gets a white background with title-colored text, and the other tab gets a
     * title-colored background with white text. Ids other than the two tabs change nothing.
     */
    private void switchView(int viewId) {
        if (viewId == R.id.tv_message) {
            lv_msgView.setVisibility(View.VISIBLE);
            view_tongXunLuView.setVisibility(View.GONE);
            tv_message.setBackground(getResources().getDrawable(R.drawable
                    .bg_whitecolor_left));
            tv_message.setTextColor(getResources().getColor(R.color.title_color));
            tv_tongxunlu.setBackground(getResources().getDrawable(R.drawable
                    .bg_titlecolor_right));
            tv_tongxunlu.setTextColor(Color.parseColor("#ffffff"));
        } else if (viewId == R.id.tv_tongxunlu) {
            lv_msgView.setVisibility(View.GONE);
            view_tongXunLuView.setVisibility(View.VISIBLE);
            tv_tongxunlu.setBackground(getResources().getDrawable(R.drawable
                    .bg_whitecolor_right));
            tv_tongxunlu.setTextColor(getResources().getColor(R.color.title_color));
            tv_message.setBackground(getResources().getDrawable(R.drawable
                    .bg_titilecolor_left));
            tv_message.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    private void initLvMessageList() {
        // Each row gets one delete item 90dp wide, so index 0 in onMenuItemClick is delete. The
        // index 1 branch only logs.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        IAppclication.getInstance());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(BitmapTool.dp2px(IAppclication.getInstance(), 90));
                // set a icon
                deleteItem.setIcon(R.drawable.message_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        lv_msgView.setMenuCreator(creator);
        /*lv注册点击*/
        lv_msgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked bean supplies the chat target. A type of 7 marks a group chat, and a
                // chatType of 1 sets the isBanLiao flag.
                MessageBeanFr bean = messageDatas.get(position);
                Intent intent = new Intent(mainActivity, ChatActivity.class);
                Bundle b = new Bundle();
                b.putString("id", bean.getOtherId());
                b.putString("toName", bean.getName());
                b.putString("toHead", bean.getHeadIcon());
                b.putBoolean("isGroupChat", bean.getType() == 7);
                b.putBoolean("isBanLiao", bean.getChatType() == 1);
                intent.putExtras(b);
                mainActivity.startActivity(intent);
                String tempID = bean.getOtherId();
                // The unread key is userId + "unReadCountHead" + otherId + userId. For user 12 and
                // other party 40 this gives "12unReadCountHead4012", and the same key is zeroed on
                // delete.
                CacheManager.getInstance().putInt(UserManangerr.getUserId() + "unReadCountHead" +
                        tempID + UserManangerr.getUserId(), 0);
                // Posts type 300 to all observers after zeroing the counter. This fragment's own
                // onUpdate ignores 300.
                ListenerManager.getInstance().postObserver(300, null);
                // Redraws the rows so the cleared unread count shows at once.
                messageAdapter.notifyDataSetChanged();
            }
        });

// set menu item click listener
        lv_msgView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Deleting removes the conversation row through MyMessageDaoFr and then
                        // the message history through MyMessageDao. Type 7 chooses the group
                        // variants, and the single-chat history delete also takes the current user
                        // id.
                        MessageBeanFr bean = messageDatas.get(position);
                        boolean isGroupChat = bean.getType() == 7;
                        //清空对话列表数据
                        MyMessageDaoFr myMessageDaoFr = new MyMessageDaoFr(IAppclication
                                .getInstance());
                        if (isGroupChat) {
                            //删除群聊
                            myMessageDaoFr.deleteQunLiaoChat(bean.getOtherId());
                        } else {
                            //删除单聊
                            myMessageDaoFr.deleteDanliaoChat(bean.getOtherId());
                        }
                        //清空聊天记录
                        MyMessageDao myMessageDao = new MyMessageDao(IAppclication.getInstance());
                        if (isGroupChat) {
                            //删除群聊记录
                            myMessageDao.deleteQunLiaoChatRecord(bean.getOtherId());
                        } else {
                            //删除单聊记录
                            myMessageDao.deleteDanLiaoChatRecord(bean.getOtherId(),
                                    UserManangerr.getUserId());
                        }
                        // Clears the same unread key used by the item click, so a deleted
                        // conversation leaves no stale count behind.
                        String tempID = bean.getOtherId();
                        CacheManager.getInstance().putInt(UserManangerr.getUserId() +
                                "unReadCountHead" + tempID + UserManangerr.getUserId(), 0);

                        // The row is dropped from the in-memory list after the database deletes,
                        // so no reload is needed. remove throws IndexOutOfBoundsException if
                        // position is beyond the list.
                        messageDatas.remove(position);
                        messageAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // open
                        Iloger.d("MessageFragment", "open");
                        break;
                }
            }
        });

// set SwipeListener
        lv_msgView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // gesture.
        lv_msgView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(IAppclication.getInstance(), position + " longClick", Toast
                        .LENGTH_SHORT).show();
                return true;
            }
        });
        messageDatas = new ArrayList<MessageBeanFr>();
        // The adapter keeps the messageDatas reference, so later clear and addAll calls on that
        // list are what the adapter sees.
        messageAdapter = new MessageFragmentAdapter(messageDatas, mainActivity);
        DataSetObserver observer = new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
            }
        };
        messageAdapter.registerDataSetObserver(observer);
        lv_msgView.setAdapter(messageAdapter);

        // Initial load, using the same pool-thread-then-main-handler pattern as onUpdate.
        IAppclication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<MessageBeanFr> datas = getMessListData();
                System.out.println(datas);
                IAppclication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        messageDatas.clear();
                        messageDatas.addAll(datas);
                        messageAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    private List<MessageBeanFr> getMessListData() {
        // Builds a new MyMessageDaoFr from getActivity() on each call. Callers run this on pool
        // threads.
        MyMessageDaoFr myMessageDaoFr = new MyMessageDaoFr(getActivity());
        return myMessageDaoFr.getChatListRecord();
    }

    @Override
    public void onClick(View v) {
        // Tab labels switch panes, the button opens the add menu, and the rows in the contacts
        // pane open their screens.
        switch (v.getId()) {
            case R.id.tv_message:
                switchView(v.getId());
                break;
            case R.id.tv_tongxunlu:
                switchView(v.getId());
                break;
            case R.id.btn_showPop:
                showPopWindow(v);
                break;
            case R.id.layout_my_class:
                Intent intent = new Intent(getActivity(), MyClassListActivity.class);
                // Passes type 1 to the class list screen.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.layout_newfriend:
                // Saves every id from the last fetched request array to the seen list, each
                // followed by a comma. The next getNewFriendData then leaves these ids out of the
                // badge count.
                if (newFriedJSONArray != null) {
                    try {
                        for (int i = 0; i < newFriedJSONArray.length(); i++) {
                            JSONObject obj = (JSONObject) newFriedJSONArray.get(i);
                            CacheManager.saveNewFriends(getActivity(), obj.getInt("fromUserId") +
                                    ",");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The badge is hidden right away, even when no request array has been fetched yet.
                tv_newfriend_num.setVisibility(View.GONE);
                startActivity(NewFriendActivty.class);
                break;
            case R.id.layout_localphone:
                startActivity(LocalContactActivity.class);
                break;
            case R.id.layout_groupchat:
                startActivity(GroupChatListActivity.class);
                break;
            default:
                break;
        }
    }

    /*初始化点击的popwindow*/
    private void initPopWindow() {
        // The popup and its click handlers are built only once, while the three settings below are
        // applied on every call.
        if (popupWindow == null) {
            View contentView = View.inflate(getActivity(), R.layout.poupwindow_group_list, null);
            contentView.findViewById(R.id.pop_add_grouchat).setOnClickListener(new View.OnClickListener
                    () {
                @Override
                public void onClick(View v) {
                    startActivity(StartGroupChatActivity.class);
                    // Each menu action starts its screen and then closes the menu if it is
                    // showing.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            contentView.findViewById(R.id.pop_add_friend).setOnClickListener(new View.OnClickListener
                    () {
                @Override
                public void onClick(View v) {
                    startActivity(AddFriendActivity.class);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            contentView.findViewById(R.id.pop_saoyisao).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mainActivity, CaptureActivity.class);
                    // Passes "GroupInfoActivity" as the "from" extra to the scanner screen.
                    intent.putExtra("from", "GroupInfoActivity");
                    mainActivity.startActivity(intent);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup
                            .LayoutParams.WRAP_CONTENT);
        }
        // Focusable, outside-touchable and a background drawable together let a tap outside the
        // popup or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void showPopWindow(View parent) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context
                .WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        View popContentView = popupWindow.getContentView();
        // The content is measured with UNSPECIFIED specs to get its natural width before it is
        // shown, because getWidth would be 0 until layout.
        popContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popWwindowWidth = popContentView.getMeasuredWidth();
        // Offset measured from the anchor's left edge. For example, a 1080px screen and a 400px
        // popup give 540 - 200 = 340.
        int xPos = screenWidth / 2 - popWwindowWidth / 2;
        popupWindow.showAsDropDown(parent, xPos, 0);
    }

    private void touchAssort(View layoutView, String str) {
        TextView text = (TextView) layoutView.findViewById(R.id.content_text);
        // Looks up the touched letter among the adapter's groups. indexOfKey returns -1 when no
        // friend group uses that letter, and the selection then stays put.
        int index = myFriendsAdapter.getAssort().getHashList().indexOfKey(str);
        if (index != -1) {
            elist.setSelectedGroup(index);
        }
        // After the first touch, later touches only change the bubble text. The first touch builds
        // a 280 by 280 pixel, non-focusable popup centred on the decor view.
        if (ppupWindow != null) {
            text.setText(str);
        } else {
            layoutView.setBackgroundColor(IAppclication.getInstance().getResources().getColor(R
                    .color.black_5));
            ppupWindow = new PopupWindow(layoutView, 280, 280, false);
            ppupWindow.showAtLocation(mainActivity.getWindow().getDecorView(), Gravity
                    .CENTER, 20, 20);
        }
        text.setText(str);
    }

    /**
     * Fetches classes and friends together. Status 2 hides the index bar, and status 0 rebuilds
     * the friend list. Other statuses and failures change nothing.
     */
    private void setFriendDatas() {
        httpRequest(ParamsMessage.getClasssAndFriendsParams(), BaseEntry.class, new
                ResponseCallBack() {

                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        if (result.getStatus() == 2) {
                            assort.setVisibility(View.GONE);
                        } else if (result.getStatus() == 0) {
                            try {
                                List<PersonalBean> friends = new ArrayList<PersonalBean>();
                                // allFriends points at the new list before it is filled. If
                                // parsing throws partway through, it keeps the entries added so
                                // far.
                                MessageFragment.this.allFriends = friends;
                                PersonalBean bean;
                                JSONObject jsonObject1 = new JSONObject(jsonData);
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                                JSONArray jsonArrayClasses = jsonObject2.getJSONArray("classInfos");
                                // Each friend object must carry trueName, logo, id and type. A
                                // missing key throws JSONException, and the catch below stops the
                                // rebuild.
                                JSONArray jsonArrayFridends = jsonObject2.getJSONArray("frindes");
                                for (int i = 0; i < jsonArrayFridends.length(); i++) {
                                    bean = new PersonalBean();
                                    JSONObject jsonObject3 = jsonArrayFridends.getJSONObject
                                            (i);
                                    bean.setTrueName(jsonObject3.getString("trueName"));
                                    bean.setLogo(jsonObject3.getString("logo"));
                                    bean.setId(jsonObject3.getInt("id"));
                                    bean.setType(jsonObject3.getInt("type"));
                                    friends.add(bean);
                                }
                                // The index bar is only shown here. An empty friend list leaves it
                                // in whatever state it had before.
                                if (friends.size() > 0) {
                                    assort.setVisibility(View.VISIBLE);
                                }
                                // A new adapter is built on each fetch, and every group is
                                // expanded so all friends show under their letter headers.
                                elist.setAdapter(myFriendsAdapter = new MyFriendsAdapter(mainActivity, friends));
                                int length = myFriendsAdapter.getGroupCount();
                                for (int i = 0; i < length; i++) {
                                    elist.expandGroup(i);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {

                    }
                }, UrlMessage.getClasssAndFriends);

    }

    /**
     * Full friend list from the last status 0 reply, which search filters. It is null until that
     * reply arrives.
     */
    private List<PersonalBean> allFriends;

    /**
     * 查询本地好友
     **/
    private void setSearchedFriendData(String key) {
        // Search does nothing until a friend list has loaded and holds at least one entry.
        if (allFriends == null) {
            return;
        }
        if (allFriends.size() == 0) {
            return;
        }
        // An empty key fetches from the server again instead of restoring allFriends, and that
        // fetch also replaces allFriends.
        if (TextUtils.isEmpty(key)) {
            setFriendDatas();
            return;
        }
        List<PersonalBean> searcherFriends = new ArrayList<PersonalBean>();
        PersonalBean bean;

        for (int i = 0; i < allFriends.size(); i++) {
            bean = allFriends.get(i);
            String name = bean.getTrueName();
            // Case-sensitive substring match on the real name. For example, "Li" matches "Li Ming"
            // but not "li ming".
            if (name.contains(key)) {
                searcherFriends.add(bean);
            }
        }
        // When nothing matches, the list shown before the search stays on screen.
        if (searcherFriends.size() == 0) {
            return;
        }
        assort.setVisibility(searcherFriends.size() > 0 ? View.VISIBLE : View.GONE);
        // Filtered friends get a new adapter, and all groups are expanded just as in
        // setFriendDatas, so touchAssort indexes the filtered groups.
        elist.setAdapter(myFriendsAdapter = new MyFriendsAdapter(mainActivity, searcherFriends));
        int length = myFriendsAdapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            elist.expandGroup(i);
        }
    }

}
