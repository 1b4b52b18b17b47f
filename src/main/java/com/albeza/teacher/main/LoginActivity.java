/*
 * Handles sign-in by phone number and password. initView sends a user who is already signed in
 * straight to chat login and the main screen; otherwise it shows the form, prefilled with the last
 * cached mobile. A login click runs loginCheck, which fills the mobile and password fields.
 * toLogin then hashes the password and sends the request. On success it resets local data if the
 * account changed, stores the user through saveUserInfo, and routes either to profile completion
 * or to XMPP login and MainActivity.
 */
package com.albeza.teacher.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMain;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.XMPPManager;
import com.albeza.teacher.mydb.MyMessageDaoFr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.MD5Utils;

import java.util.UUID;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity {

    /**
     * loginCheck fills mobile and password from the edit boxes on each login click; toLogin then
     * replaces password with its MD5 hash, and uuid holds the per-user identifier from initUUID.
     */
    private String mobile, password, uuid;
    private EditText et_mobile, et_password;
    private Button btn_login;
    private InputMethodManager inputManager;

    @Override
    protected void initView() {
        //已经登录过,直接去主页
        if (UserManangerr.isLogin()) {
            toLoginXmppAndGoMainActivity();
        }

        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setContentView(R.layout.ac_login);
        et_mobile = (EditText) findViewById(R.id.et_mobile);//手机号编辑框
        et_password = (EditText) findViewById(R.id.et_password);//密码编辑框
        btn_login = (Button) findViewById(R.id.btn_login);//登录按钮

        // Prefill with the mobile cached after the last successful login, or empty when none has
        // been stored.
        et_mobile.setText(CacheManager.getInstance().getString("user_mobile", ""));
    }

    @Override
    protected void initAction() {
        // The activity itself listens to these three views and dispatches by view id in onClick.
        btn_login.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);//注册
        findViewById(R.id.tv_forgetpassword).setOnClickListener(this);//忘记密码
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register://去注册界面
                startActivity(RegisterActivity.class);
                break;
            case R.id.tv_forgetpassword://去忘记密码界面
                startActivity(ForgetPassWordActivity.class);
                break;
            case R.id.btn_login://点击登录
                // loginCheck both validates the input and copies the trimmed text into mobile and
                // password, so it must run before toLogin.
                if (loginCheck()) {
                    toLogin();
                }
                break;
        }
    }

    /**
     * 去登录
     */
    private void toLogin() {
        // The request below carries only mobile and password; initUUID just ensures a UUID is
        // stored for the user before login.
        initUUID(mobile);
        // Hashing overwrites the field, but loginCheck rereads the edit box on every click, so a
        // retry hashes the plain text again rather than the previous hash.
        password = MD5Utils.getMD5String(password);
        DialogUtil.showRequestDialog(this, null);

        httpRequest(ParamsMain.getLoginParams(mobile, password), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    // Compare with the mobile from the last successful login; a different account,
                    // or a first login where the cache yields "", deletes the local message table
                    // and empties the search history key.
                    String preUserMobile = CacheManager.getInstance().getString("user_mobile","");
                    if(!preUserMobile.equals(mobile)){
                        new MyMessageDaoFr(IAppclication.getInstance()).deleteAll();
                        CacheManager.getInstance().putString("KEY_WEIKE_SEARCH_HISTORY", "");
                    }
                    // Cache only after the comparison, so the next login compares against this
                    // account.
                    CacheManager.getInstance().putString("user_mobile", mobile);

                    saveUserInfo(jsonData);
                    // An empty user name after saving opens the profile completion screen with
                    // fromType 2; otherwise the normal chat login and main screen path follows.
                    if (TextUtils.isEmpty(UserManangerr.getUserName())) {
                        Intent intent = new Intent(LoginActivity.this, PerfetDataActivity.class);
                        intent.putExtra("fromType",2);
                        startActivity(intent);
                        finish();
                    } else {
                        toLoginXmppAndGoMainActivity();
                    }
                } else if (result.getStatus() == 2) {
                    ToastUtil.showShort("用户不存在");
                } else {
                    ToastUtil.showShort(result.getMessage());
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                // A request failure only shows the message, leaving the form in place for another
                // attempt.
                ToastUtil.showShort(msg);
            }
        }, UrlMain.login);
    }


    /**
     * 保存用户信息
     *
     * @param jsonData
     */
    private void saveUserInfo(String jsonData) {
        Gson gson = new Gson();
        // The raw JSON is parsed again as LoginEntry, because the callback's result is typed only
        // as BaseEntry and gives no access to the user payload.
        LoginEntry entry = gson.fromJson(jsonData, LoginEntry.class);
        UserManangerr.setLoginData(entry);

        UserInfoBean user = entry.getData().getUser();
        UserManangerr.setUserMessage(user);

        // Runs after login data and user are stored; see toIphone.
        toIphone();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so tapping empty
        // space on the form hides the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (LoginActivity.this.getCurrentFocus() != null) {
                if (LoginActivity.this.getCurrentFocus().getWindowToken() != null) {
                    inputManager.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 读取已保存的用户UUID,没有则生成新的并保存
     *
     * @param mobile
     */
    private void initUUID(String mobile) {
        String userUUID = UserManangerr.getUserUuid();
        // A stored UUID is reused so the identifier stays the same across logins; only when none
        // exists is a new one made, by stripping the four hyphens from a random UUID to leave 32
        // hex characters.
        if (!TextUtils.isEmpty(userUUID)) {
            uuid = userUUID;
        } else {
            uuid = UUID.randomUUID().toString().replace("-", "");
            UserManangerr.setUserUuid(uuid);
        }
    }


    // 登录的时候，检查手机号和密码的合法性
    private boolean loginCheck() {
        boolean result = false;
        mobile = et_mobile.getText().toString().trim();
        password = et_password.getText().toString().trim();
        // The password is checked first, so its toast wins even when the mobile is also invalid;
        // the only rule is that it is non-empty after trimming.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort("密码不能为空");
        } else {
            if (checkMoile(mobile)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 检查手机号是否合法
     *
     * @param phone
     * @return 合法返回true
     */
    private boolean checkMoile(String phone) {
        boolean result = false;
        if (!TextUtils.isEmpty(phone)) {
            // Only length 11 and a leading "1" are checked: "13800138000" passes, while
            // "1380013800" (10 digits) and "23800138000" fail with the same toast; other
            // characters are not examined here.
            if (phone.length() != 11) {
                ToastUtil.showShort("非法手机号码");
            } else {
                if (!phone.startsWith("1")) {
                    ToastUtil.showShort("非法手机号码");
                } else {
                    result = true;
                }
            }
        } else {
            ToastUtil.showShort("手机不能为空");
        }
        return result;
    }

    @Override
    protected void initDataOnCreate() {

    }


    /**
     * 登录XMPP并进入主页
     */
    private void toLoginXmppAndGoMainActivity() {
        // The stored user's id, turned into a string by concatenation, is the XMPP account;
        // getUserMessage must already hold the user, set by saveUserInfo or by an earlier session.
        XMPPManager.getInstance().login(UserManangerr.getUserMessage().getId() + "", "YOUR_XMPP_PASSWORD");
        Iloger.d("XMPP帐号=" + UserManangerr.getUserMessage().getId());
        // finish removes the login screen, so pressing back from MainActivity does not return
        // here.
        startActivity(MainActivity.class);
        finish();
    }


    /**
     * 登录成功后，通知服务器
     */
    private void toIphone() {
        // Sent after each successful login with the parameters getToPingguoParams builds; both
        // callbacks are empty, so the outcome does not affect the login flow.
        httpRequest(ParamsMain.getToPingguoParams(), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlMain.getToPingguo);
    }
}
