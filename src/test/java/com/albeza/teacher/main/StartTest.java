/*
 * Walks the app's entry flows under Robolectric by clicking real activities. Results are read from
 * toasts, started intents, dialogs, CacheManager keys, the backend store the app talks to, and the
 * chat login state. typeLogin and smsCode are shared steps, and smsCode is public static so other
 * test classes can use it too. typeLogin fills in and submits the login form. smsCode gets past
 * the image-code dialog using the captcha and SMS codes the store has recorded. Inside each test
 * the order matters: an account is registered before it logs in, and ShadowToast or ShadowDialog
 * is reset before the action whose result is read.
 */
package com.albeza.teacher.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.main.tabfragment.MineFragment;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.XMPPManager;
import com.albeza.teacher.mine.SettingActivity;
import com.albeza.teacher.mydb.MessageBeanFr;
import com.albeza.teacher.mydb.MyMessageDaoFr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;
import framework.dialog.DialogUtil;

/**
 * From the app's start: first and later launch, login rules, staying logged in, register
 * with profile completion, forgot password, the main screen's tabs and badges, the update check and
 * logout, against the backend stand-in (codes read from it as the SMS gateway / captcha would show).
 */
public class StartTest extends AppTest {

    /** Types the mobile and password and taps login; waits for the screen to leave or a toast. */
    static void typeLogin(LoginActivity login, String mobile, String password) {
        // Cleared first so that the wait below reacts to this attempt's toast, not one left over
        // from an earlier attempt.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Either outcome ends the wait: a successful login finishes LoginActivity, and each
        // rejected case shows a toast.
        waitFor("login answer", () -> login.isFinishing() || toast() != null);
    }

    /** Asks for the image code, types what the captcha shows and asks for the SMS code. */
    public static String smsCode(Activity a, String mobile) throws Exception {
        a.findViewById(R.id.btn_get_code).performClick();
        // imageCodeDialog is private and is read by reflection. Both RegisterActivity and
        // ForgetPassWordActivity are passed in here, so both must declare a field of that name.
        java.lang.reflect.Field f = a.getClass().getDeclaredField("imageCodeDialog");
        f.setAccessible(true);
        DialogUtil.ImageCodeDialog dlg = (DialogUtil.ImageCodeDialog) f.get(a);
        // Waits until the store holds a captcha for this mobile and the dialog's image has loaded,
        // so the code typed matches the image shown.
        waitFor("captcha", () -> backend.store().captchaCode(mobile) != null && dlg.iv_imageCode.getDrawable() != null);
        dlg.et_imageCode.setText(backend.store().captchaCode(mobile));
        // Reset before confirming so the wait below only matches the sent toast produced by this
        // click.
        ShadowToast.reset();
        dlg.btn_ok.performClick();
        // The SMS code is read only after the sent toast appears, so the value returned is the one
        // the store recorded for this request.
        waitFor("sms", () -> backend.store().smsCode(mobile) != null && "验证码已发送".equals(toast()));
        return backend.store().smsCode(mobile);
    }

    @Test
    public void firstLaunchShowsTheGuideAndLaterLaunchesGoToLogin() {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 1.6 s is past the 1.5 s delay that a later launch waits; on a first launch nothing is
        // started within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull("no login on the first launch", shadowOf(w).getNextStartedActivity());
        ViewPager vp = w.findViewById(R.id.vp_wellcome);
        // The guide has four pages. The button appears on the last page (index 3) or after a tap
        // on the splash, and paging back to index 1 hides it again.
        assertEquals(4, vp.getAdapter().getCount());
        View go = w.findViewById(R.id.btn_welcome_experience);
        assertEquals(View.GONE, go.getVisibility());
        w.findViewById(R.id.splash_main_rl).performClick();          // a tap on the splash shows it too
        assertEquals(View.VISIBLE, go.getVisibility());
        vp.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, go.getVisibility());
        vp.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, go.getVisibility());
        LoginActivity login = tap(w, R.id.btn_welcome_experience, LoginActivity.class);
        assertFalse(login.isFinishing());

        // a later launch: no guide, LoginActivity after 1.5 s (and not before)
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Still running before the clock advances, which shows the move to login is delayed rather
        // than immediate.
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(again.isFinishing());
        next(again, LoginActivity.class);
    }

    @Test
    public void loginRulesAndMessages() {
        LoginActivity login = start();
        // Each row holds a mobile, a password and the expected toast. A ten-digit number and a
        // number starting with 2 are both rejected as invalid. 13899999999 is well formed but has
        // no account. 654321 is the wrong password for an existing user.
        String[][] cases = {
                {"13800000001", "", "密码不能为空"},
                {"", "123456", "手机不能为空"},
                {"1380000000", "123456", "非法手机号码"},
                {"23800000001", "123456", "非法手机号码"},
                {"13899999999", "123456", "用户不存在"},
                {"13800000001", "654321", "密码错误"},
        };
        for (String[] c : cases) {
            typeLogin(login, c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], toast());
            assertFalse(login.isFinishing());
        }
        // None of the six attempts leaves a session behind.
        assertFalse(UserManangerr.isLogin());
    }

    @Test
    public void loginKeepsTheUserLogsInToChatAndStaysLoggedIn() throws Exception {
        // a fresh account of its own, so that no other session on the shared chat server uses it
        String mobile = "13600000010";
        com.albeza.teacher.mine.MineTabTest.newAccount(mobile, "abc123");
        int id = backend.store().userByMobile(mobile).id;
        new backend.ChatAccounts("127.0.0.1", 5222).createUser(String.valueOf(id));   // as the backend does for its users

        // local chat records of an earlier account on this device
        CacheManager.getInstance().putString("user_mobile", "13800000003");
        MyMessageDaoFr dao = new MyMessageDaoFr(IAppclication.getInstance());
        MessageBeanFr old = new MessageBeanFr();
        old.setOtherId("7");
        old.setMessage("旧消息");
        dao.saveChatListRecord(old);
        assertEquals(1, dao.getChatListRecord().size());

        startAndLogin(mobile, "abc123");
        assertTrue(UserManangerr.isLogin());
        assertEquals("赵云", UserManangerr.getUserName());
        // The saved token resolves in the store to the new account's id.
        assertEquals(id, backend.store().userByToken(UserManangerr.getToken()).id);
        assertEquals(0, dao.getChatListRecord().size());
        // The chat login finishes asynchronously, hence the wait.
        waitFor("chat login", () -> XMPPManager.getInstance().isLogin());

        // a later launch goes straight to the main screen
        LoginActivity login = start();
        // With a saved session, a fresh LoginActivity finishes at once and hands on to
        // MainActivity.
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);
    }

    @Test
    public void registerThenCompleteTheProfileThroughTheSchoolPicker() throws Exception {
        String mobile = "13700000077";
        LoginActivity login = start();
        RegisterActivity r = tap(login, R.id.tv_register, RegisterActivity.class);
        ((EditText) r.findViewById(R.id.et_mobile)).setText(mobile);
        // A click with only the mobile filled in is refused by the code check.
        r.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入4位数字验证码", toast());
        String code = smsCode(r, mobile);
        ((EditText) r.findViewById(R.id.et_code)).setText(code);
        ((EditText) r.findViewById(R.id.et_passworda)).setText("abc123");
        ((EditText) r.findViewById(R.id.et_passwordb)).setText("abc124");
        // The two password fields differ by one character, so registration is refused.
        r.findViewById(R.id.btn_register).performClick();
        assertEquals("两次密码输入不一致", toast());
        ((EditText) r.findViewById(R.id.et_passwordb)).setText("abc123");
        r.findViewById(R.id.btn_register).performClick();
        waitFor("register", r::isFinishing);
        // The store keeps the MD5 of the password, so the comparison is made against Store.md5 of
        // the typed text.
        assertEquals(Store.md5("abc123"), backend.store().userByMobile(mobile).password());

        typeLogin(login, mobile, "abc123");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PerfetDataActivity.class.getName(), next.getComponent().getClassName());
        // A new account without a profile is sent to PerfetDataActivity with fromType 2 instead of
        // to the main screen.
        assertEquals(2, next.getIntExtra("fromType", 0));
        PerfetDataActivity p = launch(next);
        ((EditText) p.findViewById(R.id.et_truename)).setText("李明");
        p.findViewById(R.id.btn_commit).performClick();
        // Committing with only a name filled in is refused until a school is picked.
        assertEquals("请选择学校", toast());
        p.findViewById(R.id.rb_chuzhong).performClick();
        Intent pick = null;
        p.findViewById(R.id.tv_school).performClick();
        pick = shadowOf(p).getNextStartedActivity();
        // Each level (province, city, district, school) is a new ChooseSchoolActivity. Clicking
        // the matching row finishes it, and the intent it starts becomes pick for the next round.
        for (String name : new String[]{"广东省", "广州市", "天河区", "广州市天河中学"}) {
            ChooseSchoolActivity c = launch(pick);
            ExpandableListView elist = c.findViewById(R.id.elist);
            waitFor("list " + name, () -> elist.getExpandableListAdapter() != null);
            View row = null;
            String letter = null;
            // Scans every child of every group for the row text. The outer loop stops after the
            // group that holds the row, and that group's header letter is read.
            for (int g = 0; g < elist.getExpandableListAdapter().getGroupCount() && row == null; g++) {
                for (int k = 0; k < elist.getExpandableListAdapter().getChildrenCount(g); k++) {
                    View v = elist.getExpandableListAdapter().getChildView(g, k, false, null, elist);
                    if (name.equals(((TextView) v.findViewById(R.id.tv_namename)).getText().toString())) row = v;
                }
                View header = elist.getExpandableListAdapter().getGroupView(g, true, null, elist);
                if (row != null) letter = ((TextView) header.findViewById(R.id.name)).getText().toString();
            }
            assertNotNull(name, row);
            // The district beginning with 天 must sit under T and the other three names under G,
            // the first letters of their pinyin.
            assertEquals("A-Z group of " + name, name.startsWith("天") ? "T" : "G", letter);
            row.performClick();
            assertTrue(c.isFinishing());
            pick = shadowOf(c).getNextStartedActivity();
        }
        // After the last level, the chosen school name is shown back on the profile screen.
        assertEquals("广州市天河中学", ((TextView) p.findViewById(R.id.tv_school)).getText().toString());
        p.findViewById(R.id.btn_commit).performClick();
        waitFor("complete", p::isFinishing);
        next(p, MainActivity.class);
        Store.User u = backend.store().userByMobile(mobile);
        assertEquals("李明", u.trueName);
        assertEquals(202, u.schoolId);
        assertEquals("李明", UserManangerr.getUserName());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        String mobile = "13600000004";
        LoginActivity login = start();
        RegisterActivity r = tap(login, R.id.tv_register, RegisterActivity.class);
        ((EditText) r.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) r.findViewById(R.id.et_code)).setText(smsCode(r, mobile));
        ((EditText) r.findViewById(R.id.et_passworda)).setText("abc123");
        ((EditText) r.findViewById(R.id.et_passwordb)).setText("abc123");
        r.findViewById(R.id.btn_register).performClick();
        waitFor("register", r::isFinishing);

        ForgetPassWordActivity f = tap(login, R.id.tv_forgetpassword, ForgetPassWordActivity.class);
        ((EditText) f.findViewById(R.id.et_mobile)).setText(mobile);
        String code = smsCode(f, mobile);
        ((EditText) f.findViewById(R.id.et_code)).setText(code.equals("0000") ? "1111" : "0000");
        ((EditText) f.findViewById(R.id.et_passworda)).setText("zzz999");
        ((EditText) f.findViewById(R.id.et_passwordb)).setText("zzz999");
        f.findViewById(R.id.btn_commit).performClick();
        waitFor("wrong code", () -> "验证码错误".equals(toast()));
        ((EditText) f.findViewById(R.id.et_code)).setText(code);
        f.findViewById(R.id.btn_commit).performClick();
        // Waits until the store's hash changes to that of the new password.
        waitFor("reset", () -> Store.md5("zzz999").equals(backend.store().userByMobile(mobile).password()));

        // The old password is now refused and the new one accepted.
        typeLogin(login, mobile, "abc123");
        assertEquals("密码错误", toast());
        typeLogin(login, mobile, "zzz999");
        assertTrue(login.isFinishing());
    }

    @Test
    public void tabsSwitchAndBadgesFollowTheirCounts() {
        MainActivity main = startAndLogin("13800000001", "123456");
        // Each pair is a tab's id name, resolved with getIdentifier, and the tag of the fragment
        // it shows.
        String[][] tabs = {{"tab_message", "b"}, {"tab_find", "c"}, {"tab_mine", "e"}, {"tab_school", "a"}};
        for (String[] t : tabs) {
            int id = main.getResources().getIdentifier(t[0], "id", main.getPackageName());
            main.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(t[1]);
            assertTrue(t[0], shown.isVisible());
            // The selected tab is disabled, and every other fragment is checked to be hidden.
            assertFalse(main.findViewById(id).isEnabled());
            for (String o : new String[]{"a", "b", "c", "e"}) {
                if (!o.equals(t[1])) assertFalse(o, main.getSupportFragmentManager().findFragmentByTag(o).isVisible());
            }
        }
        assertEquals(View.GONE, main.findViewById(R.id.tab_circle).getVisibility());

        TextView unread = ((View) main.findViewById(R.id.tab_school).getParent()).findViewById(R.id.tv_new_msg_num);
        assertEquals(View.GONE, unread.getVisibility());
        // The leading 1 is this user's key prefix. The counts add up to 3 + 120 = 123, which is
        // over 99 and so is shown as "99+".
        CacheManager.getInstance().putInt("1unReadCountHead7", 3);
        CacheManager.getInstance().putInt("1unReadCountHead#room9", 120);
        // Event 300 makes the main screen recount its unread total from these keys.
        ListenerManager.getInstance().postObserver(300, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("99+", unread.getText().toString());
        // Once both counts are zero, event 305 recounts and hides the badge.
        CacheManager.getInstance().putInt("1unReadCountHead#room9", 0);
        CacheManager.getInstance().putInt("1unReadCountHead7", 0);
        ListenerManager.getInstance().postObserver(305, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, unread.getVisibility());

        // the tab bar's badge (FindFragmentNew has one of the same id in its own view)
        View tabBar = (View) main.findViewById(R.id.tab_school).getParent();
        TextView related = tabBar.findViewById(R.id.tv_yuwoXiangguanCount);
        // This badge starts INVISIBLE rather than GONE, and a count stored under the 2 prefix
        // leaves it that way.
        assertEquals(View.INVISIBLE, related.getVisibility());
        CacheManager.getInstance().putInt("2#yuwoxiangguan_xuexiquan", 5);   // another user's count
        ListenerManager.getInstance().postObserver(26, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, related.getVisibility());
        CacheManager.getInstance().putInt("1#yuwoxiangguan_xuexiquan", 2);
        ListenerManager.getInstance().postObserver(26, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, related.getVisibility());
        assertEquals("2", related.getText().toString());
    }

    @Test
    public void updateCheckOffersTheNewerReleaseAtMostEveryThreeDays() {
        Store.Release rel = new Store.Release();
        // Version id 2 is offered as newer than the installed build.
        rel.version_id = 2;
        rel.version_name = "1.1";
        rel.description = "修复若干问题";
        rel.url = backend.baseUrl() + "file/system/user/vipequity.png";   // a file the stand-in serves stands for the apk
        backend.store().setRelease(rel);
        try {
            // Reset so that the dialog found below is the one this launch opened.
            ShadowDialog.reset();
            MainActivity main = startAndLogin("13800000001", "123456");
            waitFor("update offer", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.utils_tv_message) != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本 1.1\n修复若干问题",
                    ((TextView) offer.findViewById(R.id.utils_tv_message)).getText().toString());
            offer.findViewById(R.id.utils_btn_ok).performClick();
            // OK downloads the file, and the started intent carries the APK MIME type. peek leaves
            // the intent in the queue.
            waitFor("apk handed to the installer", () -> {
                Intent i = shadowOf(main).peekNextStartedActivity();
                return i != null && "application/vnd.android.package-archive".equals(i.getType());
            });

            // within three days: no second offer
            ShadowDialog.reset();
            // A second MainActivity inside the three-day window shows no dialog within 500 ms.
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNull(ShadowDialog.getLatestDialog());

            // three days later, the stand-in reports only the installed version: nothing is said
            CacheManager.getInstance().putLong("KEY_LAST_TIME_SHOW_UPDATE_WINDOW_4_TEACHER", 0L);
            rel.version_id = 1;
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor("check", () -> CacheManager.getInstance().getLong("KEY_LAST_TIME_SHOW_UPDATE_WINDOW_4_TEACHER", 0L) > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Cleared in finally so later tests find no release, even if an assertion above fails.
            backend.store().setRelease(null);
        }
    }

    @Test
    public void logoutReturnsToLoginAndTheNextLaunchAsksAgain() {
        MainActivity main = startAndLogin("13800000001", "123456");
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tag "e" is the mine tab's fragment, as in the tabs table above.
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("e");
        SettingActivity s = tap(mine, R.id.tv_shezhi, SettingActivity.class);
        s.findViewById(R.id.view_exit).performClick();
        // The exit view opens a dialog whose first option is logout.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("退出登录", ((TextView) d.findViewById(R.id.utils_tv_a)).getText().toString());
        d.findViewById(R.id.utils_tv_a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout starts LoginActivity and finishes both the settings screen and the main screen.
        next(s, LoginActivity.class);
        assertTrue(s.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(UserManangerr.isLogin());
        // Chat logout finishes asynchronously, hence the wait.
        waitFor("chat logout", () -> !XMPPManager.getInstance().isLogin());

        LoginActivity login = start();
        // With no session left, the next LoginActivity stays open and starts nothing.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
