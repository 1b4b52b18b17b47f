package com.albeza.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.teacher.main.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not a test: surefire runs it only when named): the stand-ins, then
 * the app from its launcher, IAppclication and WelcomeActivity, following each screen the app
 * opens by itself; the guide is swiped to its last page and its button tapped as a user would. With -Dapp.login=MOBILE:PASSWORD
 * it also logs in. Prints each screen reached (class and texts) and saves the last as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void run() throws Exception {
        Activity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            print(a);
            ViewPager pages = a.findViewById(R.id.vp_wellcome);
            if (pages != null && pages.getAdapter() != null) {
                pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                print(a);
            }
            View guide = a.findViewById(R.id.btn_welcome_experience);
            if (guide != null && guide.isShown()) {
                guide.performClick();
            }
            String login = System.getProperty("app.login", "");
            if (!login.isEmpty() && a.findViewById(R.id.btn_login) != null) {
                ((EditText) a.findViewById(R.id.et_mobile)).setText(login.split(":")[0]);
                ((EditText) a.findViewById(R.id.et_password)).setText(login.split(":", 2)[1]);
                a.findViewById(R.id.btn_login).performClick();
                final Activity l = a;
                waitFor("login", () -> l.isFinishing() || toast() != null);
            }
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next == null) break;
            a = launch(next);
        }
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void print(Activity a) {
        StringBuilder texts = new StringBuilder();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("screen: " + a.getClass().getName() + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) texts.append("\n  ").append(t);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
