/*
 * Owns one XMPP connection built with Smack, and runs connecting, login, room joins and sends
 * through a single worker thread so these steps never overlap. Incoming messages arrive on Smack's
 * listener thread and go through onMessage. It splits them into backend pushes, live-room
 * messages, and chat that is stored and counted. The connection and user id are volatile fields
 * read by both threads; the connection is published only after login succeeds and is cleared
 * before disconnecting. Results reach screens only as ListenerManager events posted through the
 * app's main handler.
 */
package com.albeza.teacher.message;

import com.google.gson.Gson;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.mydb.MessageBean;
import com.albeza.teacher.mydb.MessageBeanFr;
import com.albeza.teacher.mydb.MyMessageDao;
import com.albeza.teacher.mydb.MyMessageDaoFr;
import com.albeza.teacher.school.livecourses.CourseConstants;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天连接(XMPP). 登录时连上服务器并进入自己的群聊房间, 退出时断开.
 * 消息体为 MessageBean 的 JSON; 收到的消息存入数据库, 未读数记在
 * "我的id + unReadCountHead + 对方id + 我的id" 下, 然后通知 305; 直播间消息(22, 26)通知 511.
 * 后台账号(backend)发来的推送(类型 40 通知, 41/42 与我相关)存入 CacheManager 的列表(见 onPush).
 */
public class XMPPManager {

    /** 群聊房间所在的服务 */
    public static final String MUC_SERVICE = "conference." + UrlBase.XMPP_SERVER_NAME;

    private static XMPPManager instance;

    /** The backend's chat account; its messages of these types are pushes, not chat. */
    private static final String BACKEND_ACCOUNT = "backend";
    /** Push types: a notice, a "related to me" item of the study circle, of the Q&A. */
    public static final int PUSH_NOTICE = 40;
    public static final int PUSH_RELATED_XUEXIQUAN = 41;
    public static final int PUSH_RELATED_DAYI = 42;

    /** 连接, 登录, 进房间, 发送都在这一个线程上依次进行 */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * One Gson instance, shared by the worker and the listener thread, turns beans into JSON and
     * back.
     */
    private final Gson gson = new Gson();
    /**
     * Null when not logged in. Each task reads it once into a local, so a concurrent disconnect
     * cannot swap it mid-task.
     */
    private volatile XMPPTCPConnection connection;
    /**
     * The logged-in user id; it is also the room nickname and the "me" part of unread keys. It is
     * null after logout, which makes onMessage drop every message.
     */
    private volatile String userId;
    /** This installation's resource: another phone of the same user is another session, not a replacement. */
    private final String resource = "android-" + java.util.UUID.randomUUID().toString().substring(0, 8);

    private XMPPManager() {
    }

    public static synchronized XMPPManager getInstance() {
        if (instance == null) {
            instance = new XMPPManager();
        }
        return instance;
    }

    /**
     * Queued on the worker: any earlier connection is dropped first, then a new one is configured
     * with the given account and this installation's resource.
     */
    public void login(final String user, final String password) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
                // Set before connecting, so messages that arrive right after login already find
                // the user id.
                userId = user;
                try {
                    XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                            .setXmppDomain(UrlBase.XMPP_SERVER_NAME)
                            .setHostAddressByNameOrIp(UrlBase.XMPP_SERVER_HOST)
                            .setPort(UrlBase.XMPP_SERVER_PORT)
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                            .setUsernameAndPassword(user, password)
                            .setResource(resource)
                            .build();
                    XMPPTCPConnection conn = new XMPPTCPConnection(config);
                    // Added before connect so messages arriving during login are not missed; the
                    // filter passes only message stanzas, which makes the cast hold.
                    conn.addAsyncStanzaListener(new StanzaListener() {
                        @Override
                        public void processStanza(Stanza packet) {
                            onMessage((Message) packet);
                        }
                    }, StanzaTypeFilter.MESSAGE);
                    MultiUserChatManager.getInstanceFor(conn).addInvitationListener(
                            new InvitationListener() {
                                @Override
                                public void invitationReceived(XMPPConnection c,
                                                               MultiUserChat room, EntityJid inviter,
                                                               String reason, String password,
                                                               Message message, MUCUser.Invite invitation) {
                                    // Joins by the invited room's local part through the worker
                                    // queue, so the join runs after the current task finishes.
                                    joinRoom(room.getRoom().getLocalpart().toString());
                                }
                            });
                    conn.connect();
                    try {
                        // On a failed login the socket is closed before the error reaches the
                        // outer catch, so no half-open connection is kept.
                        conn.login();
                    } catch (Exception e) {
                        conn.disconnect();
                        throw e;
                    }
                    // Published only after authentication; until this point, send and join tasks
                    // see null and return.
                    connection = conn;
                    Iloger.d("XMPP登录成功 " + user);
                    // Re-enters every group id the chat-list database holds; joinRoomNow is called
                    // directly because this code already runs on the worker.
                    for (String roomId : new MyMessageDaoFr(IAppclication.getInstance()).getGroupIds()) {
                        joinRoomNow(roomId);
                    }
                } catch (Exception e) {
                    // Any failure here, including a failed connect, is only logged, and connection
                    // stays null.
                    Iloger.d("XMPP登录失败 " + e);
                }
            }
        });
    }

    /**
     * Queued, so it runs after every earlier task. Clearing userId afterwards makes onMessage
     * ignore messages still in flight.
     */
    public void logout() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
                userId = null;
            }
        });
    }

    public boolean isLogin() {
        // Reads the volatile field once, so the null check and isAuthenticated see the same
        // connection.
        XMPPTCPConnection conn = connection;
        return conn != null && conn.isAuthenticated();
    }

    /**
     * 进入群聊房间(房间 id), 已在房间中则不动.
     */
    public void joinRoom(final String roomId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                joinRoomNow(roomId);
            }
        });
    }

    /**
     * 退出群聊房间.
     */
    public void leaveRoom(final String roomId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                XMPPTCPConnection conn = connection;
                if (conn == null) {
                    return;
                }
                try {
                    MultiUserChat muc = MultiUserChatManager.getInstanceFor(conn)
                            .getMultiUserChat(roomJid(roomId));
                    // A room that is not joined is left alone.
                    if (muc.isJoined()) {
                        muc.leave();
                    }
                } catch (Exception e) {
                    Iloger.d("XMPP退出房间失败 " + roomId + " " + e);
                }
            }
        });
    }

    /**
     * 单聊: 把消息发给对方(用户 id).
     */
    public void sendMessage(final String toId, final MessageBean bean) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                XMPPTCPConnection conn = connection;
                if (conn == null) {
                    Iloger.d("XMPP未登录, 消息未发出");
                    return;
                }
                try {
                    // Direct chats go to the bare JID "id@server name", with the bean's JSON as
                    // the body. A failure is only logged, and the message is not retried.
                    Message msg = conn.getStanzaFactory().buildMessageStanza()
                            .to(JidCreate.entityBareFrom(toId + "@" + UrlBase.XMPP_SERVER_NAME))
                            .ofType(Message.Type.chat)
                            .setBody(gson.toJson(bean))
                            .build();
                    conn.sendStanza(msg);
                } catch (Exception e) {
                    Iloger.d("XMPP发送失败 " + e);
                }
            }
        });
    }

    /**
     * 群聊: 把消息发到房间(房间 id).
     */
    public void sendGroupMessage(final String roomId, final MessageBean bean) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                XMPPTCPConnection conn = connection;
                if (conn == null) {
                    Iloger.d("XMPP未登录, 消息未发出");
                    return;
                }
                try {
                    // Enters the room first if needed. If that fails it returns null and the send
                    // lands in the catch below, so nothing is sent and the failure is logged.
                    MultiUserChat muc = joinRoomNow(roomId);
                    muc.sendMessage(gson.toJson(bean));
                } catch (Exception e) {
                    Iloger.d("XMPP群消息发送失败 " + e);
                }
            }
        });
    }

    /**
     * Must run on the worker. Returns the joined room, or null when there is no connection or
     * joining fails.
     */
    private MultiUserChat joinRoomNow(String roomId) {
        XMPPTCPConnection conn = connection;
        if (conn == null) {
            return null;
        }
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(roomJid(roomId));
            if (!muc.isJoined()) {
                // The nickname is userId. Up to 50 past messages are requested on entry, and
                // onMessage skips those already saved.
                MucEnterConfiguration enter = muc.getEnterConfigurationBuilder(
                        Resourcepart.from(userId)).requestMaxStanzasHistory(50).build();
                muc.join(enter);
            }
            return muc;
        } catch (Exception e) {
            Iloger.d("XMPP进入房间失败 " + roomId + " " + e);
            return null;
        }
    }

    /**
     * E.g. room id "12" becomes 12@ followed by MUC_SERVICE.
     */
    private static EntityBareJid roomJid(String roomId) throws Exception {
        return JidCreate.entityBareFrom(roomId + "@" + MUC_SERVICE);
    }

    private void disconnect() {
        XMPPTCPConnection conn = connection;
        // Cleared before disconnecting, so tasks reading the field see null rather than a closing
        // connection.
        connection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Runs on Smack's async listener thread, not the worker. Only bodies that start with "{" and
     * parse into a bean with a message id are handled; anything else is dropped without notice.
     */
    private void onMessage(Message message) {
        String body = message.getBody();
        String me = userId;
        if (body == null || me == null || !body.startsWith("{")) {
            return;
        }
        final MessageBean bean;
        try {
            bean = gson.fromJson(body, MessageBean.class);
        } catch (Exception e) {
            Iloger.d("XMPP消息无法解析 " + body);
            return;
        }
        if (bean == null || bean.getMessageid() == null) {
            return;
        }
        // 后台推送(通知, 与我相关)存到本地列表
        if (isPush(message, bean)) {
            onPush(me, bean);
            return;
        }
        // 直播间消息交给直播页面
        if (bean.getType() == CourseConstants.MSG_TYPE_LIVE_ROOM || bean.getType() == 26) {
            // The room sends the user's own messages back; those are not passed on.
            if (!me.equals(bean.getFrom())) {
                post(511, bean);
            }
            return;
        }
        boolean isGroup = message.getType() == Message.Type.groupchat;
        Jid from = message.getFrom();
        if (from == null) {
            return;
        }
        // For a group, the other side is the room, taken from the sender JID's local part; for a
        // direct chat it is the bean's sender id.
        String otherId = isGroup ? from.getLocalpartOrNull().toString() : bean.getFrom();
        boolean mine = me.equals(bean.getFrom());
        // "2" marks the user's own message, "1" a received one.
        bean.setReceived(mine ? "2" : "1");
        MyMessageDao dao = new MyMessageDao(IAppclication.getInstance());
        // When saveMessage returns false, the chat-list row, unread count and event below are all
        // skipped.
        if (!dao.saveMessage(bean, me, otherId, isGroup)) {
            return; // 已存过(例如进房间时的历史消息)
        }
        MessageBeanFr row = new MessageBeanFr();
        row.setOtherId(otherId);
        row.setName(isGroup ? bean.getRoomName() : bean.getNick());
        row.setHeadIcon(isGroup ? bean.getTohead() : bean.getHead());
        // Group rows get type 7 and the room's name and icon; direct rows take the sender's type,
        // nickname and head.
        row.setType(isGroup ? 7 : bean.getType());
        row.setChatType(bean.getChatType());
        row.setMessage(bean.getMessage());
        row.setTime(bean.getTime());
        new MyMessageDaoFr(IAppclication.getInstance()).saveChatListRecord(row);
        if (!mine) {
            // E.g. me "5" in a chat with "9" gives the key "5unReadCountHead95". It is incremented
            // under this object's lock, so two messages handled at once do not lose a count.
            String key = me + "unReadCountHead" + otherId + me;
            synchronized (this) {
                CacheManager.getInstance().putInt(key, CacheManager.getInstance().getInt(key, 0) + 1);
            }
        }
        // Event 305 fires for the user's own messages and for received ones alike, after the
        // database is updated.
        post(305, bean);
    }

    /** A push: a message from the backend's account with one of the push types. */
    private static boolean isPush(Message message, MessageBean bean) {
        // String.valueOf turns a missing local part into "null", which never matches the backend
        // account. Group messages are never pushes.
        Jid from = message.getFrom();
        return from != null && message.getType() != Message.Type.groupchat
                && BACKEND_ACCOUNT.equals(String.valueOf(from.getLocalpartOrNull()))
                && (bean.getType() == PUSH_NOTICE || bean.getType() == PUSH_RELATED_XUEXIQUAN
                || bean.getType() == PUSH_RELATED_DAYI);
    }

    /**
     * Keeps a push (its message is the item's JSON) where the screens read it, counts it and tells
     * them: a notice: the user's notices, KEY_notices_count, 30; a study-circle item: its
     * "related to me" list, uid + "#yuwoxiangguan_xuexiquan", 26 and 27; a Q&A item: its list,
     * uid + "#yuwoxiangguan_dayi", 28 and 26.
     */
    private void onPush(String me, MessageBean bean) {
        IAppclication context = IAppclication.getInstance();
        CacheManager cache = CacheManager.getInstance();
        if (bean.getType() == PUSH_NOTICE) {
            CacheManager.saveNotice(context, me, bean.getMessage());
            cache.putInt("KEY_notices_count", cache.getInt("KEY_notices_count", 0) + 1);
            post(30, null);
        } else if (bean.getType() == PUSH_RELATED_XUEXIQUAN) {
            CacheManager.saveYuwoXiangguanXuexiquan(context, bean.getMessage());
            // E.g. me "5" gives the counter key "5#yuwoxiangguan_xuexiquan".
            String key = me + "#yuwoxiangguan_xuexiquan";
            cache.putInt(key, cache.getInt(key, 0) + 1);
            post(26, null);
            post(27, null);
        } else {
            CacheManager.saveYuwoXiangguanDayi(context, bean.getMessage());
            String key = me + "#yuwoxiangguan_dayi";
            cache.putInt(key, cache.getInt(key, 0) + 1);
            post(28, null);
            post(26, null);
        }
    }

    private void post(final int type, final Object obj) {
        // Leaves the listener thread by queuing on the app's main handler; from there
        // ListenerManager delivers to every registered listener.
        IAppclication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ListenerManager.getInstance().postObserver(type, obj);
            }
        });
    }
}
