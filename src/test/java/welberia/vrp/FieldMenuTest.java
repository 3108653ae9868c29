/*
 * Exercises the field-staff menu screens under Robolectric against the stub server. Each test
 * signs a user in, opens a screen from Home or starts it directly, and lets queued work finish
 * with settle. It then checks the screen's views, dialogs, alerts and toasts, and the Store the
 * stub server keeps. Seeding helpers such as monthlyPoints rewrite Store data, so they must run
 * before the screen that reads it is opened. StubServer.garble is given endpoint names to make
 * those replies unparsable, and the error tests then check each screen's message.
 */
package welberia.vrp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.Store;
import stubserver.StubServer;
import welberia.vrp.activities.Attendance;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Bonus_incentives;
import welberia.vrp.activities.Faq;
import welberia.vrp.activities.Guidelines;
import welberia.vrp.activities.Home;
import welberia.vrp.activities.Queries_concern;
import welberia.vrp.activities.Ranking;
import welberia.vrp.activities.Ranking_details;
import welberia.vrp.activities.csm_activities.Csm_Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5, the field-staff menu: ranking, concerns, spot incentives, e-top-up, registration, FAQ, guidelines, help desk, attendance. */
public class FieldMenuTest extends ServedTest {

    /**
     * PRIYA is a second user in D's circle with no stored registration, so the registration tests
     * get the empty form for her. AP_USER belongs to a circle whose spot-incentive reply is
     * "Coming Soon !".
     */
    static final String PRIYA = "9000000002", AP_USER = "9000000006";

    /**
     * Signs in before starting Home, so Home reads that user's session; the reverse order would
     * load the previous user's data.
     */
    private static Home home(String mobile) throws Exception {
        signIn(mobile);
        return start(Home.class);
    }

    /**
     * Sets a field inside a dialog; the cast fails with ClassCastException if the id is not an
     * EditText.
     */
    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    /**
     * Asks Robolectric's drawable shadow for the resource id the ImageView's drawable was created
     * from, so tests compare it against R.drawable.up or R.drawable.down.
     */
    private static int arrow(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // ---- ranking

    /**
     * Gives each D user these points achieved in this month and the three before (Rahul, Priya, Amit in
     * Mumbai, Sneha and Karan in Pune, Ravi in AP), each on the 1st of its month, in place of the seed's.
     */
    static void monthlyPoints() throws Exception {
        // The order of staff matches the rows of points; within a row, column 0 is this month, 1
        // last month, 2 the month before, 3 three months back.
        String[] staff = {D, PRIYA, D_NEW, "9000000004", "9000000005", AP_USER};
        int[][] points = {{820, 640, 700, 500}, {910, 690, 650, 720}, {300, 700, 400, 380}, {760, 880, 600, 640},
                {760, 520, 710, 300}, {450, 450, 500, 350}};
        // Each entry's day is an offset in days from today, zero or negative. On the 15th, for
        // example, ago 0 gives the 1st at -14, and ago 1 gives the previous month's 1st at a
        // larger negative offset.
        LocalDate today = LocalDate.now();
        for (int i = 0; i < staff.length; i++) {
            JSONArray achieved = new JSONArray();
            for (int ago = 0; ago < 4; ago++) {
                int day = (int) (today.minusMonths(ago).withDayOfMonth(1).toEpochDay() - today.toEpochDay());
                achieved.put(new JSONObject().put("day", day).put("category", "Prepaid activations").put("count", 1)
                        .put("points", points[i][ago]));
            }
            // Replaces each user's whole target object with a target of 3000 and only these four
            // entries, so achievements already in the seed cannot shift the ranks asserted below.
            Store.get().object("targets").put(staff[i], new JSONObject().put("target", 3000).put("achieved", achieved));
        }
    }

    @Test
    public void rankingShowsRankTilesArrowsAndTopThree() throws Exception {
        monthlyPoints();
        Activity r = open(home(D), R.id.ll_whereami);
        assertEquals(Ranking.class, r.getClass());
        // In this month's column, D's 820 sits behind PRIYA's 910 in the Mumbai circle, giving
        // rank 2. Last month's circle column is 700 (D_NEW), 690, 640 (D), giving 3. In the column
        // before that D led with 700, so 3 counts as a fall (down) and 2 as a rise (up).
        assertEquals("2", text(r, R.id.tv_circle_month));
        assertEquals(R.drawable.up, arrow(r, R.id.iv_monthcircle));
        assertEquals("3", text(r, R.id.tv_circle_current));
        assertEquals(R.drawable.down, arrow(r, R.id.iv_circle_current));
        // Nationally this month is 910 then D's 820, giving 2. Last month is 880, 700, 690, then
        // D's 640, giving 4. Two months back only 710 beat D's 700, so rank 4 is down from 2 and
        // this month's 2 is up from 4.
        assertEquals("2", text(r, R.id.tv_national_month));
        assertEquals(R.drawable.up, arrow(r, R.id.iv_currentcircle));
        assertEquals("4", text(r, R.id.tv_national_current));
        assertEquals(R.drawable.down, arrow(r, R.id.iv_na_current));
        // These are the Mumbai circle's this-month top three: 910, 820 and 300, the only three
        // users in that circle.
        assertEquals("Priya Nair", text(r, R.id.tv_an1));
        assertEquals("Points: 910", text(r, R.id.tv_ap1));
        assertEquals("Rahul Verma", text(r, R.id.tv_an2));
        assertEquals("Amit Patil", text(r, R.id.tv_an3));
    }

    @Test
    public void rankTileOpensDetailsWithTiesFoldedAndOwnRowHighlighted() throws Exception {
        monthlyPoints();
        Activity r = open(home(D), R.id.ll_whereami);
        // The national this-month list is 910, 820, two users tied on 760, 450 and 300. The tie
        // folds into one row ranked 3, so five rows remain and D's 820 sits at index 1.
        Activity details = open(r, R.id.tv_national_month);
        assertEquals(Ranking_details.class, details.getClass());
        ListView list = details.findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        assertEquals(5, rows.getCount());
        View own = rows.getView(1, null, list);
        assertEquals("Rahul Verma", ((TextView) own.findViewById(R.id.text11)).getText().toString());
        assertEquals("Points:- 820", ((TextView) own.findViewById(R.id.tv_points1)).getText().toString());
        int green = details.getResources().getColor(R.color.green);
        // Only the signed-in user's row takes the green background; row 0 is checked below to have
        // a different colour.
        assertEquals(green, ((ColorDrawable) own.findViewById(R.id.ll_main).getBackground()).getColor());
        View other = rows.getView(0, null, list);
        assertFalse(green == ((ColorDrawable) other.findViewById(R.id.ll_main).getBackground()).getColor());
        View tie = rows.getView(2, null, list);
        assertEquals("3 (2 Achievers...)", ((TextView) tie.findViewById(R.id.tv_position)).getText().toString());
        // A folded tie lists its users on new lines, numbered in name order, under a position text
        // that gives the shared rank and the count.
        assertEquals("\n1. Karan Mehta\n2. Sneha Joshi", ((TextView) tie.findViewById(R.id.text11)).getText().toString());
    }

    @Test
    public void circleDetailsRankOnlyTheCircleForTheTileMonth() throws Exception {
        monthlyPoints();
        Activity r = open(home(D), R.id.ll_whereami);
        // The tile for last month's circle rank opens that month's circle list: 700, 690, 640, so
        // three rows with D last at index 2.
        Activity details = open(r, R.id.tv_circle_current);
        ListView list = details.findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        assertEquals("Amit Patil", ((TextView) rows.getView(0, null, list).findViewById(R.id.text11)).getText().toString());
        assertEquals("Rahul Verma", ((TextView) rows.getView(2, null, list).findViewById(R.id.text11)).getText().toString());
    }

    // ---- queries / concern

    private static Queries_concern concernScreen() throws Exception {
        // open returns the activity started by the tile; the cast fails if the tile starts another
        // screen.
        return (Queries_concern) open(home(D), R.id.ll_query_concern);
    }

    /**
     * Tests take the length before acting and compare it afterwards; each successful post appends
     * one entry.
     */
    private static JSONArray concerns() throws Exception {
        return Store.get().array("concerns");
    }

    @Test
    public void concernIsPostedUnderTheChosenSubject() throws Exception {
        int before = concerns().length();
        Queries_concern q = concernScreen();
        Spinner subjects = q.findViewById(R.id.sp_subject);
        // The spinner holds five subjects. Position 1 is posted as "Target", and position 4 is the
        // one that needs a typed concern type, as the test after next shows.
        assertEquals(5, subjects.getCount());
        subjects.setSelection(1);
        ((EditText) q.findViewById(R.id.et_message)).setText("My March target looks wrong.");
        q.findViewById(R.id.tv_submit).performClick();
        settle();
        assertTrue(alert(), alert().startsWith("Success: Your concern has been sent"));
        // After a successful post the message field is cleared, so a second tap would not resend
        // the same text.
        assertEquals("", text(q, R.id.et_message));
        assertEquals(before + 1, concerns().length());
        // The new concern is appended, so it sits at index before.
        JSONObject c = concerns().getJSONObject(before);
        assertEquals(D, c.getString("from"));
        assertEquals("Target", c.getString("subject"));
        assertEquals("My March target looks wrong.", c.getString("message"));
        assertEquals(Store.today(), c.getString("date"));
    }

    @Test
    public void concernNeedsAMessage() throws Exception {
        int before = concerns().length();
        Queries_concern q = concernScreen();
        // With an empty message the field shows an error and nothing reaches the Store, as the
        // unchanged length shows.
        q.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Enter Message", ((EditText) q.findViewById(R.id.et_message)).getError().toString());
        assertEquals(before, concerns().length());
    }

    @Test
    public void othersNeedsATypedConcernTypeAndSendsItAsTheSubject() throws Exception {
        int before = concerns().length();
        Queries_concern q = concernScreen();
        ((Spinner) q.findViewById(R.id.sp_subject)).setSelection(4);
        ((EditText) q.findViewById(R.id.et_message)).setText("Salary slip missing.");
        q.findViewById(R.id.tv_submit).performClick();
        settle();
        // The first submit is refused because the type is empty. The typed type is then sent as
        // the subject in place of the spinner's label.
        assertEquals("Fill Concern Type", ((EditText) q.findViewById(R.id.et_type)).getError().toString());
        assertEquals(before, concerns().length());
        ((EditText) q.findViewById(R.id.et_type)).setText("Salary slip");
        q.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Salary slip", concerns().getJSONObject(before).getString("subject"));
    }

    // ---- spot incentives

    @Test
    public void spotIncentiveShowsTheCircleText() throws Exception {
        Activity b = open(home(D), R.id.ll_spotincentive);
        assertEquals(Bonus_incentives.class, b.getClass());
        // D's circle gets its own incentive text; the AP circle gets the fixed text in the next
        // test.
        assertTrue(text(b, R.id.tv_message).startsWith("Spot incentive: 50 extra runs"));
    }

    @Test
    public void apCircleSeesComingSoon() throws Exception {
        // The screen is started directly, without Home, because only the circle matters here.
        signIn(AP_USER);
        Bonus_incentives b = start(Bonus_incentives.class);
        assertEquals("Coming Soon !", text(b, R.id.tv_message));
    }

    /**
     * This is the exact alert text the menu screens show when a reply cannot be parsed.
     */
    static final String NO_NET = "Error: We can not detect any internet connectivity. Please check your internet connection and try again.";

    @Test
    public void menuScreensShowTheErrorForRepliesThatAreNotJson() throws Exception {
        signIn(D);
        StubServer.garble("Bonus_Incentives");
        start(Bonus_incentives.class);
        assertEquals(NO_NET, alert());
        // Clears recorded alerts so the next alert() reports the dialog from the next screen, not
        // this one.
        ShadowAlertDialog.reset();
        StubServer.garble("Faq");
        start(Faq.class);
        assertEquals(NO_NET, alert());
        ShadowAlertDialog.reset();
        StubServer.garble();
        // an FAQ entry without its answer does not parse either
        Store.get().array("faq").put(new JSONObject().put("Question", "Who answers?"));
        start(Faq.class);
        assertEquals(NO_NET, alert());
        ShadowAlertDialog.reset();
        StubServer.garble("Guidelines");
        start(Guidelines.class, new Intent().putExtra("type", "Guidelines"));
        assertEquals(NO_NET, alert());
        // Ranking_details takes the month, year and endpoint URL from its intent. It reports the
        // failure in its tv_no_details view rather than in an alert.
        StubServer.garble("GetTop5Last5AchiverNationalDataMonthWise");
        Activity details = start(Ranking_details.class, new Intent().putExtra("m1", "May").putExtra("y1", "2020")
                .putExtra("api", "https://ranking-api.example/VPRPWebService.asmx/GetTop5Last5AchiverNationalDataMonthWise"));
        assertEquals("Network Error", text(details, R.id.tv_no_details));
        // Ranking loads from three endpoints; with all three garbled, its progress bar pb4 ends up
        // invisible rather than spinning.
        StubServer.garble("GetMonthClosingCircleRanking", "GetMonthClosingNationalRanking", "Top3Achievers");
        Activity r = start(Ranking.class);
        assertEquals(View.INVISIBLE, r.findViewById(R.id.pb4).getVisibility());
        // When the concern types fail to load, the screen reports it only as a toast.
        StubServer.garble("ConcernTypes");
        start(Queries_concern.class);
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        StubServer.garble();
        Queries_concern q = start(Queries_concern.class);
        ((EditText) q.findViewById(R.id.et_message)).setText("Still waiting.");
        // Only the post is garbled here, so the screen loads normally. After the failure the typed
        // message stays, letting the user resend it.
        StubServer.garble("Post_Your_Concern");
        q.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals(NO_NET, alert());
        assertEquals("Still waiting.", text(q, R.id.et_message));
    }

    @Test
    public void eTopUpAndRegistrationShowTheErrorForRepliesThatAreNotJson() throws Exception {
        Home h = home(D);
        h.findViewById(R.id.ll_cash).performClick();
        // Finds the e-top-up dialog by its runs field.
        Dialog d = dialogWith(R.id.et_runs);
        type(d, R.id.et_runs, "200");
        StubServer.garble("ETopUp");
        d.findViewById(R.id.tv_continue).performClick();
        settle();
        assertEquals(NO_NET, alert());
        // On failure the dialog stays open with the entered runs.
        assertTrue(d.isShowing());
        ShadowAlertDialog.reset();
        StubServer.garble("GetRegisteredDetail");
        shadowOf(h).clickMenuItem(R.id.action_registration);
        settle();
        assertEquals(NO_NET, alert());
        ShadowAlertDialog.reset();
        // Switches to PRIYA, who has no registration, so the menu item opens the empty form
        // instead of the stored details.
        h = home(PRIYA);
        shadowOf(h).clickMenuItem(R.id.action_registration);
        Dialog form = dialogWith(R.id.et2);
        // All eight number fields and the operator text are filled directly so validation passes
        // and the submit reaches the garbled endpoint.
        for (int id : new int[]{R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6, R.id.et7, R.id.et8, R.id.et9}) type(form, id, "10");
        ((TextView) form.findViewById(R.id.et_operators)).setText("Jio");
        StubServer.garble("RegisteredDetail");
        form.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals(NO_NET, alert());
        assertTrue(form.isShowing());
        // The failed save leaves the stored registration status at "N".
        assertEquals("N", BaseActivity.get_spdata(h, "rstatus"));
    }

    // ---- e-top-up

    @Test
    public void eTopUpRedeemsTheRuns() throws Exception {
        Home h = home(D);
        h.findViewById(R.id.ll_cash).performClick();
        Dialog d = dialogWith(R.id.et_runs);
        type(d, R.id.et_runs, "200");
        d.findViewById(R.id.tv_continue).performClick();
        settle();
        // The balance of 900 less the 200 redeemed leaves 700; the dialog closes on success.
        assertEquals("Success: E-top-up of 200 runs done. Balance: 700 runs.", alert());
        assertFalse(d.isShowing());
        assertEquals(700, Store.get().balance(D));
    }

    @Test
    public void eTopUpNeedsRunsWithinTheBalance() throws Exception {
        Home h = home(D);
        h.findViewById(R.id.ll_cash).performClick();
        Dialog d = dialogWith(R.id.et_runs);
        // An empty runs field is stopped locally with "Fill Runs". The later 5000 exceeds the
        // balance of 900, and the server's refusal leaves the balance unchanged.
        d.findViewById(R.id.tv_continue).performClick();
        settle();
        assertEquals("Fill Runs", ((EditText) d.findViewById(R.id.et_runs)).getError().toString());
        type(d, R.id.et_runs, "5000");
        d.findViewById(R.id.tv_continue).performClick();
        settle();
        assertEquals("Error: Insufficient runs: your balance is 900.", alert());
        assertTrue(d.isShowing());
        assertEquals(900, Store.get().balance(D));
    }

    // ---- registration

    @Test
    public void registeredUserSeesTheStoredDetails() throws Exception {
        // Adds a demo number to D's stored registration before Home loads, so the details dialog
        // shows it in et1.
        Store.get().object("registrations").getJSONObject(D).put("RetailerDemoNumber", "9876500001");
        Home h = home(D);
        shadowOf(h).clickMenuItem(R.id.action_registration);
        settle();
        Dialog d = dialogWith(R.id.et2);
        assertEquals("9876500001", ((TextView) d.findViewById(R.id.et1)).getText().toString());
        assertEquals("Registered Details", ((TextView) d.findViewById(R.id.tv_heading)).getText().toString());
        assertEquals("120", ((TextView) d.findViewById(R.id.et2)).getText().toString());
        assertEquals("52", ((TextView) d.findViewById(R.id.et9)).getText().toString());
        assertEquals("Airtel,Jio", ((TextView) d.findViewById(R.id.et_operators)).getText().toString());
        // For a registered user the dialog is read-only: the submit button is invisible.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void unregisteredUserFillsAndSavesTheForm() throws Exception {
        Home h = home(PRIYA);
        shadowOf(h).clickMenuItem(R.id.action_registration);
        Dialog d = dialogWith(R.id.et2);
        // An empty submit marks the first two number fields and the operator field with errors; no
        // network call follows.
        d.findViewById(R.id.tv_submit).performClick();
        assertNotNull(((EditText) d.findViewById(R.id.et2)).getError());
        assertNotNull(((EditText) d.findViewById(R.id.et3)).getError());
        assertNotNull(((TextView) d.findViewById(R.id.et_operators)).getError());
        int[] fields = {R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6, R.id.et7, R.id.et8, R.id.et9};
        // Fills et2 to et9 with 10 to 17, so et2's 10 is what the save below stores as
        // TotalMonthlyHandsetSale.
        for (int i = 0; i < fields.length; i++) type(d, fields[i], String.valueOf(10 + i));
        d.findViewById(R.id.et_operators).performClick();
        Dialog picker = dialogWith(R.id.lv_options);
        ListView options = picker.findViewById(R.id.lv_options);
        // The picker opens with position 2 (Jio) already checked, since unchecking it in the next
        // test leaves nothing checked. Checking position 0 adds it, joined in list order as
        // "Vodafone,Jio".
        options.setItemChecked(0, true);
        picker.findViewById(R.id.tv_appointment).performClick();
        assertFalse(picker.isShowing());
        assertEquals("Vodafone,Jio", ((TextView) d.findViewById(R.id.et_operators)).getText().toString());
        d.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Success: Registration saved successfully.", alert());
        JSONObject saved = Store.get().object("registrations").getJSONObject(PRIYA);
        assertEquals("10", saved.getString("TotalMonthlyHandsetSale"));
        assertEquals("Vodafone,Jio", saved.getString("TelecomOperator"));
        // A successful save switches the stored registration status to "Y".
        assertEquals("Y", BaseActivity.get_spdata(h, "rstatus"));
    }

    @Test
    public void operatorPickerWithNothingCheckedSaysSo() throws Exception {
        Home h = home(PRIYA);
        shadowOf(h).clickMenuItem(R.id.action_registration);
        Dialog d = dialogWith(R.id.et2);
        d.findViewById(R.id.et_operators).performClick();
        Dialog picker = dialogWith(R.id.lv_options);
        ((ListView) picker.findViewById(R.id.lv_options)).setItemChecked(2, false);
        picker.findViewById(R.id.tv_appointment).performClick();
        assertEquals("Select at leat one option", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        assertEquals("", ((TextView) d.findViewById(R.id.et_operators)).getText().toString());
    }

    // ---- FAQ, guidelines, terms, help desk

    @Test
    public void faqQuestionsExpandToTheirAnswers() throws Exception {
        Home h = home(D);
        shadowOf(h).clickMenuItem(R.id.action_faq);
        // next returns the activity Home started for the menu item.
        Activity f = next(h);
        assertEquals(Faq.class, f.getClass());
        ExpandableListView list = f.findViewById(R.id.faq_list);
        ExpandableListAdapter faq = list.getExpandableListAdapter();
        assertEquals(3, faq.getGroupCount());
        View q = faq.getGroupView(1, false, null, list);
        assertEquals("When are my runs credited?", ((TextView) q.findViewById(R.id.tv_group)).getText().toString());
        // With every group collapsed, group 1 sits at flat position 1.
        list.performItemClick(q, 1, 1);
        assertTrue(list.isGroupExpanded(1));
        View a = faq.getChildView(1, 0, true, null, list);
        assertEquals("Runs for a month are credited by the 5th of the next month.", ((TextView) a.findViewById(R.id.tv_child)).getText().toString());
        // With group 1 expanded, groups 0 and 1 take flat positions 0 and 1 and group 1's single
        // answer takes 2, so group 2 is at 3. Opening it collapses group 1, so one group is open
        // at a time.
        list.performItemClick(faq.getGroupView(2, false, null, list), 3, 2);
        assertTrue(list.isGroupExpanded(2));
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void guidelinesShowTheCircleTextAndTermsLoadInTheWebView() throws Exception {
        Home h = home(D);
        shadowOf(h).clickMenuItem(R.id.action_guidelines);
        Activity g = next(h);
        assertEquals(Guidelines.class, g.getClass());
        assertTrue(text(g, R.id.tv_guidelines).startsWith("Mumbai guidelines"));
        // The terms page is rendered through loadDataWithBaseURL, which the WebView shadow records
        // for the check below.
        shadowOf(h).clickMenuItem(R.id.action_tnc);
        Activity t = next(h);
        WebView web = t.findViewById(R.id.wv_tc);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Runs have no cash value"));
    }

    @Test
    public void helpDeskDialogShowsTheContactsAndClosesOnTheCross() throws Exception {
        Home h = home(D);
        shadowOf(h).clickMenuItem(R.id.action_help);
        Dialog d = dialogWith(R.id.tv_number1);
        assertEquals("+91 5550100000", ((TextView) d.findViewById(R.id.tv_number1)).getText().toString());
        assertEquals("support@helpdesk.example", ((TextView) d.findViewById(R.id.tv_email1)).getText().toString());
        // The cross view dismisses the help-desk dialog.
        d.findViewById(R.id.cross).performClick();
        assertFalse(d.isShowing());
    }

    // ---- attendance

    @Test
    public void attendanceCountsPresentAndAbsentDaysOfTheRange() throws Exception {
        // T is the CSM user; attendance is reached from Csm_Home rather than from the field-staff
        // Home.
        signIn(T);
        Csm_Home home = start(Csm_Home.class);
        Attendance a = (Attendance) open(home, R.id.ll_attendance);
        LocalDate today = LocalDate.now();
        // The range from six days ago to today covers seven days inclusive: 5 present plus 2 leave
        // makes the seven list rows.
        pick(a, R.id.tv_from, today.minusDays(6));
        pick(a, R.id.tv_to, today);
        assertEquals("5", text(a, R.id.tv_present));
        assertEquals("2", text(a, R.id.tv_leave));
        assertEquals(7, ((ListView) a.findViewById(R.id.lv_attendance)).getAdapter().getCount());
    }

    @Test
    public void attendanceRangeMustNotRunBackwards() throws Exception {
        signIn(T);
        Attendance a = start(Attendance.class);
        LocalDate today = LocalDate.now();
        pick(a, R.id.tv_from, today);
        pick(a, R.id.tv_to, today.minusDays(3));
        // A backwards range only shows the error; no adapter is ever set on the list.
        assertEquals("The From date is after the To date.", text(a, R.id.tv_error));
        assertNull(((ListView) a.findViewById(R.id.lv_attendance)).getAdapter());
    }

    @Test
    public void attendanceReplyThatIsNotJsonShowsTheNetworkError() throws Exception {
        signIn(T);
        // A garbled attendance reply shows the error text in tv_error instead of an alert.
        StubServer.garble("GetAttendanceByDateRange");
        Attendance a = start(Attendance.class);
        pick(a, R.id.tv_from, LocalDate.now().minusDays(6));
        pick(a, R.id.tv_to, LocalDate.now());
        assertEquals("Network Error", text(a, R.id.tv_error));
    }
}
