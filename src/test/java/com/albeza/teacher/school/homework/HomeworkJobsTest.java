/*
 * Drives the teacher app under Robolectric through assigning homework, paging and filtering the
 * homework list, and checking, ranking, commenting on and grading one homework, against a backend
 * whose stored data the tests also read directly through HomeworkApi and Store. Other clients are
 * played over plain HTTP: post sends form bodies, assign adds a homework for class 11 as the
 * teacher, and answer hands in a student's answers. answeredHomework builds the fixed scenario the
 * checking tests share, and openCheck walks the UI to its check screen. The backend store is
 * shared and only grows as tests assign, so tests count homework before acting and read the new
 * entry at that index. Tests that change users or classes in the store put them back in finally
 * blocks. Requests answer asynchronously, so every step that waits on data polls with waitFor or
 * advances the main looper with idle.
 */
package com.albeza.teacher.school.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.tabfragment.SchoolFragment;
import com.albeza.teacher.school.checktask.AnHomeWorkStateActivity;
import com.albeza.teacher.school.checktask.CheckHomeWorkActivity;
import com.albeza.teacher.school.checktask.PaiHangBangActivity;
import com.albeza.teacher.school.checktask.PingYuActivity;
import com.albeza.teacher.school.checktask.SinglePingYuActivity;
import com.albeza.teacher.school.checktask.StuListActivity;
import com.albeza.teacher.school.checktask.TiInfoByStuActivity;
import com.albeza.teacher.school.checktask.TiInfoByTiActivity;
import com.albeza.teacher.school.classmanager.MyClassListActivity;
import com.albeza.teacher.school.layouttask.GetTiMuListActivity;
import com.albeza.teacher.school.layouttask.LayoutFinishActivity;
import com.albeza.teacher.school.layouttask.LayoutTaskActivity;
import com.albeza.teacher.school.layouttask.SureLayoutActivity;
import com.albeza.teacher.school.layouttask.TaskListActivity;
import com.albeza.teacher.school.layouttask.TiMuPreviewActivity;
import com.albeza.teacher.school.livecourses.ZhishidianListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import backend.HomeworkApi;
import backend.Png;
import backend.Store;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

/**
 * Assigning and checking homework from the app's start against the backend
 * stand-in. Students answer through the stand-in's students' path, as the students' app would.
 */
public class HomeworkJobsTest extends AppTest {
    /**
     * Login mobile of the teacher with id 1 used throughout; assign also posts userId 1 and the
     * paging test counts homework whose teacherId is 1.
     */
    static final String TEACHER = "13800000001";
    /** Class 11 as the app shows it: grade and class name. */
    static final String CLASS_LABEL = "小学三年级2班";

    // ---- helpers ----

    static HomeworkApi.Data data() {
        // Reads the backend's current store each call, so assertions see data written by the app's
        // requests and by post alike.
        return HomeworkApi.data(backend.store());
    }

    /**
     * The school tab is found by its fragment tag "a"; the cast fails if that tag holds another
     * fragment type.
     */
    static SchoolFragment school(MainActivity main) {
        return (SchoolFragment) main.getSupportFragmentManager().findFragmentByTag("a");
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, such as delayed loads
     * the list screens post after opening.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row with no view to reuse, so each call inflates and binds a
     * new view; two calls for the same index return different View objects bound to the same item.
     */
    static View row(AbsListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static int count(AbsListView list) {
        // A list with no adapter yet counts as empty, so waitFor conditions can poll before the
        // screen has loaded anything.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static ListView list(Activity a, int id) {
        // Pull-to-refresh lists wrap the real ListView; unwrapping here lets callers treat both
        // kinds of list the same way.
        View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    static void clickItem(ListView lv, int i) {
        // Passes i as both position and row id, then drains the main looper so work the click
        // posts, such as expanding a tree node or starting an activity, has run before the caller
        // looks.
        lv.performItemClick(row(lv, i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object superField(Object o, String name) throws Exception {
        // getDeclaredField on the runtime class would not see a field declared in
        // PullToRefreshBase, so the lookup goes to that class directly; o must be one of its
        // instances.
        Field f = PullToRefreshBase.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object field(Object o, String name) throws Exception {
        // Only fields declared on the object's own class are found, not inherited ones; an absent
        // name throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The activity `from` started, once the request behind it has answered. */
    static <T extends Activity> T awaitNext(Activity from, Class<T> c) {
        // Polls until the activity has started anything at all, then hands over to next with the
        // expected class, which checks what was started.
        waitFor(c.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, c);
    }

    /** A form post to the stand-in, as another client (the students' app, a second device) sends it. */
    static String post(String path, String... kv) throws Exception {
        // kv alternates name and value; an odd length throws ArrayIndexOutOfBoundsException on the
        // last name. Names go in as given, values are URL-encoded as UTF-8, and pairs are joined
        // with '&'.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        // setDoOutput must come before getOutputStream so the body is sent; closing the stream
        // ends the request body before the response is read.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an error status, so a failing request fails the
        // calling test rather than returning a body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The teacher assigns the questions to class 11 from a second device; answers the homework. */
    static HomeworkApi.Homework assign(int... qIds) throws Exception {
        // Signs in as the teacher the way a second device would, sending the password's MD5 hex as
        // the login form expects.
        String login = post("app/user/login.do", "mobile", TEACHER, "password", Store.md5("123456"));
        // Pulls the hex token out of the JSON reply; (?s) lets the match span line breaks. If no
        // token is found, replaceAll returns the whole reply and the assignment below is rejected.
        String token = login.replaceAll("(?s).*\"token\":\"([0-9a-f]+)\".*", "$1");
        StringBuilder qs = new StringBuilder("[");
        // The builder starts as "[", so a length above 1 means an item is already in and a comma
        // is needed; ids 50001 and 50003 yield [{"qId":50001,...},{"qId":50003,...}]. Every
        // question gets the same fixed book ids.
        for (int q : qIds) qs.append(qs.length() > 1 ? "," : "").append("{\"qId\":").append(q).append(",\"bId1\":101,\"bId2\":1011}");
        // Assigns to class 11 with the deadline one day (86,400,000 ms) after now, so the homework
        // is still open and the "ended" filter in the list test finds none of it.
        String r = post("app/homework/a/assignHomework2.do", "token", token, "userId", "1", "userType", "1", "classId", "11",
                "homeworkName", "", "periodId", "3", "subjects", "1", "assignTime", "" + System.currentTimeMillis(),
                "deadline", "" + (System.currentTimeMillis() + 86400000L), "type", "1", "versionId", "11",
                "textbookId", "1101", "questions", qs + "]");
        // Status 0 marks success; the reply is the failure message, so a rejected assignment shows
        // the backend's answer.
        assertTrue(r, r.contains("\"status\":0"));
        List<HomeworkApi.Homework> hs = data().homeworks();
        // Takes the last homework in the store, which assumes the assignment was appended at the
        // end.
        return hs.get(hs.size() - 1);
    }

    /** A student hands in answers: pairs of question id and text ("img" sends a picture). */
    static void answer(HomeworkApi.Homework h, int student, Object... pairs) throws Exception {
        // pairs alternates question id and answer; the array is built as JSON by hand, one
        // {"tid":id,...} object per pair, comma-separated after the first.
        StringBuilder a = new StringBuilder("[");
        for (int i = 0; i < pairs.length; i += 2) {
            a.append(a.length() > 1 ? "," : "").append("{\"tid\":").append(pairs[i]).append(',');
            // The literal "img" sends a 20 by 20 solid-colour PNG, Base64-encoded, as the answer's
            // image; any other value is sent as the answer text.
            a.append("img".equals(pairs[i + 1])
                    ? "\"image\":\"" + Base64.getEncoder().encodeToString(Png.solid(20, 20, 0x3366cc)) + "\"}"
                    : "\"text\":\"" + pairs[i + 1] + "\"}");
        }
        // Goes through the students' submit path, so the submission lands in the homework's
        // submissions exactly as a student's would.
        String r = post("app/homework/a/student/submitHomework.do", "homeworkId", "" + h.id, "studentId", "" + student, "answers", a + "]");
        assertTrue(r, r.contains("\"status\":0"));
    }

    /** A homework of 选择题 50001, 填空题 50003 and 简答题 50004 that three of four students answered. */
    static HomeworkApi.Homework answeredHomework() throws Exception {
        // Students 3001, 3002 and 3004 answer and a fourth student of the class hands in nothing;
        // only question 50004 can take an image that needs grading by hand.
        HomeworkApi.Homework h = assign(50001, 50003, 50004);
        answer(h, 3001, 50001, "B", 50003, "美丽", 50004, "img");   // 2 right, 1 to grade
        answer(h, 3002, 50001, "A", 50003, "美丽");                 // 1 wrong, 1 right, 1 not done: 33
        answer(h, 3004, 50001, "B", 50003, "美丽");                 // 67
        return h;
    }

    /** Logs in, opens the homework list from the school tab and the given homework's check screen. */
    static CheckHomeWorkActivity openCheck(HomeworkApi.Homework h) {
        // Each call starts a fresh login, so openCheck may be used once per test on a newly built
        // homework.
        MainActivity main = startAndLogin(TEACHER, "123456");
        TaskListActivity list = tap(school(main), R.id.tv_check_work, TaskListActivity.class);
        ListView lv = list(list, R.id.lv_lvlvlv);
        // Lets the list's delayed first load fall due before polling for rows.
        idle(600);
        waitFor("homework list", () -> count(lv) > 0);
        // Row 0 must be the homework just built, which holds only while the list shows the newest
        // homework first.
        assertEquals(h.name, text(row(lv, 0), R.id.tv_content).replace("内容: ", ""));
        row(lv, 0).performClick();
        CheckHomeWorkActivity check = next(list, CheckHomeWorkActivity.class);
        // The check screen loads by question, by student and the summary counts separately; all
        // three must have arrived before callers read any of them.
        waitFor("check screen", () -> count(list(check, R.id.lv_hmTis)) > 0 && count(list(check, R.id.lv_stus_byStusShowView)) > 0
                && text(check, R.id.tv_yipigaiNum).length() > 0);
        return check;
    }

    /** Picks the subject (chosen by itself when the teacher has only one). */
    static void pickSubject(LayoutTaskActivity lt, String name) throws Exception {
        // The lambda below keeps this list object, so the wait only ends if the activity fills the
        // same list in place rather than assigning a new one.
        List<?> mine = (List<?>) field(lt, "mySubjects");
        waitFor("my subjects", () -> !mine.isEmpty());
        // With a single subject the activity has already chosen it, and opening the menu is
        // skipped; otherwise the subject is picked from the dialog's list by its label.
        if (!name.equals(text(lt, R.id.tv_subject))) {
            lt.findViewById(R.id.tv_subject).performClick();
            ListView l = ((com.albeza.teacher.circle.SelectClassDialog) field(lt, "selectSubjectDialog")).getTopListView();
            rowWith(l, R.id.tv_top_list_item, name).performClick();
        }
        assertEquals(name, text(lt, R.id.tv_subject));
    }

    /** Picks 小学三年级2班: chosen at once when it is the only class, else on SelectClassActivity. */
    static void pickClass11(LayoutTaskActivity lt) {
        lt.findViewById(R.id.tv_class).performClick();
        String picker = com.albeza.teacher.school.layouttask.SelectClassActivity.class.getName();
        // True only when the activity's next started activity is the class picker, as opposed to
        // no start or some other screen.
        java.util.function.BooleanSupplier opened = () -> shadowOf(lt).peekNextStartedActivity() != null
                && picker.equals(shadowOf(lt).peekNextStartedActivity().getComponent().getClassName());
        // Either outcome ends the wait: the label is set directly when the teacher has one class,
        // or the picker opens when there are several.
        waitFor("class", () -> CLASS_LABEL.equals(text(lt, R.id.tv_class)) || opened.getAsBoolean());
        if (opened.getAsBoolean()) {
            com.albeza.teacher.school.layouttask.SelectClassActivity sc =
                    next(lt, com.albeza.teacher.school.layouttask.SelectClassActivity.class);
            ListView grades = sc.findViewById(R.id.lv_grades);
            waitFor("grades", () -> count(grades) > 0);
            // Choosing the grade first fills the class list, which the next line then searches by
            // label.
            rowWith(grades, R.id.tv_gradeName, "小学三年级").performClick();
            rowWith(sc.findViewById(R.id.lv_classs), R.id.tv_className, CLASS_LABEL).performClick();
            sc.findViewById(R.id.btn_okok).performClick();
            waitFor("class", () -> CLASS_LABEL.equals(text(lt, R.id.tv_class)));
        }
    }

    static View rowWith(AbsListView lv, int id, String s) {
        // Returns the first row whose text view with that id reads s exactly; with no such row the
        // test fails with the text it looked for.
        for (int i = 0; i < count(lv); i++) if (s.equals(text(row(lv, i), id))) return row(lv, i);
        throw new AssertionError("no row reads " + s);
    }

    // ---- assign homework ----

    @Test
    public void assignByChapterThenTheListShowsIt() throws Exception {
        // Taken before acting because the store already holds homework from setup and earlier
        // tests; the new homework is expected at this index.
        int before = data().homeworks().size();
        MainActivity main = startAndLogin(TEACHER, "123456");
        LayoutTaskActivity lt = tap(school(main), R.id.tv_setwork, LayoutTaskActivity.class);
        pickSubject(lt, "语文");
        pickClass11(lt);
        // Picking class 11 fills in its textbook; the wait shows the book has been loaded for that
        // class before questions are chosen.
        waitFor("the class's book", () -> "人教版 三年级上册".equals(text(lt, R.id.tv_jiaocaiVersion)));
        lt.findViewById(R.id.ll_select_xiti).performClick();
        ZhishidianListActivity tree = awaitNext(lt, ZhishidianListActivity.class);
        ListView tv = tree.findViewById(R.id.tree_lv);
        // Two top-level nodes before any is opened; opening node 0 inserts its children, so its
        // first lesson moves to index 1.
        assertEquals(2, count(tv));
        clickItem(tv, 0);                                   // 第一单元 opens
        assertEquals("1 大青树下的小学", ((com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.Node) tv.getAdapter().getItem(1)).getName());
        clickItem(tv, 1);                                   // the lesson: event 506
        GetTiMuListActivity tl = next(lt, GetTiMuListActivity.class);
        ListView qs = list(tl, R.id.lv_timu);
        waitFor("questions", () -> count(qs) == 4);
        tl.findViewById(R.id.bt_layoutwork).performClick();
        // Assigning with no question selected only shows a toast and starts nothing.
        assertEquals("请先添加题目", toast());
        row(qs, 0).findViewById(R.id.iv_add_state).performClick();
        // Rows 0 and 3 of the four questions are selected, so the counter and the preview both
        // show two.
        row(qs, 3).findViewById(R.id.iv_add_state).performClick();
        assertTrue(text(tl, R.id.tv_selectedTiNum).contains("2"));
        tl.findViewById(R.id.right_txt).performClick();
        TiMuPreviewActivity pv = next(tl, TiMuPreviewActivity.class);
        assertEquals(2, count(list(pv, R.id.lv_timu)));
        pv.findViewById(R.id.bt_layoutwork).performClick();
        SureLayoutActivity sure = next(pv, SureLayoutActivity.class);
        assertEquals("同步练习", text(sure, R.id.tv_homeWorkType));
        assertEquals("2题", text(sure, R.id.tv_tiNums));
        sure.findViewById(R.id.bt_sureLayout).performClick();
        waitFor("assigned", sure::isFinishing);
        assertEquals("作业布置成功", toast());
        LayoutFinishActivity fin = next(sure, LayoutFinishActivity.class);

        // Exactly one homework is added, with the lesson's name, the class, and the questions in
        // the order they were chosen.
        assertEquals(before + 1, data().homeworks().size());
        HomeworkApi.Homework h = data().homeworks().get(before);
        assertEquals(11, h.classId);
        assertEquals("1 大青树下的小学", h.name);
        assertEquals(2, h.questions.size());
        assertEquals(50001, h.questions.get(0).qId);
        assertEquals(1011, h.questions.get(0).bId2);

        // From the finish screen the homework list must show the new homework first, labelled with
        // its content and class.
        fin.findViewById(R.id.btn_goHmList).performClick();
        TaskListActivity list = next(fin, TaskListActivity.class);
        ListView lv = list(list, R.id.lv_lvlvlv);
        idle(600);
        waitFor("list", () -> count(lv) > 0);
        assertEquals("内容: 1 大青树下的小学", text(row(lv, 0), R.id.tv_content));
        assertEquals(CLASS_LABEL, text(row(lv, 0), R.id.tv_class_name));
    }

    @Test
    public void assignByKnowledgePoint() throws Exception {
        int before = data().homeworks().size();
        MainActivity main = startAndLogin(TEACHER, "123456");
        LayoutTaskActivity lt = tap(school(main), R.id.tv_setwork, LayoutTaskActivity.class);
        pickSubject(lt, "语文");
        lt.findViewById(R.id.layout_zongfuxi).performClick();
        // Choosing this homework kind hides the textbook picker, so questions come from the
        // knowledge-point tree instead of chapters.
        assertEquals(View.GONE, lt.findViewById(R.id.layout_selectJiaocaiVersion).getVisibility());
        lt.findViewById(R.id.ll_select_xiti).performClick();
        // Without a class the question picker is refused with a toast.
        assertEquals("请先选择班级!", toast());
        pickClass11(lt);
        lt.findViewById(R.id.ll_select_xiti).performClick();
        ZhishidianListActivity tree = awaitNext(lt, ZhishidianListActivity.class);
        ListView tv = tree.findViewById(R.id.tree_lv);
        // Opening the first knowledge area puts its first point at index 1, which opens the
        // question list for that point.
        clickItem(tv, 0);                                   // 字词
        clickItem(tv, 1);                                   // 生字认读
        GetTiMuListActivity tl = next(lt, GetTiMuListActivity.class);
        ListView qs = list(tl, R.id.lv_timu);
        waitFor("questions", () -> count(qs) == 2);
        row(qs, 1).findViewById(R.id.iv_add_state).performClick();
        tl.findViewById(R.id.bt_layoutwork).performClick();
        SureLayoutActivity sure = next(tl, SureLayoutActivity.class);
        assertEquals("知识点", text(sure, R.id.tv_homeWorkType));
        sure.findViewById(R.id.bt_sureLayout).performClick();
        waitFor("assigned", sure::isFinishing);
        HomeworkApi.Homework h = data().homeworks().get(before);
        // This kind of homework is stored as type "2" and named after the knowledge point; its
        // questions carry the point's ids rather than the book's.
        assertEquals("2", h.type);
        assertEquals("生字认读", h.name);
        assertEquals(50006, h.questions.get(0).qId);
        assertEquals(3011, h.questions.get(0).kpId2);
    }

    @Test
    public void pickClassesOfAGradeAndATextbook() throws Exception {
        // 张明 teaches 数学 in 小学三年级2班; here he teaches it in 小学四年级1班 too
        Store.TeachSubject ts = new Store.TeachSubject();
        // Adds a second class and subject to teacher 3 in the shared store; the finally block
        // removes it again so later tests see the store unchanged.
        ts.subjectId = 2;
        ts.subjectName = "数学";
        Store.ClassTeacher t = backend.store().schoolClass(12).teacher(3);
        t.subjects.add(ts);
        try {
            MainActivity main = startAndLogin("13800000003", "123456");
            LayoutTaskActivity lt = tap(school(main), R.id.tv_setwork, LayoutTaskActivity.class);
            waitFor("subject", () -> "数学".equals(text(lt, R.id.tv_subject)));
            lt.findViewById(R.id.tv_class).performClick();
            com.albeza.teacher.school.layouttask.SelectClassActivity sc =
                    awaitNext(lt, com.albeza.teacher.school.layouttask.SelectClassActivity.class);
            ListView grades = sc.findViewById(R.id.lv_grades);
            ListView classes = sc.findViewById(R.id.lv_classs);
            // With classes in two grades the picker lists two grade rows.
            waitFor("grades", () -> count(grades) == 2);
            // Confirming with no class chosen only toasts and leaves the picker open.
            sc.findViewById(R.id.btn_okok).performClick();
            assertEquals("请选择班级", toast());
            row(grades, 1).performClick();                      // 小学四年级
            assertEquals("1班", text(row(classes, 0), R.id.tv_className).replace("小学四年级", ""));
            row(classes, 0).performClick();
            sc.findViewById(R.id.btn_okok).performClick();
            assertTrue(sc.isFinishing());
            waitFor("class", () -> "小学四年级1班".equals(text(lt, R.id.tv_class)));
            // The new class has no textbook chosen yet, so picking questions is refused until a
            // version is set.
            waitFor("no book yet", () -> "请选择".equals(text(lt, R.id.tv_jiaocaiVersion)));
            lt.findViewById(R.id.ll_select_xiti).performClick();
            assertEquals("请先选择教材版本!", toast());
            lt.findViewById(R.id.tv_jiaocaiVersion).performClick();
            // The popup is created once the versions request answers, so the private field stays
            // null until then; a failing reflective read is rethrown as an AssertionError.
            waitFor("versions", () -> {
                try {
                    return field(lt, "jiaoCaiVersionPopupWindow") != null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            android.widget.PopupWindow pw = (android.widget.PopupWindow) field(lt, "jiaoCaiVersionPopupWindow");
            assertTrue(pw.isShowing());
            android.support.v7.widget.RecyclerView right = pw.getContentView().findViewById(R.id.rv_right);
            android.support.v7.widget.RecyclerView.Adapter a = right.getAdapter();
            assertEquals(2, a.getItemCount());
            // Row 1 of the right-hand list is created and bound by hand through the adapter, then
            // clicked to choose that book before confirming.
            android.support.v7.widget.RecyclerView.ViewHolder h = a.createViewHolder(right, a.getItemViewType(1));
            a.bindViewHolder(h, 1);
            assertEquals("三年级下册", text(h.itemView, R.id.tv_content));
            h.itemView.performClick();
            pw.getContentView().findViewById(R.id.tv_confirm).performClick();
            assertEquals("人教版 三年级下册", text(lt, R.id.tv_jiaocaiVersion));
            // Confirming stores the chosen book's id on the activity, which is what assignment
            // sends as textbookId.
            assertEquals(2102, lt.getTextbookId());
        } finally {
            t.subjects.remove(ts);
        }
    }

    @Test
    public void withoutAClassTheEntriesLeadToMyClasses() {
        // The user is given a name and no class only for the login; the finally block puts the
        // store back as soon as login returns, whether it succeeded or not.
        Store.User u = backend.store().userByMobile("13800000002");
        int classId = u.classId;
        u.trueName = "周老师";                              // a named teacher who is in no class
        u.classId = 0;
        MainActivity main;
        try {
            main = startAndLogin("13800000002", "123456");
        } finally {
            u.trueName = "";
            u.classId = classId;
        }
        school(main).getView().findViewById(R.id.tv_setwork).performClick();
        // With no class, tapping the assign entry shows a dialog whose OK button leads to the
        // class list.
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_btn_ok).performClick();
        next(main, MyClassListActivity.class);
        school(main).getView().findViewById(R.id.tv_check_work).performClick();
        // The check entry shows the same kind of dialog for a teacher with no class.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- the homework list ----

    @Test
    public void homeworkListPagesAndFiltersByClass() throws Exception {
        // Eleven more homework for one teacher makes more than a page of ten, whatever the store
        // held before.
        for (int i = 0; i < 11; i++) assign(50002);
        MainActivity main = startAndLogin(TEACHER, "123456");
        TaskListActivity list = tap(school(main), R.id.tv_check_work, TaskListActivity.class);
        PullToRefreshListView ptr = list.findViewById(R.id.lv_lvlvlv);
        ListView lv = ptr.getRefreshableView();
        idle(600);
        waitFor("first page", () -> count(lv) == 10);
        // Mode BOTH means the list can be pulled from either end, for refreshing and for loading
        // more.
        assertEquals(PullToRefreshBase.Mode.BOTH, superField(ptr, "mode"));
        // Calls the load-more callback directly, as pulling up at the end would.
        list.onLoadMore(ptr);                               // pulled up at the end
        idle(600);
        int total = (int) data().homeworks().stream().filter(h -> h.teacherId == 1).count();
        // The second page adds up to ten more, so the list shows the teacher's total capped at
        // twenty.
        waitFor("second page", () -> count(lv) == Math.min(20, total));
        // per class: the class menu lists the teacher's classes and 全部班级
        ListView classes = ((com.albeza.teacher.circle.SelectClassDialog) field(list, "selectClassDialog")).getTopListView();
        waitFor("classes", () -> count(classes) >= 2);
        // The class menu ends with the all-classes entry after the teacher's own classes.
        assertEquals("全部班级", text(row(classes, count(classes) - 1), R.id.tv_top_list_item));
        rowWith(classes, R.id.tv_top_list_item, CLASS_LABEL).performClick();
        // Filtering to class 11 restarts at page one, which is full again because class 11 holds
        // the eleven new homework.
        waitFor("class 11", () -> CLASS_LABEL.equals(text(list, R.id.tv_class)) && count(lv) == 10);
        // 已结束: none of class 11's homework is past its deadline, so the list empties
        ListView states = ((com.albeza.teacher.circle.SelectClassDialog) field(list, "selectSatatusDialog")).getTopListView();
        // Row 2 of the status menu is the ended filter; none of class 11's homework is past its
        // deadline, so the list empties and a toast says so.
        row(states, 2).performClick();
        waitFor("none ended", () -> count(lv) == 0 && "没有作业哦.".equals(toast()));
        row(states, 3).performClick();                      // 全部状态
        waitFor("all", () -> count(lv) == 10);
        // Calls the refresh callback directly, as pulling down would; the refreshed list keeps the
        // class filter and shows one page again.
        list.onRefresh(ptr);                                // pulled down
        idle(600);
        waitFor("refreshed", () -> count(lv) == 10);
    }

    // ---- check a homework ----

    @Test
    public void checkShowsSummaryByQuestionAndByStudent() throws Exception {
        HomeworkApi.Homework h = answeredHomework();
        CheckHomeWorkActivity check = openCheck(h);
        // Students 3002 and 3004 need no hand grading, 3001 waits on the image answer and the
        // fourth student handed in nothing: 2, 1 and 1.
        assertEquals("已批改(2)", text(check, R.id.tv_yipigaiNum));
        assertEquals("未批改(1)", text(check, R.id.tv_weipigaiNum));
        assertEquals("未提交(1)", text(check, R.id.tv_weitijiaoNum));
        // The average covers graded students only: (33 + 67) / 2 = 50.
        assertEquals("50", text(check, R.id.tv_pingjunfen));
        ListView byTi = list(check, R.id.lv_hmTis);
        assertEquals(3, count(byTi));
        assertEquals("选择题", text(row(byTi, 0), R.id.tv_name));
        android.widget.GridView cells = row(byTi, 2).findViewById(R.id.gv_tiState);
        // Cell 0 of the third question's grid counts the one image answer waiting to be graded.
        assertEquals("1人\n待批改", text(row(cells, 0), R.id.tv_state));
        cells = row(byTi, 0).findViewById(R.id.gv_tiState);
        // Two of the three who answered the choice question chose B: 2 / 3 = 67%.
        assertEquals("67%", text(row(cells, 0), R.id.tv_zhengquelve));
        check.findViewById(R.id.layout_showByStu).performClick();
        ListView byStu = list(check, R.id.lv_stus_byStusShowView);
        assertEquals(View.VISIBLE, byStu.getVisibility());
        assertEquals("待批改", text(rowWith(byStu, R.id.tv_stuName, "李小明"), R.id.tv_zhengquelvOrDaipigai));
        assertEquals("33分", text(rowWith(byStu, R.id.tv_stuName, "陈雨欣"), R.id.tv_zhengquelvOrDaipigai));
        // Opening a student who handed in nothing only toasts and starts no screen.
        rowWith(byStu, R.id.tv_stuName, "赵子豪").performClick();
        assertEquals("作业未提交", toast());
    }

    // ---- ranking ----

    @Test
    public void rankingListsCheckedStudentsByAccuracy() throws Exception {
        HomeworkApi.Homework h = answeredHomework();
        CheckHomeWorkActivity check = openCheck(h);
        PaiHangBangActivity rank = tap(check, R.id.right_btn, PaiHangBangActivity.class);
        ListView lv = rank.findViewById(R.id.lv_students);
        // Only graded students are ranked, so student 3001 with an ungraded answer is left out and
        // two rows remain, highest score first: 67, then 33.
        waitFor("ranking", () -> count(lv) == 2);
        assertEquals("刘思琪", text(row(lv, 0), R.id.tv_name));
        assertEquals("01", text(row(lv, 0), R.id.tv_position));
        assertEquals("67", text(row(lv, 0), R.id.tv_zhengquelv));
        assertEquals("陈雨欣", text(row(lv, 1), R.id.tv_name));
        // The hint reads this way when the ranking has nothing further to report, as asserted here
        // for this homework.
        assertEquals("暂无排名信息", text(rank, R.id.tv_mingciHint));
    }

    // ---- comment a group ----

    @Test
    public void commentTheStudentsOfABand() throws Exception {
        HomeworkApi.Homework h = answeredHomework();
        CheckHomeWorkActivity check = openCheck(h);
        PingYuActivity py = tap(check, R.id.btn_writePingYu, PingYuActivity.class);
        android.view.ViewGroup chips = py.findViewById(R.id.fl_stus);
        // The chips start with the three students who handed in; the not-submitted filter leaves
        // only the fourth student.
        waitFor("all who handed in", () -> chips.getChildCount() == 3);
        py.findViewById(R.id.tv_weitijiao).performClick();
        waitFor("not handed in", () -> chips.getChildCount() == 1 && "赵子豪".equals(text(chips.getChildAt(0), R.id.tv_stuName)));
        // The below-60 band holds only student 3002, who scored 33.
        py.findViewById(R.id.tv_qujian_e).performClick();   // below 60
        waitFor("band", () -> chips.getChildCount() == 1 && "陈雨欣".equals(text(chips.getChildAt(0), R.id.tv_stuName)));
        py.findViewById(R.id.btn_commit_pingyu).performClick();
        // Sending with an empty comment only toasts and keeps the screen open.
        assertEquals("请输入评语", toast());
        ListView templates = ((com.albeza.teacher.circle.SelectClassDialog) field(py, "selectMobanDialog")).getTopListView();
        waitFor("templates", () -> count(templates) > 0);
        // Picking a template fills the comment box with its text.
        row(templates, 0).performClick();
        assertEquals("阅读理解有进步,多读多写会更好。", ((EditText) py.findViewById(R.id.et_pingyu)).getText().toString());
        py.findViewById(R.id.btn_commit_pingyu).performClick();
        waitFor("sent", py::isFinishing);
        assertEquals("提交评语成功", toast());
        // The comment is stored once, for the one student in the band, keyed by student id.
        assertEquals("阅读理解有进步,多读多写会更好。", data().homework(h.id).comments.get(3002));
        assertEquals(1, data().homework(h.id).comments.size());
    }

    // ---- one student's homework and a single comment ----

    @Test
    public void oneStudentsHomeworkAndHisComment() throws Exception {
        HomeworkApi.Homework h = answeredHomework();
        CheckHomeWorkActivity check = openCheck(h);
        check.findViewById(R.id.layout_showByStu).performClick();
        // Student 3004 answered two of the three questions, so the detail screen shows 67 and
        // marks the third question as not done.
        rowWith(list(check, R.id.lv_stus_byStusShowView), R.id.tv_stuName, "刘思琪").performClick();
        AnHomeWorkStateActivity st = next(check, AnHomeWorkStateActivity.class);
        ListView lv = st.findViewById(R.id.lv_hmTis);
        waitFor("answers", () -> count(lv) == 3);
        assertEquals("67", text(st, R.id.tv_zhengquelv));
        assertEquals("刘思琪的作业详情", text(st, R.id.title_txt));
        assertEquals("未做", text(row(lv, 2), R.id.tv_state));
        // The single-comment screen opens for this student, and its comment is stored under the
        // student's id 3004.
        SinglePingYuActivity one = tap(st, R.id.btn_xiePingyu, SinglePingYuActivity.class);
        assertEquals("刘思琪", text(one, R.id.tv_stuName));
        ((EditText) one.findViewById(R.id.et_pingyu)).setText("简答题也要动笔哦");
        one.findViewById(R.id.btn_commit_pingyu).performClick();
        waitFor("sent", one::isFinishing);
        assertEquals("简答题也要动笔哦", data().homework(h.id).comments.get(3004));
    }

    // ---- one question for one student and for the class ----

    @Test
    public void oneQuestionForAStudentAndForTheClass() throws Exception {
        HomeworkApi.Homework h = answeredHomework();
        CheckHomeWorkActivity check = openCheck(h);
        // for the class: the 简答题 cell
        android.widget.GridView cells = row(list(check, R.id.lv_hmTis), 2).findViewById(R.id.gv_tiState);
        row(cells, 0).performClick();
        TiInfoByTiActivity ti = next(check, TiInfoByTiActivity.class);
        waitFor("question", () -> ti.findViewById(R.id.layout_zhuguantiView).getVisibility() == View.VISIBLE);
        assertEquals("第3题", text(ti, R.id.tv_tiNum));
        assertEquals("李小明", text(ti, R.id.tv_namesDaipigai));
        // Three students have no answer for question 3: the two who skipped it and the one who
        // handed in nothing.
        assertEquals("(3)人", text(ti, R.id.tv_numWeitijiao));
        ti.findViewById(R.id.tv_namesWeitijiao).performClick();
        StuListActivity names = next(ti, StuListActivity.class);
        assertEquals("陈雨欣   赵子豪   刘思琪", text(names, R.id.tv_stuNames));
        // Question 3 is the last one, so moving on only toasts; moving back opens a new screen for
        // question 2, which shows the objective-question layout.
        ti.findViewById(R.id.btn_nextTi).performClick();
        assertEquals("没有下一题了", toast());
        ti.findViewById(R.id.btn_preTi).performClick();
        TiInfoByTiActivity prev = next(ti, TiInfoByTiActivity.class);
        waitFor("previous", () -> prev.findViewById(R.id.layout_keguantiView).getVisibility() == View.VISIBLE);
        assertEquals("第2题", text(prev, R.id.tv_tiNum));

        // for one student: 李小明's first answer, then the next one
        check.findViewById(R.id.layout_showByStu).performClick();
        rowWith(list(check, R.id.lv_stus_byStusShowView), R.id.tv_stuName, "李小明").performClick();
        AnHomeWorkStateActivity st = next(check, AnHomeWorkStateActivity.class);
        ListView lv = st.findViewById(R.id.lv_hmTis);
        waitFor("answers", () -> count(lv) == 3);
        // The student's first answer opens; moving back from it only toasts, and moving on opens a
        // new screen for the second answer.
        row(lv, 0).performClick();
        TiInfoByStuActivity q1 = next(st, TiInfoByStuActivity.class);
        waitFor("answer", () -> "B".equals(text(q1, R.id.tv_stuAnswer)));
        assertEquals("第1题", text(q1, R.id.tv_tiNum));
        q1.findViewById(R.id.btn_preTi).performClick();
        assertEquals("没有上一题了", toast());
        q1.findViewById(R.id.btn_nextTi).performClick();
        TiInfoByStuActivity q2 = next(q1, TiInfoByStuActivity.class);
        waitFor("answer 2", () -> "美丽".equals(text(q2, R.id.tv_stuAnswer)));
        assertEquals("第2题", text(q2, R.id.tv_tiNum));
    }

    // ---- grade an answer; the counts follow ----

    @Test
    public void gradeAnAnswerHalfRight() throws Exception {
        HomeworkApi.Homework h = answeredHomework();
        CheckHomeWorkActivity check = openCheck(h);
        android.widget.GridView cells = row(list(check, R.id.lv_hmTis), 2).findViewById(R.id.gv_tiState);
        row(cells, 0).performClick();
        TiInfoByTiActivity ti = next(check, TiInfoByTiActivity.class);
        waitFor("question", () -> "李小明".equals(text(ti, R.id.tv_namesDaipigai)));
        ti.findViewById(R.id.layout_daiPiGai).performClick();
        com.albeza.teacher.school.checktask.PiGaiAnTiActivity pg = next(ti, com.albeza.teacher.school.checktask.PiGaiAnTiActivity.class);
        android.support.v4.view.ViewPager pager = pg.findViewById(R.id.view_pager);
        // The pager holds one page, for the single image answer waiting to be graded.
        waitFor("the answer's picture", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        pg.findViewById(R.id.tv_isBanDui).performClick();
        waitFor("graded", () -> "批改成功".equals(toast()));
        // Half right is stored as check result 2 on student 3001's answer to question 50004.
        HomeworkApi.Answer a = data().homework(h.id).submissions.get(3001).get(50004);
        assertEquals(2, a.checkResult);

        // Relaunching with the same intents reloads both screens from the backend so they show the
        // new grade.
        TiInfoByTiActivity again = launch(ti.getIntent());
        waitFor("counts", () -> "(1)人".equals(text(again, R.id.tv_numsBandui)));
        assertEquals("李小明", text(again, R.id.tv_namesBandui));
        // No answer is left waiting, so the list of names to grade is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.tv_namesDaipigai).getVisibility());
        CheckHomeWorkActivity check2 = launch(check.getIntent());
        // All three students who handed in are now graded, and the average also counts 3001's
        // score, moving from 50 to 61.
        waitFor("summary", () -> "已批改(3)".equals(text(check2, R.id.tv_yipigaiNum)));
        assertEquals("61", text(check2, R.id.tv_pingjunfen));
    }
}
