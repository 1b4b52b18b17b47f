/*
 * End-to-end Robolectric tests of the Find tab. Each test seeds posts, questions or comments
 * through CircleApi.Data on the shared backend, then logs in and moves between screens with tap,
 * next and launch from AppTest. It then checks two things: what the views show, and what the
 * backend recorded. The helpers below hide the fiddly parts: driving the app's clock, scrolling
 * and laying out list rows, faking pull gestures, finding the right dialog, and filling the
 * gallery and the location services. The backend is static and lives for the whole test JVM, so
 * records left by earlier tests are still there. Assertions therefore count what is present rather
 * than assuming an empty store.
 */
package com.albeza.teacher.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.circle.smallvideorecord.FFmpegRecorderActivity;
import com.albeza.teacher.circle.xuexiquan.DayiListActivity;
import com.albeza.teacher.circle.xuexiquan.DongTaiListActivity;
import com.albeza.teacher.circle.xuexiquan.DongTaiXiangQingActivity;
import com.albeza.teacher.circle.xuexiquan.MyDayiListActivity;
import com.albeza.teacher.circle.xuexiquan.PersonalDongtaiListActivity;
import com.albeza.teacher.circle.xuexiquan.PushDongTaiActivity;
import com.albeza.teacher.circle.xuexiquan.SelectAddrressActivity;
import com.albeza.teacher.circle.xuexiquan.WenTiXiangQingActivity;
import com.albeza.teacher.circle.xuexiquan.YuwoXiangguanActivity;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.tabfragment.FindFragmentNew;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.school.classmanager.MyClassListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import backend.CircleApi;
import backend.Png;
import backend.Store;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.AaPhotoSelectorActivity;
import framework.view.pulltorefresh.PullToRefreshListView;

/**
 * The Find tab: the study-circle feed, likes, a post or question with its comments, "related to
 * me", my posts and questions, and publishing text with pictures or a video, each from the app's
 * start against the backend stand-in (CircleApi).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTest extends AppTest {

    /**
     * Mobile of the teacher every test logs in as. Tests that need that user's backend record look
     * it up by this mobile through the store.
     */
    private static final String ME = "13800000001";

    /** As AppTest.waitFor, but the app's clock runs on too (its delayed loads, 0.5 s after a pull). */
    private static void await(String what, java.util.function.BooleanSupplier cond) {
        // waitFor idles the looper, then calls this wrapped condition, then sleeps 20 ms. So each
        // poll also moves the app's clock on by 100 ms. With about 500 polls in waitFor's 10 s,
        // the app can see up to roughly 50 s pass, which covers the delayed loads.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /**
     * Looked up anew on each call rather than kept in a field, so every helper reads the same
     * shared backend.
     */
    private static CircleApi.Data circle() {
        return CircleApi.data(backend);
    }

    /** Logs in and opens the Find tab. */
    private static FindFragmentNew findTab(String mobile) {
        // Every test user logs in with the same password. The idle lets the tab switch's fragment
        // transaction run before the lookup. If no fragment carries the tag, this returns null and
        // the first use of the result fails.
        MainActivity m = startAndLogin(mobile, "123456");
        m.findViewById(R.id.tab_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (FindFragmentNew) m.getSupportFragmentManager().findFragmentByTag("c");
    }

    private static ListView list(Activity a) {
        // The id names the pull-to-refresh wrapper. The inner ListView it returns is the one whose
        // adapter also counts header and footer views.
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The shown row of the list's item at that position (scrolled to it first). */
    private static View row(ListView lv, int position) {
        // Adapter positions include header views, so the item position is shifted by the header
        // count. The idle lets the selection take effect, and the explicit layout creates the
        // child views for the new first visible position. Example: one header, item 9, first
        // visible position 8 gives child index 9 + 1 − 8 = 2.
        lv.setSelection(position + lv.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    /**
     * A missing id or a view that is not a TextView surfaces here as a NullPointerException or a
     * ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int items(ListView lv) {
        // Counts only the data rows. Example: an adapter of 12 with one header and one footer view
        // gives 10 posts.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The feed, loaded: Find tab → 学习圈. */
    private static DongTaiListActivity feed(FindFragmentNew find) {
        // Returns only once the first load has produced a row. A test therefore needs at least one
        // post in the backend, and most seed their own first.
        DongTaiListActivity feed = tap(find, R.id.layout_xuexiyuan, DongTaiListActivity.class);
        await("feed", () -> items(list(feed)) > 0);
        return feed;
    }

    /** A pull on the list, down from its top (refresh) or up at its end (load more). */
    private static void pull(Activity a, boolean down) {
        // Down starts at y 100 and ends at 600; up runs the other way. Ten MOVE events 10 ms apart
        // step through the span in 50-pixel steps: i = 5 puts the finger at 100 + 500 × 5 / 10 =
        // 350. The 600 ms idle after the UP outlasts the half-second delay before the list loads.
        View v = a.findViewById(R.id.listview);
        float from = down ? 100 : 600;
        float to = down ? 600 : 100;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The post of the feed whose text is that (the newest such). */
    private static CircleApi.Post post(String text) {
        // Matches the plain text or its URL-encoded form, so a post is found whichever way its
        // content was stored. For example, " 100%" encodes to "+100%25". The first match in the
        // order postIds gives is returned; null means no match, and several callers dereference
        // the result at once.
        for (int id : circle().postIds()) {
            CircleApi.Post p = circle().post(id);
            if (text.equals(p.content) || java.net.URLEncoder.encode(text, StandardCharsets.UTF_8).equals(p.content)) return p;
        }
        return null;
    }

    /**
     * The most recently created dialog, which may already have been dismissed. Use dialogWith when
     * a newer, still-showing one matters.
     */
    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** The newest dialog showing that has a view with that id (waits for it). */
    private static Dialog dialogWith(int id) {
        // A lambda may only capture effectively final locals, so a one-slot array carries the
        // match out. Reversing the shown list makes the newest dialog win. Dismissed dialogs and
        // dialogs without the id are skipped.
        Dialog[] found = new Dialog[1];
        await("a dialog with " + id, () -> {
            List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
            Collections.reverse(shown);
            for (Dialog d : shown) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    // ---- feed: posts with text, pictures, counts; pull to refresh and to load more ----

    @Test
    public void feedShowsPostsPicturesAndPages() {
        // Eleven two-picture posts by another user. With ten rows per page, the first load shows
        // posts 11 down to 2, newest first.
        for (int i = 1; i <= 11; i++) {
            circle().post(90001, "班级读书会第" + i + "期", "file/circle/seed/campus.png", "file/circle/seed/question.png");
        }
        DongTaiListActivity feed = feed(findTab(ME));
        ListView lv = list(feed);
        assertEquals("学习圈", text(feed, R.id.title_txt));
        assertEquals(10, items(lv));
        View first = row(lv, 0);
        assertEquals("班级读书会第11期", text(first, R.id.tv_txtContent));
        assertEquals("李明", text(first, R.id.tv_name));
        assertEquals("学生", text(first, R.id.tv_sex_userType));
        assertEquals(View.VISIBLE, first.findViewById(R.id.gv_pics).getVisibility());
        assertEquals(2, ((GridView) first.findViewById(R.id.gv_pics)).getAdapter().getCount());

        // pull up at the end: the next page (the older posts, the seeded picture post last)
        int all = 0;
        // Counts every type-1 post in the shared backend, including ones left by other tests. The
        // second page should then hold that many rows, capped at two pages of ten. Example: 15
        // posts give 15 rows; 25 stop at 20.
        for (int id : circle().postIds()) if (circle().post(id).type == 1) all++;
        final int shown = Math.min(all, 20);
        // Scrolls to the tenth row first, so the pull-up starts at the end of the list.
        row(lv, 9);
        pull(feed, false);
        await("page 2", () -> items(lv) == shown);
        // The oldest post, the backend's own picture post, is expected as the last row once both
        // pages are in.
        View seeded = row(lv, shown - 1);
        assertEquals("今天的春游拍到了学校的花园", text(seeded, R.id.tv_txtContent));
        seeded.findViewById(R.id.iv_one_pic).performClick();
        AaPhotoBrowseActivity photos = next(feed, AaPhotoBrowseActivity.class);
        assertNotNull(photos);

        // someone posts meanwhile; pulling down from the top shows it first
        circle().post(90002, "新学期的第一次升旗");
        row(lv, 0);
        pull(feed, true);
        await("refresh", () -> "新学期的第一次升旗".equals(text(row(lv, 0), R.id.tv_txtContent)));
    }

    @Test
    public void aPostWithoutTextShowsItsPicture() {
        // A null content makes the row hide its text view and still show the single picture.
        circle().post(90001, null, "file/circle/seed/campus.png"); // a picture post, its content left out
        View first = row(list(feed(findTab(ME))), 0);
        assertEquals("李明", text(first, R.id.tv_name));
        assertEquals(View.GONE, first.findViewById(R.id.tv_txtContent).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_one_pic).getVisibility());
    }

    // ---- like a post, take it back ----

    /** The Find tab's notices and scan entries lead to the sent notices and the scanner. */
    @Test
    public void noticesAndScanEntries() {
        // tap fails unless each entry starts exactly the named screen.
        FindFragmentNew find = findTab(ME);
        tap(find, R.id.layout_tongzhi, com.albeza.teacher.school.PushNotifiActivity.class);
        tap(find, R.id.layout_saoyisao, framework.util.zxing.activity.CaptureActivity.class);
    }

    @Test
    public void likeAndUnlikeAPost() {
        // Starts with no likes. The praise set holds user ids, and the logged-in teacher appears
        // as id 1.
        CircleApi.Post p = circle().post(90001, "运动会接力赛夺冠");
        DongTaiListActivity feed = feed(findTab(ME));
        View r = row(list(feed), 0);
        assertEquals("运动会接力赛夺冠", text(r, R.id.tv_txtContent));
        assertEquals("0", text(r, R.id.tv_praiseNum));
        r.findViewById(R.id.iv_praise).performClick();
        // The row view r is not fetched again, so these waits rely on the same row view being
        // updated in place.
        await("like", () -> "1".equals(text(r, R.id.tv_praiseNum)));
        assertEquals(Collections.singleton(1), p.praises);
        r.findViewById(R.id.iv_praise).performClick();
        await("unlike", () -> "0".equals(text(r, R.id.tv_praiseNum)));
        assertTrue(p.praises.isEmpty());
    }

    // ---- a post: views, comments (empty one refused), delete own comment, report ----

    @Test
    public void openAPostCommentDeleteTheCommentAndReport() {
        CircleApi.Post p = circle().post(90001, "今天的科学实验");
        DongTaiListActivity feed = feed(findTab(ME));
        View r = row(list(feed), 0);
        // Opening the detail counts one view. The wait on r checks that the feed row, not just the
        // backend, shows the new count.
        r.performClick();
        DongTaiXiangQingActivity detail = next(feed, DongTaiXiangQingActivity.class);
        await("views", () -> "1".equals(text(r, R.id.tv_showNum)));
        assertEquals(1, p.scanNum);
        await("detail", () -> "今天的科学实验".equals(text(detail, R.id.tv_content)));
        assertEquals("浏览 1", text(detail, R.id.tv_showNum));

        // With the comment box empty, the app refuses with a toast and the backend's comment list
        // stays empty.
        detail.findViewById(R.id.btn_comment).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(p.comments.isEmpty());

        ((EditText) detail.findViewById(R.id.et_comment)).setText("实验做得真好 100%");
        // The space and the percent sign in the text test that the comment survives encoding on
        // its way to the backend and back into the list.
        detail.findViewById(R.id.btn_comment).performClick();
        await("comment", () -> "评论 1".equals(text(detail, R.id.tv_commentNum)));
        assertEquals(1, p.comments.size());
        assertEquals(1, p.comments.get(0).userId);
        ListView comments = (ListView) detail.findViewById(R.id.lv_comments);
        View c = row(comments, 0);
        assertEquals("实验做得真好 100%", text(c, R.id.tv_content));
        assertEquals("1", text(r, R.id.tv_commentNum)); // the feed follows (event 29)

        // A long press on one's own comment offers the delete dialog. The comment count drops back
        // to 0 in both the view and the backend.
        c.performLongClick();
        dialog().findViewById(R.id.tvDel).performClick();
        await("comment deleted", () -> "评论 0".equals(text(detail, R.id.tv_commentNum)));
        assertTrue(p.comments.isEmpty());

        // not my post: the menu reports it (the report dialog with the post's reasons)
        detail.findViewById(R.id.right_btn).performClick();
        dialog().findViewById(R.id.tvJubao).performClick();
        Dialog reasons = dialog();
        assertEquals("广告推销", ((TextView) reasons.findViewById(R.id.tv11)).getText().toString());
        reasons.findViewById(R.id.tv11).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- a question: the asker accepts an answer; a deleted question says so ----

    @Test
    public void askerAcceptsAnAnswer() {
        // Three questions' worth of setup. The first is by user 1 (the logged-in teacher) and gets
        // an answer from another user. The last is asked last, so it is newest and sits in row 0,
        // and is deleted below.
        CircleApi.Post q = circle().ask(1, "怎样引导学生写观察日记?");
        CircleApi.Comment answer = circle().comment(90002, q.id, "先让学生每天记录一种植物的变化");
        CircleApi.Post gone = circle().ask(90001, "这个问题随后被删除");
        FindFragmentNew find = findTab(ME);
        DayiListActivity dayi = tap(find, R.id.layout_dayi, DayiListActivity.class);
        ListView lv = list(dayi);
        // At least three rather than exactly, since questions from other tests may still be in the
        // shared backend.
        await("questions", () -> items(lv) >= 3);

        // the deleted one: the dialog says so and its row goes
        circle().delete(gone.id); // its asker deletes it in the students' app
        row(lv, 0).performClick();
        Dialog gone1 = dialogWith(R.id.dialog_message);
        assertEquals("该问题已经删除,无法查看!", ((TextView) gone1.findViewById(R.id.dialog_message)).getText().toString());
        gone1.findViewById(R.id.ok).performClick();
        assertEquals("怎样引导学生写观察日记?", text(row(lv, 0), R.id.tv_txtContent));

        row(lv, 0).performClick();
        // The detail screen is not started at once on the tap, so the test waits until an activity
        // has been started.
        await("check", () -> shadowOf(dayi).peekNextStartedActivity() != null);
        WenTiXiangQingActivity w = next(dayi, WenTiXiangQingActivity.class);
        await("question", () -> "待解决".equals(text(w, R.id.tv_state)));
        View a = row((ListView) w.findViewById(R.id.lv_comments), 0);
        assertEquals("采纳", text(a, R.id.tv_caina));
        // Accepting sets isAccept on the backend comment to 1, turns the question's state to
        // solved, and relabels the answer's button.
        a.findViewById(R.id.tv_caina).performClick();
        await("accepted", () -> "已解决".equals(text(w, R.id.tv_state)));
        assertEquals(1, answer.isAccept);
        assertEquals("已采纳", text(row((ListView) w.findViewById(R.id.lv_comments), 0), R.id.tv_caina));

        // a student's question: the menu reports it with the questions' reasons
        View student = row(lv, 1);
        assertEquals("张小红", text(student, R.id.tvName));
        student.performClick();
        await("check", () -> shadowOf(dayi).peekNextStartedActivity() != null);
        WenTiXiangQingActivity other = next(dayi, WenTiXiangQingActivity.class);
        await("question", () -> "待解决".equals(text(other, R.id.tv_state)));
        other.findViewById(R.id.right_btn).performClick();
        dialogWith(R.id.tvJubao).findViewById(R.id.tvJubao).performClick();
        Dialog reasons = dialogWith(R.id.tv55);
        assertEquals("与学习无关", ((TextView) reasons.findViewById(R.id.tv55)).getText().toString());
        reasons.findViewById(R.id.tv55).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        // my questions (the Q&A list's right button)
        MyDayiListActivity mine = tap(dayi, R.id.right_btn, MyDayiListActivity.class);
        ListView ml = (ListView) mine.findViewById(R.id.lv_list);
        await("my questions", () -> ml.getAdapter().getCount() > 0);
        assertEquals(1, ml.getAdapter().getCount());
    }

    // ---- related to me: the badge, the feed's header, the list, a deleted item ----

    @Test
    public void relatedToMeOpensEachPost() {
        // One post kept and one deleted, each commented on by another user, so the teacher has two
        // related items, one of them pointing at a deleted post.
        Store.User me = backend.store().userByMobile(ME);
        CircleApi.Post kept = circle().post(me.id, "我的教研笔记");
        CircleApi.Post removed = circle().post(me.id, "一条后来删掉的动态");
        circle().comment(90001, kept.id, "学到了");
        circle().comment(90002, removed.id, "老师好");
        circle().delete(removed.id);
        List<String> cached = new ArrayList<>();
        for (CircleApi.Related x : circle().relatedTo(me.id)) {
            if (x.dynamicId != kept.id && x.dynamicId != removed.id) continue;
            // Each cached item is the Gson JSON of a backend record, Base64-encoded and
            // comma-joined. This is the form the app is expected to read back from the cache.
            cached.add(Base64.getEncoder().encodeToString(backendJson(x).getBytes(StandardCharsets.UTF_8)));
        }
        assertEquals(2, cached.size());

        FindFragmentNew find = findTab(ME);
        // what the app keeps when the pushes arrive: the items and the count, per user
        CacheManager.getInstance().putString(me.id + "#yuwoxiangguan_xuexiquan_list", String.join(",", cached));
        CacheManager.getInstance().putInt(me.id + "#yuwoxiangguan_xuexiquan", cached.size());
        // No looper idle comes between this post and the assertions, so the tab has to reread the
        // count while postObserver runs.
        com.albeza.teacher.manager.ListenerManager.getInstance().postObserver(27, null);
        assertEquals(View.VISIBLE, find.getView().findViewById(R.id.tv_yuwoXiangguanCount).getVisibility());
        assertEquals("2", text(find.getView(), R.id.tv_yuwoXiangguanCount));

        DongTaiListActivity feed = feed(find);
        ListView lv = list(feed);
        // Found among the laid-out children, so the header must be on screen. The list is still
        // unscrolled at this point.
        View header = findHeader(lv);
        assertEquals("2", text(header, R.id.tv_count));
        header.performClick();
        YuwoXiangguanActivity related = next(feed, YuwoXiangguanActivity.class);
        // Opening the list resets the cached count to 0. The -1 default tells a reset apart from a
        // removed key.
        assertEquals(0, CacheManager.getInstance().getInt(me.id + "#yuwoxiangguan_xuexiquan", -1));
        ListView rl = (ListView) related.findViewById(R.id.lv_yuwoxiangguan);
        assertEquals(2, rl.getAdapter().getCount());
        // The comment on the deleted post was added last, so it is the newest and sits in row 0.
        // Tapping it shows the deleted hint instead of opening the post.
        View newest = row(rl, 0);
        assertEquals("老师好", text(newest, R.id.tv_msg_content));
        newest.performClick();
        Dialog hint = dialogWith(R.id.utils_tv_message);
        assertEquals("该条学习圈已经删除,无法查看!", ((TextView) hint.findViewById(R.id.utils_tv_message)).getText().toString());
        hint.findViewById(R.id.utils_btn_ok).performClick();

        row(rl, 1).performClick();
        await("open", () -> shadowOf(related).peekNextStartedActivity() != null);
        DongTaiXiangQingActivity d = next(related, DongTaiXiangQingActivity.class);
        await("detail", () -> "我的教研笔记".equals(text(d, R.id.tv_content)));
    }

    private static View findHeader(ListView lv) {
        // Only children that currently exist are scanned. A header scrolled out of view is not
        // found, and the test fails with "no header".
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (lv.getChildAt(i).findViewById(R.id.tv_count) != null) return lv.getChildAt(i);
        }
        throw new AssertionError("no header");
    }

    private static String backendJson(Object o) {
        // Default Gson settings write the object's fields under their Java names, with no nulls.
        return new com.google.gson.Gson().toJson(o);
    }

    // ---- publish text with pictures to my school, then my posts; delete my post ----

    /** The device's gallery (MediaStore) holds pictures of those colours. */
    private static void gallery(int... colours) throws Exception {
        // Each picture is a real PNG, 120 by 90, written through the content resolver into
        // MediaStore. Granting the media permission lets the picker query them.
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < colours.length; i++) {
            android.content.ContentValues v = new android.content.ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            android.net.Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            try (java.io.OutputStream out = app.getContentResolver().openOutputStream(uri)) {
                out.write(Png.solid(120, 90, colours[i]));
            }
        }
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /** Publish screen → 图片 → the first n pictures of the gallery, picked. */
    private static void pickPictures(PushDongTaiActivity push, int n) {
        // The picker is built from the intent the publish screen started. Its first n grid items
        // are clicked, and its result is fed back through receiveResult with the same intent, so
        // the publish screen handles it as the answer to its own request.
        push.findViewById(R.id.layout_toGetPics).performClick();
        Intent pick = shadowOf(push).getNextStartedActivity();
        AaPhotoSelectorActivity selector = launch(pick);
        GridView grid = (GridView) selector.findViewById(R.id.libs_photo_grid);
        for (int i = 0; i < n; i++) grid.performItemClick(null, i, 0);
        selector.findViewById(R.id.libs_title_action).performClick();
        shadowOf(push).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
    }

    @Test
    public void publishPicturesThenMyPostsThenDeleteIt() throws Exception {
        // Two gallery pictures, so the grid shows both plus one add cell, which makes 3. Once
        // pictures are chosen, the picture-or-video chooser is hidden.
        gallery(0xFF8BC34A, 0xFF03A9F4);
        DongTaiListActivity feed = feed(findTab(ME));
        PushDongTaiActivity push = tap(feed, R.id.right_btn, PushDongTaiActivity.class);
        ((EditText) push.findViewById(R.id.et_editDongtai)).setText("校园里的春天 100%");
        pickPictures(push, 2);
        assertEquals(View.GONE, push.findViewById(R.id.layout_picVideo).getVisibility());
        assertEquals(3, ((GridView) push.findViewById(R.id.gv_selectdPics)).getAdapter().getCount());

        // the school, from the schools the teacher is in
        await("schools", () -> {
            push.findViewById(R.id.layout_schoolJigou).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        });
        // The school list is searched for in the dialog's view tree. If its rows are not laid out
        // yet, the adapter builds the first row directly so it can be clicked.
        ListView schools = listIn(dialog().getWindow().getDecorView());
        assertEquals(1, schools.getAdapter().getCount());
        View school = schools.getChildCount() > 0 ? schools.getChildAt(0) : schools.getAdapter().getView(0, null, schools);
        school.performClick();
        assertEquals("北京市海淀区实验小学", text(push, R.id.tv_schoolName));

        // a place, then taken off again: the post goes without one
        deviceAt("海淀公园", "实验小学北门");
        assertEquals("实验小学北门", pickPlace(push, "实验小学北门"));
        assertEquals(View.VISIBLE, push.findViewById(R.id.tv_delete_address).getVisibility());
        push.findViewById(R.id.tv_delete_address).performClick();
        assertEquals("请选择", text(push, R.id.tv_address));

        // Publishing uploads both pictures. The 2 asserted as msgType here compares with the 3 the
        // video post gets below, and 101 is the school chosen above. Every uploaded path must
        // exist as a file in the store.
        push.findViewById(R.id.right_txt).performClick();
        await("published", push::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        CircleApi.Post p = post("校园里的春天 100%");
        assertNotNull(p);
        assertEquals(2, p.msgType);
        assertEquals(101, p.schoolId);
        assertEquals("", p.location);
        String[] pics = p.imgUrlMax.split(",");
        assertEquals(2, pics.length);
        for (String pic : pics) assertNotNull(backend.store().file(pic));

        ListView lv = list(feed);
        await("feed shows it", () -> "校园里的春天 100%".equals(text(row(lv, 0), R.id.tv_txtContent)));
        assertEquals("北京市海淀区实验小学", text(row(lv, 0), R.id.tv_userInfo));

        // my posts
        feed.findViewById(R.id.msgList).performClick();
        PersonalDongtaiListActivity mine = next(feed, PersonalDongtaiListActivity.class);
        ListView ml = (ListView) mine.findViewById(R.id.lv_list);
        await("my posts", () -> ml.getAdapter().getCount() > 0);
        View myRow = row(ml, 0);
        assertEquals("校园里的春天 100%", text(myRow, R.id.tv_txtContent));
        for (int i = 0; i < ml.getAdapter().getCount(); i++) {
            assertEquals("王丽", text(row(ml, i), R.id.tv_name));
        }

        // delete it from its page
        myRow.performClick();
        DongTaiXiangQingActivity d = next(mine, DongTaiXiangQingActivity.class);
        await("detail", () -> "校园里的春天 100%".equals(text(d, R.id.tv_content)));
        d.findViewById(R.id.right_btn).performClick();
        dialog().findViewById(R.id.tvDel).performClick();
        await("deleted", d::isFinishing);
        assertNull(circle().post(p.id));
        await("feed drops it", () -> !"校园里的春天 100%".equals(text(row(lv, 0), R.id.tv_txtContent)));
    }

    @Test
    public void publishEightPictures() throws Exception {
        // Eight pictures picked. The grid holds nine cells, counting the add cell, and all eight
        // are uploaded.
        gallery(0xFF000001, 0xFF000002, 0xFF000003, 0xFF000004, 0xFF000005, 0xFF000006, 0xFF000007, 0xFF000008);
        DongTaiListActivity feed = feed(findTab(ME));
        PushDongTaiActivity push = tap(feed, R.id.right_btn, PushDongTaiActivity.class);
        ((EditText) push.findViewById(R.id.et_editDongtai)).setText("八张照片");
        pickPictures(push, 8);
        assertEquals(9, ((GridView) push.findViewById(R.id.gv_selectdPics)).getAdapter().getCount()); // and "add"
        push.findViewById(R.id.right_txt).performClick();
        await("published", push::isFinishing);
        assertEquals(8, post("八张照片").imgUrlMax.split(",").length);
    }

    /** The device is at a school: its position and, from its geocoder, the places around it. */
    private static void deviceAt(String... places) {
        // The app reads its position from the network provider, so that provider is enabled and
        // fed one location. Every nearby place gets the same coordinates, with its name as the
        // feature name.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.959);
        here.setLongitude(116.298);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        List<android.location.Address> around = new ArrayList<>();
        for (String place : places) {
            android.location.Address a = new android.location.Address(java.util.Locale.CHINA);
            a.setFeatureName(place);
            a.setLatitude(39.959);
            a.setLongitude(116.298);
            around.add(a);
        }
        // the geocoder of the app's location service (Robolectric keeps the answers per Geocoder)
        Object client = field(((com.albeza.teacher.app.IAppclication) app).locationService, "client");
        shadowOf((android.location.Geocoder) field(client, "geocoder")).setFromLocation(around);
    }

    /**
     * Looks only at fields declared on the object's own runtime class, not on superclasses. Any
     * reflection failure fails the test.
     */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Publish screen → 所在位置 → the place with that name; answers the text then shown. */
    private static String pickPlace(PushDongTaiActivity push, String place) {
        // The place list fills asynchronously. If no row matches, nothing is clicked and the
        // isFinishing assertion fails.
        SelectAddrressActivity select = tap(push, R.id.layout_address, SelectAddrressActivity.class);
        ListView places = (ListView) select.findViewById(R.id.lv_address);
        await("places", () -> places.getAdapter().getCount() > 0);
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            View r = row(places, i);
            // Each row is itself a TextView, so the row view is read directly.
            if (place.equals(((TextView) r).getText().toString())) {
                r.performClick();
                break;
            }
        }
        assertTrue(select.isFinishing());
        return text(push, R.id.tv_address);
    }

    /**
     * Depth-first search that returns the first ListView found, or null if the tree has none.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = listIn(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Replaces the file's contents with these bytes.
     */
    private static void write(File f, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    // ---- publish a recorded video; the feed plays it ----

    @Test
    public void publishARecordedVideo() throws Exception {
        // One back-facing camera at id 0, plus camera and audio permissions, so the recorder
        // screen can open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        DongTaiListActivity feed = feed(findTab(ME));
        PushDongTaiActivity push = tap(feed, R.id.right_btn, PushDongTaiActivity.class);
        ((EditText) push.findViewById(R.id.et_editDongtai)).setText("一分钟看实验");
        final List<Object[]> recorded = new ArrayList<>();
        // Collects the payloads of event 18. The second element of the payload is used below as
        // the path of the recorded file.
        com.albeza.teacher.manager.ListenerManager.UpdateListener l = (type, obj) -> {
            if (type == 18) recorded.add((Object[]) obj);
        };
        com.albeza.teacher.manager.ListenerManager.getInstance().registObserver(l);
        FFmpegRecorderActivity rec = tap(push, R.id.layout_toGetVideo, FFmpegRecorderActivity.class);
        // The first click starts recording and the second, 3 s of app time later, stops it.
        // Exactly one event must have been posted in between.
        rec.findViewById(R.id.btn_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        rec.findViewById(R.id.btn_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.albeza.teacher.manager.ListenerManager.getInstance().unregistObserver(l);
        assertEquals(1, recorded.size());
        // what the device's encoder writes (Robolectric's MediaRecorder leaves the file empty)
        write(new File((String) recorded.get(0)[1]), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        assertEquals(View.VISIBLE, push.findViewById(R.id.layoutVideo).getVisibility());

        // This time the chosen place is kept, and it shows up in the backend and on the feed row.
        deviceAt("海淀公园", "实验小学北门");
        assertEquals("海淀公园", pickPlace(push, "海淀公园"));

        // pictures and a video don't go together
        push.findViewById(R.id.layout_toGetPics).performClick();
        assertEquals("图片和小视频只能选择一种", ShadowToast.getTextOfLatestToast());

        push.findViewById(R.id.right_txt).performClick();
        await("published", push::isFinishing);
        // The video post gets msgType 3. Both the .mp4 and its cover image must have been uploaded
        // to the store.
        CircleApi.Post p = post("一分钟看实验");
        assertEquals(3, p.msgType);
        assertTrue(p.videoUrl.endsWith(".mp4"));
        assertNotNull(backend.store().file(p.videoUrl));
        assertNotNull(backend.store().file(p.videoImgUrl));
        assertEquals("海淀公园", p.location);

        ListView lv = list(feed);
        await("feed shows it", () -> "一分钟看实验".equals(text(row(lv, 0), R.id.tv_txtContent)));
        assertEquals("海淀公园", text(row(lv, 0), R.id.tv_address));
        // Tapping the cover starts the player, with a url extra that ends in the stored video
        // path.
        row(lv, 0).findViewById(R.id.iv_video_pic).performClick();
        Intent play = shadowOf(feed).getNextStartedActivity();
        assertEquals(SmallVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url").endsWith(p.videoUrl));
    }

    // ---- the rules publishing rests on ----

    @Test
    public void publishingNeedsAClassAndText() {
        // no class yet: the hint leads to the class list
        Store.User me = backend.store().userByMobile(ME);
        // classId is 0 only while the feed opens, and finally restores it even on failure, so
        // other tests on the shared backend are unaffected. The hint still appears after the
        // restore, so the app decides from what it loaded while the id was 0.
        int classBefore = me.classId;
        me.classId = 0; // a teacher who has not joined or made a class
        DongTaiListActivity feed;
        try {
            feed = feed(findTab(ME));
        } finally {
            me.classId = classBefore;
        }
        feed.findViewById(R.id.right_btn).performClick();
        Dialog hint = dialogWith(R.id.utils_tv_message);
        assertEquals("要有班级才能发布动态,请先加入或创建班级", ((TextView) hint.findViewById(R.id.utils_tv_message)).getText().toString());
        // Confirming the hint leads to the class list.
        hint.findViewById(R.id.utils_btn_ok).performClick();
        next(feed, MyClassListActivity.class);

        // an empty text is refused before anything is sent
        int before = circle().postIds().size();
        // Launched directly by intent, which skips the class hint. An empty text is refused on the
        // device: the screen stays open and the backend's post count is unchanged.
        PushDongTaiActivity push = launch(new Intent(feed, PushDongTaiActivity.class));
        push.findViewById(R.id.right_txt).performClick();
        assertEquals("请输入内容~", ShadowToast.getTextOfLatestToast());
        assertFalse(push.isFinishing());
        assertEquals(before, circle().postIds().size());
    }
}
