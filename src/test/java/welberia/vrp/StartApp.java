package welberia.vrp;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import welberia.vrp.activities.Splash_screen;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as its host does it: Splash_screen under Robolectric, with the stand-in server
 * running, printing the visible texts of each screen up to the login screen (README, "Start the app").
 */
public class StartApp extends ServedTest {

    @Test
    public void run() throws Exception {
        Activity splash = start(Splash_screen.class);
        show(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash_screen.SPLASH_DELAY));
        show(next(splash));
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        if (v instanceof TextView && v.isShown()) {
            TextView t = (TextView) v;
            System.out.println("   " + (t.length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i));
        }
    }
}
