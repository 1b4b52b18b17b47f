package com.albeza.teacher.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import backend.ChatAccounts;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.mydb.*;
import com.google.gson.Gson;
import java.util.*;
import java.util.concurrent.*;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.*;
import org.jivesoftware.smackx.muc.*;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat transport between two users: XMPPManager (user A, the app) and a second Smack client
 * (user B, another phone) on the stand-in chat server (stubs/prosody, started here when 127.0.0.1:5222
 * is closed), accounts and room made by the backend stand-in's ChatAccounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTransportTest {
    @BeforeClass
    public static void startChatServer() throws Exception {
        // The host property is set before any connection is made, so XMPPManager targets the local
        // server.
        System.setProperty("albeza.xmpp.host", "127.0.0.1");
        // If a connection succeeds, a server is already listening and the method returns without
        // starting one.
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", 5222)) {
            return;
        } catch (java.io.IOException closed) {
            // Only a refused connection runs the start script, and a non-zero exit code fails the
            // whole class.
            Process p = new ProcessBuilder("bash", "stubs/prosody/start.sh").inheritIO().start();
            assertEquals(0, p.waitFor());
        }
    }

    /**
     * Builds B's client on the "teachhub" domain with TLS off and the shared ChatAccounts
     * password; connect and login run before it is returned.
     */
    static XMPPTCPConnection other(String u, BlockingQueue<Message> got) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("teachhub")
            .setHostAddressByNameOrIp("127.0.0.1").setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
            .setUsernameAndPassword(u, ChatAccounts.PASSWORD).setResource("android").build());
        // Only message stanzas with a body starting with "{" are queued, so only JSON-encoded
        // MessageBeans reach the queue and bodiless messages are dropped.
        c.addAsyncStanzaListener(p -> { if (((Message) p).getBody() != null && ((Message) p).getBody().startsWith("{")) got.add((Message) p); }, StanzaTypeFilter.MESSAGE);
        c.connect().login();
        return c;
    }
    /**
     * Waits for a condition for roughly five seconds at most: up to 100 rounds, each sleeping 50
     * ms.
     */
    void idleUntil(java.util.function.BooleanSupplier cond) throws Exception {
        // The main looper is drained in every round because the app's callbacks run there. The
        // method returns quietly on timeout, leaving the next assertion to fail, and drains once
        // more so callbacks queued just after the condition became true have also run.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoUsersChat() throws Exception {
        // Random ids keep runs apart on a server that keeps its accounts. A falls in 1000–9999, B
        // in 10000–18999 and the room in 20000–28999, so the three never collide.
        String a = "" + (1000 + new Random().nextInt(9000)), b = "" + (10000 + new Random().nextInt(9000)), room = "" + (20000 + new Random().nextInt(9000));
        ChatAccounts ca = new ChatAccounts("127.0.0.1", 5222);
        ca.createUser(a); ca.createUser(b);
        final List<Object[]> events = new CopyOnWriteArrayList<>();
        // Collects every (type, object) event the app posts; this observer stays registered for
        // the whole test.
        ListenerManager.getInstance().registObserver((t, o) -> events.add(new Object[]{t, o}));
        // Login completes asynchronously, so the test waits for isLogin instead of asserting
        // straight away.
        XMPPManager.getInstance().login(a, ChatAccounts.PASSWORD);
        idleUntil(() -> XMPPManager.getInstance().isLogin());
        assertTrue(XMPPManager.getInstance().isLogin());
        BlockingQueue<Message> gotB = new LinkedBlockingQueue<>();
        XMPPTCPConnection cb = other(b, gotB);

        // A -> B one to one
        MessageBean m = new MessageBean(); m.setMessageid("m1" + a); m.setFrom(a); m.setNick("Teacher A"); m.setType(1); m.setMessage("hello [smile]"); m.setTime("2026-12-17 14:00:00");
        // The message is written to B's queue as JSON; decoding it shows the text, emoji tag
        // included, arrived unchanged.
        XMPPManager.getInstance().sendMessage(b, m);
        Message atB = gotB.poll(5, TimeUnit.SECONDS);
        assertNotNull(atB);
        assertEquals("hello [smile]", new Gson().fromJson(atB.getBody(), MessageBean.class).getMessage());

        // B -> A one to one: stored, unread +1, event 305
        MessageBean r = new MessageBean(); r.setMessageid("r1" + b); r.setFrom(b); r.setNick("Student B"); r.setHead("h.png"); r.setType(1); r.setMessage("hi teacher"); r.setTime("2026-12-17 14:01:00");
        // B sends a raw chat stanza to A's bare JID with the bean as JSON body, the same shape the
        // app sends.
        cb.sendStanza(cb.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom(a + "@teachhub")).ofType(Message.Type.chat).setBody(new Gson().toJson(r)).build());
        // The test waits for an event of type 305 before reading storage. It then expects one
        // stored record marked received "1", and one conversation row named with B's nick.
        idleUntil(() -> events.stream().anyMatch(e -> (int) e[0] == 305));
        List<MessageBean> rec = new MyMessageDao(IAppclication.getInstance()).getChatRecord(a, b, false);
        assertEquals(1, rec.size());
        assertEquals("hi teacher", rec.get(0).getMessage());
        assertEquals("1", rec.get(0).getReceived());
        // The unread counter key is A's id + "unReadCountHead" + B's id + A's id; one incoming
        // message makes it 1.
        assertEquals(1, CacheManager.getInstance().getInt(a + "unReadCountHead" + b + a, 0));
        List<MessageBeanFr> list = new MyMessageDaoFr(IAppclication.getInstance()).getChatListRecord();
        assertEquals("Student B", list.get(0).getName());

        // group: backend makes the room and invites both; A joins through the invitation
        ca.createRoom(room, "Class group", Arrays.asList(a, b));
        // createRoom puts both users in the room. A's join is left to the app handling the
        // invitation, which is why the group record is waited for rather than asserted at once.
        MultiUserChat mb = MultiUserChatManager.getInstanceFor(cb).getMultiUserChat(JidCreate.entityBareFrom(room + "@conference.teachhub"));
        mb.join(Resourcepart.from(b));
        // The one-second pause gives both joins time to finish so that A is in the room when B
        // speaks.
        Thread.sleep(1000);
        // Type 7 marks a group message; its text keeps a numeric prefix and comma before the
        // content.
        MessageBean g = new MessageBean(); g.setMessageid("g1" + b); g.setFrom(b); g.setNick("Student B"); g.setType(7); g.setRoomId(room); g.setRoomName("Class group"); g.setMessage("2,hello all"); g.setTime("2026-12-17 14:02:00");
        mb.sendMessage(new Gson().toJson(g));
        idleUntil(() -> new MyMessageDao(IAppclication.getInstance()).getChatRecord(a, room, true).size() > 0);
        List<MessageBean> grec = new MyMessageDao(IAppclication.getInstance()).getChatRecord(a, room, true);
        assertEquals(1, grec.size());
        // The newest conversation row is now the group: type 7, titled with the room name.
        assertEquals(7, new MyMessageDaoFr(IAppclication.getInstance()).getChatListRecord().get(0).getType());
        assertEquals("Class group", new MyMessageDaoFr(IAppclication.getInstance()).getChatListRecord().get(0).getName());

        // A -> group, B receives
        gotB.clear();
        // gotB was cleared just before, so the next poll can only return a message sent after that
        // point.
        MessageBean g2 = new MessageBean(); g2.setMessageid("g2" + a); g2.setFrom(a); g2.setType(7); g2.setRoomId(room); g2.setMessage("1,welcome");
        XMPPManager.getInstance().sendGroupMessage(room, g2);
        Message gb = gotB.poll(5, TimeUnit.SECONDS);
        assertNotNull(gb);
        // B receives A's message as a groupchat stanza through the room.
        assertEquals(Message.Type.groupchat, gb.getType());

        // a live-room message relayed by the backend reaches the live screen (511), not the chat list
        MessageBean live = new MessageBean(); live.setMessageid("l1" + b); live.setFrom(b); live.setType(22); live.setRoomId("77"); live.setMessage("2,question");
        // A type 22 bean for room "77" is relayed to A by the backend. The test expects event 511
        // carrying the bean.
        ca.sendMessage(a, new Gson().toJson(live));
        idleUntil(() -> events.stream().anyMatch(e -> (int) e[0] == 511));
        assertTrue(events.stream().anyMatch(e -> (int) e[0] == 511 && "2,question".equals(((MessageBean) e[1]).getMessage())));
        // The one-to-one record count is still 1, so the relayed live message was not saved into A
        // and B's chat.
        assertTrue(new MyMessageDao(IAppclication.getInstance()).getChatRecord(a, b, false).size() == 1);

        // history on re-login is not stored twice
        XMPPManager.getInstance().logout();
        // After logging out and back in, history the server sends again must not be stored twice.
        idleUntil(() -> !XMPPManager.getInstance().isLogin());
        XMPPManager.getInstance().login(a, ChatAccounts.PASSWORD);
        idleUntil(() -> XMPPManager.getInstance().isLogin());
        Thread.sleep(1500); shadowOf(Looper.getMainLooper()).idle();
        // The group record count stays at 2 after the rejoin: B's message and A's message.
        assertEquals(2, new MyMessageDao(IAppclication.getInstance()).getChatRecord(a, room, true).size());

        // wrong password: no login
        XMPPManager.getInstance().login(a, "bad");
        // With the wrong password, isLogin is expected to stay false after 1.5 s; the looper is
        // not drained here.
        Thread.sleep(1500);
        assertFalse(XMPPManager.getInstance().isLogin());
        cb.disconnect();
    }
}
