/*
 * Robolectric tests that sign a user in against the stub server, start real screens, and check
 * what those screens show and what they leave in stored preferences. Each test sets up its state
 * through the inherited helpers and Store, then drives the UI through menu clicks, dialog buttons
 * and the main looper. Results are read back as view text or through get_spdata.
 */
package welberia.vrp;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.Store;
import stubserver.StubServer;
import welberia.vrp.activities.Home;
import welberia.vrp.activities.LoginActivity;
import welberia.vrp.activities.My_account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static welberia.vrp.activities.BaseActivity.get_spdata;

public class BaseScreenTest extends ServedTest {

    @Test
    public void logoutFromTheMenuForgetsTheLogin() throws Exception {
        signIn(D);
        Home home = start(Home.class);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        // The newest dialog is the logout confirmation opened by the menu click.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Logout ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(LoginActivity.class, next(home).getClass());
        // Both keys read back empty, which shows the YES button cleared the session key and the
        // user id along with the rest of the stored login.
        assertEquals("", get_spdata(home, "session_id"));
        assertEquals("", get_spdata(home, "id"));
    }

    @Test
    public void pointsFromTheServerAreStoredAndShown() throws Exception {
        signIn(D);
        // Earning 100 moves the total to 1300 while redeemed stays 300, so available is 1300 - 300
        // = 1000, the value both My_account and Home's subtitle must show.
        Store.get().earn(D, 100, "Bonus");
        My_account account = start(My_account.class);
        // Advances the main looper by a second so that work the screen posted with a delay runs
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1300", text(account, R.id.tv_tp));
        assertEquals("1000", text(account, R.id.tv_ap));
        assertEquals("300", text(account, R.id.tv_rp));
        Home home = start(Home.class);
        assertEquals("    Runs:-  1000", home.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void storedPointsStayWhenTheirReplyFailsOrDoesNotParse() throws Exception {
        signIn(D);
        My_account account = start(My_account.class);
        // The account is started three times: normally, then with the points reply garbled, then
        // with an expired session key. The points stored on the first start must survive both
        // failed refreshes.
        StubServer.garble("GetEarnedAndRedeemed");
        start(My_account.class);
        StubServer.garble();
        account.add_spdata(account, "session_id", "expired");
        start(My_account.class);
        assertEquals("1200", get_spdata(account, "tp"));
        assertEquals("300", get_spdata(account, "rp"));
    }

    @Test
    public void accountStopsRefreshingThePointsOnceClosed() throws Exception {
        signIn(D);
        ActivityController<My_account> screen = Robolectric.buildActivity(My_account.class).setup();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        My_account account = screen.get();
        String shown = text(account, R.id.tv_tp);
        // After the screen is destroyed, the stored total is changed and the looper advanced by
        // two seconds. A refresh still running would copy "1" into tv_tp, so the text must stay as
        // it was.
        screen.pause().stop().destroy();
        account.add_spdata(account, "tp", "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, text(account, R.id.tv_tp));
    }

    @Test
    public void withoutNetworkAScreenWarnsAndStillLoads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports false, which is what triggers the
        // warning.
        shadowOf(cm).setActiveNetworkInfo(null);
        My_account account = start(My_account.class);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(warning).getTitle().toString());
        assertEquals("We can not detect any internet connectivity. Please check your internet connection and try again.",
                shadowOf(warning).getMessage().toString());
        // The heading is still set, showing that the screen goes on loading behind the offline
        // warning.
        assertEquals("My Account", text(account, R.id.tv_heading));
    }
}
