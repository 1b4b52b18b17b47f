/*
 * Robolectric tests of the appraisal screens. Each test logs in, opens the counts screen from the
 * School tab, and goes on to the list and detail screens or to the create screen. appraiseOverHttp
 * posts a create form straight to the backend, so the list and detail tests read records the app
 * did not make itself. stored counts the backend's records by teacher and kind, and the assertions
 * compare the screens and the stored records field by field.
 */
package com.albeza.teacher.school.appraise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.albeza.teacher.R;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.school.classmanager.MyClassListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.AppraiseApi;
import backend.Png;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.AaPhotoSelectorActivity;
import framework.photomoreselect.PhotoModel;
import framework.view.wheel.WheelView;

/**
 * The appraisal counts, the list and detail of an appraisal, and appraising a
 * student with scores, pictures from the gallery, a recorded voice note and a recorded video,
 * from the app's start.
 */
public class AppraisalJobsTest extends AppraiseTestBase {

    /**
     * COUNT_VIEWS[t - 1] is the total view for kind t, so the order must follow kinds 1 to 5.
     */
    static final int[] COUNT_VIEWS = {R.id.tv_appraise_list_for_course, R.id.tv_appraise_list_for_school,
            R.id.tv_appraise_list_for_xuexi, R.id.tv_appraise_list_for_niandu, R.id.tv_appraise_list_for_total};

    /** The teacher's appraisals of that kind in the stand-in's store. */
    static long stored(int teacherId, int types) {
        // Counts the records that match both the teacher id and the kind, read from the live store
        // at each call.
        return data().assessments().stream().filter(a -> a.teacherId == teacherId && a.types == types).count();
    }

    /** An appraisal sent from the teacher's other device, with whatever files are given. */
    static void appraiseOverHttp(int types, int studentId, String title, String pics, String thumbs, String voice, String video) throws Exception {
        // LinkedHashMap keeps the fields in the order they are put, which is the order they are
        // posted.
        Map<String, String> f = new LinkedHashMap<>();
        f.put("types", "" + types);
        f.put("title", title);
        f.put("contents", title + "，继续保持。");
        f.put("is_open", "2");
        f.put("user_id", "" + studentId);
        // An empty JSON array means the record carries no scores.
        f.put("data", "[]");
        // The same pictures serve as both the large and the middle size, and the thumbnails go
        // separately in min_pic_path.
        f.put("max_pic_path", pics);
        f.put("mid_pic_path", pics);
        f.put("min_pic_path", thumbs);
        f.put("audio_record_path", voice);
        f.put("video_path", video);
        // A duration of 3 seconds is sent only when a voice path is given; otherwise the field is
        // empty.
        f.put("voice_times", voice.isEmpty() ? "" : "3");
        post("app/a/assess/createAssess.do", f);
    }

    @Test
    public void countsShowTheFiveKindsWithTheirTotals() throws Exception {
        MainActivity main = startAndLogin(TEACHER, PASSWORD);
        // Two records of kind 1 and one of kind 4, all for student ids of the class.
        appraiseOverHttp(1, 3001, "课堂发言积极", "", "", "", "");
        appraiseOverHttp(1, 3002, "作业认真", "", "", "", "");
        appraiseOverHttp(4, 3003, "年度进步大", "", "", "", "");

        AppraiseMainActivity counts = tap(school(main), R.id.tv_appraise, AppraiseMainActivity.class);
        assertEquals("评价", text(counts, R.id.title_txt));
        // Each view is compared with the store's count rather than a fixed number, because the
        // store may already hold records from elsewhere.
        waitFor("the five totals", () -> {
            for (int t = 1; t <= 5; t++) {
                if (!text(counts, COUNT_VIEWS[t - 1]).equals("" + stored(1, t))) return false;
            }
            return true;
        });
        // Checked as "at least" for the same reason: earlier records may exist.
        assertTrue(stored(1, 1) >= 2);
        assertTrue(stored(1, 4) >= 1);
    }

    @Test
    public void listAndDetailShowStudentTextPicturesVoiceAndVideo() throws Exception {
        MainActivity main = startAndLogin(TEACHER, PASSWORD);
        // Two 80×60 pictures with matching 20×15 thumbnails; each upload returns a server path.
        String red = upload("a.png", Png.solid(80, 60, 0xffe53935));
        String blue = upload("b.png", Png.solid(80, 60, 0xff1e88e5));
        String redThumb = upload("as.png", Png.solid(20, 15, 0xffe53935));
        String blueThumb = upload("bs.png", Png.solid(20, 15, 0xff1e88e5));
        // ISO-8859-1 maps each byte to one char, so the byte-to-string comparisons in
        // assertPlaying and later checks are exact.
        byte[] voice = "#!AMR\nvoice of the detail".getBytes(StandardCharsets.ISO_8859_1);
        String voicePath = upload("v.amr", voice);
        String videoPath = upload("c.mp4", "not really a film".getBytes(StandardCharsets.ISO_8859_1));
        // A kind 2 record for student 3002, whose picture paths are joined by commas in upload
        // order.
        appraiseOverHttp(2, 3002, "主动帮助同学", red + "," + blue, redThumb + "," + blueThumb, voicePath, videoPath);

        AppraiseMainActivity counts = tap(school(main), R.id.tv_appraise, AppraiseMainActivity.class);
        AppraiseListActivity list = tap(counts, R.id.rl_appraise_list_for_school, AppraiseListActivity.class);
        assertEquals("学校表现", text(list, R.id.title_txt));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_appraise);
        // holder can be null until the RecyclerView lays out its first row, so the wait checks
        // both.
        waitFor("the list", () -> rv.getAdapter().getItemCount() > 0 && holder(rv, 0) != null);
        View first = holder(rv, 0).itemView;
        assertEquals("陈雨欣", rowText(first, R.id.tv_appraise_name));
        assertEquals("主动帮助同学", rowText(first, R.id.tv_appraise_content));

        first.performClick();
        waitFor("the detail", () -> shadowOf(list).peekNextStartedActivity() != null);
        // The list of players is taken before the detail screen is started.
        List<MediaPlayer> players = playersMade();
        AppraiseDetailsActivity detail = next(list, AppraiseDetailsActivity.class);
        assertEquals("陈雨欣的学校表现", text(detail, R.id.title_txt));
        assertEquals("陈雨欣", text(detail, R.id.tv_name));
        assertEquals("小学三年级2班", text(detail, R.id.tv_grade_class));
        // The detail indents the content with four spaces and shows the suffix appraiseOverHttp
        // added.
        assertEquals("    主动帮助同学，继续保持。", text(detail, R.id.tv_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vv_vv).getVisibility());
        // Kind 2 shows no score section.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_score).getVisibility());

        GridView pics = (GridView) detail.findViewById(R.id.gv_pics);
        assertEquals(2, pics.getAdapter().getCount());
        // Tapping the second picture opens the browser at position 1 with the full photo list, and
        // each original path is the base URL plus the stored path.
        row(pics, 1).performClick();
        AaPhotoBrowseActivity browse = next(detail, AaPhotoBrowseActivity.class);
        @SuppressWarnings("unchecked")
        List<PhotoModel> shown = (List<PhotoModel>) browse.getIntent().getSerializableExtra("photos");
        assertEquals(backend.baseUrl() + blue, shown.get(1).getOriginalPath());
        assertEquals(1, browse.getIntent().getIntExtra("position", -1));

        // The duration label comes from the voice_times value "3" with a trailing double quote.
        assertEquals("3\"", text(detail, R.id.tv_recorder_time_right));
        detail.findViewById(R.id.view_vioce_right).performClick();
        waitFor("the voice playing", () -> !players.isEmpty()
                && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        assertPlaying(players, detail.getCacheDir(), voice);
    }

    @Test
    public void appraiseAStudentWithScoresPicturesVoiceAndVideo() throws Exception {
        MainActivity main = startAndLogin(TEACHER, PASSWORD);
        List<File> gallery = galleryWith(0xff43a047, 0xfffdd835);
        // The kind 5 total before creating, so the count check at the end can expect exactly one
        // more.
        long before = stored(1, 5);
        AppraiseMainActivity counts = tap(school(main), R.id.tv_appraise, AppraiseMainActivity.class);
        AppraiseStyleActivity kinds = tap(counts, R.id.tv_create_appraise, AppraiseStyleActivity.class);
        // This row opens the create screen for kind 5, as the stored record's types shows later.
        CreateAppraiseActivity create = tap(kinds, R.id.rl_appraise_for_total, CreateAppraiseActivity.class);
        assertEquals("综合素质评价", text(create, R.id.title_txt));

        // the student: my classes (type 2) -> the class -> the student
        MyClassListActivity classes = tap(create, R.id.rl_choose_students, MyClassListActivity.class);
        waitFor("my classes", () -> classes.<android.widget.ListView>findViewById(R.id.lv_classs).getAdapter().getCount() > 0);
        row(listOf(classes, R.id.lv_classs), 0).performClick();
        ClassInfoActivityForAppraiseActivity members = next(classes, ClassInfoActivityForAppraiseActivity.class);
        // The chosen class is expected to list exactly four students.
        waitFor("the students", () -> listOf(members, R.id.lv_student).getAdapter().getCount() == 4);
        rowWith(listOf(members, R.id.lv_student), R.id.tv_name, "李小明").performClick();
        // Picking a student finishes both the student and class screens, which returns to the
        // create screen with the name filled in.
        assertTrue(members.isFinishing());
        assertTrue(classes.isFinishing());
        assertEquals("李小明", text(create, R.id.tv_student_name));

        // The title is checked before the content, so two sends show two different toasts, one for
        // each missing field.
        create.findViewById(R.id.tv_create_appraise).performClick();
        assertEquals("请填写评价标题", toast());
        type(create, R.id.et_create_appraise_title, "期中综合评价");
        create.findViewById(R.id.tv_create_appraise).performClick();
        assertEquals("请填写评价内容", toast());
        type(create, R.id.et_create_appraise_content, "上课专注，乐于助人。");

        // scores: 知识水平 8, 公民素质 6
        RecyclerView scores = (RecyclerView) create.findViewById(R.id.rv_appraise_score);
        assertEquals(View.VISIBLE, create.findViewById(R.id.rl_score).getVisibility());
        // Rows 0 and 3 get 8 and 6, and the total label shows their sum, 14.
        giveScore(scores, 0, 8);
        giveScore(scores, 3, 6);
        assertEquals("14", text(create, R.id.tv_score_num));

        // two pictures from the gallery, uploaded at once
        create.findViewById(R.id.ll_add_pic).performClick();
        // forResult records the picker's request intent here, and giveResult later answers it.
        Intent[] request = new Intent[1];
        AaPhotoSelectorActivity picker = forResult(create, AaPhotoSelectorActivity.class, request);
        GridView grid = (GridView) picker.findViewById(R.id.libs_photo_grid);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        picker.findViewById(R.id.libs_title_action).performClick();
        // The number of stored files is taken before the result is delivered, so the wait can
        // expect exactly two new uploads.
        int files = backend.store().filePaths().size();
        giveResult(create, request[0], picker);
        waitFor("the pictures uploaded", () -> backend.store().filePaths().size() == files + 2);

        // recordVoice writes the recorded seconds into secs[0], and that value is compared with
        // the label and the stored voiceTimes.
        int[] secs = new int[1];
        byte[] voice = recordVoice(create, R.id.ll_add_voice, 3, secs);
        waitFor("the voice uploaded", () -> create.findViewById(R.id.tv_voice).getVisibility() == View.VISIBLE);
        assertTrue(text(create, R.id.tv_voice).endsWith(" " + secs[0] + "\""));

        // a video from the recorder, uploaded at once and shown on the preview
        byte[] video = recordVideo(create, R.id.ll_add_video);
        assertEquals(View.VISIBLE, create.findViewById(R.id.svsv).getVisibility());
        waitFor("the video uploaded", () -> "视频上传成功".equals(toast()));

        // With this toggle on, the stored is_open is 3, against the 2 that appraiseOverHttp sends.
        create.findViewById(R.id.tv_sent2_teacher).performClick();
        create.findViewById(R.id.tv_create_appraise).performClick();
        waitFor("sent", create::isFinishing);
        assertEquals("评价成功", toast());
        // A successful send also closes the screen used to choose the kind.
        assertTrue(kinds.isFinishing());

        List<AppraiseApi.Assess> all = data().assessments();
        // The new record is taken as the last one in the store.
        AppraiseApi.Assess a = all.get(all.size() - 1);
        assertEquals(5, a.types);
        assertEquals(3001, a.studentId);
        assertEquals("期中综合评价", a.title);
        assertEquals("上课专注，乐于助人。", a.contents);
        assertEquals(3, a.isOpen);
        assertEquals("小学三年级", a.gradeName);
        assertEquals("2班", a.className);
        // Each score is stored as the row index as "type" and the score as "totle".
        assertTrue(a.data.contains("{\"type\":\"0\",\"totle\":\"8\"}"));
        assertTrue(a.data.contains("{\"type\":\"3\",\"totle\":\"6\"}"));
        String[] pics = a.maxPicPath.split(",");
        assertEquals(2, pics.length);
        // The first stored picture holds the bytes of the second gallery file.
        assertEquals(bytesOf(gallery.get(1)), new String(backend.store().file(pics[0]), StandardCharsets.ISO_8859_1));
        assertEquals(new String(voice, StandardCharsets.ISO_8859_1), new String(backend.store().file(a.audioRecordPath), StandardCharsets.ISO_8859_1));
        assertEquals("" + secs[0], a.voiceTimes);
        assertTrue(a.videoPath.endsWith(".mp4"));
        assertEquals(new String(video, StandardCharsets.ISO_8859_1), new String(backend.store().file(a.videoPath), StandardCharsets.ISO_8859_1));

        // the counts and the list follow
        AppraiseMainActivity again = tap(school(main), R.id.tv_appraise, AppraiseMainActivity.class);
        // Reopening the counts screen reloads the totals, and the kind 5 total must rise by
        // exactly one.
        waitFor("the new total", () -> text(again, R.id.tv_appraise_list_for_total).equals("" + (before + 1)));
        AppraiseListActivity list = tap(again, R.id.rl_appraise_list_for_total, AppraiseListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_appraise);
        waitFor("the list", () -> rv.getAdapter().getItemCount() > 0);
        assertEquals("期中综合评价", rowText(holder(rv, 0).itemView, R.id.tv_appraise_content));
    }

    /** Taps the score row, turns the wheel to `score` and confirms. */
    static void giveScore(RecyclerView scores, int row, int score) {
        // Clicking a score row opens a dialog, and setCurrentItem sets the score on its wheel
        // before confirming.
        holder(scores, row).itemView.performClick();
        Dialog d = latestDialog();
        ((WheelView) d.findViewById(R.id.wv_score)).setCurrentItem(score);
        d.findViewById(R.id.tv_confirm).performClick();
        // Idling lets the confirm's UI updates run before the next row is scored or the total is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appraisalNeedsAStudent() {
        MainActivity main = startAndLogin(TEACHER, PASSWORD);
        AppraiseMainActivity counts = tap(school(main), R.id.tv_appraise, AppraiseMainActivity.class);
        AppraiseStyleActivity kinds = tap(counts, R.id.tv_create_appraise, AppraiseStyleActivity.class);
        CreateAppraiseActivity create = tap(kinds, R.id.rl_appraise_for_course, CreateAppraiseActivity.class);
        assertEquals("课堂评价", text(create, R.id.title_txt));
        // Kind 1 shows no score section.
        assertEquals(View.GONE, create.findViewById(R.id.rl_score).getVisibility());
        // The record count taken before sending is used to check that a failed send stores
        // nothing.
        int sent = data().assessments().size();
        type(create, R.id.et_create_appraise_title, "标题");
        type(create, R.id.et_create_appraise_content, "内容");
        create.findViewById(R.id.tv_create_appraise).performClick();
        assertEquals("请选择你要评价的学生", toast());
        assertEquals(sent, data().assessments().size());

    }
}
