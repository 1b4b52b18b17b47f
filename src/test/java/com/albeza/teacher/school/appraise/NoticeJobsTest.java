package com.albeza.teacher.school.appraise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.teacher.R;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.NoticeActivity;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.NotifiDetailsActivity;
import com.albeza.teacher.school.PushNotifiActivity;
import com.albeza.teacher.school.WriteNotifiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.AppraiseApi;
import backend.Png;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.AaPhotoSelectorActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.IDateUtil;
import framework.view.pulltorefresh.PullToRefreshListView;

/**
 * The notices the teacher sent (with their classes, pull to refresh), a
 * notice's detail, writing and sending a notice with a picture, a voice note and a video, and the message
 * centre of the school tab.
 */
public class NoticeJobsTest extends AppraiseTestBase {

    /** A notice sent from the teacher's other device to class 11. */
    static void noticeOverHttp(String title, String pics, String thumbs, String voice, String video) throws Exception {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("title", title);
        f.put("contents", title + "的内容");
        f.put("classids", "11");
        f.put("is_open", "1");
        f.put("is_call", "3");
        f.put("is_sure", "3");
        f.put("max_pic_path", pics);
        f.put("mid_pic_path", pics);
        f.put("min_pic_path", thumbs);
        f.put("audio_record_path", voice);
        f.put("video_path", video);
        f.put("end_time", "2026-12-31 18:0");
        f.put("voice_times", voice.isEmpty() ? "0" : "4");
        post("app/a/notice/addNotice.do", f);
    }

    static ListView noticeList(PushNotifiActivity p) {
        return ((PullToRefreshListView) p.findViewById(R.id.lv_notifi)).getRefreshableView();
    }

    /** Opens the sent notices from the school tab and waits for the first page. */
    static PushNotifiActivity sentNotices(MainActivity main) {
        PushNotifiActivity p = tap(school(main), R.id.tv_push_notifi, PushNotifiActivity.class);
        assertEquals("通知", text(p, R.id.title_txt));
        idle(600);
        waitFor("the notices", () -> noticeList(p).getAdapter().getCount() > 1
                || p.findViewById(R.id.iv_noData).getVisibility() == View.VISIBLE);
        return p;
    }

    @Test
    public void sentNoticesShowTheirClassesAndAPullRefreshes() throws Exception {
        MainActivity main = startAndLogin(TEACHER, PASSWORD);
        noticeOverHttp("春游通知", "", "", "", "");
        PushNotifiActivity p = sentNotices(main);
        ListView lv = noticeList(p);
        View first = row(lv, 1);
        assertEquals("春游通知", rowText(first, R.id.tv_notifi_content));
        assertEquals("截止时间: 2026-12-31 18:00", rowText(first, R.id.tv_end_time));
        AbsListView classes = first.findViewById(R.id.lv_class);
        assertEquals(1, classes.getAdapter().getCount());
        assertEquals("小学三年级2班", rowText(row(classes, 0), R.id.tv_classname));

        // a notice with a picture sent from elsewhere shows after a pull
        String pic = upload("p.png", Png.solid(40, 40, 0xff8e24aa));
        noticeOverHttp("家长会通知", pic, pic, "", "");
        pullDown(p.findViewById(R.id.lv_notifi));
        idle(600);
        waitFor("the new notice", () -> rowText(row(lv, 1), R.id.tv_notifi_content).equals("[图片]家长会通知"));
        long mine = data().notices().stream().filter(n -> n.teacherId == 1).count();
        assertEquals(Math.min(10, mine) + 1, lv.getAdapter().getCount());
    }

    @Test
    public void noticeDetailShowsTitleTextPicturesVoiceAndVideo() throws Exception {
        MainActivity main = startAndLogin(TEACHER, PASSWORD);
        String pic1 = upload("1.png", Png.solid(40, 40, 0xff00897b));
        String pic2 = upload("2.png", Png.solid(40, 40, 0xfff4511e));
        String thumb1 = upload("1s.png", Png.solid(10, 10, 0xff00897b));
        String thumb2 = upload("2s.png", Png.solid(10, 10, 0xfff4511e));
        byte[] voice = "#!AMR\nthe notice voice".getBytes(StandardCharsets.ISO_8859_1);
        String voicePath = upload("n.amr", voice);
        String videoPath = upload("n.mp4", "film".getBytes(StandardCharsets.ISO_8859_1));
        noticeOverHttp("运动会通知", pic1 + "," + pic2, thumb1 + "," + thumb2, voicePath, videoPath);

        PushNotifiActivity p = sentNotices(main);
        View first = row(noticeList(p), 1);
        assertEquals("[图片][语音][视频]运动会通知", rowText(first, R.id.tv_notifi_content));
        row((AbsListView) first.findViewById(R.id.lv_class), 0).performClick();
        List<MediaPlayer> players = playersMade();
        NotifiDetailsActivity d = next(p, NotifiDetailsActivity.class);
        waitFor("the notice", () -> text(d, R.id.tv_notifi_title).equals("运动会通知"));
        assertEquals("运动会通知的内容", text(d, R.id.tv_notifi_content));

        GridView pics = (GridView) d.findViewById(R.id.gv_pics);
        assertEquals(2, pics.getAdapter().getCount());
        row(pics, 0).performClick();
        AaPhotoBrowseActivity browse = next(d, AaPhotoBrowseActivity.class);
        assertEquals(0, browse.getIntent().getIntExtra("position", -1));

        assertEquals("4\"", text(d, R.id.tv_recorder_time_right));
        d.findViewById(R.id.view_vioce_right).performClick();
        waitFor("the voice playing", () -> !players.isEmpty()
                && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        assertPlaying(players, d.getCacheDir(), voice);

        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_video_pic_play).getVisibility());
        d.findViewById(R.id.iv_video_pic).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.iv_video_pic_play).getVisibility());
        assertEquals(backend.baseUrl() + videoPath,
                shadowOf((android.widget.VideoView) d.findViewById(R.id.vv_vv)).getVideoPath());
    }

    @Test
    public void writeAndSendANoticeWithAPictureVoiceAndVideo() throws Exception {
        MainActivity main = startAndLogin(TEACHER, PASSWORD);
        List<File> gallery = galleryWith(0xff3949ab);
        PushNotifiActivity p = sentNotices(main);
        row(noticeList(p), 0).findViewById(R.id.layout_write_notifi).performClick();
        WriteNotifiActivity w = next(p, WriteNotifiActivity.class);
        assertEquals("发布通知", text(w, R.id.title_txt));
        LinearLayout classes = (LinearLayout) w.findViewById(R.id.ll_class_container);
        waitFor("my classes", () -> classes.getChildCount() > 0);

        w.findViewById(R.id.right_txt).performClick();
        assertEquals("您还没有选择班级哦", toast());
        View class11 = null;
        for (int i = 0; i < classes.getChildCount(); i++) {
            if (((android.widget.TextView) classes.getChildAt(i)).getText().toString().equals("小学三年级2班")) class11 = classes.getChildAt(i);
        }
        class11.performClick();
        w.findViewById(R.id.right_txt).performClick();
        assertEquals("请填写标题", toast());
        type(w, R.id.et_notifi_title, "期末考试安排");
        w.findViewById(R.id.right_txt).performClick();
        assertEquals("请填写内容", toast());
        type(w, R.id.et_notifi_content, "1月10日上午考语文，请准时到校。");

        w.findViewById(R.id.tv_add_pic).performClick();
        Intent[] request = new Intent[1];
        AaPhotoSelectorActivity picker = forResult(w, AaPhotoSelectorActivity.class, request);
        ((GridView) picker.findViewById(R.id.libs_photo_grid)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.libs_title_action).performClick();
        giveResult(w, request[0], picker);
        assertEquals(1, ((GridView) w.findViewById(R.id.gv_pic)).getAdapter().getCount());

        int[] secs = new int[1];
        byte[] voice = recordVoice(w, R.id.tv_add_voice, 4, secs);
        assertEquals(View.VISIBLE, w.findViewById(R.id.tv_voice).getVisibility());
        assertEquals("语音      " + secs[0] + "S", text(w, R.id.tv_voice));

        // a video from the recorder, uploaded with the rest when the notice is sent
        byte[] video = recordVideo(w, R.id.tv_add_video);
        assertEquals(View.VISIBLE, w.findViewById(R.id.svsv).getVisibility());

        w.findViewById(R.id.bt_student_remind).performClick(); // SMS to the parents only
        String endText = text(w, R.id.bt_end_time);
        int sent = data().notices().size();
        w.findViewById(R.id.right_txt).performClick();
        waitFor("sent", w::isFinishing);
        assertEquals("发布成功~", toast());

        List<AppraiseApi.Notice> all = data().notices();
        assertEquals(sent + 1, all.size());
        AppraiseApi.Notice n = all.get(all.size() - 1);
        assertEquals("期末考试安排", n.title);
        assertEquals("1月10日上午考语文，请准时到校。", n.contents);
        assertEquals(List.of(11), n.classIds);
        assertEquals(2, n.isCall);
        assertEquals(3, n.isSure);
        assertEquals(secs[0], n.voiceTimes);
        assertEquals(new String(voice, StandardCharsets.ISO_8859_1),
                new String(backend.store().file(n.audioRecordPath), StandardCharsets.ISO_8859_1));
        assertTrue(backend.store().file(n.maxPicPath).length > 0);
        assertTrue(n.videoPath.endsWith(".mp4"));
        assertEquals(new String(video, StandardCharsets.ISO_8859_1), new String(backend.store().file(n.videoPath), StandardCharsets.ISO_8859_1));
        assertTrue(endText.startsWith(n.endTime.substring(0, 4) + "年"));

        // the list reloads (event 11) and shows it first
        waitFor("the list", () -> noticeList(p).getAdapter().getCount() > 1
                && rowText(row(noticeList(p), 1), R.id.tv_notifi_content).equals("[图片][语音][视频]期末考试安排"));
    }

    @Test
    public void noNoticesYetShowsTheEmptyView() {
        MainActivity main = startAndLogin("13800000003", PASSWORD);
        PushNotifiActivity p = sentNotices(main);
        assertEquals(View.VISIBLE, p.findViewById(R.id.iv_noData).getVisibility());
        assertEquals("没有通知哦.", toast());
        assertEquals(1, noticeList(p).getAdapter().getCount());
    }

    static String stored(String msg, long time) {
        String json = "{\"data\":{\"dTime\":0,\"id\":0,\"name\":\"\"},\"msg\":\"" + msg + "\",\"time\":" + time + ",\"type\":1}";
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void messageCentreShowsTheNoticesKeptOnTheDeviceAndClearsThem() {
        MainActivity main = startAndLogin(TEACHER, PASSWORD);
        // Nothing in the app stores a notice or raises the count (see the report): the test puts
        // two notices where CacheManager reads them and raises the count as a push would.
        long t1 = 1767225600000L, t2 = 1767312000000L;
        RuntimeEnvironment.getApplication().getSharedPreferences("app_cache", Context.MODE_PRIVATE).edit()
                .putString("1#notice", stored("明天停课一天", t2) + "," + stored("请查收成绩单", t1)).commit();
        CacheManager.getInstance().putInt("KEY_notices_count", 2);
        ListenerManager.getInstance().postObserver(30, null);
        View badge = school(main).getView().findViewById(R.id.tv_noticeCount);
        assertEquals(View.VISIBLE, badge.getVisibility());

        NoticeActivity centre = tap(school(main), R.id.left_image, NoticeActivity.class);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, CacheManager.getInstance().getInt("KEY_notices_count", -1));
        ListView lv = (ListView) centre.findViewById(R.id.lv_notices);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("明天停课一天", rowText(row(lv, 0), R.id.tv_msga));
        assertEquals(IDateUtil.formatDateToString(t2), rowText(row(lv, 0), R.id.tv_msgTime));
        assertEquals("请查收成绩单", rowText(row(lv, 1), R.id.tv_msga));

        assertEquals("清空", text(centre, R.id.right_txt));
        centre.findViewById(R.id.right_txt).performClick();
        Dialog ask = latestDialog();
        ask.findViewById(R.id.utils_btn_ok).performClick();
        assertTrue(centre.isFinishing());
        assertTrue(CacheManager.getNotice(centre, "1").isEmpty());
    }
}
