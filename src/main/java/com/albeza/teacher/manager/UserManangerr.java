/*
 * Stores the logged-in session in the "user_data" preferences as two Gson JSON strings, the login
 * answer and the user's data, and rebuilds the objects on every read. isLogin needs both a
 * non-empty token and a stored user. Each user getter falls back to "" when no user is stored.
 * Writes use commit, so they reach disk before the setter returns.
 */
package com.albeza.teacher.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.google.gson.Gson;

/**
 * 用户管理: the login answer (token) and the user's data, kept in SharedPreferences so that the
 * user stays logged in across launches until both are set to null.
 */
public class UserManangerr {

    private static final String SP_NAME = "user_data";
    private static final String KEY_LOGIN_DATA = "KEY_LOGIN_DATA";
    private static final String KEY_USER_MESSAGE = "KEY_USER_MESSAGE";
    private static final String KEY_USER_UUID = "KEY_USER_UUID";

    private static SharedPreferences sp() {
        return IAppclication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setLoginData(LoginEntry entry) {
        // A null entry stores null, which SharedPreferences treats as removing the key; getToken
        // then returns "".
        sp().edit().putString(KEY_LOGIN_DATA, entry == null ? null : new Gson().toJson(entry)).commit();
    }

    public static void setUserMessage(UserInfoBean user) {
        sp().edit().putString(KEY_USER_MESSAGE, user == null ? null : new Gson().toJson(user)).commit();
    }

    /** The stored user, null when nobody is logged in. */
    public static UserInfoBean getUserMessage() {
        // Gson returns null for a null string, which is how a missing key gives null.
        return new Gson().fromJson(sp().getString(KEY_USER_MESSAGE, null), UserInfoBean.class);
    }

    public static String getToken() {
        LoginEntry loginData = new Gson().fromJson(sp().getString(KEY_LOGIN_DATA, null), LoginEntry.class);
        // A missing level at any point, whether the stored entry, its data or the token, gives ""
        // rather than null.
        if (loginData == null || loginData.getData() == null || loginData.getData().getToken() == null) {
            return "";
        }
        return loginData.getData().getToken();
    }

    public static boolean isLogin() {
        // Both parts are needed: a token without stored user data still counts as logged out.
        return !TextUtils.isEmpty(getToken()) && getUserMessage() != null;
    }

    /** The user's id as text, "" when nobody is logged in. */
    public static String getUserId() {
        UserInfoBean user = getUserMessage();
        // The numeric id as text, e.g. 57 becomes "57"; per-user preference keys elsewhere are
        // built from it.
        return user == null ? "" : String.valueOf(user.getId());
    }

    public static String getUserName() {
        UserInfoBean user = getUserMessage();
        return user == null ? "" : user.getTrueName();
    }

    public static String getUserIcon() {
        UserInfoBean user = getUserMessage();
        return user == null ? "" : user.getLogo();
    }

    public static String getUserMobile() {
        UserInfoBean user = getUserMessage();
        return user == null ? "" : user.getMobile();
    }

    public static String getUserUuid() {
        // Kept apart from the login data, so setting the login and the user to null leaves it in
        // place.
        return sp().getString(KEY_USER_UUID, "");
    }

    public static void setUserUuid(String uuid) {
        sp().edit().putString(KEY_USER_UUID, uuid).commit();
    }
}
