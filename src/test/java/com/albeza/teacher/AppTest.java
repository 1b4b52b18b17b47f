package com.albeza.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.albeza.teacher.main.LoginActivity;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.WelcomeActivity;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the tests that run a job from the app's start: the backend stand-in runs on 127.0.0.1
 * (one per test JVM, the hosts of UrlBase pointed at it before the app loads), Robolectric builds
 * IAppclication and WelcomeActivity, and the user logs in and taps through to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("albeza.http.host", backend.baseUrl());
            System.setProperty("albeza.image.host", backend.baseUrl());
            System.setProperty("albeza.xmpp.host", "127.0.0.1");
        }
        startChatServer();
    }

    /** Each test starts a new app: the screens of the last one leave the app-wide observer bus. */
    @After
    public void dropObservers() throws Exception {
        java.lang.reflect.Field f = ListenerManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the stand-in chat server (stubs/prosody) unless 127.0.0.1:5222 answers already. */
    public static void startChatServer() throws Exception {
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", 5222)) {
            return;
        } catch (java.io.IOException closed) {
            Process p = new ProcessBuilder("bash", "stubs/prosody/start.sh").inheritIO().start();
            assertEquals("stubs/prosody/start.sh failed", 0, p.waitFor());
        }
    }

    /** Runs the main looper until cond holds (background requests answer meanwhile); 10 s at most. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what + ", last toast: " + toast());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Builds, starts and shows the Activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        assertNotNull("no activity was started", intent);
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The Activity that `from` started last, launched; fails unless it is of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing (toast: " + toast() + ")", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /** Taps the view with that id in the activity and launches the screen it opens. */
    public static <T extends Activity> T tap(Activity from, int id, Class<T> expected) {
        from.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(from, expected);
    }

    /** Taps the view with that id in the fragment's view and launches the screen it opens. */
    public static <T extends Activity> T tap(Fragment from, int id, Class<T> expected) {
        View v = from.getView().findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(from.getActivity(), expected);
    }

    /** The app's start as a later launch: WelcomeActivity, then LoginActivity after 1.5 s. */
    public static LoginActivity start() {
        CacheManager.getInstance().putBoolean("key_is_first_open_app", false);
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return next(w, LoginActivity.class);
    }

    /** From the start, logs in with the mobile and password; answers the main screen. */
    public static MainActivity startAndLogin(String mobile, String password) {
        LoginActivity login = start();
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", login::isFinishing);
        return next(login, MainActivity.class);
    }
}
