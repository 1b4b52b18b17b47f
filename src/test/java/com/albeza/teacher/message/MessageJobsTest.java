/*
 * Drives the app's message tab from MainActivity through its screens. Checks cover what each
 * screen shows, what the backend holds (read through MessageApi and Store) and what a second Smack
 * connection receives. Most tests sign up fresh users on random mobiles through the backend's HTTP
 * paths, so they do not see each other's users. The class tests use teacher 1 (mobile 13800000001)
 * and class 11, which the backend already holds. Server replies and chat stanzas arrive off the
 * main thread, so checks poll with waitFor instead of asserting at once. After every test,
 * closeOtherPhone disconnects the second phone, logs the app out of chat and drops the
 * ListenerManager singleton.
 */
package com.albeza.teacher.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.tabfragment.MessageFragment;
import com.albeza.teacher.message.activity.AddFriendActivity;
import com.albeza.teacher.message.activity.AddFriendToMsgActivity;
import com.albeza.teacher.message.activity.ChangeGroupChatNameActivity;
import com.albeza.teacher.message.activity.ChatActivity;
import com.albeza.teacher.message.activity.GroupChatInfoActivity;
import com.albeza.teacher.message.activity.GroupChatListActivity;
import com.albeza.teacher.message.activity.NewFriendActivty;
import com.albeza.teacher.message.activity.StartGroupChatActivity;
import com.albeza.teacher.message.activity.TeacherPersonalPagerActivity;
import com.albeza.teacher.message.activity.ChatInfoActivity;
import com.albeza.teacher.message.activity.ChooseDefChatBgActivity;
import com.albeza.teacher.message.activity.LocalContactActivity;
import com.albeza.teacher.message.activity.SetChatBgActivity;
import com.albeza.teacher.message.activity.StudentPersonalPagerActivity;
import com.albeza.teacher.school.classmanager.ClassInfoActivity;
import com.albeza.teacher.school.classmanager.MyClassListActivity;
import android.provider.ContactsContract;
import org.robolectric.Robolectric;
import com.albeza.teacher.mydb.MessageBean;
import com.albeza.teacher.mydb.MyMessageDao;
import com.albeza.teacher.mydb.MyMessageDaoFr;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.ChatAccounts;
import backend.MessageApi;
import backend.Store;

/**
 * The message tab's jobs from the app's start against the backend stand-in and the chat server:
 * adding a friend, accepting a request and chatting with him (the other user is a second Smack
 * client, another phone), the contacts with search and a teacher's page, and group chats.
 * Other people (friends, requesters) sign up through the stand-in's HTTP paths as their phones would.
 */
public class MessageJobsTest extends AppTest {

    private XMPPTCPConnection otherPhone;

    @BeforeClass
    public static void chatHost() {
        System.setProperty("albeza.xmpp.host", "127.0.0.1");
    }

    @After
    public void closeOtherPhone() throws Exception {
        // otherPhone is null in tests that never call phoneOf.
        if (otherPhone != null) otherPhone.disconnect();
        XMPPManager.getInstance().logout();
        // this test's screens stay registered in the app-wide ListenerManager; the next test starts a new app
        java.lang.reflect.Field f = com.albeza.teacher.manager.ListenerManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the private static field cuts the screens' listeners off from the next test's
        // app.
        f.set(null, null);
    }

    // ---- helpers ----

    static JsonObject post(String path, String... kv) throws Exception {
        // Builds a form body from alternating key and value arguments; only values are URL-encoded
        // in UTF-8, so keys must already be safe. For example post(p, "mobile", "13912345678")
        // sends "mobile=13912345678". An odd number of arguments throws at kv[i + 1].
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // setDoOutput turns the request into a POST carrying the body written below.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The reply is parsed as one JSON object. A 4xx or 5xx status makes getInputStream throw,
        // so a refused call fails the test here.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Someone signs up on his phone (image code, SMS code, register, name); answers {id, token, mobile}. */
    static String[] signUp(String name) throws Exception {
        // Adds 10000000 plus a random number below 89999999, which always gives eight digits. The
        // result is an eleven-digit mobile starting 139.
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        Store s = backend.store();
        // Each code is read straight from Store instead of from the screen or an SMS. The password
        // goes to register as the MD5 of "123456", the same password startAndLogin is later given.
        post("app/image/createRandImage.do", "mobile", mobile);
        post("app/validateCode/send.do", "mobile", mobile, "verifycode", s.captchaCode(mobile));
        JsonObject d = post("app/user/register.do", "mobile", mobile, "password", Store.md5("123456"),
                "validateCode", s.smsCode(mobile)).getAsJsonObject("data");
        String token = d.get("token").getAsString();
        // completeInfo sets the name, sex "1" and school 101 using the token returned by register.
        post("app/a/teacher/completeInfo.do", "token", token, "trueName", name, "sex", "1", "schoolId", "101");
        String id = d.getAsJsonObject("user").get("id").getAsString();
        // Later steps log this user in to the chat server, so the helper waits until MessageApi
        // reports a chat account for the new id.
        waitFor("chat account of " + id, () -> MessageApi.data(backend).hasChatAccount(Integer.parseInt(id)));
        // Callers index the result as [0] id, [1] token, [2] mobile.
        return new String[]{id, token, mobile};
    }

    /** from asks to be friends of to (on their phones); with accept, to accepts. */
    static void ask(String[] from, String[] to, String memo, boolean accept) throws Exception {
        // from's token sends the request to to's id with the memo. With accept, to's token answers
        // it with status "1" for from's id.
        post("app/a/userFriend/add.do", "token", from[1], "toUserId", to[0], "memo", memo);
        if (accept) {
            post("app/a/userFriend/dealInvite.do", "token", to[1], "fromUserId", from[0], "status", "1");
        }
    }

    XMPPTCPConnection phoneOf(String userId, BlockingQueue<Message> got) throws Exception {
        // A connection for another user on the "teachhub" domain with TLS off and resource
        // "phone". It queues only JSON message bodies, and is kept in otherPhone for teardown.
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("teachhub").setHostAddressByNameOrIp("127.0.0.1").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(userId, ChatAccounts.PASSWORD).setResource("phone").build());
        c.addAsyncStanzaListener(p -> {
            String body = ((Message) p).getBody();
            if (body != null && body.startsWith("{")) got.add((Message) p);
        }, StanzaTypeFilter.MESSAGE);
        c.connect().login();
        otherPhone = c;
        return c;
    }

    /** Teacher 1 logs in from the start once the chat server has his account. */
    static MainActivity loginTeacher1() {
        // Teacher 1 is id 1 with mobile 13800000001; the chat account must exist before the app
        // logs in.
        waitFor("chat account of 1", () -> MessageApi.data(backend).hasChatAccount(1));
        return startAndLogin("13800000001", "123456");
    }

    static MessageFragment messageTab(MainActivity main) {
        // After the click, the looper is drained so the fragment transaction commits. The message
        // tab is then looked up by tag "b"; tag "a" is the school tab used in
        // adminRemovesStudentFromClass.
        main.findViewById(R.id.tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("b");
    }

    /** Taps an entry of the "+" menu of the message tab. */
    static <T extends Activity> T menu(MainActivity main, MessageFragment fr, int item, Class<T> expected) {
        // Opens the "+" popup and clicks the item inside the shadow application's latest popup
        // window. next then takes the started activity of the expected class.
        fr.getView().findViewById(R.id.btn_showPop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(main, expected);
    }

    static View row(ListView lv, int position) {
        // The row is built fresh from the adapter with no recycled view, so it shows current data.
        // It is not attached to the list, so clicks on it work only through listeners the adapter
        // sets on the view.
        return lv.getAdapter().getView(position, null, lv);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tapOk() {
        // Clicks the ok button of the latest dialog; a missing dialog or button ends in a
        // NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.utils_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- jobs ----

    /** Search by mobile, then send the request with a message; the stand-in keeps it. */
    @Test
    public void addFriendByMobile() throws Exception {
        String[] me = signUp("张明");
        MainActivity main = startAndLogin(me[2], "123456");
        AddFriendActivity add = menu(main, messageTab(main), R.id.pop_add_friend, AddFriendActivity.class);
        EditText et = add.findViewById(R.id.et_search_content);

        // An empty search shows a toast at once with no request sent, so toast() is read without
        // waiting; the same holds for searching one's own mobile.
        add.findViewById(R.id.bt_search).performClick();
        assertEquals("请输入对方手机号或学号", toast());
        et.setText(me[2]);
        add.findViewById(R.id.bt_search).performClick();
        assertEquals("不能添加自己哦，请输入其他号码查询", toast());
        // An unknown eleven-digit number is answered by the backend, so the no-user toast is
        // waited for.
        et.setText("10000000000");
        add.findViewById(R.id.bt_search).performClick();
        waitFor("no such user", () -> "没有该用户".equals(toast()));
        ListView results = add.findViewById(R.id.lv_srarchResults);
        // A student number also finds a row; the row name carries the role in parentheses.
        et.setText("2026030201");                           // a student's number
        add.findViewById(R.id.bt_search).performClick();
        waitFor("student found", () -> results.getAdapter().getCount() == 1);
        assertEquals("李小明(学生)", ((TextView) row(results, 0).findViewById(R.id.tv_name)).getText().toString());

        // 13800000001 is teacher 1's mobile.
        et.setText("13800000001");
        add.findViewById(R.id.bt_search).performClick();
        waitFor("search result", () -> results.getAdapter().getCount() == 1);
        View r = row(results, 0);
        assertEquals("王丽(老师)", ((TextView) r.findViewById(R.id.tv_name)).getText().toString());
        r.findViewById(R.id.tv_toadd).performClick();
        AddFriendToMsgActivity send = next(add, AddFriendToMsgActivity.class);
        EditText msg = send.findViewById(R.id.et_msg);
        // The request screen prefills the memo with a greeting built from the sign-up name.
        assertEquals("我是张明", msg.getText().toString());

        // A memo of spaces only is refused like an empty one.
        msg.setText("  ");
        send.findViewById(R.id.right_txt).performClick();
        assertEquals("请输入验证信息", toast());
        msg.setText("我是三年级的张明");
        send.findViewById(R.id.right_txt).performClick();
        int myId = Integer.parseInt(me[0]);
        // The backend must hold one request to user 1 from this user, carrying the new memo and
        // status 0 (not yet answered).
        waitFor("request stored", () -> MessageApi.data(backend).requestsTo(1).stream()
                .anyMatch(q -> q.fromUserId == myId && "我是三年级的张明".equals(q.memo) && q.status == 0));
        // The toast record is reset so the next wait cannot match an older toast.
        ShadowToast.reset();
        send.findViewById(R.id.right_txt).performClick();
        waitFor("second request refused", () -> "已经发送过加好友请求了".equals(toast()));
        // The second send was refused, so exactly one request from this user remains.
        assertEquals(1, MessageApi.data(backend).requestsTo(1).stream().filter(q -> q.fromUserId == myId).count());
    }

    /**
     * Teacher 1 sees the badge of a new request, accepts it, the chat opens; a
     * message goes to the other phone, its answer shows in the chat; the conversation list shows
     * the chat and a swipe deletes it with its records.
     */
    @Test
    public void acceptRequestThenChat() throws Exception {
        String[] me = signUp("王芳");
        String[] li = signUp("李华");
        // The request is left unanswered, so the new user has a pending request when she logs in.
        ask(li, me, "我是李华", false);
        MainActivity main = startAndLogin(me[2], "123456");
        MessageFragment fr = messageTab(main);
        View root = fr.getView();
        // Opening the contacts view loads the requests, and the badge turns visible once they
        // arrive.
        root.findViewById(R.id.tv_tongxunlu).performClick();
        waitFor("new friend badge", () -> root.findViewById(R.id.tv_newfriend_num).getVisibility() == View.VISIBLE);

        NewFriendActivty nf = tap(fr, R.id.layout_newfriend, NewFriendActivty.class);
        // Opening the new-friend screen hides the badge.
        assertEquals(View.GONE, root.findViewById(R.id.tv_newfriend_num).getVisibility());
        ListView requests = nf.findViewById(R.id.lv_lvlvlvlv);
        waitFor("requests", () -> requests.getAdapter() != null && requests.getAdapter().getCount() > 0);
        // The row is matched by name; if none matches, at stays -1 and building the row fails.
        int at = -1;
        for (int i = 0; i < requests.getAdapter().getCount(); i++) {
            if ("李华".equals(((TextView) row(requests, i).findViewById(R.id.tv_name)).getText().toString())) at = i;
        }
        View r = row(requests, at);
        assertEquals("我是李华", ((TextView) r.findViewById(R.id.tv_msg)).getText().toString());
        // Accepting finishes the screen, makes both users friends in the backend and opens a chat
        // titled with the friend's name.
        r.findViewById(R.id.tv_add).performClick();
        waitFor("accepted", nf::isFinishing);
        assertTrue(MessageApi.data(backend).areFriends(Integer.parseInt(me[0]), Integer.parseInt(li[0])));
        ChatActivity chat = next(nf, ChatActivity.class);
        assertEquals("李华", text(chat, R.id.title_txt));

        // The chat server login runs apart from the app login, so sending waits for it.
        waitFor("chat login", () -> XMPPManager.getInstance().isLogin());
        BlockingQueue<Message> atLi = new LinkedBlockingQueue<>();
        XMPPTCPConnection phone = phoneOf(li[0], atLi);
        EditText et = chat.findViewById(R.id.et_chat_msg);
        // An empty message is refused on the spot with a toast.
        et.setText("");
        chat.findViewById(R.id.btn_chat_send).performClick();
        assertEquals("不能发送空消息", toast());
        et.setText("欢迎你 [微笑]");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // Waits up to 5 s. Only JSON bodies are queued, so the message decodes as a MessageBean
        // whose nick is the sender's sign-up name.
        Message got = atLi.poll(5, TimeUnit.SECONDS);
        assertNotNull("the message reached the other phone", got);
        MessageBean sent = new Gson().fromJson(got.getBody(), MessageBean.class);
        assertEquals("欢迎你 [微笑]", sent.getMessage());
        assertEquals("王芳", sent.getNick());

        MessageBean reply = new MessageBean();
        // A nanoTime-based id keeps the message id unique, since records are kept once per id.
        reply.setMessageid("r" + System.nanoTime());
        reply.setFrom(li[0]);
        reply.setNick("李华");
        reply.setType(1);
        reply.setMessage("谢谢王老师");
        reply.setTime("2026-12-17 15:00:00");
        phone.sendStanza(phone.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom(me[0] + "@teachhub"))
                .ofType(Message.Type.chat).setBody(new Gson().toJson(reply)).build());
        ListView lv = chat.findViewById(R.id.lv_chat);
        // Two items are the sent message and the reply; item 1 is the reply.
        waitFor("answer in the chat", () -> lv.getAdapter().getCount() == 2);
        assertEquals("谢谢王老师", ((MessageBean) lv.getAdapter().getItem(1)).getMessage());

        // the conversation list: the chat with its last message, nothing unread
        ListView msgs = root.findViewById(R.id.lv_msg);
        // In the conversation list, the chat's single row shows the friend's name and the last
        // message.
        root.findViewById(R.id.tv_message).performClick();
        waitFor("conversation row", () -> msgs.getAdapter().getCount() == 1);
        View conv = row(msgs, 0);
        assertEquals("李华", ((TextView) conv.findViewById(R.id.tv_msg_nick)).getText().toString());
        assertEquals("谢谢王老师", ((TextView) conv.findViewById(R.id.tv_msg_content)).getText().toString());
        // a swipe's delete item removes the conversation and its records
        ViewGroup menuView = (ViewGroup) ((ViewGroup) conv).getChildAt(((ViewGroup) conv).getChildCount() - 1);
        menuView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, msgs.getAdapter().getCount());
        assertTrue(new MyMessageDaoFr(main).getChatListRecord().isEmpty());
        assertTrue(new MyMessageDao(main).getChatRecord(me[0], li[0], false).isEmpty());
    }

    /**
     * The contacts (friends and classmates) with the search filter; a friend's page
     * opens the chat; its details set a built-in background and clear the history.
     */
    @Test
    public void contactsPageAndChatDetails() throws Exception {
        String[] me = signUp("郑红");
        String[] zhao = signUp("赵敏");
        // Empty memos, accepted at once; the new user's contacts then hold exactly these two
        // friends.
        ask(zhao, me, "", true);
        String[] qian = signUp("钱进");
        ask(qian, me, "", true);
        MainActivity main = startAndLogin(me[2], "123456");
        MessageFragment fr = messageTab(main);
        View root = fr.getView();
        root.findViewById(R.id.tv_tongxunlu).performClick();
        ExpandableListView elist = root.findViewById(R.id.elist);
        waitFor("contacts", () -> elist.getExpandableListAdapter() != null && children(elist) > 0);
        int all = children(elist);
        assertEquals(2, all);

        EditText search = root.findViewById(R.id.et_search_content);
        // Filtering runs as the text changes, with no wait, and a match narrows the list to one
        // row.
        search.setText("赵敏");
        assertEquals(1, children(elist));
        // A search that matches nothing leaves the last filtered list (still one row) on screen.
        search.setText("没有这个人");
        assertEquals("no match keeps the list shown", 1, children(elist));
        // Clearing the text brings back the full count, which is waited for.
        search.setText("");
        waitFor("whole list again", () -> children(elist) == all);

        childNamed(elist, "赵敏").performClick();
        TeacherPersonalPagerActivity page = next(main, TeacherPersonalPagerActivity.class);
        waitFor("page", () -> "赵敏".equals(text(page, R.id.tv_name)));
        // A friend's page offers sending a message and hides adding a friend.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_send_msg).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_add_friend).getVisibility());
        ChatActivity chat = tap(page, R.id.btn_send_msg, ChatActivity.class);
        assertEquals("赵敏", text(chat, R.id.title_txt));

        waitFor("chat login", () -> XMPPManager.getInstance().isLogin());
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("周五开会");
        // The sent message shows in the list straight after the click, before any reply from the
        // server.
        chat.findViewById(R.id.btn_chat_send).performClick();
        ListView lv = chat.findViewById(R.id.lv_chat);
        assertEquals(1, lv.getAdapter().getCount());

        ChatInfoActivity info = tap(chat, R.id.right_btn, ChatInfoActivity.class);
        assertEquals("赵敏", text(info, R.id.tv_name));
        SetChatBgActivity setBg = tap(info, R.id.tv_set_chat_bg, SetChatBgActivity.class);
        ChooseDefChatBgActivity builtIn = tap(setBg, R.id.layout_from_system, ChooseDefChatBgActivity.class);
        GridView pictures = builtIn.findViewById(R.id.gv_def_photos);
        // Picking the third built-in picture (index 2) saves it under the friend's id and finishes
        // both the picture screen and the details screen.
        pictures.getAdapter().getView(2, null, pictures).performClick();
        waitFor("background kept", () -> new MyMessageDaoFr(main).getChatBg(zhao[0]) != null);
        assertTrue(builtIn.isFinishing() && info.isFinishing());
        // The chat's list view now carries the chosen background.
        assertNotNull("the chat shows it", lv.getBackground());

        // The details are opened again because the first details screen finished. Clearing the
        // history needs the confirm dialog, then empties the list and the stored records.
        info = tap(chat, R.id.right_btn, ChatInfoActivity.class);
        info.findViewById(R.id.tv_clear_message_jilu).performClick();
        tapOk();
        assertEquals("已清除", toast());
        assertEquals(0, lv.getAdapter().getCount());
        assertTrue(new MyMessageDao(main).getChatRecord(me[0], zhao[0], false).isEmpty());
    }

    /**
     * Teacher 1's contacts hold the teachers and students of her class; a student's
     * page; my class from the contacts, then the class's group chat (made on first use).
     */
    @Test
    public void classmatesAndClassGroupChat() throws Exception {
        // Teacher 1 already belongs to class 11, so her contacts include a fellow teacher and a
        // student.
        MainActivity main = loginTeacher1();
        MessageFragment fr = messageTab(main);
        fr.getView().findViewById(R.id.tv_tongxunlu).performClick();
        ExpandableListView elist = fr.getView().findViewById(R.id.elist);
        waitFor("contacts", () -> elist.getExpandableListAdapter() != null && children(elist) > 0);
        // childNamed throws when no row has the name, so calling it alone checks the teacher is
        // listed.
        childNamed(elist, "张明");   // a teacher of my class
        childNamed(elist, "李小明").performClick(); // a student of my class
        StudentPersonalPagerActivity student = next(main, StudentPersonalPagerActivity.class);
        // The student page shows the student number after a label.
        waitFor("student page", () -> "学号: 2026030201".equals(text(student, R.id.tv_xuehao)));

        // The my-class entry is shown because this teacher has a class.
        assertEquals(View.VISIBLE, fr.getView().findViewById(R.id.layout_my_class).getVisibility());
        MyClassListActivity classes = tap(fr, R.id.layout_my_class, MyClassListActivity.class);
        ListView lv = classes.findViewById(R.id.lv_classs);
        waitFor("my classes", () -> lv.getAdapter().getCount() > 0);
        row(lv, 0).performClick();
        ClassInfoActivity info = next(classes, ClassInfoActivity.class);
        // The top-right action asks the backend for the class room, which is created on first use.
        // peek leaves the started activity queued so next can take it.
        info.findViewById(R.id.right_txt).performClick();
        waitFor("class room", () -> shadowOf(info).peekNextStartedActivity() != null);
        ChatActivity chat = next(info, ChatActivity.class);
        // Among user 1's rooms, the one for class 11 must exist, or get() throws. Its name titles
        // the chat, and both users 1 and 3 are members.
        MessageApi.Room room = MessageApi.data(backend).roomsOf(1).stream().filter(r -> r.classId == 11).findFirst().get();
        assertEquals(room.roomName, text(chat, R.id.title_txt));
        assertTrue(room.members.contains(1) && room.members.contains(3));
        // a class's room cannot be left
        GroupChatInfoActivity details = tap(chat, R.id.right_btn, GroupChatInfoActivity.class);
        // The leave button is hidden for a class room.
        assertEquals(View.GONE, details.findViewById(R.id.btn_exit_group).getVisibility());
    }

    /** In class management, the admin opens a student's page and removes him from the class. */
    @Test
    public void adminRemovesStudentFromClass() throws Exception {
        // The class and student 3004 are taken before the test, so the finally block can put the
        // student back at index 3 and leave class 11 as other tests expect it. The store object is
        // locked while its list is changed.
        Store.SchoolClass c = backend.store().schoolClass(11);
        Store.Student st = c.student(3004);
        try {
            MainActivity main = loginTeacher1();
            // The school tab's fragment has tag "a".
            android.support.v4.app.Fragment school = main.getSupportFragmentManager().findFragmentByTag("a");
            MyClassListActivity classes = tap(school, R.id.tv_classguanli, MyClassListActivity.class);
            ListView lv = classes.findViewById(R.id.lv_classs);
            waitFor("classes", () -> lv.getAdapter().getCount() > 0);
            row(lv, 0).performClick();
            ClassInfoActivity info = next(classes, ClassInfoActivity.class);
            com.albeza.teacher.school.classmanager.ClassMemberFragment members = null;
            // ClassInfoActivity holds several fragments; the member list is found by type. If none
            // matches, members stays null.
            for (android.support.v4.app.Fragment f : info.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.albeza.teacher.school.classmanager.ClassMemberFragment) {
                    members = (com.albeza.teacher.school.classmanager.ClassMemberFragment) f;
                }
            }
            ListView students = members.getView().findViewById(R.id.lv_student);
            // Class 11 is expected to list exactly four students.
            waitFor("students", () -> students.getAdapter() != null && students.getAdapter().getCount() == 4);
            View who = null;
            for (int i = 0; i < students.getAdapter().getCount(); i++) {
                View v = row(students, i);
                if ("刘思琪".equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) who = v;
            }
            who.performClick();
            StudentPersonalPagerActivity page = next(info, StudentPersonalPagerActivity.class);
            // On this path the student page shows delete and hides send-message and add-friend.
            assertEquals(View.VISIBLE, page.findViewById(R.id.btn_del).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.layout_sendMsg_addfriend).getVisibility());
            page.findViewById(R.id.btn_del).performClick();
            tapOk();
            waitFor("removed", page::isFinishing);
            assertEquals("删除成功", toast());
            // The backend no longer lists student 3004 in class 11.
            assertNull(backend.store().schoolClass(11).student(3004));
        } finally {
            // The student is put back only if still missing, so a failed removal does not add a
            // duplicate.
            synchronized (backend.store()) {
                if (c.student(3004) == null) c.students.add(3, st);
            }
        }
    }

    /** The phone's contacts checked against the server: add a user, invite a non-user by SMS. */
    @Test
    public void phoneContacts() throws Exception {
        // Registers PhoneBook under the contacts authority, so the screen's contact query reaches
        // it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        String[] me = signUp("吴芳");
        MainActivity main = startAndLogin(me[2], "123456");
        MessageFragment fr = messageTab(main);
        // The read-contacts permission is granted before the screen opens, as the screen reads
        // contacts right away.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        LocalContactActivity local = tap(fr, R.id.layout_localphone, LocalContactActivity.class);
        ExpandableListView elist = local.findViewById(R.id.elist);
        waitFor("checked contacts", () -> elist.getExpandableListAdapter() != null);
        // Two contacts are checked against the server. "138 0000 0001" is treated as 13800000001
        // (teacher 1), so that row offers adding, and the other row offers an invite.
        assertEquals(2, children(elist));
        View user = localRow(elist, "王丽");
        assertEquals("添加", ((TextView) user.findViewById(R.id.invite)).getText().toString());
        View other = localRow(elist, "快递小哥");
        assertEquals("邀请", ((TextView) other.findViewById(R.id.invite)).getText().toString());
        other.findViewById(R.id.invite).performClick();
        // The invite opens an SMS screen. Its number is the dashed "137-0000-0000" with the dashes
        // removed, and the add button opens AddFriendActivity.
        android.content.Intent sms = shadowOf(local).getNextStartedActivity();
        assertEquals("smsto:13700000000", sms.getDataString());
        user.findViewById(R.id.invite).performClick();
        next(local, AddFriendActivity.class);
    }

    /**
     * Same search as childNamed, but the name TextView in the local contact rows is R.id.name; a
     * missing name raises an AssertionError.
     */
    static View localRow(ExpandableListView elist, String name) {
        for (int g = 0; g < elist.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < elist.getExpandableListAdapter().getChildrenCount(g); c++) {
                View v = elist.getExpandableListAdapter().getChildView(g, c, false, null, elist);
                if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) return v;
            }
        }
        throw new AssertionError("no contact " + name);
    }

    /** The device's contacts: a user of the app and a number that is none. */
    public static class PhoneBook extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, selection and order and answers the same two rows to any query, as
            // (name, number) in the projection's column order. A projection of any other length
            // makes addRow throw.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            c.addRow(new Object[]{"王丽", "138 0000 0001"});
            c.addRow(new Object[]{"快递小哥", "137-0000-0000"});
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // The remaining provider methods do nothing; the screen only queries.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Adds up the children of every group from the adapter, whether the group is expanded or not.
     */
    static int children(ExpandableListView elist) {
        int n = 0;
        for (int g = 0; g < elist.getExpandableListAdapter().getGroupCount(); g++) {
            n += elist.getExpandableListAdapter().getChildrenCount(g);
        }
        return n;
    }

    /**
     * A group from two friends (one is refused), a message reaches a member's phone in the
     * room, the group list shows it, the details show the members, rename, leave.
     */
    @Test
    public void groupChat() throws Exception {
        String[] me = signUp("冯静");
        String[] sun = signUp("孙红");
        // Three accepted friends, so the group can be started with two and a third added later.
        ask(sun, me, "", true);
        String[] zhou = signUp("周文");
        ask(zhou, me, "", true);
        String[] wu = signUp("吴刚");
        ask(wu, me, "", true);
        MainActivity main = startAndLogin(me[2], "123456");
        MessageFragment fr = messageTab(main);
        StartGroupChatActivity start = menu(main, fr, R.id.pop_add_grouchat, StartGroupChatActivity.class);
        ExpandableListView elist = start.findViewById(R.id.elist);
        waitFor("friends", () -> elist.getExpandableListAdapter() != null);
        View sunRow = childNamed(elist, "孙红");
        sunRow.performClick();
        // Only one friend is selected, so creating the group is refused with a toast; two are
        // needed.
        start.findViewById(R.id.right_txt).performClick();
        assertEquals("至少要选择两个好友才能群聊哦~", toast());
        childNamed(elist, "周文").performClick();
        start.findViewById(R.id.right_txt).performClick();
        // With two selected, the screen finishes and the group chat opens.
        waitFor("group made", start::isFinishing);
        ChatActivity chat = next(start, ChatActivity.class);
        // The room is looked up as the first friend's first room.
        MessageApi.Room room = MessageApi.data(backend).roomsOf(Integer.parseInt(sun[0])).get(0);
        // The title joins the members' names with a comma in selection order. The room has three
        // members, and the creator is its owner.
        assertEquals("孙红,周文", text(chat, R.id.title_txt));
        assertEquals(3, room.members.size());
        assertEquals(Integer.parseInt(me[0]), room.ownerId);

        waitFor("chat login", () -> XMPPManager.getInstance().isLogin());
        BlockingQueue<Message> atSun = new LinkedBlockingQueue<>();
        XMPPTCPConnection phone = phoneOf(sun[0], atSun);
        // The friend's phone joins the room with its user id as nickname, so it receives the
        // group's messages.
        MultiUserChatManager.getInstanceFor(phone).getMultiUserChat(
                JidCreate.entityBareFrom(room.roomId + "@conference.teachhub")).join(Resourcepart.from(sun[0]));
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("明天教研");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // Non-groupchat messages are skipped by polling again; a 5 s timeout yields null and fails
        // the check.
        Message got = atSun.poll(5, TimeUnit.SECONDS);
        while (got != null && got.getType() != Message.Type.groupchat) got = atSun.poll(5, TimeUnit.SECONDS);
        assertNotNull("the group message reached a member", got);
        // The body carries the text with the "1," prefix, while the conversation row shows only
        // the text.
        assertEquals("1,明天教研", new Gson().fromJson(got.getBody(), MessageBean.class).getMessage());
        // the conversation list shows a teacher's group message without the type before it
        ListView msgs = fr.getView().findViewById(R.id.lv_msg);
        fr.getView().findViewById(R.id.tv_message).performClick();
        waitFor("conversation row", () -> msgs.getAdapter().getCount() == 1);
        assertEquals("明天教研", ((TextView) row(msgs, 0).findViewById(R.id.tv_msg_content)).getText().toString());

        // The group list shows at least this group.
        GroupChatListActivity groups = tap(fr, R.id.layout_groupchat, GroupChatListActivity.class);
        ListView gl = groups.findViewById(R.id.lv_list);
        waitFor("my groups", () -> gl.getAdapter() != null && gl.getAdapter().getCount() >= 1);

        GroupChatInfoActivity info = tap(chat, R.id.right_btn, GroupChatInfoActivity.class);
        GridView members = info.findViewById(R.id.gv_members);
        // Five tiles are three members plus an add tile and a remove tile. Index 4 is the remove
        // tile, clicked next. After one member leaves there are four tiles, and index 2 becomes
        // the add tile.
        waitFor("members", () -> members.getAdapter() != null && members.getAdapter().getCount() == 5);

        // the owner removes a member: the remove tile shows the badges, a badge removes him
        members.getAdapter().getView(4, null, members).performClick();
        View zhouTile = tile(members, "周文");
        assertEquals(View.VISIBLE, zhouTile.findViewById(R.id.iv_deldeteB).getVisibility());
        zhouTile.findViewById(R.id.iv_deldeteB).performClick();
        // The backend room no longer holds the removed member.
        waitFor("member removed", () -> !MessageApi.data(backend).room(room.roomId).members.contains(Integer.parseInt(zhou[0])));
        waitFor("tiles updated", () -> members.getAdapter().getCount() == 4);
        // the add tile opens my friends, the members checked; a new one is added
        members.getAdapter().getView(2, null, members).performClick();
        // The add tile opens the friend picker with current members checked; picking one more adds
        // them.
        StartGroupChatActivity more = next(info, StartGroupChatActivity.class);
        ExpandableListView friends = more.findViewById(R.id.elist);
        waitFor("friends", () -> friends.getExpandableListAdapter() != null);
        childNamed(friends, "吴刚").performClick();
        more.findViewById(R.id.right_txt).performClick();
        waitFor("member added", () -> "添加成员成功!".equals(toast()));
        // The backend room now holds the added friend, and the tiles go back to five.
        assertTrue(MessageApi.data(backend).room(room.roomId).members.contains(Integer.parseInt(wu[0])));
        waitFor("details again", () -> members.getAdapter().getCount() == 5);

        ChangeGroupChatNameActivity rename = tap(info, R.id.tv_group_name, ChangeGroupChatNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_name)).setText("三年级教研组");
        // Saving the new name is confirmed by a toast.
        rename.findViewById(R.id.right_txt).performClick();
        waitFor("renamed", () -> "修改群名称成功".equals(toast()));
        // Running the looper 300 ms further lets the rename screen's delayed finish happen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(rename.isFinishing());
        assertEquals("三年级教研组", MessageApi.data(backend).room(room.roomId).roomName);
        // The open chat's title shows the new name as well.
        assertEquals("三年级教研组", text(chat, R.id.title_txt));

        // Leaving needs the confirm dialog and closes the details screen.
        info.findViewById(R.id.btn_exit_group).performClick();
        tapOk();
        waitFor("left", info::isFinishing);
        assertFalse(MessageApi.data(backend).room(room.roomId).members.contains(Integer.parseInt(me[0])));
        // After the owner leaves, the backend makes the first friend owner.
        assertEquals(Integer.parseInt(sun[0]), MessageApi.data(backend).room(room.roomId).ownerId);
    }

    /**
     * Finds a member tile by the name it shows; a missing name raises an AssertionError.
     */
    static View tile(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) return v;
        }
        throw new AssertionError("no member " + name);
    }

    /**
     * Searches every group's children for a row whose R.id.tv_child_name text matches; a missing
     * name raises an AssertionError.
     */
    static View childNamed(ExpandableListView elist, String name) {
        for (int g = 0; g < elist.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < elist.getExpandableListAdapter().getChildrenCount(g); c++) {
                View v = elist.getExpandableListAdapter().getChildView(g, c, false, null, elist);
                if (name.equals(((TextView) v.findViewById(R.id.tv_child_name)).getText().toString())) return v;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
