/*
 * Exercises the field-staff Home and the screens it opens under Robolectric against the stub
 * server. The screens covered are the version check, leads, today's follow-ups with their visits
 * and map, and the user's own performance. Tests sign in, start or click through to a screen, and
 * call settle so queued replies are handled. They then assert on views, dialogs, toasts and the
 * Store records the stub server changes. Helpers prepare device state, such as a location fix or
 * seeded targets, and that state must be in place before the screen reads it. Garbled endpoints
 * check that screens show their network error and leave stored data unchanged.
 */
package welberia.vrp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.Store;
import stubserver.StubServer;
import welberia.vrp.activities.Bonus_incentives;
import welberia.vrp.activities.Follow_ups_lists;
import welberia.vrp.activities.Home;
import welberia.vrp.activities.Leads;
import welberia.vrp.activities.Leads_histoty_both;
import welberia.vrp.activities.Performance;
import welberia.vrp.activities.Profile;
import welberia.vrp.activities.Queries_concern;
import welberia.vrp.activities.Ranking;
import welberia.vrp.activities.Reward_recognition;
import welberia.vrp.activities.Single_folloeup_details;
import welberia.vrp.activities.Todays_activity;
import welberia.vrp.activities.Toolbox;
import welberia.vrp.activities.csm_activities.Message_board_csm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5, field staff: Home, the version check, leads, today's activity and visits, own performance. */
public class FieldStaffTest extends ServedTest {

    /**
     * Screens show dates as two-digit day, English month abbreviation and four-digit year. The
     * locale is fixed to US so expectations stay English even while the default locale is changed.
     */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MMM/yyyy", Locale.US);

    // ---- helpers

    private static Activity click(Activity from, int id) throws Exception {
        // Clicks a view, lets its work finish, and returns the activity the click started.
        from.findViewById(id).performClick();
        settle();
        return next(from);
    }

    /**
     * Builds the row view through the adapter and clicks it, passing the position as both position
     * and id, as the list's item listener receives them.
     */
    private static Activity row(Activity from, ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
        return next(from);
    }

    private static GoogleMap map(Activity a) {
        // A one-element array lets the lambda store the map. settle lets the async callback run;
        // if it never does, the helper returns null.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) a.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        settle();
        return map[0];
    }

    private static JSONObject lead(String id) throws Exception {
        // Linear search of the stored leads by id; a missing id fails the test at once instead of
        // returning null.
        JSONArray all = Store.get().array("leads");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
        }
        throw new AssertionError("no lead " + id);
    }

    /** Single_folloeup_details as a Follow_ups_lists row opens it. */
    private static Single_folloeup_details visits(String leadId, String name) {
        // The "editable" type and empty date match what a follow-up list row passes, so the
        // mark-visit button can appear.
        return start(Single_folloeup_details.class, new Intent().putExtra("heading", name).putExtra("type", "editable")
                .putExtra("date", "").putExtra("leadid", leadId));
    }

    /** The LocationManager's providers on, with this last fix (none if lat is null). */
    private static void located(Double lat, Double lng) {
        // Both providers are enabled even when no fix is given, so the "no location" case tests a
        // missing fix rather than disabled providers.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With lat null no location is simulated; lng is only read when lat is present.
        if (lat != null) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
        }
    }

    /** Opens the mark-visit dialog, chooses the status and fills what was discussed. */
    private static Dialog markVisit(Single_folloeup_details s, int status) {
        s.findViewById(R.id.tv_markvisit).performClick();
        // The mark-visit click shows a dialog, taken as the most recent one Robolectric recorded.
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.sp_status)).setSelection(status);
        ((EditText) d.findViewById(R.id.et_discuss)).setText("Met at the shop");
        return d;
    }

    private static String error(Dialog d, int id) {
        CharSequence e = ((TextView) d.findViewById(id)).getError();
        // Returns null when the field has no error, so tests can assert on the message text
        // directly.
        return e == null ? null : e.toString();
    }

    /** Fills Leads' add dialog with a valid lead and presses Add. */
    private static Dialog addLead(Leads leads) {
        // Fills a valid name, a ten-digit mobile and a plan, so the only possible failure after
        // Add comes from the server.
        leads.findViewById(R.id.iv_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_name)).setText("Latha Rao");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("9812345699");
        ((EditText) add.findViewById(R.id.et_plan)).setText("Prepaid 199");
        add.findViewById(R.id.tv_add).performClick();
        settle();
        return add;
    }

    // ---- Home

    @Test
    public void homeTilesOpenTheirScreensAndHomeIsMarked() throws Exception {
        signIn(D);
        Home home = start(Home.class);
        // Tiles and expected screens are paired by index, so the two arrays must stay the same
        // length and order.
        int[] tiles = {R.id.ll_messageboard, R.id.ll_whereami, R.id.ll_target, R.id.ll_rewards, R.id.ll_leads,
                R.id.ll_todays_activity, R.id.ll_query_concern, R.id.ll_spotincentive};
        Class<?>[] screens = {Message_board_csm.class, Ranking.class, Performance.class, Reward_recognition.class, Leads.class,
                Todays_activity.class, Queries_concern.class, Bonus_incentives.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Performance opened from Home gets an empty name, meaning the user's own figures.
            if (screens[i] == Performance.class) assertEquals("", started.getStringExtra("name"));
        }
        // The cash tile opens the runs dialog instead of starting a screen.
        home.findViewById(R.id.ll_cash).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_runs).isShown());

        // Home marks its own bottom-bar entry: not clickable and with the red background.
        assertFalse(home.ll_home.isClickable());
        assertEquals(home.getResources().getColor(R.color.red), ((ColorDrawable) home.ll_home.getBackground()).getColor());
    }

    @Test
    public void bottomBarOpensToolboxWithItsImagesAndProfile() throws Exception {
        signIn(D);
        Home home = start(Home.class);
        Toolbox toolbox = (Toolbox) click(home, R.id.ll_toolbox);
        ListView images = toolbox.findViewById(R.id.lv_toolbox);
        // Fifteen toolbox images are listed, and each row holds an iv_tool image view.
        assertEquals(15, images.getAdapter().getCount());
        assertTrue(images.getAdapter().getView(0, null, images).findViewById(R.id.iv_tool) != null);
        assertFalse(toolbox.ll_toolbox.isClickable());

        home.findViewById(R.id.ll_profile).performClick();
        assertEquals(Profile.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherVersionInTheStoreAsksToUpdate() throws Exception {
        // The store page's version is set to 2.0 before Home starts, so the version check finds a
        // different version and offers the update.
        Store.get().object("store_page").getJSONObject("welberia.vrp").put("version", "2.0");
        signIn(D);
        start(Home.class);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Updation", shadowOf(update).getTitle().toString());
        assertTrue(shadowOf(update).getMessage().toString().contains("2.0"));
        assertEquals("Update Now", update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void theSameVersionInTheStoreShowsNothing() throws Exception {
        signIn(D);
        // Clears any alert from signing in, so alert() reflects only what Home shows.
        ShadowAlertDialog.reset();
        start(Home.class);
        assertNull(alert());
    }

    @Test
    public void aScreenDestroyedDuringTheVersionCheckShowsNoDialog() throws Exception {
        Store.get().object("store_page").getJSONObject("welberia.vrp").put("version", "2.0");
        signIn(D);
        ShadowAlertDialog.reset();
        // as on a rotation: destroyed, not finishing, before the store page arrives
        Robolectric.buildActivity(Home.class, new Intent().setClassName("welberia.vrp", Home.class.getName()))
                .create().start().resume().pause().stop().destroy();
        settle();
        assertNull(alert());
    }

    // ---- Leads

    @Test
    public void leadsCountsOfARangeAndTheirTotal() throws Exception {
        signIn(D);
        Leads leads = (Leads) click(start(Home.class), R.id.ll_leads);
        ListView days = leads.findViewById(R.id.lv_name);
        // The default range is today only, so there is one date row, and its single lead makes the
        // total 1.
        assertEquals(Arrays.asList(SHOWN.format(LocalDate.now())), column(days, R.id.tv_date));
        assertEquals("1", text(leads, R.id.tv_total));

        leads.findViewById(R.id.tv_from).performClick();
        // From six days ago, rows appear only for days with leads: six days ago, four days ago and
        // today, with 2, 2 and 1 leads, summing to the total of 5.
        pick(LocalDate.now().minusDays(6));
        assertEquals(Arrays.asList(SHOWN.format(LocalDate.now().minusDays(6)), SHOWN.format(LocalDate.now().minusDays(4)),
                SHOWN.format(LocalDate.now())), column(days, R.id.tv_date));
        assertEquals(Arrays.asList("2", "2", "1"), column(days, R.id.tv_points));
        assertEquals("5", text(leads, R.id.tv_total));
    }

    @Test
    public void addedLeadCountsToday() throws Exception {
        signIn(D);
        Leads leads = start(Leads.class);
        Dialog add = addLead(leads);

        // Adding a lead today raises the total from 1 to 2 and closes the dialog.
        assertTrue(alert(), alert().startsWith("Success"));
        assertFalse(add.isShowing());
        assertEquals("2", text(leads, R.id.tv_total));
        ListView row = leads.findViewById(R.id.lv_name);
        // Row 0 is today because the range is still today only.
        Leads_histoty_both today = (Leads_histoty_both) row(leads, row, 0);
        assertTrue(column(today.findViewById(R.id.list), R.id.tv_contactperson).contains("Contact Person:- Latha Rao"));
    }

    @Test
    public void aLeadNeedsNameTenDigitsAndPlan() throws Exception {
        signIn(D);
        Leads leads = start(Leads.class);
        int before = Store.get().array("leads").length();
        leads.findViewById(R.id.iv_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_mobile)).setText("981234569");
        add.findViewById(R.id.tv_add).performClick();
        settle();

        assertEquals("Fill Name", error(add, R.id.et_name));
        assertEquals("Invalid Number", error(add, R.id.et_mobile));
        assertEquals("Fill Plan", error(add, R.id.et_plan));
        assertTrue(add.isShowing());
        // Refused input keeps the dialog open and adds nothing to the stored leads.
        assertEquals(before, Store.get().array("leads").length());
    }

    @Test
    public void aDateRowListsThatDaysLeads() throws Exception {
        signIn(D);
        Leads leads = start(Leads.class);
        leads.findViewById(R.id.tv_from).performClick();
        pick(LocalDate.now().minusDays(6));
        // Rows run earliest first, so row 0 is six days ago, the day with two leads.
        Leads_histoty_both day = (Leads_histoty_both) row(leads, leads.findViewById(R.id.lv_name), 0);
        ListView list = day.findViewById(R.id.list);
        assertEquals(Arrays.asList("Contact Person:- Suresh Iyer", "Contact Person:- Kavita Desai"), column(list, R.id.tv_contactperson));
        assertEquals(Arrays.asList("Mobile:- 9812345601", "Mobile:- 9812345604"), column(list, R.id.tv3));
        assertEquals("Plan:- Postpaid 799", column(list, R.id.tv4).get(1));
    }

    @Test
    public void leadRepliesThatAreNotJsonShowTheNetworkError() throws Exception {
        signIn(D);
        Leads leads = start(Leads.class);
        // Garbles the add, the range history, the day list and the totals, so every lead call in
        // this test fails.
        StubServer.garble("LeadLoadersHistory", "InsertLeadLoaders", "LeadHistory", "GetTotalActiveLeadsBYTL1SingleFos");
        Dialog add = addLead(leads);
        // A failed add is reported by a toast, and the dialog stays open with the entered lead.
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        pick(leads, R.id.tv_from, LocalDate.now().minusDays(6));
        assertEquals("Network Error", text(leads, R.id.tv_error));
        // A failed range reload shows the error and hides the date list.
        assertEquals(View.INVISIBLE, leads.findViewById(R.id.lv_name).getVisibility());

        // A new screen's first load also fails, so the error is already showing on start.
        leads = start(Leads.class);
        assertEquals("Network Error", text(leads, R.id.tv_error));
        ShadowToast.reset();
        addLead(leads);
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        // Leads_histoty_both is started with two forms of its Date extra, and both report the
        // error in tv_no_details.
        for (String date : new String[]{SHOWN.format(LocalDate.now()), D + "*"}) {
            Leads_histoty_both list = start(Leads_histoty_both.class, new Intent().putExtra("Date", date));
            assertEquals("Network Error", text(list, R.id.tv_no_details));
        }
    }

    @Test
    public void aDateRowListsThatDaysLeadsOnAFrenchDevice() throws Exception {
        signIn(D);
        Locale before = Locale.getDefault();
        // The default locale is restored in finally, so a failing assertion cannot leave later
        // tests running in French.
        Locale.setDefault(Locale.FRANCE);
        try {
            Leads_histoty_both day = start(Leads_histoty_both.class, new Intent().putExtra("Date", SHOWN.format(LocalDate.now())));
            assertEquals(Arrays.asList("Contact Person:- Rohan Gupta"), column(day.findViewById(R.id.list), R.id.tv_contactperson));
        } finally {
            Locale.setDefault(before);
        }
    }

    // ---- Today's activity and visits

    @Test
    public void followUpCountsToATileToALeadsVisits() throws Exception {
        signIn(D);
        Todays_activity today = (Todays_activity) click(start(Home.class), R.id.ll_todays_activity);
        int[] counts = {R.id.tv_total, R.id.tv_current, R.id.tv_pending, R.id.tv_today, R.id.tv_hot, R.id.tv_warm,
                R.id.tv_cold, R.id.tv_one, R.id.tv_two, R.id.tv_greater};
        // The counts agree with each other. Hot 2 + warm 1 + cold 1 = total 4; one visit 1 + two
        // visits 1 + more than two 2 = 4; current 1 + pending 2 + today 1 = 4.
        String[] expected = {"4", "1", "2", "1", "2", "1", "1", "1", "1", "2"};
        for (int i = 0; i < counts.length; i++) assertEquals(expected[i], text(today, counts[i]));

        Follow_ups_lists hot = (Follow_ups_lists) click(today, R.id.ll_hot);
        ListView list = hot.findViewById(R.id.list);
        // The hot tile lists only hot leads: two rows, matching its count of 2.
        assertEquals(Arrays.asList("Contact Person:- Suresh Iyer", "Contact Person:- Vijay Rane"), column(list, R.id.tv_contactperson));

        Single_folloeup_details suresh = (Single_folloeup_details) row(hot, list, 0);
        assertEquals("Suresh Iyer", text(suresh, R.id.tv_headinggg));
        ListView visits = suresh.findViewById(R.id.list);
        // The discussion and visited texts end with two spaces, so the expected strings keep them.
        assertEquals(Arrays.asList("Discuss:- Wants a family plan  ", "Discuss:- Asked for a demo of the postpaid plans  "),
                column(visits, R.id.tv_discussion));
        assertEquals("Visited:- " + SHOWN.format(LocalDate.now().minusDays(2)) + "  ", column(visits, R.id.tv_followup).get(1));
        List<MarkerOptions> markers = map(suresh).getMarkers();
        // One marker per visit; the second marker's latitude matches the second visit's stored
        // position.
        assertEquals(2, markers.size());
        assertEquals(19.079, markers.get(1).getPosition().latitude, 0.0001);
        assertEquals(View.VISIBLE, suresh.findViewById(R.id.tv_markvisit).getVisibility());
    }

    @Test
    public void greaterTwoVisitTileListsLeadsOfMoreThanTwoVisits() throws Exception {
        signIn(D);
        Todays_activity today = start(Todays_activity.class);
        Follow_ups_lists greater = (Follow_ups_lists) click(today, R.id.ll_greater);
        assertEquals(Arrays.asList("Contact Person:- Farhan Sheikh", "Contact Person:- Vijay Rane"),
                column(greater.findViewById(R.id.list), R.id.tv_contactperson));
        Follow_ups_lists two = (Follow_ups_lists) click(today, R.id.ll_two);
        // The "two visits" tile holds only the lead shown above with two visits.
        assertEquals(Arrays.asList("Contact Person:- Suresh Iyer"), column(two.findViewById(R.id.list), R.id.tv_contactperson));
    }

    @Test
    public void markedFollowUpVisitIsStoredWithTheDevicesPosition() throws Exception {
        signIn(D);
        // A fix is needed because a marked visit is stored with the device's position.
        located(19.125, 72.875);
        Single_folloeup_details s = visits("L1001", "Suresh Iyer");
        // Status 1 is the follow-up status: it needs a date and a heat, and rb2 is stored as
        // "warm". The date two days ahead is stored as next = 2.
        Dialog d = markVisit(s, 1);
        d.findViewById(R.id.tv_followups).performClick();
        pick(LocalDate.now().plusDays(2));
        ((RadioButton) d.findViewById(R.id.rb2)).setChecked(true);
        d.findViewById(R.id.tv_add).performClick();
        settle();
        assertEquals("Success: Visit marked for Suresh Iyer.", alert());
        // A non-null window token shows the alert was attached to the activity's window, not shown
        // detached.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().token); // shown in the screen's window

        JSONObject lead = lead("L1001");
        assertEquals("warm", lead.getString("status"));
        assertEquals(2, lead.getInt("next"));
        // The new visit is appended after the two seeded ones, at index 2, with the coordinates
        // stored as strings.
        JSONObject visit = lead.getJSONArray("visits").getJSONObject(2);
        assertEquals("19.125", visit.getString("lat"));
        assertEquals("72.875", visit.getString("lng"));
        assertEquals(3, ((ListView) s.findViewById(R.id.list)).getAdapter().getCount());
        List<MarkerOptions> markers = map(s).getMarkers();
        assertEquals(72.875, markers.get(markers.size() - 1).getPosition().longitude, 0.0001);
        // A successful mark closes the dialog; the list grows to three rows and the last marker
        // sits at the new position.
        assertFalse(d.isShowing());
    }

    @Test
    public void closeNeedsAPlanFollowUpADateAndHeatCancelNothingMore() throws Exception {
        signIn(D);
        located(19.125, 72.875);
        Single_folloeup_details s = visits("L1001", "Suresh Iyer");
        // Status 0 closes the lead and needs a plan; without one the field error stops the send.
        Dialog d = markVisit(s, 0);
        d.findViewById(R.id.tv_add).performClick();
        settle();
        assertEquals("Add Plan", error(d, R.id.et_plan));

        ((Spinner) d.findViewById(R.id.sp_status)).setSelection(1);
        d.findViewById(R.id.tv_add).performClick();
        settle();
        assertEquals("Add Date", error(d, R.id.tv_followups));
        assertEquals("Select Lead Status", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lead("L1001").getJSONArray("visits").length());

        ((Spinner) d.findViewById(R.id.sp_status)).setSelection(2);
        d.findViewById(R.id.tv_add).performClick();
        settle();
        assertEquals("cancelled", lead("L1001").getString("status"));
        assertEquals(View.INVISIBLE, s.findViewById(R.id.tv_markvisit).getVisibility());

        // A second lead, closed with a plan typed in, stores both the "closed" status and the
        // plan.
        s = visits("L1002", "Meera Pillai");
        d = markVisit(s, 0);
        ((EditText) d.findViewById(R.id.et_plan)).setText("Postpaid 599");
        d.findViewById(R.id.tv_add).performClick();
        settle();
        assertEquals("closed", lead("L1002").getString("status"));
        assertEquals("Postpaid 599", lead("L1002").getString("plan"));
    }

    @Test
    public void noLocationGetsItsErrorAndNothingIsSent() throws Exception {
        signIn(D);
        // Providers are on but no fix exists, so the visit cannot be sent.
        located(null, null);
        Single_folloeup_details s = visits("L1002", "Meera Pillai");
        Dialog d = markVisit(s, 2);
        d.findViewById(R.id.tv_add).performClick();
        settle();
        assertTrue(alert(), alert().startsWith("Error: Location Not Found"));
        // The lead keeps its earlier status "warm" and the dialog stays open for a retry.
        assertEquals("warm", lead("L1002").getString("status"));
        assertTrue(d.isShowing());
    }

    @Test
    public void visitRepliesThatAreNotJsonOrEmptyShowNoCrashAndNoStaleSuccess() throws Exception {
        signIn(D);
        located(19.125, 72.875);
        // Garbles the follow-up counts, the visit history and the details, so Todays_activity, the
        // list and the visits screen all fail.
        StubServer.garble("GetFollowUps", "GetFollowUpHistory", "FosFollowUpDetails");
        start(Todays_activity.class);
        assertEquals("Error: We can not detect any internet connectivity. Please check your internet connection and try again.", alert());
        Follow_ups_lists hot = start(Follow_ups_lists.class, new Intent().putExtra("heading", "Hot Follow Ups"));
        assertEquals("Network Error", text(hot, R.id.tv_no_details));
        // When the history fails, the visits screen hides mark-visit instead of allowing a visit
        // on an unknown lead.
        assertEquals(View.INVISIBLE, visits("L1001", "Suresh Iyer").findViewById(R.id.tv_markvisit).getVisibility());

        // Only the update call fails here; the toast reports it and the dialog stays open, with no
        // success alert left from before.
        StubServer.garble("UpdateLeadLoaders");
        Dialog d = markVisit(visits("L1001", "Suresh Iyer"), 2);
        d.findViewById(R.id.tv_add).performClick();
        settle();
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        // Emptying the lead's visits also hides mark-visit on its screen.
        lead("L1002").put("visits", new JSONArray());
        assertEquals(View.INVISIBLE, visits("L1002", "Meera Pillai").findViewById(R.id.tv_markvisit).getVisibility());
    }

    @Test
    public void aNewFollowUpNeedsItsOwnHeatNotTheLastOnes() throws Exception {
        signIn(D);
        located(19.125, 72.875);
        Single_folloeup_details s = visits("L1001", "Suresh Iyer");
        // The first pass checks rb2 and saves; the second unchecks it, so that save is refused
        // with the heat toast. Visits go from 2 to 3, not 4: the dialog does not reuse the last
        // heat.
        for (int i = 0; i < 2; i++) {
            Dialog d = markVisit(s, 1);
            d.findViewById(R.id.tv_followups).performClick();
            pick(LocalDate.now().plusDays(2));
            ((RadioButton) d.findViewById(R.id.rb2)).setChecked(i == 0);
            d.findViewById(R.id.tv_add).performClick();
            settle();
        }
        assertEquals("Select Lead Status", ShadowToast.getTextOfLatestToast());
        assertEquals(3, lead("L1001").getJSONArray("visits").length());
    }

    // ---- Performance

    /** Own target 3000; this month 200 + 300 points in two categories, last month 120. */
    private static void targets() throws Exception {
        // A day offset of minus the day of the month lands on the previous month's last day; on
        // the 10th, -10 is that day.
        int lastMonth = -LocalDate.now().getDayOfMonth();
        Store.get().object("targets").put(D, new JSONObject().put("target", 3000).put("achieved", new JSONArray()
                .put(new JSONObject().put("day", 0).put("category", "Prepaid activations").put("count", 4).put("points", 200))
                .put(new JSONObject().put("day", 0).put("category", "Postpaid activations").put("count", 2).put("points", 300))
                .put(new JSONObject().put("day", lastMonth).put("category", "Data packs").put("count", 6).put("points", 120))));
    }

    @Test
    public void ownTargetAchievedRemainingDaysRunRateAndCategories() throws Exception {
        // Computed before anything else runs, as days after today in this month; a 30-day month on
        // the 10th gives 20.
        int daysLeft = LocalDate.now().lengthOfMonth() - LocalDate.now().getDayOfMonth();
        targets();
        signIn(D);
        Performance p = (Performance) click(start(Home.class), R.id.ll_target);
        assertEquals("3000", text(p, R.id.tv_target));
        assertEquals("500", text(p, R.id.tv_achieved));
        assertEquals("2500", text(p, R.id.tv_remain));
        assertEquals("" + daysLeft, text(p, R.id.tv_dr));
        // Remaining 2500 over days left, for example 2500 / 20 = 125 per day. max(1, ...) keeps
        // the expectation finite on the month's last day, when days left is 0.
        assertEquals(2500f / Math.max(1, daysLeft), Float.parseFloat(text(p, R.id.tv_rrr).replace("/day", "")), 0.01);
        assertEquals("Last Update:- " + SHOWN.format(LocalDate.now()), text(p, R.id.tv_lastupdate));
        ListView list = p.findViewById(R.id.lv_performance);
        // Row 0 of the list is the header row, followed by this month's two categories in stored
        // order.
        assertEquals(Arrays.asList("Category", "Prepaid activations", "Postpaid activations"), column(list, R.id.tv_name));
        assertEquals(Arrays.asList("Count", "4", "2"), column(list, R.id.tv_count));
    }

    @Test
    public void pickingAMonthReloadsItsFigures() throws Exception {
        targets();
        signIn(D);
        Performance p = start(Performance.class, new Intent().putExtra("name", "").putExtra("mno", ""));
        LocalDate last = LocalDate.now().minusMonths(1);
        p.findViewById(R.id.tv_month).performClick();
        // Picking the 1st of last month relabels the tile with the full English month name, a
        // slash and the year.
        pick(last.withDayOfMonth(1));
        assertEquals(last.getMonth().getDisplayName(java.time.format.TextStyle.FULL, Locale.US) + "/" + last.getYear(),
                text(p, R.id.tv_month));
        assertEquals("120", text(p, R.id.tv_achieved));
        // Target 3000 less last month's 120 leaves 2880, and only last month's category is listed.
        assertEquals("2880", text(p, R.id.tv_remain));
        assertEquals(Arrays.asList("Category", "Data packs"), column(p.findViewById(R.id.lv_performance), R.id.tv_name));
    }

    @Test
    public void performanceShowsTheErrorForRepliesThatAreNotJsonAndLoadsInMarathi() throws Exception {
        String error = "Error: We can not detect any internet connectivity. Please check your internet connection and try again.";
        targets();
        signIn(D);
        Intent own = new Intent().putExtra("name", "").putExtra("mno", "");
        StubServer.garble("GetUserPerformance");
        Locale before = Locale.getDefault();
        // Marathi uses Devanagari digits. The locale is set only while the screen starts, and the
        // remaining figure must still read as ASCII "2500".
        Locale.setDefault(Locale.forLanguageTag("mr-IN")); // Devanagari digits
        Performance p;
        try {
            p = start(Performance.class, own);
        } finally {
            Locale.setDefault(before);
        }
        // The remaining figure still shows while the garbled category reply leaves the list
        // without an adapter.
        assertEquals("2500", text(p, R.id.tv_remain));
        assertNull(((ListView) p.findViewById(R.id.lv_performance)).getAdapter());
        StubServer.garble("GetMumbaiTargetDateWise");
        start(Performance.class, own);
        assertEquals(error, alert());
        // The alert must sit in the screen's window, as its non-null token shows.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().token); // shown in the screen's window
        ShadowAlertDialog.reset();
        // T opens D's performance by name and mobile number, which goes through a different
        // endpoint from the user's own figures.
        signIn(T);
        StubServer.garble("PerformanceTL1WiseDSTWiseDetails");
        start(Performance.class, new Intent().putExtra("name", "Rahul Verma").putExtra("mno", D));
        assertEquals(error, alert());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().token);
    }
}
