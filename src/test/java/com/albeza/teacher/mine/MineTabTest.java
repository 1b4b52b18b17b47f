/*
 * Drives the teacher app end to end under Robolectric. Each test logs in from the launch screen,
 * switches to the Mine tab, taps through to one screen, then checks both the views and the
 * in-process backend's Store. mineTab returns the visible fragment. newAccount builds an account
 * by posting the captcha, SMS, register and completeInfo forms in that order, reading each code
 * straight from the Store. picture and pickFromAlbum feed a generated PNG through the photo
 * dialog's album branch. frameWithQr paints a real QR code into a camera frame so the scanner test
 * decodes it.
 */
package com.albeza.teacher.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.main.LoginActivity;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.tabfragment.MineFragment;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.UserManangerr;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import backend.Png;
import backend.Store;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.util.zxing.activity.CaptureActivity;

/**
 * From the app's start: log in, open the Mine tab and tap through to each screen; results
 * checked on screen and in the backend stand-in's store. Accounts that a test changes are made
 * fresh through the stand-in's own register path.
 */
public class MineTabTest extends AppTest {

    /** Logs in from the start and shows the Mine tab. */
    static MineFragment mineTab(String mobile, String password) {
        MainActivity main = startAndLogin(mobile, password);
        main.findViewById(R.id.tab_mine).performClick();
        // Runs the tab switch queued by the click so the fragment transaction commits; without
        // this the lookup below could find no fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The Mine fragment is registered under the tag "e", and isVisible confirms it is the tab
        // actually shown rather than one merely added.
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("e");
        assertTrue(mine.isVisible());
        return mine;
    }

    /**
     * Sends the form as raw UTF-8 bytes and returns the whole response body; values are not
     * URL-encoded here, so callers encode any non-ASCII value themselves. setDoOutput(true) makes
     * the request a POST.
     */
    public static String post(String path, String form) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // failed registration step aborts the test instead of returning a body.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A named account made through the stand-in's register and completeInfo paths. */
    public static void newAccount(String mobile, String password) throws IOException {
        // The captcha request must come first so the Store holds a captcha for this mobile; the
        // SMS send hands it back, and register then presents the SMS code. Both codes are read
        // directly from the Store.
        post("app/image/createRandImage.do", "mobile=" + mobile);
        post("app/validateCode/send.do", "mobile=" + mobile + "&verifycode=" + backend.store().captchaCode(mobile));
        // The password travels as Store.md5(password), the same hash the password test later
        // compares against the stored value.
        String json = post("app/user/register.do", "mobile=" + mobile + "&password=" + Store.md5(password)
                + "&validateCode=" + backend.store().smsCode(mobile));
        // The register response carries the session token at data.token; completeInfo needs it to
        // identify the new user.
        String token = com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        // The name is URL-encoded by hand because post does not encode; sex and schoolId fill in
        // the rest of the teacher profile.
        post("app/a/teacher/completeInfo.do", "token=" + token + "&trueName=" + java.net.URLEncoder.encode("赵云", "UTF-8") + "&sex=1&schoolId=101");
    }

    /** A picture in the album: a solid PNG file. */
    static File picture(Activity a, String name, int rgb) throws IOException {
        // Written into the activity's cache directory so the app can read it through a file Uri.
        File png = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Png.solid yields a 48 by 48 single-colour image; each test passes its own colour.
            out.write(Png.solid(48, 48, rgb));
        }
        return png;
    }

    /** In the open GetPhotoDialog, takes "from album" and answers the album's pick with the file. */
    static void pickFromAlbum(Activity a, File png) {
        // Assumes the caller's previous click has just opened the photo dialog; utils_tv_b is its
        // album option.
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_tv_b).performClick();
        // Reading the started-for-result request consumes it, so the next read sees the following
        // request, such as the crop that comes after the pick.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with RESULT_OK and a file Uri of the PNG, as a gallery app would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void headerShowsTheUserAndTheAvatarOpensLarge() {
        // The seeded account 13800000001 is only read here; tests that change data make their own
        // account.
        MineFragment mine = mineTab("13800000001", "123456");
        View root = mine.getView();
        assertEquals("王丽", ((TextView) root.findViewById(R.id.title_txt)).getText().toString());
        // the VIP mark follows myVipInfo on every resume: user 1 has no paid order, so it goes
        View vipTag = root.findViewById(R.id.iv_vipTag);
        // Forcing the mark visible first proves that onResume hides it, not the initial layout.
        vipTag.setVisibility(View.VISIBLE);
        mine.onResume();
        waitFor("vip state", () -> vipTag.getVisibility() == View.GONE);
        AaPhotoBrowseActivity big = tap(mine, R.id.iv_head_icon, AaPhotoBrowseActivity.class);
        // The browser receives the avatar list under "photos" and opens at position 0; the -1
        // default would show if the extra were missing.
        assertNotNull(big.getIntent().getExtras().getSerializable("photos"));
        assertEquals(0, big.getIntent().getIntExtra("position", -1));

        // course table and my classroom only say so
        for (int id : new int[]{R.id.tv_kechengbiao, R.id.tv_wodeketang}) {
            // Clears earlier toasts so toast() reports only this click's message.
            ShadowToast.reset();
            root.findViewById(id).performClick();
            assertEquals("敬请期待!", toast());
        }
    }

    @Test
    public void profileEditWithNewAvatarAndSignatureIsSaved() throws Exception {
        newAccount("13600000006", "abc123");
        MineFragment mine = mineTab("13600000006", "abc123");
        PersonalInfoActivity a = tap(mine, R.id.tv_gerenziliao, PersonalInfoActivity.class);
        // Waits for the server profile to fill the form so the later setText calls are not
        // overwritten by a late load.
        waitFor("info", () -> ((EditText) a.findViewById(R.id.et_jiaoling)).getText().length() > 0);
        ((EditText) a.findViewById(R.id.et_nickname)).setText("云老师");
        ((EditText) a.findViewById(R.id.et_jiaoling)).setText("120");
        // 120 is outside the accepted 0 to 99 teaching age, so save is refused on the device with
        // a toast and nothing is sent.
        a.findViewById(R.id.right_txt).performClick();
        assertEquals("教龄只能是0~99", toast());
        ((EditText) a.findViewById(R.id.et_jiaoling)).setText("12");
        ((EditText) a.findViewById(R.id.et_zhuanye)).setText("数学");

        a.findViewById(R.id.iv_headphoto).performClick();
        pickFromAlbum(a, picture(a, "head.png", 0xcc8800));
        // After the pick the screen asks for a crop; answering with the same Uri means the
        // uploaded avatar is the picked PNG itself.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(crop.intent.getData()));

        EditPersonalQianMingActivity sign = tap(a, R.id.view_gexingqianming, EditPersonalQianMingActivity.class);
        ((EditText) sign.findViewById(R.id.et_content)).setText("学而不厌");
        sign.findViewById(R.id.bt_commit).performClick();
        assertTrue(sign.isFinishing());
        // A finished activity's result is not delivered back automatically here, so the test
        // passes the signature screen's result code and intent to PersonalInfoActivity, using an
        // intent that matches the request it started.
        shadowOf(a).receiveResult(new Intent(a, EditPersonalQianMingActivity.class),
                shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        a.findViewById(R.id.right_txt).performClick();
        // The screen finishes only after the save request returns, so waiting on isFinishing
        // orders the Store checks after the write.
        waitFor("saved", a::isFinishing);

        Store.User u = backend.store().userByMobile("13600000006");
        assertEquals("云老师", u.nickname);
        assertEquals(12, u.teacherInfo.teachAge);
        assertEquals("数学", u.teacherInfo.professional);
        assertEquals("学而不厌", u.motto);
        // The logo is a server path under upload/ with the file kept in the Store, proving the
        // avatar was uploaded and not kept as a local path.
        assertTrue(u.logo, u.logo.startsWith("upload/"));
        assertNotNull(backend.store().file(u.logo));
        // The local user cache is refreshed along with the server record.
        assertEquals(u.logo, UserManangerr.getUserIcon());
        assertEquals("云老师", UserManangerr.getUserMessage().getNickname());
    }

    @Test
    public void photoWallAddsAndDeletes() throws Exception {
        newAccount("13600000008", "abc123");
        int id = backend.store().userByMobile("13600000008").id;
        MineFragment mine = mineTab("13600000008", "abc123");
        PersonalInfoActivity info = tap(mine, R.id.tv_gerenziliao, PersonalInfoActivity.class);
        MinePhotosActivity a = tap(info, R.id.view_show_self, MinePhotosActivity.class);
        GridView grid = a.findViewById(R.id.gv_photos);
        // tv_empty shows while the wall has no photos and hides once one is added.
        waitFor("empty wall", () -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_add_photo).performClick();
        pickFromAlbum(a, picture(a, "wall.png", 0x3366cc));
        waitFor("photo added", () -> grid.getAdapter().getCount() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(1, backend.store().photosOf(id).size());
        // maxPicPath names a file the Store actually holds, so the upload completed rather than
        // only creating a record.
        assertNotNull(backend.store().file(backend.store().photosOf(id).get(0).maxPicPath));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Tapping a photo opens the browser; next consumes that started activity so it does not
        // leak into later checks.
        next(a, AaPhotoBrowseActivity.class);
        // The long-click listener is invoked directly; it opens a confirm dialog whose OK deletes
        // the photo on the server and in the grid.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_btn_ok).performClick();
        waitFor("photo deleted", () -> grid.getAdapter().getCount() == 0);
        assertEquals(0, backend.store().photosOf(id).size());
    }

    @Test
    public void certificateIsSubmittedWithItsPictureAndTheListRefreshes() throws Exception {
        newAccount("13600000005", "abc123");
        MineFragment mine = mineTab("13600000005", "abc123");
        RenZhengInfoActivity list = tap(mine, R.id.tv_renzhengziliao, RenZhengInfoActivity.class);
        TextView teacher = list.findViewById(R.id.tv_jiaoshizheng_status);
        // The status text is empty until the certificate list loads, so this wait also marks the
        // end of loading.
        waitFor("list", () -> "未验证".equals(teacher.getText().toString()));
        CommitRenzhengActivity c = tap(list, R.id.view_jiaoshizheng, CommitRenzhengActivity.class);
        c.findViewById(R.id.bt_commit).performClick();
        // Submitting with no picture is refused on the device before any request.
        assertEquals("请上传证件!", toast());
        c.findViewById(R.id.iv_pic_zhengjian).performClick();
        pickFromAlbum(c, picture(c, "cert.png", 0x22aa44));
        c.findViewById(R.id.bt_commit).performClick();
        waitFor("submitted", c::isFinishing);
        // The entry at index 1 is the certificate this screen submitted; status 2 is the value the
        // list later shows as 审核中.
        Store.Certificate cert = backend.store().certificateList(backend.store().userByMobile("13600000005").id).get(1);
        assertEquals(2, cert.status);
        assertNotNull(backend.store().file(cert.picture));
        // Returning to the list refreshes it, so the status changes without reopening the screen.
        waitFor("refreshed", () -> "审核中".equals(teacher.getText().toString()));
    }

    @Test
    public void changePasswordAndMobileThenOnlyTheNewOnesLogIn() throws Exception {
        newAccount("13600000001", "old123");
        MineFragment mine = mineTab("13600000001", "old123");
        AccountSafeActivity safe = tap(mine, R.id.tv_account_safe, AccountSafeActivity.class);

        UpdatePasswordActivity p = tap(safe, R.id.view_change_password, UpdatePasswordActivity.class);
        ((EditText) p.findViewById(R.id.et_old_password)).setText("bad123");
        ((EditText) p.findViewById(R.id.et_new_passworda)).setText("new123");
        ((EditText) p.findViewById(R.id.et_new_passwordb)).setText("new123");
        p.findViewById(R.id.btn_commit).performClick();
        // The old-password check happens on the server, so the toast arrives only after the
        // request and has to be awaited.
        waitFor("wrong old", () -> "旧密码不正确".equals(toast()));
        ((EditText) p.findViewById(R.id.et_old_password)).setText("old123");
        p.findViewById(R.id.btn_commit).performClick();
        // Success is read from the Store's stored hash, compared with the md5 of the new password.
        waitFor("password changed", () -> Store.md5("new123").equals(backend.store().userByMobile("13600000001").password()));

        UpdateMobileActivity m = tap(safe, R.id.view_change_phone, UpdateMobileActivity.class);
        ((EditText) m.findViewById(R.id.et_new_mobile)).setText("13600000003");
        String code = com.albeza.teacher.main.StartTest.smsCode(m, "13600000003");
        ((EditText) m.findViewById(R.id.et_code)).setText(code.equals("0000") ? "1111" : "0000");
        m.findViewById(R.id.btn_commit).performClick();
        waitFor("wrong code", () -> "验证码不正确".equals(toast()));
        ((EditText) m.findViewById(R.id.et_code)).setText(code);
        m.findViewById(R.id.btn_commit).performClick();
        // The local user cache holding the new number shows the change was accepted.
        waitFor("mobile changed", () -> "13600000003".equals(UserManangerr.getUserMobile()));
        assertNotNull(backend.store().userByMobile("13600000003"));

        // signed out, the old mobile and the old password no longer log in
        UserManangerr.setLoginData(null);
        // Clearing both the login data and the user message makes start() show the login screen
        // instead of entering the main screen.
        UserManangerr.setUserMessage(null);
        LoginActivity login = start();
        // Each row holds a mobile, a password and the expected toast: the old number no longer
        // exists, and the new number rejects the old password.
        String[][] tries = {{"13600000001", "new123", "用户不存在"}, {"13600000003", "old123", "密码错误"}};
        for (String[] t : tries) {
            ShadowToast.reset();
            ((EditText) login.findViewById(R.id.et_mobile)).setText(t[0]);
            ((EditText) login.findViewById(R.id.et_password)).setText(t[1]);
            login.findViewById(R.id.btn_login).performClick();
            // toast() was reset to null just before, so any toast is this attempt's answer.
            waitFor("login answer", () -> toast() != null);
            assertEquals(t[2], toast());
        }
        ((EditText) login.findViewById(R.id.et_password)).setText("new123");
        // The mobile field still holds 13600000003 from the last try, so only the password
        // changes.
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", login::isFinishing);
        next(login, MainActivity.class);
    }

    @Test
    public void settingsKeepTheSwitchesAndClearTheCache() throws Exception {
        MineFragment mine = mineTab("13800000001", "123456");
        SettingActivity s = tap(mine, R.id.tv_shezhi, SettingActivity.class);
        // Each toggle writes its state to CacheManager at once; the checks below read that
        // storage, not the open screen.
        s.findViewById(R.id.bt_voice_onoff).performClick();      // on by default → off
        s.findViewById(R.id.bt_wifi_onoff).performClick();       // off by default → on
        // A second SettingActivity rebuilds its switches from CacheManager, proving the states
        // persist: voice, now off, shows choice_box1 and the untouched shake switch shows
        // choice_box2.
        SettingActivity again = tap(mine, R.id.tv_shezhi, SettingActivity.class);
        assertEquals(R.drawable.choice_box1, shadowOf(again.findViewById(R.id.bt_voice_onoff).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.choice_box2, shadowOf(again.findViewById(R.id.bt_shake_onoff).getBackground()).getCreatedFromResId());
        // The defaults given to getBoolean are the starting states named above, so these asserts
        // fail if the toggle did not write.
        assertFalse(CacheManager.getInstance().getBoolean("KEY_NEW_MSG_NOTIFI_VOICE", true));
        assertTrue(CacheManager.getInstance().getBoolean("KEY_NO_WIFI_HINT", false));

        NewMsgNotifiActivity n = tap(again, R.id.view_new_msg_notifi, NewMsgNotifiActivity.class);
        // With voice and shake both off the status reads 已关闭; turning shake on switches it to 已开启.
        assertEquals("已关闭", ((TextView) n.findViewById(R.id.tv_status)).getText().toString());
        n.findViewById(R.id.bt_shake_onoff).performClick();
        assertEquals("已开启", ((TextView) n.findViewById(R.id.tv_status)).getText().toString());
        assertTrue(CacheManager.getInstance().getBoolean("KEY_NEW_MSG_NOTIFI_SHAKE", false));

        File cached = new File(again.getCacheDir(), "img/cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 * 1024 * 1024 bytes divided by 1024 twice gives 3.0 MB, which the size label is
            // expected to start with.
            out.write(new byte[3 * 1024 * 1024]);
        }
        // A fresh screen measures the cache on creation, so it sees the file just written.
        SettingActivity third = tap(mine, R.id.tv_shezhi, SettingActivity.class);
        TextView size = third.findViewById(R.id.tv_cache_size);
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("3.0"));
        third.findViewById(R.id.view_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_btn_ok).performClick();
        // Advances the main looper's clock by 2.1 s so work posted with a delay inside that window
        // runs before the toast and size are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("清除完成", toast());
        assertEquals("0.0MB", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void aboutFeedbackAndInvite() {
        MineFragment mine = mineTab("13800000001", "123456");
        SettingActivity s = tap(mine, R.id.tv_shezhi, SettingActivity.class);
        AboutUsActivity about = tap(s, R.id.view_about_me, AboutUsActivity.class);
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_currentVersionName)).getText().toString());

        // The count before submitting gives the index where the new feedback lands.
        int before = backend.store().feedbacks().size();
        FeedBackActivity f = tap(s, R.id.view_feedback, FeedBackActivity.class);
        // An empty title is refused on the device before any request.
        f.findViewById(R.id.commit).performClick();
        assertEquals("请填写标题", toast());
        ((EditText) f.findViewById(R.id.et_title)).setText("建议");
        ((EditText) f.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        ((EditText) f.findViewById(R.id.et_contact)).setText("13800000001");
        f.findViewById(R.id.commit).performClick();
        waitFor("sent", f::isFinishing);
        assertEquals(before + 1, backend.store().feedbacks().size());
        Store.Feedback fb = backend.store().feedbacks().get(before);
        assertEquals("希望增加夜间模式", fb.content);
        // The feedback is tied to user 1, the account logged in for this test.
        assertEquals(1, fb.userId);

        s.findViewById(R.id.view_invite_friend_add).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        GridView platforms = share.findViewById(R.id.myshare_gridview);
        // The share dialog lists five platforms; no client is installed in the test environment,
        // so the first entry answers with a toast.
        assertEquals(5, platforms.getAdapter().getCount());
        ShadowToast.reset();
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        assertEquals("未安装客户端，分享未发送", toast());
    }

    @Test
    public void vipProductsAndOrdersWithPaymentThatStaysUnpaid() throws Exception {
        newAccount("13600000009", "abc123");
        int id = backend.store().userByMobile("13600000009").id;
        MineFragment mine = mineTab("13600000009", "abc123");
        MyVipActivity v = tap(mine, R.id.tv_myVip, MyVipActivity.class);
        ListView products = v.findViewById(R.id.lv_products);
        // Products, the empty-orders view and the VIP state load separately, so all three are
        // waited for together.
        waitFor("products", () -> products.getAdapter().getCount() == 2
                && v.findViewById(R.id.tv_empty_orders).getVisibility() == View.VISIBLE
                && ((TextView) v.findViewById(R.id.tv_vip_state)).getText().length() > 0);
        assertEquals("您还不是VIP会员", ((TextView) v.findViewById(R.id.tv_vip_state)).getText().toString());
        // Product row 1 carries the 298.0 price shown on the payment screen.
        products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
        VipPayActivity pay = next(v, VipPayActivity.class);
        waitFor("pay products", () -> ((TextView) pay.findViewById(R.id.tv_total)).getText().length() > 0);
        assertEquals("应付: ¥298.0", ((TextView) pay.findViewById(R.id.tv_total)).getText().toString());
        pay.findViewById(R.id.rb_weixin).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // Payment never completes in the test, so the order stays with status 0, the payment
        // screen stays open, and the chosen channel is recorded as payType.
        waitFor("pay answer", () -> "支付未完成".equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals(1, backend.store().vipOrdersOf(id).size());
        assertEquals(0, backend.store().vipOrdersOf(id).get(0).status);
        assertEquals("weixin", backend.store().vipOrdersOf(id).get(0).payType);

        // from a resource screen (another part): the VIP rights page opens the same payment
        Intent toVip = new Intent(RuntimeEnvironment.getApplication(), ToVipActivity.class).putExtra("type", 1);
        // Type 1 is the extra this rights page is launched with here.
        ToVipActivity rights = launch(toVip);
        VipPayActivity pay2 = tap(rights, R.id.tv_kaitongVip, VipPayActivity.class);
        // The rights page finishes itself as it opens payment, so back does not return to it.
        assertTrue(rights.isFinishing());
        ListView choices = pay2.findViewById(R.id.lv_products);
        // The adapter stays null until the products arrive, hence the null check inside the wait.
        waitFor("pay products", () -> choices.getAdapter() != null && choices.getAdapter().getCount() == 2);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        pay2.findViewById(R.id.rb_zhifubao).performClick();
        ShadowToast.reset();
        pay2.findViewById(R.id.btn_pay).performClick();
        waitFor("pay answer", () -> "支付未完成".equals(toast()));
        assertEquals(2, backend.store().vipOrdersOf(id).size());

        // Reopening reloads the order list from the server, now with both unpaid orders.
        MyVipActivity again = tap(mine, R.id.tv_myVip, MyVipActivity.class);
        ListView orders = again.findViewById(R.id.lv_orders);
        waitFor("orders", () -> orders.getAdapter().getCount() == 2
                && ((TextView) again.findViewById(R.id.tv_vip_state)).getText().length() > 0);
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("未支付", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("您还不是VIP会员", ((TextView) again.findViewById(R.id.tv_vip_state)).getText().toString());
        // Without a paid order the tab's VIP mark stays hidden.
        assertEquals(View.GONE, mine.getView().findViewById(R.id.iv_vipTag).getVisibility());
    }

    @Test
    public void courseOrdersAreListed() {
        MineFragment mine = mineTab("13800000001", "123456");
        MyDingdanActivity d = tap(mine, R.id.tv_myDingdan, MyDingdanActivity.class);
        ListView list = d.findViewById(R.id.lv_dingdan);
        // The list's adapter counts header and footer views, so they are subtracted to get the
        // data rows, here 2.
        waitFor("orders", () -> list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount() == 2);
        // The first data row sits after the headers, at position getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("作文入门十讲", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.tv_empty).getVisibility());
    }

    /** An NV21 camera frame (w x h) showing the QR code of the text, dark on light. */
    static byte[] frameWithQr(String text, int w, int h) throws Exception {
        // The 400 by 400 matrix is centred in the frame, so w and h must each be at least 400 or
        // the offsets go negative.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // NV21 keeps a w*h luminance plane followed by interleaved chroma of w*h/2 bytes, so the
        // buffer holds w*h*3/2 bytes; only the luminance plane is drawn into.
        byte[] yuv = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(yuv, (byte) 200);
        // Centring offsets: for a 640 by 480 preview, ox = 120 and oy = 40.
        int ox = (w - m.getWidth()) / 2, oy = (h - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Dark modules get luminance 20 against the 200 background, giving the decoder
                // strong contrast.
                if (m.get(x, y)) yuv[(oy + y) * w + ox + x] = 20;
            }
        }
        return yuv;
    }

    @Test
    public void scanningATvQrCodeLogsTheTvIn() throws Exception {
        // Grants camera permission and registers a back-facing camera so the capture screen can
        // open one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        MineFragment mine = mineTab("13800000001", "123456");
        // The session's uuid and skey go into the QR payload, and the session is later checked for
        // the user it was bound to.
        Store.TvSession tv = backend.store().newTvSession("1");

        CaptureActivity scan = tap(mine, R.id.right_btn, CaptureActivity.class);
        SurfaceView preview = scan.findViewById(R.id.libs_capture_preview);
        // Calls the surface callback directly so the activity opens the camera as it would once a
        // real preview surface exists.
        scan.surfaceCreated(preview.getHolder());
        // The opened camera is read from the activity by reflection to reach its preview size and
        // callback.
        java.lang.reflect.Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scan);
        assertNotNull("camera opened", camera);
        // The frame is built at the camera's preview size so the decoder reads it with the
        // dimensions it expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String code = "{\"uuid\":\"" + tv.uuid + "\",\"skey\":\"" + tv.skey + "\",\"loginUserType\":\"1\"}";
        byte[] frame = frameWithQr(code, size.width, size.height);
        // the camera goes on sending frames; each one the scanner asks for is decoded
        waitFor("code read", () -> {
            // Feeding stops once the scanner finishes, so no frame is delivered to a finishing
            // activity.
            if (!scan.isFinishing()) shadowOf(camera).invokePreviewCallback(frame);
            return scan.isFinishing();
        });
        ErweimaLoginTvActivity confirm = next(scan, ErweimaLoginTvActivity.class);
        confirm.findViewById(R.id.btLoginTv).performClick();
        waitFor("tv login", confirm::isFinishing);
        assertEquals("登录成功", toast());
        // The TV session is now bound to user 1, the account that scanned it.
        assertEquals(Integer.valueOf(1), backend.store().tvSession(tv.uuid).userId);
    }
}
