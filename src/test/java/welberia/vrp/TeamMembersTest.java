/*
 * Robolectric tests drive a team lead's member screens against a stub server, with each test first
 * seeding Store data and then signing in. The helpers seed targets, click list rows and the
 * options of the member dialog, drain started intents and read alert texts, so each test can check
 * rendered columns, chart values, intents and Store writes. Some tests hold the Store monitor to
 * delay server replies, as their own notes say. They then order the work with awaitWorkers and
 * single main-looper tasks. The locale test restores the default in a finally block.
 */
package welberia.vrp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.Store;
import stubserver.StubServer;
import welberia.vrp.activities.Leads_histoty_both;
import welberia.vrp.activities.Performance;
import welberia.vrp.activities.csm_activities.Attention;
import welberia.vrp.activities.csm_activities.Birthday_alert;
import welberia.vrp.activities.csm_activities.Fos_details;
import welberia.vrp.activities.csm_activities.My_team;
import welberia.vrp.activities.csm_activities.Performance_single_fos;
import welberia.vrp.activities.csm_activities.Shortage_screen;
import welberia.vrp.activities.csm_activities.Single_fos_attendance;
import welberia.vrp.activities.csm_activities.Track_dst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, a team lead's members: My team and its member screens, Track DST, Attention. */
public class TeamMembersTest extends ServedTest {

    /**
     * Mobile number used as the key into the "targets" and user records, and matched against a
     * lead's "fos" and a message's "to".
     */
    static final String PRIYA = "9000000002";
    /**
     * Pinned to English so the expected month abbreviations do not follow the JVM default, which
     * one test switches to French; day 5 of March formats as "05/Mar/" followed by the four-digit
     * year.
     */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MMM/yyyy", Locale.ENGLISH);

    // ---- helpers

    /** Gives the member this target and only these points, earned today. */
    private static void earned(String mobile, int target, int pointsToday) throws Exception {
        // A single record with day 0 and count 1 carries all the points, so for earned(D, 1000,
        // 450) the member has 450 of 1000.
        JSONObject today = new JSONObject().put("day", 0).put("category", "Prepaid activations").put("count", 1).put("points", pointsToday);
        // put replaces any entry already stored for this mobile, which drops earlier records; this
        // is why the member has only these points.
        Store.get().object("targets").put(mobile, new JSONObject().put("target", target).put("achieved", new JSONArray().put(today)));
    }

    private static Activity row(Activity from, int listId, int position) throws Exception {
        ListView list = from.findViewById(listId);
        // The row view comes fresh from the adapter with a null convertView, so the row need not
        // be laid out; the position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
        return next(from);
    }

    /** My team as the Csm_Home tile opens it. */
    private static My_team myTeam(String lead) {
        return start(My_team.class, new Intent().putExtra("tlmno", lead));
    }

    /** The member dialog of a My team row (by name), then one of its options clicked. */
    private static Activity option(My_team team, String name, int optionId) throws Exception {
        ListView list = team.findViewById(R.id.lv_target);
        // The position is looked up by the shown name, so it follows the list's current order and
        // any search filter.
        int position = column(list, R.id.tv_category).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The row click shows the member dialog, and the option is clicked in the most recently
        // shown dialog.
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        settle();
        return next(team);
    }

    /** Everything the activity started since last asked, first started first; fails if nothing. */
    private static List<Intent> started(Activity a) {
        List<Intent> list = new ArrayList<>();
        // Drains the queue until null, inserting each intent at the front, so the order they are
        // handed out in is reversed; a later call sees only intents started after this one.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) list.add(0, i);
        // An empty result fails the test here, so callers can use get(0) without a check.
        assertTrue(a + " started nothing", !list.isEmpty());
        return list;
    }

    private static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(d).getMessage().toString();
    }

    private static Activity attention(int position) throws Exception {
        // Attention rows as the tests use them: 0 shortage, 1 month comparison, 2 birthdays, 3
        // attendance, 4 leads.
        return row(start(Attention.class), R.id.lv_alert, position);
    }

    /** Waits until the app's worker threads are done, running nothing they handed to the main thread. */
    private static void awaitWorkers() throws InterruptedException {
        // Polls busy() every 20 ms and gives up after 1500 tries, about 30 seconds; a timeout
        // returns silently and leaves the later asserts to fail.
        for (int i = 0; i < 1500 && busy(); i++) {
            Thread.sleep(20);
        }
    }

    // ---- jobs

    @Test
    public void myTeamRanksMembersByAchievementSearchesCallsAndOpensTheMemberDialog() throws Exception {
        // D gets 450 of 1000 (45%) and PRIYA 1200 of 2000 (60%); the third member has no target
        // written here and shows 0%. The list is therefore ordered by achievement, highest first.
        earned(D, 1000, 450);
        earned(PRIYA, 2000, 1200);
        signIn(T);
        My_team team = myTeam(T);
        ListView list = team.findViewById(R.id.lv_target);
        assertEquals(Arrays.asList("Priya Nair", "Rahul Verma", "Amit Patil"), column(list, R.id.tv_category));
        assertEquals(Arrays.asList("Ach: 60%", "Ach: 45%", "Ach: 0%"), column(list, R.id.tv_achievement));
        assertEquals("Rank: 2", column(list, R.id.tv_rank).get(1));

        // The first row is the top-ranked member, so its call icon must dial PRIYA.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_call).performClick();
        Intent call = shadowOf(team).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + PRIYA, call.getDataString());

        ((EditText) team.findViewById(R.id.et_search)).setText("rah");
        assertEquals(Arrays.asList("Rahul Verma"), column(list, R.id.tv_category));
        Activity leads = option(team, "Rahul Verma", R.id.tv_leads);
        // The leads option passes the member's number followed by "*" as the "Date" extra.
        assertEquals(D + "*", leads.getIntent().getStringExtra("Date"));
        assertEquals(Arrays.asList("Contact Person:- Suresh Iyer", "Contact Person:- Meera Pillai",
                "Contact Person:- Farhan Sheikh", "Contact Person:- Vijay Rane"), column(leads.findViewById(R.id.list), R.id.tv_contactperson));
    }

    @Test
    public void aRegionalLeadSeesHisTeamLeads() throws Exception {
        signIn(U);
        ListView list = myTeam(U).findViewById(R.id.lv_target);
        List<String> names = column(list, R.id.tv_category);
        // Sorted before comparing because this test does not fix the order of the rows.
        names.sort(null);
        assertEquals(Arrays.asList("Neha Kulkarni", "Vikram Shah"), names);
    }

    @Test
    public void performanceBarsShowTheMembersFiguresAndOpenHisAttendanceOrLeads() throws Exception {
        earned(D, 1000, 450);
        signIn(T);
        Activity perf = option(myTeam(T), "Rahul Verma", R.id.tv1);
        assertTrue(perf instanceof Performance_single_fos);
        BarChart chart = perf.findViewById(R.id.barchart1);
        // Data set 1, entry 1 holds 45, the percent from 450 of 1000; data set 0 at the same index
        // holds 0.
        assertEquals(45f, chart.getData().getDataSetByIndex(1).getEntryForIndex(1).getY(), 0);
        assertEquals(0f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0);

        int day = LocalDate.now().getDayOfMonth();
        // Integer arithmetic before widening: on day 10 this gives 100*2/10 = 20, and on day 1 it
        // gives 100*1/1 = 100.
        assertEquals(100 * Math.min(day, 2) / day, chart.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0);

        chart.selectEntry(1, 1);
        // started() drains the queue, so the next check sees only the intent that the following
        // selection starts.
        Intent leads = started(perf).get(0);
        assertEquals(Leads_histoty_both.class.getName(), leads.getComponent().getClassName());
        assertEquals(D + "*", leads.getStringExtra("Date"));
        // Selecting the index-0 bar opens attendance with the member's number under "mobile", not
        // "Date".
        chart.selectEntry(1, 0);
        Intent attendance = started(perf).get(0);
        assertEquals(Single_fos_attendance.class.getName(), attendance.getComponent().getClassName());
        assertEquals(D, attendance.getStringExtra("mobile"));

        Activity amit = option(myTeam(T), "Amit Patil", R.id.tv1);
        ((BarChart) amit.findViewById(R.id.barchart1)).selectEntry(1, 0); // all his bars are 0: only Attendance opens
        assertEquals(1, started(amit).size());
    }

    @Test
    public void attendanceOfAChosenRangeIsListedAndSearched() throws Exception {
        signIn(T);
        Activity a = option(myTeam(T), "Rahul Verma", R.id.tv2);
        assertEquals(D, a.getIntent().getStringExtra("mobile"));
        LocalDate today = LocalDate.now();
        // Three days ago through today inclusive is four days, hence four rows below.
        pick(a, R.id.tv_from, today.minusDays(3));
        pick(a, R.id.tv_to, today);
        ListView list = a.findViewById(R.id.lv_fos);
        assertEquals(Arrays.asList("Absent", "Leave", "Present", "Present"), column(list, R.id.tv_mobile));
        // Only the last row's time is checked, in 12-hour form with AM.
        assertEquals("09:30 AM", column(list, R.id.tv_time).get(3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_map).getVisibility());

        // The search field is used after the search icon is tapped; "leave" keeps just the day two
        // days ago, shown in the SHOWN format.
        a.findViewById(R.id.iv_search_main).performClick();
        ((EditText) a.findViewById(R.id.et_search)).setText("leave");
        assertEquals(Arrays.asList(SHOWN.format(today.minusDays(2))), column(list, R.id.tv_name));
    }

    @Test
    public void profileShowsWhatTheMemberSavedHisRanksAndMessages() throws Exception {
        // Relies on the monthly points that FieldMenuTest.monthlyPoints seeds for the ranking
        // rows.
        FieldMenuTest.monthlyPoints();
        signIn(T);
        Activity f = option(myTeam(T), "Rahul Verma", R.id.tv3);
        assertTrue(f instanceof Fos_details);
        // Saved dates are shown as stored, without zero padding.
        assertEquals("10/1/2019", text(f, R.id.tv_jd));
        assertEquals("8/8/1994", text(f, R.id.tv_bd));
        assertEquals("Single", text(f, R.id.tv_ms));
        ListView ranks = f.findViewById(R.id.lv_ranking);
        assertEquals(Arrays.asList("Circle", "Team"), column(ranks, R.id.tv_label));
        assertEquals(Arrays.asList("2", "2"), column(ranks, R.id.tv_value1));
        assertEquals(Arrays.asList("3", "3"), column(ranks, R.id.tv_value2));
        assertEquals(Arrays.asList("1", "1"), column(ranks, R.id.tv_value3));

        ListView messages = f.findViewById(R.id.lv_caution);
        assertTrue(column(messages, R.id.tv4).get(0).contains("Great job crossing 120%"));
        // Tapping ll_caution reloads the same list with cautions; trim drops padding around the
        // sender line.
        f.findViewById(R.id.ll_caution).performClick();
        settle();
        assertEquals("Sender:- Vikram Shah", column(messages, R.id.tv2).get(0).trim());
    }

    @Test
    public void trackDstShowsWhereTheMemberIsHowFarAndTheRoute() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled, and the fix is stamped with the current time, before
        // Track_dst starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.0760);
        here.setLongitude(72.8777);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        signIn(T);
        Track_dst track = start(Track_dst.class);
        ListView list = track.findViewById(R.id.lv_target);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();

        Dialog d = ShadowDialog.getLatestDialog();
        // The title pairs the member's name with yesterday's date in the SHOWN format.
        assertEquals("Rahul Verma (" + SHOWN.format(LocalDate.now().minusDays(1)) + ")", ((TextView) d.findViewById(R.id.tv_placename)).getText().toString());
        float[] metres = new float[1];
        // The expected distance is computed with the same Location.distanceBetween call, from the
        // member's stored point to the simulated fix.
        Location.distanceBetween(19.0546, 72.8405, 19.0760, 72.8777, metres);
        // Metres are divided by 1000 and formatted with at most three decimals, so 4.5678 km shows
        // as "4.568"; the separator follows the default locale.
        assertEquals("Straight Distance :- " + new DecimalFormat("##.###").format(Float.valueOf(metres[0] / 1000)) + " km",
                ((TextView) d.findViewById(R.id.tv_diatance)).getText().toString());
        // Road distance and driving time are checked only by pattern, one decimal and "min" or
        // "mins".
        assertTrue(((TextView) d.findViewById(R.id.tv_roaddiatance)).getText().toString().matches("\\d+\\.\\d km"));
        assertTrue(((TextView) d.findViewById(R.id.tv_drivingtime)).getText().toString().matches("\\d+ mins?"));

        d.findViewById(R.id.iv_showroot).performClick();
        Intent route = shadowOf(track).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // Double text drops the trailing zero, so the seeded 19.0760 appears as "19.076"; saddr is
        // the device and daddr the member.
        assertEquals("http://maps.google.com/maps?saddr=19.076,72.8777&daddr=19.0546,72.8405", route.getDataString());
    }

    @Test
    public void targetShortageListsMembersBelowTargetAndOpensTheirPerformance() throws Exception {
        earned(D, 3000, 600);
        // PRIYA's 700 exceeds the 500 target, so only D's 600 of 3000 is listed.
        earned(PRIYA, 500, 700);
        signIn(T);
        Activity s = attention(0);
        assertTrue(s instanceof Shortage_screen);
        ListView list = s.findViewById(R.id.lv_shortage);
        assertEquals(Arrays.asList("Rahul Verma"), column(list, R.id.tv_label));
        assertEquals("3000", column(list, R.id.tv_value1).get(0));
        assertEquals("600", column(list, R.id.tv_value2).get(0));
        // The daily average: on day 8 the expected text is 600/8 = "75.0", formatted with
        // Locale.ROOT so it always uses a point.
        assertEquals(String.format(Locale.ROOT, "%.1f", 600.0 / LocalDate.now().getDayOfMonth()), column(list, R.id.tv_value3).get(0));

        Activity p = row(s, R.id.lv_shortage, 0);
        assertTrue(p instanceof Performance);
        // The row opens Performance with the member's number under "mno" and the name under
        // "name".
        assertEquals(D, p.getIntent().getStringExtra("mno"));
        assertEquals("Rahul Verma", p.getIntent().getStringExtra("name"));
    }

    @Test
    public void currentMonthIsComparedWithLastMonthToDate() throws Exception {
        earned(D, 3000, 600);
        // Removing PRIYA's target leaves D as the only listed member.
        Store.get().object("targets").remove(PRIYA);
        signIn(T);
        Activity s = attention(1);
        assertEquals("Current\nAchievement", text(s, R.id.th1));
        ListView list = s.findViewById(R.id.lv_shortage);
        assertEquals(Arrays.asList("Rahul Verma"), column(list, R.id.tv_label));
        // 600 of 3000 gives the expected "20 %" for the current month.
        assertEquals(Arrays.asList("20 %"), column(list, R.id.tv_value2));
        assertEquals(Arrays.asList("0 %"), column(list, R.id.tv_value3));
    }

    @Test
    public void birthdayAlertSendsTheMemberAWish() throws Exception {
        LocalDate today = LocalDate.now();
        // Today's day and month without zero padding make PRIYA's birthday today whenever the test
        // runs.
        Store.get().user(PRIYA).getJSONObject("profile").put("dob", today.getDayOfMonth() + "/" + today.getMonthValue() + "/1996");
        signIn(T);
        Activity b = attention(2);
        assertTrue(b instanceof Birthday_alert);
        ListView list = b.findViewById(R.id.lv_shortage);
        assertEquals("Priya Nair", column(list, R.id.tv_1).get(0));

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_send).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        // The wish dialog is prefilled with the member's name.
        assertEquals("Wish you a very happy birthday Priya Nair", ((EditText) send.findViewById(R.id.et_message)).getText().toString());
        send.findViewById(R.id.ll_submit).performClick();
        settle();
        // Submitting appends to the Store's "messages", so the newest entry is the last one.
        JSONArray messages = Store.get().array("messages");
        JSONObject last = messages.getJSONObject(messages.length() - 1);
        assertEquals(PRIYA, last.getString("to"));
        assertEquals("Wish you a very happy birthday Priya Nair", last.getString("text"));
    }

    @Test
    public void attendanceAlertListsWhoHasNotReportedAndOpensHisAttendance() throws Exception {
        signIn(T);
        Activity b = attention(3);
        assertEquals(Arrays.asList("Amit Patil"), column(b.findViewById(R.id.lv_shortage), R.id.tv_1));
        Activity a = row(b, R.id.lv_shortage, 0);
        assertTrue(a instanceof Single_fos_attendance);
        // The listed row opens attendance for D_NEW, passed under "mobile".
        assertEquals(D_NEW, a.getIntent().getStringExtra("mobile"));
    }

    @Test
    public void leadsAlertListsWhoAddedNoLeadLately() throws Exception {
        JSONArray leads = Store.get().array("leads");
        for (int i = 0; i < leads.length(); i++) {
            // Every lead of PRIYA is moved to created -5, which the screen shows as five days ago.
            if (leads.getJSONObject(i).getString("fos").equals(PRIYA)) leads.getJSONObject(i).put("created", -5);
        }
        signIn(T);
        ListView list = attention(4).findViewById(R.id.lv_shortage);
        assertEquals(Arrays.asList("Priya Nair", "Amit Patil"), column(list, R.id.tv_1));
        // A member with no lead shows "Lead Not Created Yet" instead of a date; D is not listed.
        assertEquals(Arrays.asList("Last Lead:- " + SHOWN.format(LocalDate.now().minusDays(5)), "Lead Not Created Yet"),
                column(list, R.id.tv_date));
    }

    // ---- rules and error paths

    @Test
    public void memberScreensRefuseOutsidersAndSayWhatIsMissing() throws Exception {
        signIn(T);
        // The number asked for is outside T's team, so the profile refuses it with an alert.
        start(Fos_details.class, new Intent().putExtra("name", "Sneha Joshi").putExtra("type", "Profile").putExtra("mno", "9000000004"));
        assertEquals("The number 9000000004 is not in your team.", alertMessage());

        Track_dst track = start(Track_dst.class);
        ListView list = track.findViewById(R.id.lv_target);
        // Row 2 of Track_dst has no stored location, so an alert is expected instead of the
        // distance dialog.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        settle();
        assertEquals("No location of Amit Patil found yet.", alertMessage());

        Activity a = start(Single_fos_attendance.class, new Intent().putExtra("name", "Rahul Verma").putExtra("mobile", D));
        pick(a, R.id.tv_from, LocalDate.now());
        // A To date before the From date gives an inline error, not a request.
        pick(a, R.id.tv_to, LocalDate.now().minusDays(1));
        assertEquals("The From date is after the To date.", text(a, R.id.tv_error));
    }

    @Test
    public void memberScreenRepliesThatAreNotJsonShowTheError() throws Exception {
        String offline = "Error: We can not detect any internet connectivity. Please check your internet connection and try again.";
        signIn(T);
        Activity a = start(Single_fos_attendance.class, new Intent().putExtra("name", "Rahul Verma").putExtra("mobile", D));
        pick(a, R.id.tv_from, LocalDate.now());
        pick(a, R.id.tv_to, LocalDate.now());
        // Garbling is switched on only after the first range has loaded normally, so changing From
        // forces a fresh reply that is not JSON.
        StubServer.garble("TL1WiseAttendanceDateRange", "PerformanceTL1WiseOneDST", "FOS_Personal_Details",
                "CircleAndTeamRankingTL1Wise", "GetMessageBoardTL1Wise", "TlwiseDST");
        pick(a, R.id.tv_from, LocalDate.now().minusDays(1));
        assertEquals("Network Error", text(a, R.id.tv_error));

        Activity p = start(Performance_single_fos.class, new Intent().putExtra("name", "Rahul Verma").putExtra("mobile", D));
        // A reply that fails to parse leaves the chart with no data at all.
        assertNull(((BarChart) p.findViewById(R.id.barchart1)).getData());

        Activity f = start(Fos_details.class, new Intent().putExtra("name", "Rahul Verma").putExtra("type", "Profile").putExtra("mno", D));
        assertEquals("Network Error", text(f, R.id.tv_error1));
        // Garbled replies are expected to show the offline text in the alert.
        assertEquals(offline, alert());

        // Reset so the next alert() can only see the alert raised by My team.
        ShadowAlertDialog.reset();
        myTeam(T);
        assertEquals(offline, alert());
    }

    @Test
    public void aQueryTypedWhileMyTeamLoadsIsAppliedOnceItArrives() throws Exception {
        signIn(T);
        My_team team;
        synchronized (Store.get()) { // the server answers once the query is typed
            team = Robolectric.buildActivity(My_team.class, new Intent().putExtra("tlmno", T)).setup().get();
            EditText search = team.findViewById(R.id.et_search);
            // Typing, clearing and typing again while the reply is held back; only the last query,
            // "rah", must apply.
            search.setText("a");
            search.setText("");
            search.setText("rah");
        }
        settle();
        assertEquals(Arrays.asList("Rahul Verma"), column(team.findViewById(R.id.lv_target), R.id.tv_category));
        // The filtered row must still open the profile of the right member, D.
        assertEquals(D, option(team, "Rahul Verma", R.id.tv3).getIntent().getStringExtra("mno"));
    }

    @Test
    public void profileRequestsThatRunTogetherKeepTheirOwnStatus() throws Exception {
        signIn(U);
        Activity f;
        synchronized (Store.get()) { // the server answers once the screen is up
            f = Robolectric.buildActivity(Fos_details.class,
                    new Intent().putExtra("name", "Vikram Shah").putExtra("type", "Profile").putExtra("mno", T)).setup().get();
        }
        awaitWorkers();
        f.findViewById(R.id.ll_caution).performClick();
        awaitWorkers(); // the cautions' reply is in, not yet shown
        shadowOf(Looper.getMainLooper()).runOneTask(); // the profile and the appreciations are shown,
        shadowOf(Looper.getMainLooper()).runOneTask(); // and the ranking starts: a T has no ranks
        awaitWorkers();
        settle();
        // An empty error shows that the ranking request finding no ranks did not overwrite the
        // status of the other requests.
        assertEquals("", text(f, R.id.tv_error1));
        assertEquals(View.VISIBLE, f.findViewById(R.id.lv_caution).getVisibility());
    }

    @Test
    public void memberScreensWorkOnADeviceInAnotherLanguage() throws Exception {
        FieldMenuTest.monthlyPoints();
        signIn(T);
        Locale before = Locale.getDefault();
        // Other tests share this JVM default, so it is restored in the finally block.
        Locale.setDefault(Locale.FRENCH);
        try {
            Activity a = start(Single_fos_attendance.class, new Intent().putExtra("name", "Rahul Verma").putExtra("mobile", D));
            pick(a, R.id.tv_from, LocalDate.now());
            pick(a, R.id.tv_to, LocalDate.now());
            // A one-day range yields one row even with French number and date defaults.
            assertEquals(1, column(a.findViewById(R.id.lv_fos), R.id.tv_mobile).size());

            Activity f = start(Fos_details.class, new Intent().putExtra("name", "Rahul Verma").putExtra("type", "Profile").putExtra("mno", D));
            assertEquals(Arrays.asList("2", "2"), column(f.findViewById(R.id.lv_ranking), R.id.tv_value1));
        } finally {
            Locale.setDefault(before);
        }
    }
}
