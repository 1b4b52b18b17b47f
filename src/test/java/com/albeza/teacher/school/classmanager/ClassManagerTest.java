/*
 * Drives the class-management screens in Robolectric, from login through each activity, and checks
 * both what the screens show and what the backend store holds afterwards. Each screen is launched
 * by taking the intent its parent started, building a real activity controller for it and
 * recording the controller and intent in two static maps; close() and returnResult() later use
 * those maps to end the screen and deliver its result, so every screen must come through open()
 * first. The @Before method snapshots the store's classes, schools and users' current classes, and
 * the @After method restores them. Background answers are awaited with waitFor after idling the
 * main looper.
 */
package com.albeza.teacher.school.classmanager;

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
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.main.CreateClassSuccessActivity;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.message.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.MessageApi;
import backend.Store;

/**
 * Class management from the app's start against the backend stand-in (stubs/server/backend
 * ClassApi): my classes, creating a class (school by location, search or added; grade, name,
 * subjects and books), joining one by its code, its members (students, teachers, parents; calling a
 * parent), the class chat, and a class's settings for its admin and for another teacher.
 */
public class ClassManagerTest extends AppTest {

    // ---- helpers: screens opened keep their controller (to destroy them) and their intent (to answer results) ----

    static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * The launching intent of each opened screen, kept so returnResult can give it back to
     * Robolectric, which matches it to the request code the parent used in startActivityForResult.
     */
    static final Map<Activity, Intent> intents = new HashMap<>();

    /** What the store held before the test: classes with their teachers, schools, users' current classes. */
    private final Map<Integer, List<Integer>> classesBefore = new HashMap<>();
    /**
     * Ids of the schools present before the test; putBack removes any school whose id is not
     * listed here.
     */
    private final List<Integer> schoolsBefore = new java.util.ArrayList<>();
    /**
     * Current class id of users 1 to 4 before the test, restored afterwards because joining a
     * class changes it (joinAClassByItsCode expects user 4's classId to become 11).
     */
    private final Map<Integer, Integer> currentClassBefore = new HashMap<>();

    /**
     * Runs before each test: clears the static screen maps so nothing from an earlier test is
     * closed or found, then records the store state under the store's monitor, the same lock
     * putBack and settingsClass take.
     */
    @Before
    public void forgetScreens() {
        controllers.clear();
        intents.clear();
        Store st = backend.store();
        // Reading and later writing the store under one lock keeps the snapshot consistent with
        // changes made elsewhere while the store is held.
        synchronized (st) {
            for (Store.SchoolClass c : st.classes()) {
                List<Integer> ids = new java.util.ArrayList<>();
                for (Store.ClassTeacher t : c.teachers) ids.add(t.userId);
                // For each class, only its teacher user ids are recorded, keyed by class id; other
                // class fields are not snapshotted.
                classesBefore.put(c.id, ids);
            }
            for (Store.School sc : st.schools()) schoolsBefore.add(sc.id);
            // Only users 1 to 4 are recorded, so st.user must return a user for each of those ids.
            for (int id = 1; id <= 4; id++) currentClassBefore.put(id, st.user(id).classId);
        }
    }

    /** Takes back what the test added (classes, schools, teachers joined), so other tests find the seed. */
    @After
    public void putBack() {
        // Restores the snapshot: a class id missing from classesBefore was created during the test
        // and is removed; a known class keeps only the teachers it had, which drops anyone who
        // joined it.
        Store st = backend.store();
        synchronized (st) {
            for (Store.SchoolClass c : st.classes()) {
                List<Integer> ids = classesBefore.get(c.id);
                // A class created in the test is removed as a whole, including any renaming or
                // grade change made to it; classes made by settingsClass end here.
                if (ids == null) st.removeClass(c.id);
                else c.teachers.removeIf(t -> !ids.contains(t.userId));
            }
            // Schools added during the test, for example by addASchoolInAPickedPlace, are removed
            // by id.
            for (Store.School sc : st.schools()) if (!schoolsBefore.contains(sc.id)) st.removeSchool(sc.id);
            // Puts back each recorded user's classId, undoing the change a successful join makes.
            for (Map.Entry<Integer, Integer> e : currentClassBefore.entrySet()) st.user(e.getKey()).classId = e.getValue();
        }
    }

    /** Launches the screen `from` started last (checking its class), keeping its controller and intent. */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be opened once; a null intent fails with the latest toast in the message, which
        // usually says why nothing started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing (toast: " + toast() + ")", intent);
        // Compares the intent's component class name with the expected activity, so a tap that
        // opened the wrong screen fails here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs the create, start, post-create, resume and visible steps, so the returned
        // activity is fully on screen.
        ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
        // Both maps are keyed by the activity instance itself, so later lookups need the same
        // object that open returned.
        controllers.put(c.get(), c);
        intents.put(c.get(), intent);
        return c.get();
    }

    /**
     * Taps a view on the screen, runs the main-looper tasks the tap posted, then opens whatever
     * screen was started; fails if nothing or the wrong class was started.
     */
    static <T extends Activity> T click(Activity from, int id, Class<T> expected) {
        from.findViewById(id).performClick();
        idle();
        return open(from, expected);
    }

    /**
     * Fragment variant: the view is looked up in the fragment's view, but the started intent is
     * read from the host activity, which is where fragments start activities.
     */
    static <T extends Activity> T click(Fragment from, int id, Class<T> expected) {
        from.getView().findViewById(id).performClick();
        idle();
        return open(from.getActivity(), expected);
    }

    /**
     * Runs every task already queued on the main looper; work on other threads is not waited for,
     * which is why the tests use waitFor for server answers.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result the finished `child` set to `parent`, as the system does when it closes. */
    static void returnResult(Activity child, Activity parent) {
        // The child must already be finishing; its result code and result intent are handed to the
        // parent's onActivityResult, then posted work is run.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(intents.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Runs a finished screen's end (pause, stop, destroy), as the system does. */
    static void close(Activity a) {
        // Ends a screen that has finished itself; the message names the screen when it has not.
        assertTrue(a.getClass().getSimpleName() + " is not finishing", a.isFinishing());
        // remove both returns and forgets the controller, so the activity must have been opened
        // through open() and cannot be closed twice; after this it is no longer found when
        // scanning controllers.
        controllers.remove(a).pause().stop().destroy();
        idle();
    }

    /** The row view the list's adapter makes for a position (its listeners set by the adapter). */
    static View row(ListView lv, int position) {
        // Passing a null convertView makes the adapter build a fresh row each call, so the view is
        // not attached to the list but carries the listeners the adapter sets, and clicking it
        // runs them.
        return lv.getAdapter().getView(position, null, lv);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private field by reflection; getDeclaredField only searches the object's own class,
     * not its superclasses, and any reflection failure becomes an AssertionError that fails the
     * test.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the child row of an expandable list (schools, places) whose name is `name`. */
    static void tapChild(ExpandableListView elist, String name) {
        // Walks every group and child of the adapter, building each child view afresh, and clicks
        // the first whose name text equals name; the search stops at that first match.
        ExpandableListAdapter a = elist.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View v = a.getChildView(g, c, false, null, elist);
                if (name.equals(text(v, R.id.tv_namename))) {
                    v.performClick();
                    idle();
                    return;
                }
            }
        }
        // Reached only when no child in any group has that name.
        throw new AssertionError("no row " + name);
    }

    /** The device stands in Beijing's Haidian district (its last fix and the address Geocoder gives). */
    static void locateInHaidian() {
        // Sets up the location the app reads: grants both location permissions, enables the GPS
        // provider, gives it a last known fix and makes the app's geocoder return one fixed
        // address.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        // The fix gets the current time rather than a zero timestamp.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setAdminArea("北京市");
        a.setLocality("北京市");
        a.setSubLocality("海淀区");
        a.setThoroughfare("中关村大街");
        // The address line is what SelectSchoolActivity shows as the current location in
        // createClassAtTheLocatedSchool.
        a.setAddressLine(0, "中国北京市海淀区中关村大街");
        // The geocoder sits inside the location client held by the application's locationService,
        // so both private fields are read by name; setFromLocation makes every reverse lookup on
        // that geocoder return the single address built above.
        Object client = field(((IAppclication) app).locationService, "client");
        shadowOf((Geocoder) field(client, "geocoder")).setFromLocation(Collections.singletonList(a));
    }

    /**
     * On the subjects screen of create/join (RenJiaoXuekeActivityA): adds a subject with an edition
     * and a book (RenJiaoXuekeActivityB, SelectSubjectActivity, the textbook popup), then goes back.
     */
    static void addSubject(RenJiaoXuekeActivityA subjects, String subject, String book) {
        // Adds the subject, then taps back on the subjects screen and ends it; after this the
        // calling create or join screen shows the subject.
        pickSubject(subjects, subject, book);
        subjects.findViewById(R.id.btn_left_back).performClick();
        close(subjects);
    }

    /** On a subjects list: adds a subject with its edition and book (RenJiaoXuekeActivityB and its pickers). */
    static void pickSubject(Activity subjects, String subject, String book) {
        // Opens the add screen from the subjects list and, from it, the subject picker.
        RenJiaoXuekeActivityB add = click(subjects, R.id.tvAddadd, RenJiaoXuekeActivityB.class);
        SelectSubjectActivity pick = click(add, R.id.layout_xueke, SelectSubjectActivity.class);
        ListView lv = (ListView) pick.findViewById(R.id.lv_subject);
        // The subject list fills in after a server answer, so its rows are read only once the
        // adapter has some.
        waitFor("subjects", () -> lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = row(lv, i);
            // Every row whose name equals subject is clicked; the loop does not stop at the first
            // match.
            if (subject.equals(text(r, R.id.tv_subject))) r.performClick();
        }
        // Confirming the picker finishes it, and its result fills the subject name on the add
        // screen.
        pick.findViewById(R.id.right_txt).performClick();
        returnResult(pick, add);
        assertEquals(subject, text(add, R.id.tv_xuekeName));
        add.findViewById(R.id.layout_jiaocai).performClick();
        // The textbook popup is created only after its data arrives, so the field is polled until
        // it is set.
        waitFor("textbooks", () -> field(add, "jiaoCaiVersionPopupWindow") != null);
        View popup = ((PopupWindow) field(add, "jiaoCaiVersionPopupWindow")).getContentView();
        // The popup's content is never attached to a window here, so it is measured and laid out
        // by hand at 720 by 1280 pixels; without a layout pass the RecyclerView creates no child
        // views and getChildCount would be 0.
        popup.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 720, 1280);
        RecyclerView books = (RecyclerView) popup.findViewById(R.id.rv_right);
        // Only the children laid out in that 1280-pixel height are searched, so the wanted book
        // must be among the first rows shown.
        for (int i = 0; i < books.getChildCount(); i++) {
            if (book.equals(text(books.getChildAt(i), R.id.tv_content))) books.getChildAt(i).performClick();
        }
        // Confirming the popup stores the chosen edition and book on the add screen.
        popup.findViewById(R.id.tv_confirm).performClick();
        idle();
        // Saving finishes the add screen, which is then ended by close.
        add.findViewById(R.id.right_txt).performClick();
        idle();
        close(add);
    }

    /** On the join screen: types the code and asks for the class, which opens the subjects screen. */
    static RenJiaoXuekeActivityA findClass(EnterClassActivity enter, String code) {
        ((EditText) enter.findViewById(R.id.et_class_code)).setText(code);
        // With a code typed, tapping the subject row looks the class up; an empty or unknown code
        // only shows a toast, as joinMistakesAndRefusals checks.
        enter.findViewById(R.id.layout_subject).performClick();
        // peekNextStartedActivity leaves the intent queued, so open can still take it once it
        // appears.
        waitFor("class " + code, () -> shadowOf(enter).peekNextStartedActivity() != null);
        return open(enter, RenJiaoXuekeActivityA.class);
    }

    /** Joins with the picked subjects: confirms the question and answers the message shown after. */
    static String confirmJoin(EnterClassActivity enter, String question) {
        // Tapping join first shows a confirmation dialog whose message is checked against
        // question.
        enter.findViewById(R.id.btn_enter).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(question, message(ask));
        // Clearing toasts before confirming means any toast seen afterwards is the join's answer.
        ShadowToast.reset();
        ask.findViewById(R.id.utils_btn_ok).performClick();
        // The answer comes either as a toast or as a new dialog that has a message view; the
        // dialog must be a different one from the question.
        waitFor("join answer", () -> toast() != null || ShadowDialog.getLatestDialog() != ask
                && ShadowDialog.getLatestDialog().findViewById(R.id.utils_tv_message) != null);
        // A toast wins when both exist; otherwise the new dialog's message is returned.
        return toast() != null ? toast() : message(ShadowDialog.getLatestDialog());
    }

    /** A class of its own for the settings tests (grade 5, admin user 3 teaching 数学, user 1 teaching 语文). */
    static Store.SchoolClass settingsClass() {
        // Creates a fresh class under the store lock so its teacher list is complete before any
        // screen reads it.
        synchronized (backend.store()) {
            Store.SchoolClass c = backend.store().newClass();
            c.name = "7班";
            c.gradeId = 5;
            c.schoolId = 101;
            c.adminId = 3;
            // Each row is user id, subject id and subject name; user 3 teaches subject 2 and user
            // 1 teaches subject 1.
            String[][] who = {{"3", "2", "数学"}, {"1", "1", "语文"}};
            for (String[] w : who) {
                Store.ClassTeacher t = new Store.ClassTeacher();
                t.userId = Integer.parseInt(w[0]);
                // Only user 3 is marked master, which matches adminId.
                t.master = t.userId == 3;
                Store.TeachSubject ts = new Store.TeachSubject();
                // Subject ids are built as class id times 100 plus user id, so they differ between
                // the two teachers and between classes; for a class with id 57, user 3's subject
                // gets id 5703.
                ts.id = c.id * 100 + t.userId;
                ts.subjectId = Integer.parseInt(w[1]);
                ts.subjectName = w[2];
                t.subjects.add(ts);
                c.teachers.add(t);
            }
            return c;
        }
    }

    /** From the start: my classes, the row of that class, then its settings button. */
    static Activity settingsOf(String mobile, Store.SchoolClass c, Class<? extends Activity> expected) {
        // Logs in with mobile and the fixed password, opens My classes from the first tab and
        // waits for rows.
        MainActivity main = startAndLogin(mobile, "123456");
        MyClassListActivity list = click(tab(main, "a"), R.id.tv_classguanli, MyClassListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_classs);
        waitFor("class list", () -> lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = row(lv, i);
            // The row is found by its invite-code text, so the class needs a code and every row
            // carrying it is clicked.
            if (("邀请码:" + c.code).equals(text(r, R.id.tv_yaoqingma))) r.performClick();
        }
        idle();
        ClassInfoActivity info = open(list, ClassInfoActivity.class);
        // The settings button opens a different activity for the class admin and for another
        // teacher, so the caller says which class to expect.
        return click(info, R.id.right_btn, expected);
    }

    /** Taps an entry that asks first, confirms, and waits for the toast. */
    static String confirm(Activity a, int id, String question) {
        // Clears earlier toasts, taps the entry and then handles its confirmation dialog.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return confirmDialog(question);
    }

    /** Confirms the question the screen asks and waits for the toast. */
    static String confirmDialog(String question) {
        // Clearing again here makes the toast that is awaited come only from confirming this
        // dialog.
        ShadowToast.reset();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The latest dialog is taken to be the question; its message must equal question exactly.
        assertEquals(question, message(ask));
        ask.findViewById(R.id.utils_btn_ok).performClick();
        // Any toast ends the wait and is returned as the answer, whatever its text.
        waitFor("answer", () -> toast() != null);
        return toast();
    }

    /**
     * Dialogs in these flows show their text in the utils_tv_message view; a dialog without it
     * fails with a null pointer.
     */
    static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.utils_tv_message)).getText().toString();
    }

    /**
     * The main screen's tabs are fragments found by tag: tag "a" holds the class-management entry
     * and tag "b" the message tab's My class entry.
     */
    static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // ---- my classes; a class's members ----

    @Test
    public void myClassesThenMembersOfAClass() {
        // User 1 is logged in; the first tab leads to class management.
        MainActivity main = startAndLogin("13800000001", "123456");
        MyClassListActivity list = click(tab(main, "a"), R.id.tv_classguanli, MyClassListActivity.class);
        assertEquals("班级管理", text(list, R.id.title_txt));
        ListView lv = (ListView) list.findViewById(R.id.lv_classs);
        waitFor("class list", () -> lv.getAdapter().getCount() > 0);
        // The list shows exactly the classes the store gives for user 1.
        assertEquals(backend.store().classesOf(1).size(), lv.getAdapter().getCount());
        View first = row(lv, 0);
        // The first row shows a name the list has shortened and ended with "...".
        assertEquals("北京市海淀区实验小学小学三年级2...", text(first, R.id.tv_class_name));
        assertEquals("班级学生:4人", text(first, R.id.tv_nums));
        assertEquals("班主任:王丽", text(first, R.id.tv_whoCreated));
        assertEquals("邀请码:302011", text(first, R.id.tv_yaoqingma));
        assertEquals(View.GONE, list.findViewById(R.id.tv_noDataTxtHint).getVisibility());
        // The loading dialog shown while the list was requested must be dismissed once it has
        // loaded.
        assertFalse("the request dialog stays up", ShadowDialog.getLatestDialog().isShowing());

        // Tapping a row opens that class's info screen.
        first.performClick();
        idle();
        ClassInfoActivity info = open(list, ClassInfoActivity.class);
        assertEquals("小学三年级2班", text(info, R.id.title_txt));
        // For this class user 1 sees the settings button, unlike in
        // classFromMessagesCallsAParentAndOpensTheClassChat.
        assertEquals(View.VISIBLE, info.findViewById(R.id.right_btn).getVisibility());
        List<Fragment> tabs = info.getSupportFragmentManager().getFragments();
        ClassMemberFragment students = null;
        ClassTeacherFragment teachers = null;
        StudentParentFragment parents = null;
        // The info screen holds students, teachers and parents tabs; each is found by its fragment
        // type among all fragments.
        for (Fragment f : tabs) {
            if (f instanceof ClassMemberFragment) students = (ClassMemberFragment) f;
            if (f instanceof ClassTeacherFragment) teachers = (ClassTeacherFragment) f;
            if (f instanceof StudentParentFragment) parents = (StudentParentFragment) f;
        }
        assertNotNull(students);
        assertNotNull(teachers);
        assertNotNull(parents);
        View sv = students.getView(), tv = teachers.getView(), pv = parents.getView();
        // Each tab loads its members separately, so all three counts must be filled before any is
        // compared.
        waitFor("members", () -> text(sv, R.id.tv_nums).length() > 0 && text(tv, R.id.tv_nums).length() > 0
                && text(pv, R.id.tv_nums).length() > 0);
        // Class 11 is the one whose invite code is 302011, the first row of user 1's list.
        Store.SchoolClass c = backend.store().schoolClass(11);
        assertEquals("共" + c.students.size() + "人", text(sv, R.id.tv_nums));
        ListView lvs = (ListView) sv.findViewById(R.id.lv_student);
        assertEquals("李小明", text(row(lvs, 0), R.id.tv_name));
        assertEquals("共" + c.teachers.size() + "人", text(tv, R.id.tv_nums));
        View teacher = row((ListView) tv.findViewById(R.id.lv_teacher), 0);
        assertEquals("王丽", text(teacher, R.id.tv_name));
        assertEquals("(语文)", text(teacher, R.id.tv_subject));
        // The first teacher row shows the head-teacher badge.
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.iv_isbanzhuren).getVisibility());
        assertEquals("共4人", text(pv, R.id.tv_nums));
        View parent = row((ListView) pv.findViewById(R.id.lv_studentparent), 0);
        assertEquals("李强(李小明爸爸)", text(parent, R.id.tv_name));
    }

    // ---- create a class (school by location, grade, name, subject and book) ----

    @Test
    public void createClassAtTheLocatedSchool() {
        MainActivity main = startAndLogin("13800000001", "123456");
        // The location is set up before the school screen asks for it.
        locateInHaidian();
        MyClassListActivity list = click(tab(main, "a"), R.id.tv_classguanli, MyClassListActivity.class);
        CreateClassActivity create = click(list, R.id.btn_create_class, CreateClassActivity.class);

        SelectSchoolActivity school = click(create, R.id.layout_school, SelectSchoolActivity.class);
        ExpandableListView schools = (ExpandableListView) school.findViewById(R.id.elist);
        waitFor("located schools", () -> schools.getExpandableListAdapter() != null);
        // The current location text is the geocoder's address line.
        assertEquals("北京市海淀区中关村大街", text(school, R.id.tv_currentLocation));

        // a region picked by hand stays shown when the screen starts again
        SelectDiQuActivity provinces = click(school, R.id.tv_switchLocation, SelectDiQuActivity.class);
        // The school screen is paused and stopped while the region picker covers it, as the system
        // would do.
        controllers.get(school).pause().stop();
        ExpandableListView elist = (ExpandableListView) provinces.findViewById(R.id.elist);
        waitFor("provinces", () -> elist.getExpandableListAdapter() != null);
        tapChild(elist, "北京");
        SelectDiQuActivity districts = open(provinces, SelectDiQuActivity.class);
        ExpandableListView elist2 = (ExpandableListView) districts.findViewById(R.id.elist);
        waitFor("districts", () -> elist2.getExpandableListAdapter() != null);
        tapChild(elist2, "海淀区");
        // Idling for 100 milliseconds also runs tasks posted with a delay up to then, such as the
        // district screen finishing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Restarting the school screen must show the picked region rather than locating again.
        controllers.get(school).restart().resume();
        Object client = field(((IAppclication) school.getApplication()).locationService, "client");
        // The location client stays stopped after the restart, so a fresh fix cannot replace the
        // region picked by hand.
        assertFalse(((com.baidu.location.LocationClient) client).isStarted());
        assertEquals("北京省海淀区", text(school, R.id.tv_currentLocation));
        // The school is picked from the list built at the first start.
        tapChild(schools, "北京市海淀区实验小学");
        returnResult(school, create);
        assertEquals("北京市海淀区实验小学", text(create, R.id.tv_schoolName));

        SelectGradeActivity grade = click(create, R.id.layout_grade, SelectGradeActivity.class);
        // The grade screen offers only the sections of the school's period: primary grades shown,
        // senior-high grades hidden for this school.
        assertEquals(View.VISIBLE, grade.findViewById(R.id.layout_tagXiaoxue).getVisibility());
        assertEquals(View.GONE, grade.findViewById(R.id.layout_tagGaozhong).getVisibility());
        grade.findViewById(R.id.tv_xiao4).performClick();
        returnResult(grade, create);
        assertEquals("小学四年级", text(create, R.id.tv_gradeName));

        SetClassNameActivity name = click(create, R.id.layout_className, SetClassNameActivity.class);
        ((EditText) name.findViewById(R.id.et_className)).setText("3");
        name.findViewById(R.id.right_txt).performClick();
        returnResult(name, create);
        assertEquals("3", text(create, R.id.tv_className));

        RenJiaoXuekeActivityA subjects = click(create, R.id.layout_subject, RenJiaoXuekeActivityA.class);
        addSubject(subjects, "语文", "四年级上册");
        assertEquals("语文", text(create, R.id.tv_subject));

        ShadowToast.reset();
        create.findViewById(R.id.sure_create).performClick();
        waitFor("created", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.utils_tv_message) != null);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("创建成功!您已默认成为班主任,可以在班级管理-设置中转让", message(hint));
        Store.SchoolClass made = null;
        // The new class is found among user 1's classes by stored name and grade 4; the creator
        // becomes its admin and head teacher.
        for (Store.SchoolClass c : backend.store().classesOf(1)) if (c.name.equals("3班") && c.gradeId == 4) made = c;
        assertNotNull(made);
        assertEquals(101, made.schoolId);
        assertEquals(1, made.adminId);
        assertTrue(made.teacher(1).master);
        // The textbook id stored for the creator's subject comes from the book picked in
        // addSubject.
        assertEquals(1103, made.teacher(1).subjects.get(0).textbookId);

        hint.findViewById(R.id.utils_btn_ok).performClick();
        idle();
        CreateClassSuccessActivity done = open(create, CreateClassSuccessActivity.class);
        // The success screen tells others to join with the new class's invite code.
        assertTrue(text(done, R.id.tv_content).contains("填写班级邀请码" + made.code + "加入班级"));
        done.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof framework.dialog.ShareDialogA);

        // My classes (still open underneath) reloads on event 8 and shows the new class.
        ListView lv = (ListView) list.findViewById(R.id.lv_classs);
        // Waiting until the list has as many rows as the store has classes for user 1 shows it has
        // reloaded.
        waitFor("new class listed", () -> lv.getAdapter().getCount() == backend.store().classesOf(1).size());
        String code = made.code;
        boolean shown = false;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) shown |= ("邀请码:" + code).equals(text(row(lv, i), R.id.tv_yaoqingma));
        assertTrue(shown);
    }

    // ---- join a class by its code ----

    @Test
    public void joinAClassByItsCode() {
        // User 4 starts with no class, so the list shows its empty hint and picture.
        MainActivity main = startAndLogin("13800000004", "123456");
        MyClassListActivity list = click(tab(main, "a"), R.id.tv_classguanli, MyClassListActivity.class);
        waitFor("empty list", () -> list.findViewById(R.id.tv_noDataTxtHint).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_no_class).getVisibility());
        EnterClassActivity enter = click(list, R.id.right_txt, EnterClassActivity.class);
        RenJiaoXuekeActivityA subjects = findClass(enter, "302011");
        addSubject(subjects, "英语", "三年级上册");
        assertEquals("英语", text(enter, R.id.tv_subject));
        // Joining by code 302011 with one subject is confirmed and answered with a success
        // message.
        assertEquals("您已成功加入该班", confirmJoin(enter, "确定要加入小学三年级2班吗?"));

        Store.ClassTeacher me = backend.store().schoolClass(11).teacher(4);
        assertNotNull(me);
        // A teacher who joins is not head teacher, gets the picked book on their subject and has
        // the joined class as current class.
        assertEquals(false, me.master);
        assertEquals(3101, me.subjects.get(0).textbookId);
        assertEquals(11, backend.store().user(4).classId);
        ListView lv = (ListView) list.findViewById(R.id.lv_classs);
        // My classes, still open under the join screen, reloads to show the one joined class.
        waitFor("joined class listed", () -> lv.getAdapter().getCount() == 1);
        assertEquals("班主任:王丽", text(row(lv, 0), R.id.tv_whoCreated));
        assertEquals(View.GONE, list.findViewById(R.id.tv_noDataTxtHint).getVisibility());
    }

    /** The join screen's checks and the refusals it shows: no code, no subject, an unknown code, already in, closed. */
    @Test
    public void joinMistakesAndRefusals() {
        MainActivity main = startAndLogin("13800000001", "123456");
        MyClassListActivity list = click(tab(main, "a"), R.id.tv_classguanli, MyClassListActivity.class);
        EnterClassActivity enter = click(list, R.id.right_txt, EnterClassActivity.class);
        enter.findViewById(R.id.layout_subject).performClick();
        // Looking up a class without a code only shows a toast.
        assertEquals("请输入班级邀请码", toast());
        ((EditText) enter.findViewById(R.id.et_class_code)).setText("302011");
        enter.findViewById(R.id.btn_enter).performClick();
        // Joining with a code but no subject is refused before any request.
        assertEquals("请选择所授学科!", toast());

        ((EditText) enter.findViewById(R.id.et_class_code)).setText("999999");
        enter.findViewById(R.id.layout_subject).performClick();
        // An unknown code is answered by the server, so the toast is awaited.
        waitFor("unknown code", () -> "请填写正确的班级邀请码~".equals(toast()));

        addSubject(findClass(enter, "302011"), "数学", "三年级上册");
        // User 1 already teaches in class 11, so the join is refused.
        assertEquals("您已加入了这个班级,不能重复加入", confirmJoin(enter, "确定要加入小学三年级2班吗?"));

        // Class 12 is the one with code 401012; its teacher count is taken before the refused join
        // to prove nothing was added.
        int teachersBefore = backend.store().schoolClass(12).teachers.size();
        addSubject(findClass(enter, "401012"), "数学", "三年级上册");
        assertEquals("该班不允许加入", confirmJoin(enter, "确定要加入小学四年级1班吗?"));
        assertEquals(teachersBefore, backend.store().schoolClass(12).teachers.size());
        assertNull(backend.store().schoolClass(12).teacher(1));
    }

    // ---- my class from the messages tab (and calling a parent) ----

    @Test
    public void classFromMessagesCallsAParentAndOpensTheClassChat() {
        MainActivity main = startAndLogin("13800000001", "123456");
        // The message tab is opened first; its fragment holds the My class entry.
        main.findViewById(R.id.tab_message).performClick();
        idle();
        MyClassListActivity list = click(tab(main, "b"), R.id.layout_my_class, MyClassListActivity.class);
        assertEquals("我的班级", text(list, R.id.title_txt));
        // Reached from messages, the list has a different title and no create button.
        assertEquals(View.GONE, list.findViewById(R.id.btn_create_class).getVisibility());
        ListView lv = (ListView) list.findViewById(R.id.lv_classs);
        waitFor("class list", () -> lv.getAdapter().getCount() > 0);
        row(lv, 0).performClick();
        idle();
        ClassInfoActivity info = open(list, ClassInfoActivity.class);
        // From this entry the info screen hides the settings button.
        assertEquals(View.GONE, info.findViewById(R.id.right_btn).getVisibility());

        StudentParentFragment parents = null;
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudentParentFragment) parents = (StudentParentFragment) f;
        }
        ListView lvp = (ListView) parents.getView().findViewById(R.id.lv_studentparent);
        waitFor("parents", () -> lvp.getAdapter().getCount() > 0);
        View parent = row(lvp, 0);
        // Parent rows show a call icon; tapping it starts a dial intent with a tel: URI built from
        // that parent's mobile number.
        assertEquals(View.VISIBLE, parent.findViewById(R.id.iv_call).getVisibility());
        parent.findViewById(R.id.iv_call).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + backend.store().parent(4001).mobile, dial.getData().toString());

        // The right-hand text opens the class's group chat; the chat room is requested first, so
        // its start is awaited.
        assertEquals("班聊", text(info, R.id.right_txt));
        info.findViewById(R.id.right_txt).performClick();
        waitFor("class chat", () -> shadowOf(info).peekNextStartedActivity() != null);
        ChatActivity chat = open(info, ChatActivity.class);
        Intent in = chat.getIntent();
        assertTrue(in.getBooleanExtra("isGroupChat", false));
        // The chat intent carries the room id as a string; the room it names belongs to class 11
        // and includes user 1.
        MessageApi.Room room = MessageApi.data(backend).room(Integer.parseInt(in.getStringExtra("id")));
        assertEquals(11, room.classId);
        assertEquals("小学三年级2班", in.getStringExtra("toName"));
        assertTrue(room.members.contains(1));
    }

    /** Creating checks its fields in order; a school found by search sets the grades offered. */
    @Test
    public void createClassChecksAndASchoolFoundBySearch() {
        MainActivity main = startAndLogin("13800000001", "123456");
        MyClassListActivity list = click(tab(main, "a"), R.id.tv_classguanli, MyClassListActivity.class);
        CreateClassActivity create = click(list, R.id.btn_create_class, CreateClassActivity.class);
        // With nothing filled in, create checks the school first; the grade row also needs a
        // school.
        create.findViewById(R.id.sure_create).performClick();
        assertEquals("请选择学校!", toast());
        create.findViewById(R.id.layout_grade).performClick();
        assertEquals("请先选择学校", toast());

        SelectSchoolActivity school = click(create, R.id.layout_school, SelectSchoolActivity.class);
        ((EditText) school.findViewById(R.id.et_searchSchool)).setText("天河");
        ExpandableListView schools = (ExpandableListView) school.findViewById(R.id.elist);
        waitFor("found schools", () -> schools.getExpandableListAdapter() != null);
        int found = 0;
        for (int g = 0; g < schools.getExpandableListAdapter().getGroupCount(); g++) {
            found += schools.getExpandableListAdapter().getChildrenCount(g);
        }
        assertEquals(2, found);
        tapChild(schools, "广州市天河中学");
        returnResult(school, create);
        assertEquals("广州市天河中学", text(create, R.id.tv_schoolName));

        // With a school chosen, create next asks for a grade, and the subject row needs one.
        create.findViewById(R.id.sure_create).performClick();
        assertEquals("请选择年级!", toast());
        create.findViewById(R.id.layout_subject).performClick();
        assertEquals("请先选择年级", toast());
        SelectGradeActivity grade = click(create, R.id.layout_grade, SelectGradeActivity.class);
        // For this school only the junior-high section is offered.
        assertEquals(View.VISIBLE, grade.findViewById(R.id.layout_tagChuzhong).getVisibility());
        assertEquals(View.GONE, grade.findViewById(R.id.layout_tagXiaoxue).getVisibility());
        grade.findViewById(R.id.tv_chu1).performClick();
        returnResult(grade, create);
        // With a grade chosen, the next missing field is the class name.
        create.findViewById(R.id.sure_create).performClick();
        assertEquals("请填写班级名称!", toast());

        SetClassNameActivity name = click(create, R.id.layout_className, SetClassNameActivity.class);
        // The name screen refuses an empty name before finishing.
        name.findViewById(R.id.right_txt).performClick();
        assertEquals("请输入班级名称!", toast());
        ((EditText) name.findViewById(R.id.et_className)).setText("5");
        name.findViewById(R.id.right_txt).performClick();
        returnResult(name, create);
        // With a name set, the last check is the subjects.
        create.findViewById(R.id.sure_create).performClick();
        assertEquals("请选择所授学科!", toast());

        RenJiaoXuekeActivityA subjects = click(create, R.id.layout_subject, RenJiaoXuekeActivityA.class);
        RenJiaoXuekeActivityB add = click(subjects, R.id.tvAddadd, RenJiaoXuekeActivityB.class);
        // The add-subject screen refuses saving without a subject and opening textbooks before a
        // subject is picked.
        add.findViewById(R.id.right_txt).performClick();
        assertEquals("请选择学科", toast());
        add.findViewById(R.id.layout_jiaocai).performClick();
        assertEquals("请先选择学科", toast());
        // No class in the store has school id 202, so the refused attempts created nothing.
        for (Store.SchoolClass c : backend.store().classes()) assertTrue(c.schoolId != 202);
    }

    /** A school not found is added in a place picked province, then district (SelectDiQuActivity). */
    @Test
    public void addASchoolInAPickedPlace() {
        MainActivity main = startAndLogin("13800000001", "123456");
        MyClassListActivity list = click(tab(main, "a"), R.id.tv_classguanli, MyClassListActivity.class);
        CreateClassActivity create = click(list, R.id.btn_create_class, CreateClassActivity.class);
        SelectSchoolActivity school = click(create, R.id.layout_school, SelectSchoolActivity.class);
        AddSchoolActivity add = click(school, R.id.tv_toAdd, AddSchoolActivity.class);
        // Opening the add screen finishes the school list.
        assertTrue(school.isFinishing());
        ((EditText) add.findViewById(R.id.et_schoolName)).setText("北京市海淀区育英学校");
        add.findViewById(R.id.bt_save).performClick();
        // Saving without a region is refused.
        assertEquals("请选择所在地区", toast());

        SelectDiQuActivity provinces = click(add, R.id.layout_diQu, SelectDiQuActivity.class);
        // The same picker activity shows provinces first and, once one is tapped, opens itself
        // again for that province's districts.
        assertEquals("选择省份", text(provinces, R.id.title_txt));
        ExpandableListView elist = (ExpandableListView) provinces.findViewById(R.id.elist);
        waitFor("provinces", () -> elist.getExpandableListAdapter() != null);
        tapChild(elist, "北京");
        SelectDiQuActivity districts = open(provinces, SelectDiQuActivity.class);
        assertEquals("选择城市", text(districts, R.id.title_txt));
        ExpandableListView elist2 = (ExpandableListView) districts.findViewById(R.id.elist);
        waitFor("districts", () -> elist2.getExpandableListAdapter() != null);
        tapChild(elist2, "海淀区");
        // Tapping a district finishes the picker and fills the region text on the add screen.
        assertTrue(districts.isFinishing());
        assertEquals("北京市海淀区", text(add, R.id.tv_diQu));

        ((android.widget.CheckBox) add.findViewById(R.id.cb_xiaoXue)).setChecked(true);
        ((EditText) add.findViewById(R.id.et_schoolDiZhi)).setText("海淀区西四环北路");
        add.findViewById(R.id.bt_save).performClick();
        // A successful save finishes the add screen, then shows its toast.
        waitFor("school added", add::isFinishing);
        assertEquals("添加成功", toast());
        Store.School made = null;
        for (Store.School sc : backend.store().schools()) if (sc.schoolName.equals("北京市海淀区育英学校")) made = sc;
        assertNotNull(made);
        // The new school stores the area code of the picked district, period 1 with only the
        // cb_xiaoXue box checked, and the typed address.
        assertEquals("110108", made.areaCode);
        assertEquals(1, made.period);
        assertEquals("海淀区西四环北路", made.address);
        // The added school is passed back to the create screen as its chosen school.
        assertEquals("北京市海淀区育英学校", text(create, R.id.tv_schoolName));
        SelectGradeActivity grade = click(create, R.id.layout_grade, SelectGradeActivity.class);
        // The grades offered follow the new school's period: primary shown, junior high hidden.
        assertEquals(View.VISIBLE, grade.findViewById(R.id.layout_tagXiaoxue).getVisibility());
        assertEquals(View.GONE, grade.findViewById(R.id.layout_tagChuzhong).getVisibility());
    }

    // ---- settings of a class: its admin (ClassSettingActivityaa) and another teacher (ClassSettingActivitybb) ----

    @Test
    public void adminUpgradesRenamesClosesAndDissolvesTheClass() {
        Store.SchoolClass c = settingsClass();
        // User 3 is this class's admin, so the admin settings screen opens.
        ClassSettingActivityaa set = (ClassSettingActivityaa) settingsOf("13800000003", c, ClassSettingActivityaa.class);
        // Settings load from the server; both the name and the subject list must be filled.
        waitFor("settings", () -> text(set, R.id.tv_className).equals("7班") && text(set, R.id.tvXuekes).equals("数学"));
        assertEquals("小学五年级", text(set, R.id.tv_gradeName));

        // Upgrading asks first and moves the class from grade 5 to 6 in the store.
        assertEquals("升级成功", confirm(set, R.id.tv_updateGrade, "当前年级为小学五年级,升级后年级为小学六年级,且不可降级,确认升级吗?"));
        assertEquals(6, c.gradeId);
        waitFor("new grade", () -> text(set, R.id.tv_gradeName).equals("小学六年级"));
        set.findViewById(R.id.tv_updateGrade).performClick();
        // At grade 6 a further upgrade is refused with a toast and no dialog.
        assertEquals("当前学段下,无法继续升级", toast());

        ShadowToast.reset();
        // The switch that lets others join is toggled off; the store then holds isOpen 2.
        set.findViewById(R.id.bt_stu_can_add_onoff).performClick();
        waitFor("closed", () -> "设置成功".equals(toast()));
        assertEquals(2, c.isOpen);

        UpdateClassNameActivity rename = click(set, R.id.tv_updateClassName, UpdateClassNameActivity.class);
        // An empty new name is refused; "8" is stored as "8班".
        rename.findViewById(R.id.right_txt).performClick();
        assertEquals("请填写班级名称!", toast());
        ((EditText) rename.findViewById(R.id.et_className)).setText("8");
        rename.findViewById(R.id.right_txt).performClick();
        waitFor("renamed", rename::isFinishing);
        assertEquals("8班", c.name);

        RenJiaoXuekeActivityUpdate subjects = click(set, R.id.layoutXuekes, RenJiaoXuekeActivityUpdate.class);
        ListView lv = (ListView) subjects.findViewById(R.id.lv_xuekes);
        // The admin's own subject list starts with the one subject given in settingsClass.
        waitFor("my subjects", () -> lv.getAdapter().getCount() == 1);
        pickSubject(subjects, "英语", "三年级上册");
        waitFor("subject added", () -> lv.getAdapter().getCount() == 2);
        // The added subject is second in the teacher's list and carries the picked book's id.
        assertEquals(3101, c.teacher(3).subjects.get(1).textbookId);
        // Long-pressing a row asks to delete it; deleting the first row leaves only the added
        // subject.
        row(lv, 0).performLongClick();
        assertEquals("删除成功", confirmDialog("确定要删除该学科么?"));
        waitFor("subject deleted", () -> lv.getAdapter().getCount() == 1);
        assertEquals("英语", c.teacher(3).subjects.get(0).subjectName);
        assertEquals(1, c.teacher(3).subjects.size());

        ShadowToast.reset();
        set.findViewById(R.id.layout_tuichuClass).performClick();
        // The head teacher cannot leave the class; the refusal comes as a toast after confirming.
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_btn_ok).performClick();
        waitFor("refused", () -> "班主任不能退出班级".equals(toast()));

        // Dissolving removes the class from the store and closes the settings screen.
        assertEquals("解散成功", confirm(set, R.id.layout_jiesanClass, "解散班级将解除所有班级成员关系，但作业，错题本记录将保留。是否确认解散？"));
        assertNull(backend.store().schoolClass(c.id));
        assertTrue(set.isFinishing());
    }

    /** The admin hands the class to another teacher, then (no longer its admin) leaves it. */
    @Test
    public void adminHandsTheClassOnThenLeaves() {
        Store.SchoolClass c = settingsClass();
        ClassSettingActivityaa set = (ClassSettingActivityaa) settingsOf("13800000003", c, ClassSettingActivityaa.class);
        TeacherListActivity teachers = click(set, R.id.layout_zhuangrangBanzhuren, TeacherListActivity.class);
        assertEquals("转让班主任", text(teachers, R.id.title_txt));
        // Confirming with no teacher chosen is refused.
        teachers.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择老师", toast());
        ListView lv = (ListView) teachers.findViewById(R.id.lv_lvlv);
        // The transfer list shows only the other teacher in the class.
        waitFor("teachers", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View wang = row(lv, 0);
        assertEquals("王丽", text(wang, R.id.tv_name));
        wang.performClick();
        // Transferring makes user 1 admin and head teacher, clears user 3's head-teacher flag and
        // closes the settings screen.
        assertEquals("转让成功", confirm(teachers, R.id.btn_ok, "确定将班主任角色及权限转让给王丽吗?"));
        assertEquals(1, c.adminId);
        assertTrue(c.teacher(1).master);
        assertTrue(!c.teacher(3).master);
        assertTrue(set.isFinishing());

        MyClassListActivity list = null;
        // The My classes screen opened by settingsOf is found among the kept controllers as the
        // one not finishing.
        for (Activity a : controllers.keySet()) if (a instanceof MyClassListActivity && !a.isFinishing()) list = (MyClassListActivity) a;
        ListView classes = (ListView) list.findViewById(R.id.lv_classs);
        // The list reloads after the transfer; the class's row must name the new head teacher.
        waitFor("the list reloaded with the new head teacher", () -> {
            for (int i = 0; i < classes.getAdapter().getCount(); i++) {
                View r = row(classes, i);
                if (("邀请码:" + c.code).equals(text(r, R.id.tv_yaoqingma))) return "班主任:王丽".equals(text(r, R.id.tv_whoCreated));
            }
            return false;
        });
        for (int i = 0; i < classes.getAdapter().getCount(); i++) {
            View r = row(classes, i);
            if (("邀请码:" + c.code).equals(text(r, R.id.tv_yaoqingma))) r.performClick();
        }
        idle();
        ClassInfoActivity info = open(list, ClassInfoActivity.class);
        // User 3 is no longer admin, so the settings button now opens the other-teacher settings
        // screen.
        ClassSettingActivitybb member = click(info, R.id.right_btn, ClassSettingActivitybb.class);
        waitFor("settings", () -> text(member, R.id.tv_className).equals("7班") && text(member, R.id.tvXuekes).equals("数学"));
        // Leaving asks first; afterwards user 3 is no longer a teacher of the class and user 1
        // still is.
        assertEquals("退出成功", confirm(member, R.id.layout_tuichuClass, "确定要退出这个班级么?"));
        assertNull(c.teacher(3));
        assertNotNull(c.teacher(1));
    }
}
