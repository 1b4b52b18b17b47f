package com.albeza.teacher.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albeza.teacher.app.IAppclication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 本地缓存: the app's settings and small per-user data in SharedPreferences. Lists (new-friend
 * ids, notices, "related to me" items) are kept as one comma-separated string per key.
 */
public class CacheManager {

    private static final String SP_NAME = "app_cache";
    private static final String SEPARATOR = ",";
    private static final String KEY_NEW_FRIENDS = "KEY_NEW_FRIENDS";
    private static final String KEY_NOTICE = "#notice";
    private static final String KEY_YUWO_XUEXIQUAN = "#yuwoxiangguan_xuexiquan_list";
    private static final String KEY_YUWO_DAYI = "#yuwoxiangguan_dayi_list";

    private static CacheManager instance;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences sp() {
        return sp(IAppclication.getInstance());
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * Sum of the int values of all keys starting with keyHead (e.g. every unread counter of a user).
     */
    public int getIntsByKeyHeadInSp(String keyHead) {
        int sum = 0;
        for (Map.Entry<String, ?> e : sp().getAll().entrySet()) {
            if (e.getKey().startsWith(keyHead) && e.getValue() instanceof Integer) {
                sum += (Integer) e.getValue();
            }
        }
        return sum;
    }

    private static List<String> getList(Context context, String key) {
        String value = sp(context).getString(key, "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            for (String s : Arrays.asList(value.split(SEPARATOR))) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /** Puts an item (its JSON text, kept Base64) before the others of the list. */
    private static synchronized void addFirst(Context context, String key, String json) {
        String item = android.util.Base64.encodeToString(json.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.NO_WRAP);
        SharedPreferences sp = sp(context);
        String old = sp.getString(key, "");
        sp.edit().putString(key, TextUtils.isEmpty(old) ? item : item + SEPARATOR + old).apply();
    }

    private static void clear(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /** Ids of the friend requests already seen. */
    public static List<String> getNewFriends(Context context) {
        return getList(context, KEY_NEW_FRIENDS);
    }

    /** Appends ids, each ending with a comma (e.g. "57,"). */
    public static void saveNewFriends(Context context, String ids) {
        SharedPreferences sp = sp(context);
        sp.edit().putString(KEY_NEW_FRIENDS, sp.getString(KEY_NEW_FRIENDS, "") + ids).apply();
    }

    /** Notices of the user, each a Base64 JSON text, newest first. */
    public static List<String> getNotice(Context context, String userId) {
        return getList(context, userId + KEY_NOTICE);
    }

    /** Adds a notice (its JSON text) as the user's newest. */
    public static void saveNotice(Context context, String userId, String json) {
        addFirst(context, userId + KEY_NOTICE, json);
    }

    public static void clearNotice(Context context, String userId) {
        clear(context, userId + KEY_NOTICE);
    }

    /** Study-circle items related to the current user, each a Base64 JSON text, newest first. */
    public static List<String> getYuwoXiangguanXuexiquan(Context context) {
        return getList(context, UserManangerr.getUserId() + KEY_YUWO_XUEXIQUAN);
    }

    /** Adds a study-circle item (its JSON text) as the current user's newest. */
    public static void saveYuwoXiangguanXuexiquan(Context context, String json) {
        addFirst(context, UserManangerr.getUserId() + KEY_YUWO_XUEXIQUAN, json);
    }

    public static void clearYuwoXiangguanXuexiquan(Context context) {
        clear(context, UserManangerr.getUserId() + KEY_YUWO_XUEXIQUAN);
    }

    /** Q&A items related to the current user, each a Base64 JSON text, newest first. */
    public static List<String> getYuwoXiangguanDayi(Context context) {
        return getList(context, UserManangerr.getUserId() + KEY_YUWO_DAYI);
    }

    /** Adds a Q&A item (its JSON text) as the current user's newest. */
    public static void saveYuwoXiangguanDayi(Context context, String json) {
        addFirst(context, UserManangerr.getUserId() + KEY_YUWO_DAYI, json);
    }

    public static void clearYuwoXiangguanDayi(Context context) {
        clear(context, UserManangerr.getUserId() + KEY_YUWO_DAYI);
    }
}
