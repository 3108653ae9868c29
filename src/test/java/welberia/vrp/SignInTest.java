package welberia.vrp;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

import welberia.vrp.activities.LoginActivity;
import welberia.vrp.activities.Splash_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends ServedTest {

    @Test
    public void splashOpensLoginAfterThreeSeconds() throws Exception {
        Splash_screen splash = start(Splash_screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity login = next(splash);
        assertEquals(LoginActivity.class, login.getClass());
    }
}
