/*
 * Robolectric tests that log the app in, trigger circle comments and class notices through backend
 * helpers, and check that the pushes reach the app's cache and its badges and lists. Each test
 * first calls loggedIn, which waits for the chat session, so no event is triggered before the
 * session is up. The XMPPManager singleton is shared across tests, so chatOff logs it out after
 * every test. Checks either read CacheManager, where pushed items are kept Base64-encoded, or open
 * the screens and read their views.
 */
package com.albeza.teacher.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.circle.xuexiquan.DayiListActivity;
import com.albeza.teacher.circle.xuexiquan.DongTaiListActivity;
import com.albeza.teacher.circle.xuexiquan.YuwoXiangguanActivity;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.NoticeActivity;
import com.albeza.teacher.main.tabfragment.FindFragmentNew;
import com.albeza.teacher.main.tabfragment.SchoolFragment;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.message.XMPPManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;

import java.util.List;

import backend.ChatAccounts;
import backend.CircleApi;
import backend.Push;
import backend.Store;
import framework.util.Base64Util;
import framework.view.pulltorefresh.PullToRefreshListView;

/**
 * The backend's pushes, from the app's start: someone else's comment on the teacher's post or
 * answer to his question ("related to me": the Find badge, the feed's header, the list; the Q&A's
 * red point), and a notice pushed to classes (the School tab's badge, the notice centre). The
 * pushes come from the stand-in (CircleApi → Push, Push.notice) through the chat server.
 */
public class PushTest extends AppTest {

    /**
     * The login mobile number; me() also uses it to look up the user's numeric id in the store.
     */
    private static final String ME = "13800000001";

    @After
    public void chatOff() {
        // Without this logout, the singleton's session would still be live when the next test logs
        // in.
        XMPPManager.getInstance().logout();
    }

    private static MainActivity loggedIn() {
        MainActivity m = startAndLogin(ME, "123456");
        // Returns only after the chat login completes, so an event raised later has a live session
        // to arrive over.
        waitFor("chat login", () -> XMPPManager.getInstance().isLogin());
        return m;
    }

    private static Store.User me() {
        // The id found here is the sender and recipient in the backend calls, and it also prefixes
        // some cache keys.
        return backend.store().userByMobile(ME);
    }

    private static CircleApi.Data circle() {
        return CircleApi.data(backend);
    }

    /** The items of a kept list, as JSON, one a line. */
    private static String all(List<String> kept) {
        // Each kept item is Base64 text, so each one is decoded before it is joined, which lets a
        // single contains() search every item.
        StringBuilder b = new StringBuilder();
        for (String item : kept) b.append(Base64Util.decoderBASE64(item)).append('\n');
        return b.toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as the fragment switch a tab click posts;
        // views read before this may be stale.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commentOnMyPostShowsOnTheFindBadgeAndInRelatedToMe() {
        MainActivity m = loggedIn();
        CircleApi.Post mine = circle().post(me().id, "周末带学生去了科技馆");
        circle().comment(90001, mine.id, "老师讲得真好");
        // Waits for both the cached item and the visible badge, because the item can land in the
        // cache before the badge is updated.
        waitFor("the push", () -> all(CacheManager.getYuwoXiangguanXuexiquan(m)).contains("老师讲得真好")
                && mainBadge(m).getVisibility() == View.VISIBLE);
        // the chat server is shared: pushes of other runs to the same user may come in too, so counts are "at least"
        assertEquals(View.VISIBLE, mainBadge(m).getVisibility());
        assertCount(mainBadge(m).getText().toString());
        // The backend's first related entry for the user is expected to be the comment just made.
        assertEquals("老师讲得真好", circle().relatedTo(me().id).get(0).msg);

        m.findViewById(R.id.tab_find).performClick();
        idle();
        // "c" is the tag under which MainActivity adds the Find page.
        FindFragmentNew find = (FindFragmentNew) m.getSupportFragmentManager().findFragmentByTag("c");
        TextView badge = (TextView) find.getView().findViewById(R.id.tv_yuwoXiangguanCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertCount(badge.getText().toString());

        DongTaiListActivity feed = tap(find, R.id.layout_xuexiyuan, DongTaiListActivity.class);
        View header = header(((PullToRefreshListView) feed.findViewById(R.id.listview)).getRefreshableView());
        // The feed's list header shows its own copy of the related count.
        assertCount(text(header, R.id.tv_count));
        header.performClick();
        YuwoXiangguanActivity related = next(feed, YuwoXiangguanActivity.class);
        ListView rl = (ListView) related.findViewById(R.id.lv_yuwoxiangguan);
        View row = null;
        // Each row is built fresh with a null convertView, and the loop stops at the first row
        // whose content matches the comment, so other rows from a shared server do not matter.
        for (int i = 0; i < rl.getAdapter().getCount() && row == null; i++) {
            View r = rl.getAdapter().getView(i, null, rl);
            if ("老师讲得真好".equals(text(r, R.id.tv_msg_content))) row = r;
        }
        assertNotNull("the comment is not in the related-to-me list", row);
        assertEquals("李明", text(row, R.id.tv_name));
        // opened: the count is 0 and both badges go
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.INVISIBLE, mainBadge(m).getVisibility());
    }

    /** The Find tab's badge in the main screen's tab bar (the Find page has one of the same id). */
    private static TextView mainBadge(MainActivity m) {
        // The lookup goes through the tab button's parent so it searches only the tab bar and does
        // not find the Find page's view with the same id.
        return (TextView) ((View) m.findViewById(R.id.tab_find).getParent()).findViewById(R.id.tv_yuwoXiangguanCount);
    }

    private static void assertCount(String shown) {
        // parseInt throws on empty or non-numeric text, so a badge with no number also fails the
        // test.
        assertTrue("count " + shown, Integer.parseInt(shown) >= 1);
    }

    /** The list header that shows the related-to-me count. */
    private static View header(ListView lv) {
        // Header views take the first getHeaderViewsCount() adapter positions, so only those
        // positions are built and checked.
        for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (v.findViewById(R.id.tv_count) != null) return v;
        }
        throw new AssertionError("no related-to-me header");
    }

    @Test
    public void answerToMyQuestionGoesToTheQaListAndMyOwnCommentIsNoPush() {
        MainActivity m = loggedIn();
        CircleApi.Post question = circle().ask(me().id, "分数的意义怎样讲更直观?");
        circle().comment(90002, question.id, "可以用分蛋糕来讲");
        // The wait also needs the per-user counter stored under the id plus "#yuwoxiangguan_dayi"
        // to be above 0.
        waitFor("the push", () -> all(CacheManager.getYuwoXiangguanDayi(m)).contains("可以用分蛋糕来讲")
                && CacheManager.getInstance().getInt(me().id + "#yuwoxiangguan_dayi", 0) > 0);
        // An answer to a question is kept only in the Q&A list, never in the circle's related
        // list.
        assertFalse(all(CacheManager.getYuwoXiangguanXuexiquan(m)).contains("可以用分蛋糕来讲"));

        m.findViewById(R.id.tab_find).performClick();
        idle();
        FindFragmentNew find = (FindFragmentNew) m.getSupportFragmentManager().findFragmentByTag("c");
        DayiListActivity qa = tap(find, R.id.layout_dayi, DayiListActivity.class);
        assertEquals(View.VISIBLE, qa.findViewById(R.id.tvRedPointCount).getVisibility());

        // the teacher's own answer on his own question is not "related to me"
        int sent = Push.sentTo(backend.store(), me().id).size();
        circle().comment(me().id, question.id, "谢谢");
        assertEquals(sent, Push.sentTo(backend.store(), me().id).size());
    }

    @Test
    public void noticeToClassesShowsOnTheSchoolBadgeAndInTheNoticeCentre() {
        MainActivity m = loggedIn();
        // "a" is the tag of the School tab's fragment.
        SchoolFragment school = (SchoolFragment) m.getSupportFragmentManager().findFragmentByTag("a");
        Store s = backend.store();
        // The sender's push count is taken before the notice, so the check after it shows the
        // sender is not sent their own notice.
        int toSender = Push.sentTo(s, 3).size();
        // 张明 (id 3) teaches in class 11 with the teacher, and alone in class 12
        Push.notice(s, 3, List.of(11, 12), 7001, "周五下午开家长会");
        waitFor("the push", () -> all(CacheManager.getNotice(m, String.valueOf(me().id))).contains("周五下午开家长会")
                && school.getView().findViewById(R.id.tv_noticeCount).getVisibility() == View.VISIBLE);
        assertEquals(toSender, Push.sentTo(s, 3).size());

        NoticeActivity notices = tap(school, R.id.left_image, NoticeActivity.class);
        assertEquals(View.GONE, school.getView().findViewById(R.id.tv_noticeCount).getVisibility());
        // The -1 default tells a missing key apart from a count reset to 0.
        assertEquals(0, CacheManager.getInstance().getInt("KEY_notices_count", -1));
        ListView lv = (ListView) notices.findViewById(R.id.lv_notices);
        // The newest row starts with the sender's name, followed by the notice text.
        assertEquals("张明发布了通知: 周五下午开家长会", text(lv.getAdapter().getView(0, null, lv), R.id.tv_msga));
    }

    @Test
    public void aChatMessageOfAPushTypeFromAnotherUserIsNoNotice() throws Exception {
        MainActivity m = loggedIn();
        String meId = String.valueOf(me().id);
        // A second session logs in as user 3 on the local chat server at port 5222 without TLS,
        // under a different resource from the app's.
        XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(ChatAccounts.DOMAIN).setHostAddressByNameOrIp("127.0.0.1").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("3", ChatAccounts.PASSWORD).setResource("other-phone").build());
        try {
            other.connect().login();
            // The body copies the push JSON layout with the notice type, and the inner message is
            // escaped JSON inside a string.
            String body = "{\"messageid\":\"forged-1\",\"from\":\"3\",\"nick\":\"张明\",\"type\":"
                    + XMPPManager.PUSH_NOTICE + ",\"message\":\"{\\\"msg\\\":\\\"假通知\\\"}\"}";
            other.sendStanza(other.getStanzaFactory().buildMessageStanza()
                    .to(JidCreate.entityBareFrom(meId + "@" + ChatAccounts.DOMAIN))
                    .ofType(Message.Type.chat).setBody(body).build());
            // The unread key combines the user's id, "unReadCountHead", the sender and the user's
            // id; once it rises, the message has been handled as a chat.
            String unread = meId + "unReadCountHead3" + meId;
            waitFor("the chat message", () -> CacheManager.getInstance().getInt(unread, 0) > 0);
        } finally {
            // Disconnecting in finally ends the session even when the wait times out.
            other.disconnect();
        }
        assertFalse(all(CacheManager.getNotice(m, meId)).contains("假通知"));
    }
}
