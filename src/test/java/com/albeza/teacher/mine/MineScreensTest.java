package com.albeza.teacher.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.main.ChooseSchoolActivity;
import com.albeza.teacher.main.LoginActivity;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.PerfetDataActivity;
import com.albeza.teacher.main.RegisterActivity;
import com.albeza.teacher.manager.UserManangerr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Png;
import backend.Store;
import framework.dialog.DialogUtil;

/**
 * Sign-in and Mine screens against the backend stand-in (stubs/server/backend): register with the
 * image and SMS codes the stand-in issued, complete the profile through the school picker, login
 * errors, photo wall, VIP payment (stays unpaid), course orders, password / mobile change, forgot
 * password, feedback, certificates, profile edit, TV QR login, and the Mine tab's new entries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineScreensTest {
    static Backend backend;

    /**
     * The app reads its hosts once (UrlBase), so the stand-in runs once for all tests: on the port
     * of a preset albeza.http.host, else on a free port that the properties are then set to.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend != null) {
            return;
        }
        String host = System.getProperty("albeza.http.host", "");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^http://127\\.0\\.0\\.1:(\\d+)/$").matcher(host);
        backend = Backend.start(m.matches() ? Integer.parseInt(m.group(1)) : 0);
        System.setProperty("albeza.http.host", backend.baseUrl());
        System.setProperty("albeza.image.host", backend.baseUrl());
        if (System.getProperty("albeza.xmpp.host") == null) {
            System.setProperty("albeza.xmpp.host", "127.0.0.1");
        }
    }

    static void waitFor(String what, BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what + ", last toast: " + toast());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Logs in through LoginActivity; answers the activity it started. */
    static Intent login(String mobile, String password) throws Exception {
        ShadowToast.reset();
        UserManangerr.setUserMessage(null);
        UserManangerr.setLoginData(null);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        waitFor("login", () -> a.isFinishing() || toast() != null && !toast().isEmpty());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void loginErrorsComeFromTheStandIn() throws Exception {
        login("13800000001", "wrong1");
        assertEquals("密码错误", toast());
        login("13899999999", "123456");
        assertEquals("用户不存在", toast());
        login("13800000001", "");
        assertEquals("密码不能为空", toast());
    }

    @Test
    public void registerThenCompleteProfileThroughSchoolPicker() throws Exception {
        String mobile = "13700000077";
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.et_mobile)).setText(mobile);
        r.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入4位数字验证码", toast());
        r.findViewById(R.id.btn_get_code).performClick();
        DialogUtil.ImageCodeDialog dlg = (DialogUtil.ImageCodeDialog) field(r, "imageCodeDialog");
        waitFor("captcha", () -> backend.store().captchaCode(mobile) != null && dlg.iv_imageCode.getDrawable() != null);
        dlg.et_imageCode.setText("0000".equals(backend.store().captchaCode(mobile)) ? "1111" : "0000");
        dlg.btn_ok.performClick();
        waitFor("wrong image code", () -> "图形验证码错误".equals(toast()));
        r.findViewById(R.id.btn_get_code).performClick();
        waitFor("captcha 2", () -> backend.store().captchaCode(mobile) != null);
        dlg.et_imageCode.setText(backend.store().captchaCode(mobile));
        ShadowToast.reset();
        dlg.btn_ok.performClick();
        waitFor("sms", () -> backend.store().smsCode(mobile) != null && "验证码已发送".equals(toast()));
        ((EditText) r.findViewById(R.id.et_code)).setText(backend.store().smsCode(mobile));
        ((EditText) r.findViewById(R.id.et_passworda)).setText("abc123");
        ((EditText) r.findViewById(R.id.et_passwordb)).setText("abc123");
        r.findViewById(R.id.btn_register).performClick();
        waitFor("register", r::isFinishing);
        assertNotNull(backend.store().userByMobile(mobile));

        Intent next = login(mobile, "abc123");
        assertEquals(PerfetDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("fromType", 0));
        PerfetDataActivity p = Robolectric.buildActivity(PerfetDataActivity.class, next).setup().get();
        ((EditText) p.findViewById(R.id.et_truename)).setText("李明");
        p.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择学校", toast());
        p.findViewById(R.id.rb_chuzhong).performClick();
        p.findViewById(R.id.tv_school).performClick();
        Intent pick = shadowOf(p).getNextStartedActivity();
        for (String name : new String[]{"广东省", "广州市", "天河区", "广州市天河中学"}) {
            ChooseSchoolActivity c = Robolectric.buildActivity(ChooseSchoolActivity.class, pick).setup().get();
            ExpandableListView elist = c.findViewById(R.id.elist);
            waitFor("list " + name, () -> elist.getExpandableListAdapter() != null);
            View row = null;
            for (int g = 0; g < elist.getExpandableListAdapter().getGroupCount() && row == null; g++) {
                for (int k = 0; k < elist.getExpandableListAdapter().getChildrenCount(g); k++) {
                    View v = elist.getExpandableListAdapter().getChildView(g, k, false, null, elist);
                    if (name.equals(((TextView) v.findViewById(R.id.tv_namename)).getText().toString())) row = v;
                }
            }
            assertNotNull(name, row);
            row.performClick();
            assertTrue(c.isFinishing());
            pick = shadowOf(c).getNextStartedActivity();
        }
        assertEquals("广州市天河中学", ((TextView) p.findViewById(R.id.tv_school)).getText().toString());
        p.findViewById(R.id.btn_commit).performClick();
        waitFor("complete", p::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertEquals("李明", backend.store().userByMobile(mobile).trueName);
        assertEquals(202, backend.store().userByMobile(mobile).schoolId);
        assertEquals("李明", UserManangerr.getUserName());
    }

    @Test
    public void photoWallAddsAndDeletes() throws Exception {
        login("13800000001", "123456");
        MinePhotosActivity a = Robolectric.buildActivity(MinePhotosActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gv_photos);
        waitFor("empty list", () -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        File png = new File(a.getCacheDir(), "wall.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Png.solid(40, 30, 0x3366cc));
        }
        a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor("photo added", () -> grid.getAdapter().getCount() == 1);
        assertEquals(1, backend.store().photosOf(1).size());
        String path = backend.store().photosOf(1).get(0).maxPicPath;
        assertNotNull(backend.store().file(path));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("framework.photobrowse.AaPhotoBrowseActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_btn_ok).performClick();
        waitFor("photo deleted", () -> grid.getAdapter().getCount() == 0);
        assertEquals(0, backend.store().photosOf(1).size());
    }

    @Test
    public void vipPaymentStaysUnpaid() throws Exception {
        login("13800000001", "123456");
        MyVipActivity v = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        ListView products = v.findViewById(R.id.lv_products);
        waitFor("products", () -> products.getAdapter().getCount() == 2
                && v.findViewById(R.id.tv_empty_orders).getVisibility() == View.VISIBLE
                && ((TextView) v.findViewById(R.id.tv_vip_state)).getText().length() > 0);
        assertEquals("您还不是VIP会员", ((TextView) v.findViewById(R.id.tv_vip_state)).getText().toString());
        products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
        Intent payIntent = shadowOf(v).getNextStartedActivity();
        assertEquals(2, payIntent.getIntExtra("productId", 0));
        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class, payIntent).setup().get();
        waitFor("pay products", () -> ((TextView) pay.findViewById(R.id.tv_total)).getText().length() > 0);
        assertEquals("应付: ¥298.0", ((TextView) pay.findViewById(R.id.tv_total)).getText().toString());
        pay.findViewById(R.id.rb_weixin).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor("pay answer", () -> "支付未完成".equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals(1, backend.store().vipOrdersOf(1).size());
        assertEquals(0, backend.store().vipOrdersOf(1).get(0).status);
        assertEquals("weixin", backend.store().vipOrdersOf(1).get(0).payType);
        MyVipActivity again = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        ListView orders = again.findViewById(R.id.lv_orders);
        waitFor("orders", () -> orders.getAdapter().getCount() == 1
                && ((TextView) again.findViewById(R.id.tv_vip_state)).getText().length() > 0);
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("未支付", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("您还不是VIP会员", ((TextView) again.findViewById(R.id.tv_vip_state)).getText().toString());
    }

    @Test
    public void courseOrdersAreListed() throws Exception {
        login("13800000001", "123456");
        MyDingdanActivity d = Robolectric.buildActivity(MyDingdanActivity.class).setup().get();
        ListView list = d.findViewById(R.id.lv_dingdan);
        waitFor("orders", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("作文入门十讲", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.tv_empty).getVisibility());
    }

    static String post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A fresh account made through the stand-in's own register path. */
    static void newAccount(String mobile, String password) throws Exception {
        post("app/image/createRandImage.do", "mobile=" + mobile);
        post("app/validateCode/send.do", "mobile=" + mobile + "&verifycode=" + backend.store().captchaCode(mobile));
        post("app/user/register.do", "mobile=" + mobile + "&password=" + Store.md5(password)
                + "&validateCode=" + backend.store().smsCode(mobile));
        post("app/a/teacher/completeInfo.do", "token=" + tokenOf(mobile, password) + "&trueName=赵云&sex=1&schoolId=101");
    }

    static String tokenOf(String mobile, String password) throws Exception {
        String json = post("app/user/login.do", "mobile=" + mobile + "&password=" + Store.md5(password));
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
    }

    /** Asks for the image code, types it and asks for the SMS code, as the screen's user would. */
    static String smsCodeThroughScreen(Activity a, String mobile) throws Exception {
        a.findViewById(R.id.btn_get_code).performClick();
        DialogUtil.ImageCodeDialog dlg = (DialogUtil.ImageCodeDialog) field(a, "imageCodeDialog");
        waitFor("captcha", () -> backend.store().captchaCode(mobile) != null && dlg.iv_imageCode.getDrawable() != null);
        dlg.et_imageCode.setText(backend.store().captchaCode(mobile));
        ShadowToast.reset();
        dlg.btn_ok.performClick();
        waitFor("sms", () -> backend.store().smsCode(mobile) != null && "验证码已发送".equals(toast()));
        return backend.store().smsCode(mobile);
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        newAccount("13600000001", "old123");
        login("13600000001", "old123");
        UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_old_password)).setText("bad123");
        ((EditText) a.findViewById(R.id.et_new_passworda)).setText("new123");
        ((EditText) a.findViewById(R.id.et_new_passwordb)).setText("new123");
        a.findViewById(R.id.btn_commit).performClick();
        waitFor("wrong old", () -> "旧密码不正确".equals(toast()));
        ((EditText) a.findViewById(R.id.et_old_password)).setText("old123");
        a.findViewById(R.id.btn_commit).performClick();
        waitFor("changed", () -> Store.md5("new123").equals(backend.store().userByMobile("13600000001").password()));
        login("13600000001", "old123");
        assertEquals("密码错误", toast());
        assertEquals(MainActivity.class.getName(), login("13600000001", "new123").getComponent().getClassName());
    }

    @Test
    public void changeMobileWithSmsCode() throws Exception {
        newAccount("13600000002", "abc123");
        login("13600000002", "abc123");
        UpdateMobileActivity a = Robolectric.buildActivity(UpdateMobileActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_new_mobile)).setText("13600000003");
        String code = smsCodeThroughScreen(a, "13600000003");
        ((EditText) a.findViewById(R.id.et_code)).setText(code.equals("0000") ? "1111" : "0000");
        a.findViewById(R.id.btn_commit).performClick();
        waitFor("wrong code", () -> "验证码不正确".equals(toast()));
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        a.findViewById(R.id.btn_commit).performClick();
        waitFor("changed", () -> "13600000003".equals(UserManangerr.getUserMobile()));
        assertNotNull(backend.store().userByMobile("13600000003"));
        login("13600000002", "abc123");
        assertEquals("用户不存在", toast());
        assertEquals(MainActivity.class.getName(), login("13600000003", "abc123").getComponent().getClassName());
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        newAccount("13600000004", "abc123");
        com.albeza.teacher.main.ForgetPassWordActivity a = Robolectric.buildActivity(com.albeza.teacher.main.ForgetPassWordActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_mobile)).setText("13600000004");
        String code = smsCodeThroughScreen(a, "13600000004");
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        ((EditText) a.findViewById(R.id.et_passworda)).setText("zzz999");
        ((EditText) a.findViewById(R.id.et_passwordb)).setText("zzz999");
        a.findViewById(R.id.btn_commit).performClick();
        waitFor("reset", () -> Store.md5("zzz999").equals(backend.store().userByMobile("13600000004").password()));
        login("13600000004", "abc123");
        assertEquals("密码错误", toast());
        assertEquals(MainActivity.class.getName(), login("13600000004", "zzz999").getComponent().getClassName());
    }

    @Test
    public void feedbackIsStored() throws Exception {
        login("13800000001", "123456");
        int before = backend.store().feedbacks().size();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        a.findViewById(R.id.commit).performClick();
        assertEquals("请填写标题", toast());
        ((EditText) a.findViewById(R.id.et_title)).setText("建议");
        ((EditText) a.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        ((EditText) a.findViewById(R.id.et_contact)).setText("13800000001");
        a.findViewById(R.id.commit).performClick();
        waitFor("sent", a::isFinishing);
        assertEquals(before + 1, backend.store().feedbacks().size());
        assertEquals("希望增加夜间模式", backend.store().feedbacks().get(before).content);
    }

    @Test
    public void certificateIsSubmittedWithItsPicture() throws Exception {
        newAccount("13600000005", "abc123");
        login("13600000005", "abc123");
        RenZhengInfoActivity list = Robolectric.buildActivity(RenZhengInfoActivity.class).setup().get();
        TextView teacher = list.findViewById(R.id.tv_jiaoshizheng_status);
        waitFor("list", () -> "未验证".equals(teacher.getText().toString()));
        list.findViewById(R.id.view_jiaoshizheng).performClick();
        Intent i = shadowOf(list).getNextStartedActivity();
        CommitRenzhengActivity c = Robolectric.buildActivity(CommitRenzhengActivity.class, i).setup().get();
        c.findViewById(R.id.bt_commit).performClick();
        assertEquals("请上传证件!", toast());
        File png = new File(c.getCacheDir(), "cert.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Png.solid(60, 40, 0x22aa44));
        }
        c.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        c.findViewById(R.id.bt_commit).performClick();
        waitFor("submitted", c::isFinishing);
        int userId = backend.store().userByMobile("13600000005").id;
        Store.Certificate cert = backend.store().certificateList(userId).get(1);
        assertEquals(2, cert.status);
        assertNotNull(backend.store().file(cert.picture));
        waitFor("refreshed", () -> "审核中".equals(teacher.getText().toString()));
    }

    @Test
    public void profileEditIsSaved() throws Exception {
        newAccount("13600000006", "abc123");
        login("13600000006", "abc123");
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor("info", () -> ((EditText) a.findViewById(R.id.et_jiaoling)).getText().length() > 0);
        ((EditText) a.findViewById(R.id.et_nickname)).setText("云老师");
        ((EditText) a.findViewById(R.id.et_jiaoling)).setText("120");
        a.findViewById(R.id.right_txt).performClick();
        assertEquals("教龄只能是0~99", toast());
        ((EditText) a.findViewById(R.id.et_jiaoling)).setText("12");
        ((EditText) a.findViewById(R.id.et_zhuanye)).setText("数学");
        a.findViewById(R.id.right_txt).performClick();
        waitFor("saved", a::isFinishing);
        Store.User u = backend.store().userByMobile("13600000006");
        assertEquals("云老师", u.nickname);
        assertEquals(12, u.teacherInfo.teachAge);
        assertEquals("数学", u.teacherInfo.professional);
        assertEquals("云老师", UserManangerr.getUserMessage().getNickname());
    }

    @Test
    public void tvQrLoginIsRecorded() throws Exception {
        login("13800000001", "123456");
        Store.TvSession tv = backend.store().newTvSession("1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ErweimaLoginTvActivity.class);
        i.putExtra("uuid", tv.uuid);
        i.putExtra("skey", tv.skey);
        i.putExtra("loginUserType", tv.loginUserType);
        ErweimaLoginTvActivity a = Robolectric.buildActivity(ErweimaLoginTvActivity.class, i).setup().get();
        a.findViewById(R.id.btLoginTv).performClick();
        waitFor("tv login", a::isFinishing);
        assertEquals(Integer.valueOf(1), backend.store().tvSession(tv.uuid).userId);
    }

    @Test
    public void mineTabOpensTheNewScreens() throws Exception {
        Intent main = login("13800000001", "123456");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        m.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[][] taps = {{"tv_myVip", MyVipActivity.class.getName()}, {"tv_myDingdan", MyDingdanActivity.class.getName()}};
        for (String[] t : taps) {
            m.findViewById(m.getResources().getIdentifier(t[0], "id", m.getPackageName())).performClick();
            Intent next = shadowOf(m).getNextStartedActivity();
            while (next != null && !t[1].equals(next.getComponent().getClassName())) {
                next = shadowOf(m).getNextStartedActivity();
            }
            assertNotNull(t[0], next);
        }
    }

    @Test
    public void newAvatarIsUploadedAndKeptAfterTheSignatureEdit() throws Exception {
        newAccount("13600000007", "abc123");
        login("13600000007", "abc123");
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor("info", () -> ((EditText) a.findViewById(R.id.et_jiaoling)).getText().length() > 0);
        File png = new File(a.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Png.solid(50, 50, 0xcc8800));
        }
        a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        a.onActivityResult(PersonalInfoActivity.REQUEST_CODE_CROP_PIC, Activity.RESULT_OK, new Intent().setData(crop.getData()));
        a.findViewById(R.id.view_gexingqianming).performClick();
        a.onActivityResult(PersonalInfoActivity.REQUEST_CODE_GEXINGQIANMING, Activity.RESULT_OK,
                new Intent().putExtra("content", "学而不厌"));
        a.findViewById(R.id.right_txt).performClick();
        waitFor("saved", a::isFinishing);
        Store.User u = backend.store().userByMobile("13600000007");
        assertEquals("学而不厌", u.motto);
        assertTrue(u.logo, u.logo.startsWith("upload/"));
        assertNotNull(backend.store().file(u.logo));
        assertEquals(u.logo, UserManangerr.getUserIcon());
    }
}
