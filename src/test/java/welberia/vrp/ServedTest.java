package welberia.vrp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;
import welberia.vrp.activities.Enter_otp;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app under Robolectric, talking over HTTPS to the stand-in server, which is
 * started once and given its seed data afresh before each test.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // with Conscrypt first among the providers, the stand-in server's TLS fails to start a handshake
public abstract class ServedTest {
    public static final String D = "9000000001", D_NEW = "9000000003", T = "9000000100", U = "9000000300";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void fresh() {
        Store.get().reset();
        StubServer.garble();
    }

    /** Runs the main looper until it is idle and no thread of the app's is still at work. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            main.idle();
            if (!busy() && main.isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("the app's worker threads did not finish");
    }

    /** Whether a thread of the app's is still at work. */
    static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == Thread.currentThread()) continue;
            if (t.getName().startsWith("AsyncTask") && t.getState() == Thread.State.RUNNABLE) return true;
            // a thread the app has just started may not have its first frame yet
            if (t.getName().matches("Thread-\\d+") && e.getValue().length == 0) return true;
            for (StackTraceElement f : e.getValue()) {
                if (f.getClassName().startsWith("welberia.vrp.")) return true;
            }
        }
        return false;
    }

    public static <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent());
    }

    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        A a = Robolectric.buildActivity(type, intent.setClassName("welberia.vrp", type.getName())).setup().get();
        settle();
        return a;
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Signs in through Enter_otp with an OTP the server sent to that number; the app stores the login. */
    public static Enter_otp signIn(String mobile) throws Exception {
        String otp = Store.get().newOtp(mobile);
        Enter_otp e = start(Enter_otp.class, new Intent().putExtra("number", mobile).putExtra("msg", "OTP sent"));
        ((EditText) e.findViewById(R.id.et_otp)).setText(otp);
        e.findViewById(R.id.tv_submit).performClick();
        settle();
        return e;
    }

    /** Clicks the view and starts what that started. */
    public static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        settle();
        return next(from);
    }

    /** The latest alert dialog as "title: message", or null when none was shown. */
    public static String alert() {
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        return a == null ? null : shadowOf(a).getTitle() + ": " + shadowOf(a).getMessage();
    }

    /** The newest dialog still showing that holds a view with this id. */
    public static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** The text of the view with this id in each row of the list. */
    public static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Sets the newest date-picker dialog to the date and presses Set. */
    public static void pick(LocalDate d) {
        Dialog dialog = dialogWith(R.id.date_picker);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.findViewById(R.id.date_time_set).performClick();
        settle();
    }

    /** Clicks a date field and picks the date. */
    public static void pick(Activity a, int field, LocalDate d) {
        a.findViewById(field).performClick();
        pick(d);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
