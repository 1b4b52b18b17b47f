/*
 * Drives the live-course screens under Robolectric as teacher 13800000001, while raw HTTP posts to
 * the same backend play the parts of other users' apps. The tests then check both the screens and
 * the records the backend kept, read through LiveApi. home() logs in and opens the live home;
 * openCard and tap start the next screen from the intent the shadow recorded. grid, text, row and
 * rvRow read what a screen shows as "text|text|" strings. Each test seeds the backend with token()
 * and createAs() before calling home(), so the home's first load already includes the seeded
 * lives.
 */
package com.albeza.teacher.school.livecourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.tabfragment.SchoolFragment;
import com.albeza.teacher.school.livecourses.live.CourseLiveActivity;
import com.albeza.teacher.school.livecourses.live.SearchLiveActivity;
import com.albeza.teacher.video.LivePlayActivity;
import com.albeza.teacher.video.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.LiveApi;
import backend.Store;
import framework.view.pulltorefresh.PullToRefreshListView;

/**
 * The live courses from the app's start: the live home, more lists and search, detail,
 * create, edit, broadcast with chat and exercises, and booking, watching and replaying.
 */
public class LiveCoursesTest extends AppTest {

    /** The app's devices run on China time: CommonUtil.getTimeByMillim formats durations for UTC+8. */
    @org.junit.Before
    public void chinaTime() {
        // Runs before each test, so the SimpleDateFormat calls in createAs and in the
        // scheduled-create check format in the same zone as the app. The JVM default zone stays
        // changed for everything that runs after it.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * Reads the backend's live records, so tests can check what the app's requests stored rather
     * than only what the screens show.
     */
    private static LiveApi live() {
        return LiveApi.of(backend);
    }

    // ---- helpers ----

    /** Logs in from the start and opens the live home from the school tab's 直播课. */
    private static MyCourseListActivity home(String mobile) {
        // The same password is what token() sends md5-hashed, so the UI login and the HTTP logins
        // use one set of accounts.
        MainActivity main = startAndLogin(mobile, "123456");
        main.findViewById(R.id.tab_school).performClick();
        // Idling lets the tab click commit its fragment transaction before the fragment manager is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        SchoolFragment school = null;
        // Keeps the last SchoolFragment found; assertNotNull then fails the test if the tab never
        // added one.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SchoolFragment) school = (SchoolFragment) f;
        }
        assertNotNull(school);
        MyCourseListActivity home = tap(school, R.id.tv_video, MyCourseListActivity.class);
        // grid() answers null until the GridView has an adapter, so this waits for the home's
        // first load to be bound.
        waitFor("the live home", () -> grid(home, R.id.gv_my_live) != null);
        return home;
    }

    private static ListAdapter grid(Activity a, int id) {
        // Answers null while the GridView has no adapter yet, which home() relies on for its wait.
        return ((GridView) a.findViewById(id)).getAdapter();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of a list row (all TextViews of the view the adapter makes for it). */
    private static String row(ListAdapter adapter, int position, ViewGroup parent) {
        // A null convertView makes the adapter inflate a fresh row, so the text reflects the
        // adapter's data even if the list never laid out.
        StringBuilder b = new StringBuilder();
        collect(adapter.getView(position, null, parent), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Walks depth-first in child order and ends every TextView's text with '|'. A row with a
        // name view then a message view gives "name|message|". Buttons and EditTexts are
        // TextViews, so their text is included too.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** Measures and lays out the screen as a 1080x1920 display would, so lists make their rows. */
    private static void layout(Activity a) {
        // Runs pending main-thread posts first, so adapters set in callbacks are in place before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // EXACTLY specs force the window to that size whatever its content. RecyclerViews then lay
        // out and create holders, which findViewHolderForAdapterPosition needs to return anything
        // but null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Same "text|" format as the adapter overload, for a view that already exists on screen.
     */
    private static String row(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    /** The texts of a RecyclerView row, bound by its adapter. */
    @SuppressWarnings("unchecked")
    private static String rvRow(RecyclerView rv, int position) {
        // The unchecked cast lets createViewHolder and bindViewHolder take a raw holder for any
        // adapter.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        // The holder is made with the position's own view type and bound off screen, never added
        // to rv. Rows beyond the visible area can be read without scrolling.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        StringBuilder b = new StringBuilder();
        collect(h.itemView, b);
        return b.toString();
    }

    /** Taps a grid card and launches the detail screen it opens. */
    private static LiveDetailActivity openCard(Activity a, int gridId, int position) {
        GridView g = a.findViewById(gridId);
        // Passes the made view with position as both position and id, which calls the grid's item
        // listener without any layout pass.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
        // The detail screen is started from the click's result, possibly after a request, so this
        // waits for the recorded intent before next() builds it.
        waitFor("the live detail", () -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a, LiveDetailActivity.class);
    }

    private static void clickDialog(int id) {
        // Acts on the most recently shown dialog, so it must be called right after the action that
        // shows the wanted one.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        d.findViewById(id).performClick();
        // Idling lets the click's posted work, such as dismissing and writing back the picked
        // value, run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What another user's app sends: logs in over HTTP and answers the token. */
    private static String token(String mobile) throws Exception {
        // Sends the md5 of the same password home() types, so this logs in the same account as the
        // UI would.
        String json = post("app/user/login.do", null, "mobile", mobile, "password", Store.md5("123456"));
        // With (?s) the greedy .* spans lines and picks the last "token" value. If the reply has
        // none, replaceAll returns the whole body unchanged, so a failed login yields the JSON as
        // the token.
        return json.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
    }

    private static String post(String path, String token, String... kv) throws Exception {
        // The token becomes the first form field. With a null token the first pair gets no leading
        // '&': post(p, "abc", "id", "7") sends "token=abc&id=7", and post(p, null, "id", "7")
        // sends "id=7".
        StringBuilder b = new StringBuilder(token == null ? "" : "token=" + token);
        // kv holds key, value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) {
            // Only values are URL-encoded, so Chinese names travel as percent-encoded UTF-8; keys
            // are appended as written.
            b.append(b.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        // Enabling output makes the request a POST carrying the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, so a rejected request fails the test
        // instead of returning a body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Another teacher's app creates a live (小学语文, exercise 9001) starting at the given time. */
    private static int createAs(String token, String name, Date start, int type) throws Exception {
        // flag 2 matches what the app's scheduled create is checked to store, and kids "1,2,0" and
        // tid 9001 match what fillForm picks. The end is the start plus one hour, formatted as a
        // bare time: a 23:30:00 start gives endtime 00:30:00 while liveDate stays on the start
        // day.
        String json = post("app/a/liveshow/createshow.do", token, "liveName", name, "flag", "2", "type", "" + type,
                "isfree", "1", "courseType", "1", "period", "3", "subjectid", "1", "subjectName", "语文",
                "kid", "2", "kids", "1,2,0", "tid", "9001",
                "liveDate", new SimpleDateFormat("yyyy-MM-dd").format(start),
                "starttime", new SimpleDateFormat("HH:mm:ss").format(start),
                "endtime", new SimpleDateFormat("HH:mm:ss").format(new Date(start.getTime() + 3600_000L)),
                "liveIntroduce", "简介", "schoolid", "0", "classids", "", "userids", "");
        // The reply is the failure message, so a refused create shows the server's answer.
        assertTrue(json, json.contains("\"status\":0"));
        // The greedy pattern takes the last "id": number in the reply. A reply without one leaves
        // the whole body, and parseInt then throws.
        return Integer.parseInt(json.replaceAll("(?s).*\"id\":(\\d+).*", "$1"));
    }

    /**
     * Waits for the app's chat session. Other test runs on the shared chat server may log the same
     * user in and take the session over (stream conflict); the app then logs in again as LoginActivity does.
     */
    private static void chatOnline(String userId) {
        com.albeza.teacher.message.XMPPManager x = com.albeza.teacher.message.XMPPManager.getInstance();
        // Gives the app's own reconnect three seconds of wall time, idling the main looper so its
        // callbacks can run.
        long end = System.currentTimeMillis() + 3000;
        while (!x.isLogin() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        // Logs in directly only if the session is still down after that window.
        if (!x.isLogin()) x.login(userId, "YOUR_XMPP_PASSWORD");
        waitFor("the chat login", x::isLogin);
    }

    private static Date inHours(double h) {
        // Fractional hours work. 0.01 h is 36 000 ms, and -0.01 gives a start 36 s in the past,
        // which the broadcast test uses for a live that is already due.
        return new Date(System.currentTimeMillis() + (long) (h * 3600_000L));
    }

    // ---- jobs ----

    /** Fills range (完全公开), subject (the teacher's own), knowledge point 形近字 and its first question. */
    private static void fillForm(CreateCourseLiveActivity create) {
        // tap starts the range screen from the click. Choosing the open option and then right_txt
        // confirms it and hands the choice back to create.
        LiveRangActivity range = tap(create, R.id.ll_live_range, LiveRangActivity.class);
        range.findViewById(R.id.ll_live_range_open).performClick();
        range.findViewById(R.id.right_txt).performClick();
        assertEquals("完全公开", text(create, R.id.tv_live_range));

        create.findViewById(R.id.ll_live_xueke).performClick();
        // The period screen starts only after the click's work completes, so the test waits for
        // its intent.
        waitFor("the periods", () -> shadowOf(create).peekNextStartedActivity() != null);
        PeriodActivity period = next(create, PeriodActivity.class);
        period.findViewById(R.id.right_txt).performClick(); // the teacher's own 小学 语文 comes selected
        assertEquals("语文", text(create, R.id.tv_live_xueke));

        create.findViewById(R.id.ll_live_zhishidian).performClick();
        waitFor("the knowledge points", () -> shadowOf(create).peekNextStartedActivity() != null);
        ZhishidianListActivity tree = next(create, ZhishidianListActivity.class);
        ListView lv = tree.findViewById(R.id.tree_lv);
        // The first click expands the top node, which puts its child at position 1. The two clicks
        // only work in this order.
        lv.performItemClick(null, 0, 0); // 识字与写字 opens
        lv.performItemClick(null, 1, 0); // 形近字
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("形近字", text(create, R.id.tv_live_zhishidian));
        // Picking a leaf closes the tree screen after writing the point back to create.
        assertTrue(tree.isFinishing());

        GetTiMuListForLiveActivity timu = tap(create, R.id.ll_live_xiti, GetTiMuListForLiveActivity.class);
        ListView questions = ((PullToRefreshListView) timu.findViewById(R.id.lv_timu)).getRefreshableView();
        // The count must exceed the header and footer views, so at least one real question row
        // exists.
        waitFor("the questions", () -> questions.getAdapter().getCount() > questions.getHeaderViewsCount() + questions.getFooterViewsCount());
        ListAdapter qa = questions.getAdapter();
        // Headers come first in the wrapped adapter, so the first real question sits at index
        // getHeaderViewsCount().
        View first = qa.getView(questions.getHeaderViewsCount(), null, questions);
        assertTrue(row(qa, questions.getHeaderViewsCount(), questions).contains("晴"));
        // The click goes through the listener the adapter set on this fresh row, which marks the
        // question although the view is not on screen.
        first.findViewById(R.id.iv_add_state).performClick();
        timu.findViewById(R.id.bt_layoutwork).performClick();
        assertEquals("已布置", text(create, R.id.tv_live_xiti));
    }

    /** Create a scheduled live through range, subject, knowledge point, exercises, date and time. */
    @Test
    public void createScheduledLiveThenItShowsOnTheHome() {
        // This account is the one stored as createuser 1 in the checks below.
        MyCourseListActivity home = home("13800000001");
        CreateCourseLiveActivity create = tap(home, R.id.right_txt, CreateCourseLiveActivity.class);
        ((EditText) create.findViewById(R.id.et_live_name)).setText("古诗朗读课");
        ((EditText) create.findViewById(R.id.et_live_introdution)).setText("一起读古诗");

        fillForm(create);

        create.findViewById(R.id.ll_fangshi_yuyue).performClick();
        Calendar day = Calendar.getInstance();
        // Three days ahead keeps the picked date in the future at any time of day the test runs.
        day.add(Calendar.DAY_OF_MONTH, 3);
        create.findViewById(R.id.ll_date).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_live))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        clickDialog(R.id.tv_date_confirm);
        create.findViewById(R.id.ll_start_time).performClick();
        // Confirms the time dialog with whatever time it opens with.
        clickDialog(R.id.tv_time_confirm);

        // Clears earlier toasts, so the check below sees the message from this save only.
        ShadowToast.reset();
        // The new live is expected at index before, which relies on lives() keeping creation
        // order.
        int before = live().lives().size();
        create.findViewById(R.id.right_txt).performClick();
        waitFor("the create", create::isFinishing);
        assertEquals("创建预约直播成功", toast());
        LiveApi.Live made = live().lives().get(before);
        assertEquals("古诗朗读课", made.liveName);
        assertEquals(1, made.createuser);
        assertEquals(2, made.flag);
        assertEquals(1, made.type);
        assertEquals(3, made.period);
        assertEquals(1, made.subject);
        assertEquals("1,2,0", made.kids);
        // The one exercise chosen in fillForm.
        assertEquals("[9001]", made.exercises.toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), made.liveDate);

        // event 508 reloads the home: the new live is the first of "my lives"
        waitFor("the home reload", () -> grid(home, R.id.gv_my_live).getCount() > 0
                && row(grid(home, R.id.gv_my_live), 0, home.findViewById(R.id.gv_my_live)).contains("古诗朗读课"));
    }

    /** An immediate live goes straight to the broadcast screen with the new live's push address. */
    @Test
    public void createImmediateLiveOpensTheBroadcast() {
        MyCourseListActivity home = home("13800000001");
        CreateCourseLiveActivity create = tap(home, R.id.right_txt, CreateCourseLiveActivity.class);
        ((EditText) create.findViewById(R.id.et_live_name)).setText("马上开讲");
        fillForm(create);
        // The paid option shows the price row; the record below then stores isfree 2.
        create.findViewById(R.id.ll_not_free).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.ll_price).getVisibility());
        create.findViewById(R.id.right_txt).performClick();
        // Without a start time picked, the save is refused with a toast and nothing is created.
        assertEquals("请选择直播时间", toast());
        create.findViewById(R.id.ll_start_time).performClick();
        clickDialog(R.id.tv_time_confirm);
        int before = live().lives().size();
        create.findViewById(R.id.right_txt).performClick();
        waitFor("the create", create::isFinishing);
        LiveApi.Live made = live().lives().get(before);
        assertEquals(1, made.flag);
        assertEquals(2, made.isfree);
        android.content.Intent go = shadowOf(create).getNextStartedActivity();
        assertEquals(CourseLiveActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("" + made.id, go.getStringExtra("intent_key_live_id"));
        // The knowledge ids are handed on without the trailing ",0": "1,2,0" becomes "1,2".
        assertEquals(made.kids.replace(",0", ""), go.getStringExtra("intent_key_live_knowledgeids"));
        // The push address saved for the camera screen ends in the new live's stream key.
        assertTrue(com.nordarex.live.util.CameraPreferences.getInstance(create).getLiveUrl().endsWith("/live/" + made.streamKey));
    }

    /** More lists (recent lives of others, my bookings) and search with its history. */
    @Test
    public void moreListsAndSearch() throws Exception {
        String t3 = token("13800000003");
        createAs(t3, "乘法口诀", inHours(30), 1);
        createAs(t3, "汉字的演变", inHours(50), 1);
        // Type 5 is the live that must stay out of other users' lists, though it exists on the
        // backend.
        int hidden = createAs(t3, "只给自己看", inHours(50), 5);
        MyCourseListActivity home = home("13800000001");
        // Counts with >= because lives left by other tests can also appear.
        assertTrue(grid(home, R.id.gv_jinqi_live).getCount() >= 2);

        home.findViewById(R.id.tv_check_more_4_jinqi_live).performClick();
        // Built by hand from the recorded intent, so the controller can later pause, stop and
        // destroy this screen.
        ActivityController<MoreLiveActivity> recentScreen =
                Robolectric.buildActivity(MoreLiveActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MoreLiveActivity recent = recentScreen.get();
        RecyclerView rv = recent.findViewById(R.id.rv_more_result);
        waitFor("the recent lives", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2);
        assertEquals("近期直播", text(recent, R.id.title_txt));
        shadowOf(Looper.getMainLooper()).idle();
        // The loading dialog must be dismissed once the list arrives.
        assertFalse("the request dialog stays up", ShadowDialog.getLatestDialog().isShowing());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) shown.append(rvRow(rv, i));
        assertTrue(shown.toString(), shown.toString().contains("汉字的演变") && shown.toString().contains("乘法口诀"));
        assertFalse(shown.toString().contains("只给自己看"));
        assertNotNull(live().live(hidden));

        // a closed list no longer reloads on event 508
        recentScreen.pause().stop().destroy();
        // If any live list still reacted to the refresh, it would show a new loading dialog and
        // the latest dialog would change.
        Dialog before = ShadowDialog.getLatestDialog();
        framework.util.CommonUtil.refreshLiveList();
        assertSame(before, ShadowDialog.getLatestDialog());

        // my lives filtered by state: 历史直播 shows the ended one only
        String t1 = token("13800000001");
        int ended = createAs(t1, "上周的公开课", inHours(-1), 1);
        // Moves the ended live through status 2 and then 3, the same order the broadcast test
        // records.
        post("app/a/liveshow/updateLiveStatus.do", t1, "id", "" + ended, "status", "2");
        post("app/a/liveshow/updateLiveStatus.do", t1, "id", "" + ended, "status", "3");
        createAs(t1, "下周的公开课", inHours(100), 1);
        MoreLiveActivity mine = tap(home, R.id.tv_check_more_4_mylive, MoreLiveActivity.class);
        RecyclerView mineRv = mine.findViewById(R.id.rv_more_result);
        waitFor("my lives", () -> mineRv.getAdapter().getItemCount() >= 2);
        mine.findViewById(R.id.ll_state).performClick();
        RecyclerView states = mine.findViewById(R.id.rv_shaixuan_list);
        // Layout is needed before findViewHolderForAdapterPosition can return a holder; position 2
        // is the third filter row.
        layout(mine);
        View historyRow = states.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(row(historyRow), row(historyRow).contains("历史直播"));
        historyRow.performClick();
        assertEquals("历史直播", text(mine, R.id.tv_state));
        // The filter reloads from the backend, so this waits until the list shows the ended live
        // and not the future one.
        waitFor("the ended lives only", () -> {
            StringBuilder past = new StringBuilder();
            for (int i = 0; i < mineRv.getAdapter().getItemCount(); i++) past.append(rvRow(mineRv, i));
            return past.toString().contains("上周的公开课") && !past.toString().contains("下周的公开课");
        });

        SearchLiveActivity search = tap(home, R.id.ll_serch, SearchLiveActivity.class);
        EditText box = search.findViewById(R.id.et_serch);
        box.setText("汉字");
        search.findViewById(R.id.tv_serch).performClick();
        RecyclerView result = search.findViewById(R.id.rv_result);
        // Exactly one match is expected, because only one live name contains the searched word.
        waitFor("the search result", () -> result.getAdapter() != null && result.getAdapter().getItemCount() == 1);
        assertTrue(rvRow(result, 0), rvRow(result, 0).contains("汉字的演变"));
        // the search is kept in the history, also for the next visit
        search.finish();
        // A new search screen must still list the earlier word, so the history outlives the screen
        // that wrote it.
        SearchLiveActivity again = tap(home, R.id.ll_serch, SearchLiveActivity.class);
        RecyclerView history = again.findViewById(R.id.rv_history);
        assertTrue(history.getAdapter().getItemCount() >= 1);
        assertTrue(rvRow(history, 0), rvRow(history, 0).contains("汉字"));
    }

    /** The detail's button by owner and time, edit the intro, and delete. */
    @Test
    public void detailEditAndDelete() throws Exception {
        String t1 = token("13800000001");
        int far = createAs(t1, "三天后的课", inHours(72), 1);
        int soon = createAs(t1, "两小时后的课", inHours(2), 1);
        MyCourseListActivity home = home("13800000001");
        // my lives, newest first: soon, far
        LiveDetailActivity farDetail = openCard(home, R.id.gv_my_live, 1);
        assertEquals("三天后的课", text(farDetail, R.id.tv_live_name));
        // The owner's live three days ahead offers editing and shows the delete button.
        assertEquals("编辑直播内容", text(farDetail, R.id.tv_live_action));
        assertEquals(View.VISIBLE, farDetail.findViewById(R.id.tv_delete_live).getVisibility());

        EditCourseLiveActivity edit = tap(farDetail, R.id.tv_live_action, EditCourseLiveActivity.class);
        assertEquals("三天后的课", text(edit, R.id.et_live_name));
        ((EditText) edit.findViewById(R.id.et_live_introdution)).setText("改过的简介");
        // one more exercise for the same knowledge point (形近字)
        GetTiMuListForLiveActivity timu = tap(edit, R.id.ll_live_xiti, GetTiMuListForLiveActivity.class);
        ListView lv = ((PullToRefreshListView) timu.findViewById(R.id.lv_timu)).getRefreshableView();
        waitFor("the questions", () -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        int pos = lv.getHeaderViewsCount();
        while (!row(lv.getAdapter(), pos, lv).contains("辨")) pos++;
        lv.getAdapter().getView(pos, null, lv).findViewById(R.id.iv_add_state).performClick();
        timu.findViewById(R.id.bt_layoutwork).performClick();
        assertTrue(timu.isFinishing());
        ShadowToast.reset();
        edit.findViewById(R.id.right_txt).performClick();
        waitFor("the save", edit::isFinishing);
        assertEquals("保存成功", toast());
        // The save reaches the backend asynchronously, so the test waits on the stored intro
        // before checking the open detail screen.
        waitFor("the saved intro", () -> "改过的简介".equals(live().live(far).liveIntroduce));
        assertEquals("改过的简介", text(farDetail, R.id.tv_live_introduce));
        waitFor("the added exercise", () -> live().live(far).exercises.contains(9002));
        // The original exercise stays first and the added one follows.
        assertEquals("[9001, 9002]", live().live(far).exercises.toString());

        LiveDetailActivity soonDetail = openCard(home, R.id.gv_my_live, 0);
        // Two seconds of idle let the detail's timer tick. A live two hours away shows an HH:MM:SS
        // countdown instead of the edit action.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(text(soonDetail, R.id.tv_live_action), text(soonDetail, R.id.tv_live_action).matches("\\d\\d:\\d\\d:\\d\\d"));
        soonDetail.findViewById(R.id.tv_delete_live).performClick();
        clickDialog(R.id.utils_btn_ok);
        waitFor("the delete", soonDetail::isFinishing);
        // live(id) answers null once the live is deleted.
        assertNull(live().live(soon));
    }

    /** Start the live, push to the stand-in's address, chat out and in, exercises, end. */
    @Test
    public void broadcastWithChatAndExercises() throws Exception {
        // Registers a back and a front camera, so both the capture and the later camera switch
        // find one to open.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        String t1 = token("13800000001"), t3 = token("13800000003");
        int id = createAs(t1, "现在开讲", inHours(-0.01), 1);
        MyCourseListActivity home = home("13800000001");
        LiveDetailActivity detail = openCard(home, R.id.gv_my_live, 0);
        assertEquals("开始直播", text(detail, R.id.tv_live_action));
        CourseLiveActivity room = tap(detail, R.id.tv_live_action, CourseLiveActivity.class);

        room.findViewById(R.id.btnStartCapture).performClick();
        waitFor("the push and state 2", () -> live().live(id).status == 2);
        // The last recorded push is the one the start button made.
        String pushed = live().pushes().get(live().pushes().size() - 1).stream;
        assertTrue(pushed, pushed.startsWith("rtmp://127.0.0.1:") && pushed.endsWith(live().live(id).streamKey));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // After three idle seconds the broadcast timer reads 00:00:03 to 00:00:09.
        assertTrue(text(room, R.id.tv_living_time), text(room, R.id.tv_living_time).matches("00:00:0[3-9]"));

        // a viewer (user 3) comes in; the teacher's message goes out to him
        assertTrue(post("app/a/liveshow/updateLiveNum.do", t3, "id", "" + id, "type", "2").contains("\"status\":0"));
        room.findViewById(R.id.iv_chat).performClick();
        ((TextView) room.findViewById(R.id.comment_edit)).setText("同学们好");
        room.findViewById(R.id.send_text).performClick();
        waitFor("the relayed message", () -> live().relays().stream().anyMatch(m -> m.to == 3 && m.body.contains("同学们好")));

        // the viewer's message comes in through the chat server (event 511)
        chatOnline("1");
        // The message field carries a "2," prefix; the chat row is checked to show only the text
        // after it.
        String bean = "{\"messageid\":\"m1\",\"from\":\"3\",\"nick\":\"张明\",\"type\":22,\"roomId\":\"" + id
                + "\",\"message\":\"2,老师好\"}";
        assertTrue(post("app/a/liveshow/sendliveMsg.do", t3, "message", bean, "roomId", "" + id, "type", "22").contains("\"status\":0"));
        RecyclerView chat = room.findViewById(R.id.rv_chat);
        // Two rows: the teacher's own message and the viewer's.
        waitFor("the viewer's message", () -> chat.getAdapter().getItemCount() == 2);
        assertEquals("张明|老师好|", rvRow(chat, 1));

        // add exercise 9002 during the live, a student answers, the statistics show it
        LivingSetXitiActivity set = tap(room, R.id.iv_set_question, LivingSetXitiActivity.class);
        ListView lv = ((PullToRefreshListView) set.findViewById(R.id.lv_timu)).getRefreshableView();
        waitFor("the exercises to add", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        ListAdapter la = lv.getAdapter();
        int pos = lv.getHeaderViewsCount();
        while (!row(la, pos, lv).contains("辨")) pos++;
        la.getView(pos, null, lv).findViewById(R.id.iv_add_state).performClick();
        set.findViewById(R.id.bt_layoutwork).performClick();
        waitFor("the added exercise", () -> live().live(id).exercises.contains(9002));
        assertTrue(post("app/a/liveshow/updateUserTiAnswer.do", t3, "liveId", "" + id, "tid", "9002", "checkResult", "1", "answerText", "B").contains("\"status\":0"));
        LivingCheckXitiActivity check = tap(room, R.id.iv_read_question, LivingCheckXitiActivity.class);
        RecyclerView rvx = check.findViewById(R.id.rv_xiti);
        waitFor("the statistics", () -> rvx.getAdapter().getItemCount() == 2);
        // Rows follow exercise order, 9001 at 0 and 9002 at 1, with one correct answer giving 100%
        // and none giving 0%.
        assertTrue(rvRow(rvx, 1), rvRow(rvx, 1).contains("|正确率|100%|")); // 9002: the one answer is right
        assertTrue(rvRow(rvx, 0), rvRow(rvx, 0).contains("|正确率|0%|"));   // 9001: nobody answered

        // switching the camera while live pushes again to the same address
        int pushesBefore = live().pushes().size();
        room.findViewById(R.id.btnSwitch).performClick();
        // Exactly one new push is expected from the switch.
        waitFor("the push after the switch", () -> live().pushes().size() == pushesBefore + 1);
        assertEquals(pushed, live().pushes().get(pushesBefore).stream);

        // end the live: the end message goes out and the state becomes 3
        room.findViewById(R.id.live_cancle).performClick();
        clickDialog(R.id.utils_btn_ok);
        waitFor("state 3", () -> live().live(id).status == 3);
        assertEquals("[2, 2, 3]", live().live(id).statusLog.toString()); // on, on again after the switch, ended
        // Ending the live relays a type 26 message to the viewer.
        assertTrue(live().relays().stream().anyMatch(m -> m.to == 3 && m.type == 26));
    }

    /** Another teacher books a live, watches it while it is on and replays it after. */
    @Test
    public void bookWatchAndReplay() throws Exception {
        String t3 = token("13800000003");
        int id = createAs(t3, "张老师的数学课", inHours(30), 1);
        MyCourseListActivity home = home("13800000001");
        LiveDetailActivity detail = openCard(home, R.id.gv_jinqi_live, 0);
        assertEquals("点击预约", text(detail, R.id.tv_live_action));
        // Delete is hidden on another teacher's live.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete_live).getVisibility());
        detail.findViewById(R.id.tv_live_action).performClick();
        waitFor("the booking", () -> "已预约 请等待".equals(text(detail, R.id.tv_live_action)));
        assertTrue(live().live(id).bookers.contains(1));
        waitFor("my bookings", () -> grid(home, R.id.gv_my_yuyue).getCount() == 1);

        // The owner turns the live on over HTTP, so the booked card's detail offers watching.
        assertTrue(post("app/a/liveshow/updateLiveStatus.do", t3, "id", "" + id, "status", "2").contains("\"status\":0"));
        LiveDetailActivity on = openCard(home, R.id.gv_my_yuyue, 0);
        assertEquals("进入观看直播", text(on, R.id.tv_live_action));
        on.findViewById(R.id.tv_live_action).performClick();
        waitFor("the player", () -> shadowOf(on).peekNextStartedActivity() != null);
        assertEquals(LivePlayActivity.class.getName(), shadowOf(on).getNextStartedActivity().getComponent().getClassName());
        // Opening the player also records user 1 as a watcher.
        assertTrue(live().live(id).watchers.contains(1));

        assertTrue(post("app/a/liveshow/updateLiveStatus.do", t3, "id", "" + id, "status", "3").contains("\"status\":0"));
        on.finish();
        LiveDetailActivity after = openCard(home, R.id.gv_my_yuyue, 0);
        assertEquals("进入回看", text(after, R.id.tv_live_action));
        after.findViewById(R.id.tv_live_action).performClick();
        waitFor("the replay", () -> shadowOf(after).peekNextStartedActivity() != null);
        android.content.Intent play = shadowOf(after).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The replay file is named after the live's sessionId.
        assertTrue(play.getStringExtra("video_url").endsWith("file/live/" + live().live(id).sessionId + ".mp4"));
        // Opening the replay counts one view.
        assertEquals(1, live().live(id).replayCount);

        // the replay screen's comments: an empty one is refused, a real one is kept and listed
        VideoPlayActivity player = launch(play);
        player.findViewById(R.id.tv_tab_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sending with an empty box is refused with a toast and stores nothing.
        player.findViewById(R.id.send_text).performClick();
        assertEquals("请先输入内容~", toast());
        ((TextView) player.findViewById(R.id.comment_edit)).setText("讲得很清楚");
        player.findViewById(R.id.send_text).performClick();
        ListView comments = player.findViewById(R.id.lv);
        waitFor("the comment", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        // The row shows the commenter's nickname, then the comment text.
        assertEquals("王丽|讲得很清楚|", row(comments.getAdapter(), 0, comments));
        assertEquals("讲得很清楚", live().comments().get(0).comments);
        assertEquals(1, live().comments().get(0).userId);
    }

    // ---- rules and mistakes the code checks for ----

    @Test
    public void createChecksItsFieldsInOrder() {
        MyCourseListActivity home = home("13800000001");
        CreateCourseLiveActivity create = tap(home, R.id.right_txt, CreateCourseLiveActivity.class);
        create.findViewById(R.id.right_txt).performClick();
        assertEquals("请填写课程名称!", toast());
        ((EditText) create.findViewById(R.id.et_live_name)).setText("   ");
        create.findViewById(R.id.right_txt).performClick();
        assertEquals("请填写课程名称!", toast());
        ((EditText) create.findViewById(R.id.et_live_name)).setText("数学课");
        create.findViewById(R.id.right_txt).performClick();
        assertEquals("请选择学科", toast());
        // a class range needs a class picked from the teacher's classes
        LiveRangActivity range = tap(create, R.id.ll_live_range, LiveRangActivity.class);
        range.findViewById(R.id.ll_live_range_class).performClick();
        RecyclerView classes = range.findViewById(R.id.rv_class);
        // The teacher has exactly one class to choose from.
        waitFor("the classes", () -> classes.getAdapter().getItemCount() == 1);
        range.findViewById(R.id.right_txt).performClick();
        // Confirming a class range with no class picked is refused.
        assertEquals("请选择班级", toast());
        layout(range);
        View classRow = classes.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(row(classRow), row(classRow).contains("三年级2班"));
        classRow.performClick();
        range.findViewById(R.id.right_txt).performClick();
        assertTrue(range.isFinishing());
        assertEquals("班级可见", text(create, R.id.tv_live_range));
        create.findViewById(R.id.ll_live_zhishidian).performClick();
        // The subject is still unset, so picking a knowledge point is refused; exercises are
        // refused while no knowledge point is set.
        assertEquals("请先选择学科", toast());
        create.findViewById(R.id.ll_live_xiti).performClick();
        assertEquals("请先选择知识点", toast());
        // None of the refused taps started a screen; the range screen's intent was already taken
        // by tap.
        assertNull(shadowOf(create).getNextStartedActivity());
    }

}
