package com.albeza.teacher.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.ChatAccounts;
import com.albeza.teacher.R;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.activity.ChatActivity;
import com.albeza.teacher.mydb.MessageBean;
import com.albeza.teacher.mydb.MessageBeanFr;
import com.albeza.teacher.mydb.MyMessageDaoFr;
import com.google.gson.Gson;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The chat screen between teacher A (this app, logged in through XMPPManager) and student B (a
 * second Smack client) on the stand-in chat server: an empty message is refused, a typed one
 * reaches B, B's answer shows in the open chat and leaves no unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @BeforeClass
    public static void startChatServer() throws Exception {
        System.setProperty("albeza.xmpp.host", "127.0.0.1");
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", 5222)) {
            return;
        } catch (java.io.IOException closed) {
            Process p = new ProcessBuilder("bash", "stubs/prosody/start.sh").inheritIO().start();
            assertEquals(0, p.waitFor());
        }
    }

    private static void idleUntil(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatWithAStudent() throws Exception {
        Random rnd = new Random();
        String a = "" + (30000 + rnd.nextInt(9000));
        String b = "" + (40000 + rnd.nextInt(9000));
        ChatAccounts accounts = new ChatAccounts("127.0.0.1", 5222);
        accounts.createUser(a);
        accounts.createUser(b);

        UserInfoBean me = new UserInfoBean();
        me.setId(Integer.parseInt(a));
        me.setTrueName("王老师");
        me.setType(1);
        UserManangerr.setUserMessage(me);
        XMPPManager.getInstance().login(a, ChatAccounts.PASSWORD);
        idleUntil(() -> XMPPManager.getInstance().isLogin());
        assertTrue(XMPPManager.getInstance().isLogin());

        final BlockingQueue<Message> atB = new LinkedBlockingQueue<>();
        XMPPTCPConnection cb = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("teachhub").setHostAddressByNameOrIp("127.0.0.1").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(b, ChatAccounts.PASSWORD).build());
        cb.addAsyncStanzaListener(p -> atB.add((Message) p), StanzaTypeFilter.MESSAGE);
        cb.connect().login();

        Intent intent = new Intent();
        intent.putExtra("id", b);
        intent.putExtra("toName", "李同学");
        intent.putExtra("toHead", "");
        intent.putExtra("isGroupChat", false);
        intent.putExtra("isBanLiao", false);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = controller.get();
        assertEquals("李同学", ((TextView) activity.findViewById(R.id.title_txt)).getText().toString());
        ListView lv = (ListView) activity.findViewById(R.id.lv_chat);
        EditText et = (EditText) activity.findViewById(R.id.et_chat_msg);

        // an empty message is refused and nothing is sent
        et.setText("   ");
        activity.findViewById(R.id.btn_chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lv.getAdapter().getCount());

        et.setText("明天交作业");
        activity.findViewById(R.id.btn_chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("", et.getText().toString());
        Message got = atB.poll(5, TimeUnit.SECONDS);
        assertNotNull(got);
        MessageBean sent = new Gson().fromJson(got.getBody(), MessageBean.class);
        assertEquals("明天交作业", sent.getMessage());
        assertEquals(a, sent.getFrom());
        assertEquals("王老师", sent.getNick());

        MessageBean reply = new MessageBean();
        reply.setMessageid("reply" + b);
        reply.setFrom(b);
        reply.setNick("李同学");
        reply.setType(1);
        reply.setMessage("好的老师");
        reply.setTime("2026-12-17 15:00:00");
        cb.sendStanza(cb.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom(a + "@teachhub"))
                .ofType(Message.Type.chat).setBody(new Gson().toJson(reply)).build());
        idleUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("好的老师", ((MessageBean) lv.getAdapter().getItem(1)).getMessage());
        // the chat is open, so the answer leaves nothing unread
        assertEquals(0, CacheManager.getInstance().getInt(a + "unReadCountHead" + b + a, 0));
        List<MessageBeanFr> rows = new MyMessageDaoFr(activity).getChatListRecord();
        assertEquals(b, rows.get(0).getOtherId());
        assertEquals("好的老师", rows.get(0).getMessage());

        controller.pause().stop().destroy();
        cb.disconnect();
        XMPPManager.getInstance().logout();
    }
}
