/*
 * Checks that UserManangerr keeps login state in the "user_data" shared preferences and serves it
 * back through static getters, and that CacheManager's new-friend list holds whole ids. The login
 * test parses a canned login response with Gson and stores the entry, then its user. It reads
 * every field, edits the user, and finally passes null to both setters, which ends the login.
 * Before any login, the getters answer an empty string rather than null.
 */
package com.albeza.teacher.manager;

import static org.junit.Assert.*;

import android.content.Context;

import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Login state lives in the app's storage (so a new launch finds it) until logout clears it; the
 * new-friend ids are matched whole, not as parts of other ids.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManangerrTest {

    /**
     * Login response with status 0 whose data holds a token and a user with numeric id 42, a
     * mobile, a name, a logo path and classId 3.
     */
    private static final String LOGIN_JSON = "{\"status\":0,\"data\":{\"token\":\"tok\",\"user\":{\"id\":42,\"mobile\":\"13800000001\",\"trueName\":\"王丽\",\"logo\":\"upload/42.png\",\"classId\":3}}}";

    @Test
    public void loggedInUntilLogout() {
        // Nothing is stored yet, so isLogin is false and the id getter answers "".
        assertFalse(UserManangerr.isLogin());
        assertEquals("", UserManangerr.getUserId());

        // setLoginData is given the whole entry and setUserMessage only its user; the getters
        // below read from both.
        LoginEntry entry = new Gson().fromJson(LOGIN_JSON, LoginEntry.class);
        UserManangerr.setLoginData(entry);
        UserManangerr.setUserMessage(entry.getData().getUser());

        // what a later launch reads: the stored data only
        Context app = RuntimeEnvironment.getApplication();
        // At least two keys in the preferences file show the stored data was written to storage,
        // not only held in memory.
        assertTrue(app.getSharedPreferences("user_data", Context.MODE_PRIVATE).getAll().size() >= 2);
        assertTrue(UserManangerr.isLogin());
        assertEquals("tok", UserManangerr.getToken());
        assertEquals("42", UserManangerr.getUserId());
        assertEquals("王丽", UserManangerr.getUserName());
        assertEquals("13800000001", UserManangerr.getUserMobile());
        assertEquals(3, UserManangerr.getUserMessage().getClassId());

        // The bean read back is edited and saved again; the name getter then reflects the saved
        // copy.
        UserInfoBean changed = UserManangerr.getUserMessage();
        changed.setTrueName("王老师");
        UserManangerr.setUserMessage(changed);
        assertEquals("王老师", UserManangerr.getUserName());

        // Passing null to both setters clears the login, so token and id read as "" again.
        UserManangerr.setUserMessage(null);
        UserManangerr.setLoginData(null);
        assertFalse(UserManangerr.isLogin());
        assertEquals("", UserManangerr.getToken());
        assertEquals("", UserManangerr.getUserId());
    }

    @Test
    public void newFriendIdsMatchWhole() {
        Context app = RuntimeEnvironment.getApplication();
        // Each save passes one id followed by a comma; the result lists 57 then 8 in saving order.
        CacheManager.saveNewFriends(app, "57,");
        CacheManager.saveNewFriends(app, "8,");
        assertEquals(Arrays.asList("57", "8"), CacheManager.getNewFriends(app));
        // contains("5") is false even though "57" starts with 5, so ids are compared whole.
        assertFalse(CacheManager.getNewFriends(app).contains("5"));
    }
}
