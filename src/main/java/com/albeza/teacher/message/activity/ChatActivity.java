/*
 * Shows one conversation, either one-to-one or a room, built from the extras read in initView and
 * the current user id. Records always come from the local message store through loadRecords, so
 * every change (sent here, cleared elsewhere or received) is shown by re-reading rather than by
 * editing the list in place. send stores the message and the chat list row before handing it to
 * XMPPManager, then re-reads. ListenerManager events drive refreshes: 305 new message, 302 records
 * cleared, 304 rename, 308 background. The registration made in initAction is undone in onDestroy.
 */
package com.albeza.teacher.message.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.XMPPManager;
import com.albeza.teacher.message.expression.ExpressionUtil;
import com.albeza.teacher.mydb.MessageBean;
import com.albeza.teacher.mydb.MessageBeanFr;
import com.albeza.teacher.mydb.MyMessageDao;
import com.albeza.teacher.mydb.MyMessageDaoFr;

import framework.dialog.ToastUtil;
import framework.util.IDateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 聊天(单聊/群聊/班聊). extras: id(对方用户 id 或房间 id), toName, toHead, isGroupChat, isBanLiao.
 * 记录从本地数据库读取, 发出的消息先存库再经 XMPPManager 发送; 收到本会话的新消息(305)时重读并清零未读数(300).
 */
public class ChatActivity extends BaseActivity implements ListenerManager.UpdateListener {

    /**
     * Request code for the room info screen; GroupChatInfoActivity returns RESULT_OK only after
     * the user has left the room, and that result closes this screen too.
     */
    private static final int REQUEST_GROUP_INFO = 1;

    /**
     * Other user's id in a one-to-one chat, room id in a group chat; it is the conversation key
     * for the store, the background and the unread count.
     */
    private String id;
    private String toName;
    private String toHead;
    private boolean isGroupChat;
    private boolean isBanLiao;
    private String myId;

    private TextView title_txt;
    private ListView lv_chat;
    private EditText et_chat_msg;
    /**
     * Backing list of ChatAdapter; loadRecords replaces its whole contents each time.
     */
    private final List<MessageBean> datas = new ArrayList<MessageBean>();
    private ChatAdapter adapter;

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        id = extras.getString("id");
        toName = extras.getString("toName");
        toHead = extras.getString("toHead");
        isGroupChat = extras.getBoolean("isGroupChat", false);
        isBanLiao = extras.getBoolean("isBanLiao", false);
        myId = UserManangerr.getUserId();

        setContentView(R.layout.ac_message_chat);
        initTitleWithLeftBack(toName);
        title_txt = (TextView) findViewById(R.id.title_txt);
        lv_chat = (ListView) findViewById(R.id.lv_chat);
        et_chat_msg = (EditText) findViewById(R.id.et_chat_msg);
        lv_chat.setAdapter(adapter = new ChatAdapter());
    }

    @Override
    protected void initAction() {
        findViewById(R.id.right_btn).setOnClickListener(this);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initDataOnCreate() {
        if (isGroupChat) {
            // Only rooms are joined; one-to-one chats make no join call here.
            XMPPManager.getInstance().joinRoom(id);
        }
        loadRecords();
        loadChatBg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on create, so returning from another screen also zeroes
        // this conversation's unread count.
        clearUnread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initAction.
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            // New message event: reload only when the message belongs to this conversation, then
            // clear its unread count because the user is looking at it.
            case 305:
                if (obj instanceof MessageBean && isThisChat((MessageBean) obj)) {
                    loadRecords();
                    clearUnread();
                }
                break;
            // Posted by GroupChatInfoActivity after it deletes the room's local records;
            // re-reading shows the now empty history.
            case 302:
                loadRecords();
                break;
            // The new name updates both the title and toName, which later goes out as the room
            // name and is passed to ChatInfoActivity.
            case 304:
                if (obj instanceof String) {
                    toName = (String) obj;
                    title_txt.setText(toName);
                }
                break;
            case 308:
                loadChatBg();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.btn_chat_send:
                send(et_chat_msg.getText().toString().trim());
                break;
            // Rooms open the info screen for a result so that leaving the room can close this
            // chat; one-to-one chats just open the contact info.
            case R.id.right_btn:
                if (isGroupChat) {
                    Intent intent = new Intent(this, GroupChatInfoActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("isBanLiao", isBanLiao);
                    startActivityForResult(intent, REQUEST_GROUP_INFO);
                } else {
                    Intent intent = new Intent(this, ChatInfoActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("name", toName);
                    intent.putExtra("head", toHead);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 已退出该群
        if (requestCode == REQUEST_GROUP_INFO && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void send(String text) {
        // The caller trimmed the text, so whitespace-only input is refused here too.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort("不能发送空消息");
            return;
        }
        // Both guards return before anything is stored, so a refused send leaves no local record.
        if (!XMPPManager.getInstance().isLogin()) {
            ToastUtil.showShort("聊天服务器未连接,请稍后再试");
            return;
        }
        int userType = UserManangerr.getUserMessage().getType();
        MessageBean bean = new MessageBean();
        // A 32-character hex id: a random UUID with its four dashes removed.
        bean.setMessageid(UUID.randomUUID().toString().replace("-", ""));
        // "2" marks the message as the user's own; ChatAdapter uses it to right-align the text and
        // show the right avatar.
        bean.setReceived("2");
        bean.setFrom(myId);
        bean.setHead(UserManangerr.getUserIcon());
        bean.setNick(UserManangerr.getUserName());
        bean.setTime(IDateUtil.getCurrentTime());
        bean.setRoomId(isGroupChat ? id : "");
        // Group messages are typed 7 with the room id set; isThisChat and textOf both key on this
        // type.
        bean.setType(isGroupChat ? 7 : 1);
        // 群消息前带发送者的用户类型, 如 "1,你好"
        bean.setMessage(isGroupChat ? userType + "," + text : text);
        bean.setRedPocketId("");
        bean.setUserType(userType);
        bean.setChatType(isBanLiao ? 1 : 0);
        bean.setRoomName(isGroupChat ? toName : "");
        bean.setTohead(toHead);

        // Saved before sending so that loadRecords, which reads only the store, includes the new
        // message.
        new MyMessageDao(this).saveMessage(bean, myId, id, isGroupChat);
        // Also updates this conversation's row in the chat list store with the latest text, type
        // and time, keyed by the other id.
        MessageBeanFr row = new MessageBeanFr();
        row.setOtherId(id);
        row.setName(toName);
        row.setHeadIcon(toHead);
        row.setType(bean.getType());
        row.setChatType(bean.getChatType());
        row.setMessage(bean.getMessage());
        row.setTime(bean.getTime());
        new MyMessageDaoFr(this).saveChatListRecord(row);

        if (isGroupChat) {
            XMPPManager.getInstance().sendGroupMessage(id, bean);
        } else {
            XMPPManager.getInstance().sendMessage(id, bean);
        }
        et_chat_msg.setText("");
        loadRecords();
        // Event 307 carries the sent bean to the other observers.
        ListenerManager.getInstance().postObserver(307, bean);
    }

    /**
     * In a room, an incoming message must be type 7 with a matching room id. Otherwise it must be
     * a non-room message whose sender is the other user, so a room message from that same user
     * does not match.
     */
    private boolean isThisChat(MessageBean bean) {
        if (isGroupChat) {
            return bean.getType() == 7 && id.equals(bean.getRoomId());
        }
        return bean.getType() != 7 && id.equals(bean.getFrom());
    }

    private void loadRecords() {
        datas.clear();
        datas.addAll(new MyMessageDao(this).getChatRecord(myId, id, isGroupChat));
        adapter.notifyDataSetChanged();
        // Scrolls to the last record so the newest message is visible.
        lv_chat.setSelection(datas.size() - 1);
    }

    private void loadChatBg() {
        // Backgrounds are stored as image bytes per conversation id; when none is stored the
        // current background is left as it is.
        byte[] bg = new MyMessageDaoFr(this).getChatBg(id);
        if (bg != null) {
            lv_chat.setBackground(new BitmapDrawable(getResources(),
                    BitmapFactory.decodeByteArray(bg, 0, bg.length)));
        }
    }

    private void clearUnread() {
        // Per-user key built from both ids: myId "10" and id "20" give "10unReadCountHead2010".
        // Event 300 is then posted with no payload.
        CacheManager.getInstance().putInt(myId + "unReadCountHead" + id + myId, 0);
        ListenerManager.getInstance().postObserver(300, null);
    }

    /**
     * 消息文字: 群消息去掉前面的 "用户类型,".
     */
    private static String textOf(MessageBean bean) {
        // A null message is treated as empty text.
        String msg = bean.getMessage() == null ? "" : bean.getMessage();
        // Only up to the first comma is cut, so "3,a,b" shows as "a,b"; one-to-one messages keep
        // all their commas.
        if (bean.getType() == 7 && msg.contains(",")) {
            msg = msg.substring(msg.indexOf(',') + 1);
        }
        // Turns the stored &apos; entity back into an apostrophe.
        return msg.replace("&apos;", "'");
    }

    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public MessageBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set on each call for both sides,
            // overwriting what the previous message left.
            if (convertView == null) {
                convertView = View.inflate(ChatActivity.this, R.layout.item_message_chat, null);
            }
            MessageBean bean = datas.get(position);
            boolean mine = "2".equals(bean.getReceived());
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_chat_time);
            TextView tv_nick = (TextView) convertView.findViewById(R.id.tv_chat_nick);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
            ImageView iv_left = (ImageView) convertView.findViewById(R.id.iv_chat_head_left);
            ImageView iv_right = (ImageView) convertView.findViewById(R.id.iv_chat_head_right);
            LinearLayout layout_text = (LinearLayout) convertView.findViewById(R.id.layout_chat_text);

            tv_time.setText(bean.getTime());
            tv_nick.setText(bean.getNick());
            // Nicknames appear only on other people's messages in rooms.
            tv_nick.setVisibility(isGroupChat && !mine ? View.VISIBLE : View.GONE);
            // The pattern matches a bracketed run with no brackets inside, such as "[abc]";
            // ExpressionUtil gets the text together with this pattern.
            tv_content.setText(ExpressionUtil.getExpressionString(ChatActivity.this, textOf(bean),
                    "\\[([^\\[\\]]+)\\]"));
            layout_text.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            // INVISIBLE rather than GONE keeps the unused avatar's space, so both sides keep the
            // same layout.
            iv_left.setVisibility(mine ? View.INVISIBLE : View.VISIBLE);
            iv_right.setVisibility(mine ? View.VISIBLE : View.INVISIBLE);
            ImageloadManager.display(mine ? iv_right : iv_left, bean.getHead());
            return convertView;
        }
    }
}
