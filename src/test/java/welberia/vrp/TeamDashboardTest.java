/*
 * Robolectric tests of the team-lead screens. Each test edits the Store singleton's leads or
 * targets if needed, signs in a lead and opens a screen. It then checks the charts, totals and
 * lists, and drills down by selecting chart entries or tapping rows, checking the started activity
 * or its extras. Most chart tests go through dashboard, which opens Dashboard_csm and clicks one
 * grid tile; field reads pie data by reflection. Store edits and StubServer.garble calls must come
 * before the fetch they target, which runs on start or on a tile, spinner or date change.
 */
package welberia.vrp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.Store;
import stubserver.StubServer;
import welberia.vrp.activities.Attendance;
import welberia.vrp.activities.Performance;
import welberia.vrp.activities.Single_folloeup_details;
import welberia.vrp.activities.csm_activities.Attention;
import welberia.vrp.activities.csm_activities.Csm_Home;
import welberia.vrp.activities.csm_activities.Dashboard_csm;
import welberia.vrp.activities.csm_activities.Followups_today_tlwise;
import welberia.vrp.activities.csm_activities.Lead_details_tl;
import welberia.vrp.activities.csm_activities.Leads_list;
import welberia.vrp.activities.csm_activities.Leads_tl;
import welberia.vrp.activities.csm_activities.Message_board_csm;
import welberia.vrp.activities.csm_activities.My_team;
import welberia.vrp.activities.csm_activities.Shortage_screen;
import welberia.vrp.activities.csm_activities.Target_whole_teamtl;
import welberia.vrp.activities.csm_activities.Track_dst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Vikram Shah (T) leads Rahul Verma, Priya Nair and Amit Patil; the figures come from the seed's leads,
 * targets and attendance (field.json, menu.json) plus what a test adds.
 */
public class TeamDashboardTest extends ServedTest {

    /**
     * Number of the third team member; tests give it targets or leads of its own before a screen
     * fetches.
     */
    static final String AMIT = "9000000003";

    @Test
    public void eachHomeTileOpensItsScreen() throws Exception {
        signIn(T);
        Csm_Home home = start(Csm_Home.class);
        // tiles and screens are parallel arrays: index i pairs a tile with the activity it must
        // start, so both need the same length and order.
        int[] tiles = {R.id.ll_dashboard, R.id.ll_myteam, R.id.ll_leads_tl, R.id.ll_track_dst, R.id.ll_attention,
                R.id.ll_attendance, R.id.ll_messageboard_csm};
        Class<?>[] screens = {Dashboard_csm.class, My_team.class, Leads_tl.class, Track_dst.class, Attention.class,
                Attendance.class, Message_board_csm.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own start, not an earlier one.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void attendancePieSplitsTheTeamTodayIntoPresentAndAbsent() throws Exception {
        Dashboard_csm d = dashboard(0);
        PieChart pie = d.findViewById(R.id.piechart);
        // The chart keeps its data in a field with no getter, so the test reads it by reflection.
        PieDataSet set = ((PieData) field(pie, "data")).getDataSet();
        // Rahul present, Priya late in reporting, Amit not in
        assertEquals("Absent", set.getEntryForIndex(0).getLabel());
        // Entry 0 counts the absent and entry 1 the present, with a late member counted as
        // present; 1 + 2 matches the strength of 3 in the centre.
        assertEquals(1f, set.getEntryForIndex(0).getY(), 0);
        assertEquals(2f, set.getEntryForIndex(1).getY(), 0);
        assertEquals("3\nStrength", field(pie, "centerText").toString());
    }

    @Test
    public void performanceBarOpensTheTeamsTargetsAndAMembersPerformance() throws Exception {
        // Gives AMIT a target of 1000 with 250 points earned today, so his row and his performance
        // screen show these figures.
        Store.get().object("targets").put(AMIT, new JSONObject(
                "{target: 1000, achieved: [{day: 0, category: 'Data packs', count: 5, points: 250}]}"));
        Dashboard_csm d = dashboard(1);
        BarChart bars = d.findViewById(R.id.barchart);
        // The first bar sums the team's targets: 3000 + 2500 + 1000 = 6500, the last being the
        // target added above.
        assertEquals(3000 + 2500 + 1000, bars.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);

        // This entry opens the team's targets list with one row per member; row 2 is AMIT's.
        bars.selectEntry(0, 1);
        Activity team = next(d);
        assertEquals(Target_whole_teamtl.class, team.getClass());
        ListView list = team.findViewById(R.id.lv_fos);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1000", row(list, 2, R.id.tv_mobile));
        assertEquals("250", row(list, 2, R.id.tv_time));

        tapRow(list, 2);
        Activity performance = next(team);
        assertEquals(Performance.class, performance.getClass());
        assertEquals("1000", text(performance, R.id.tv_target));
        assertEquals("250", text(performance, R.id.tv_achieved));
        // Remaining is target minus achieved: 1000 - 250 = 750.
        assertEquals("750", text(performance, R.id.tv_remain));
    }

    @Test
    public void followUpsSliceListsMembersThenTheirLeadsThenALeadsVisits() throws Exception {
        // Two leads due today (next: 0), each with one past follow-up, add two to AMIT's
        // yet-to-be-visited count.
        addLead("{id: 'L3001', fos: '" + AMIT + "', name: 'Sanjay Kulkarni', number: '9812345631', corporate: 'Kulkarni Stores',"
                + " plan: '', operator: 'Jio', status: 'warm', created: -3, next: 0,"
                + " visits: [{day: -3, type: 'FollowUp', remark: 'Call back on payday', lat: '19.0100', lng: '72.8400'}]}");
        addLead("{id: 'L3002', fos: '" + AMIT + "', name: 'Asha Bhat', number: '9812345632', corporate: 'Bhat Opticals',"
                + " plan: '', operator: 'Vi', status: 'hot', created: -5, next: 0,"
                + " visits: [{day: -5, type: 'FollowUp', remark: 'Wants two lines', lat: '19.0200', lng: '72.8500'}]}");
        Dashboard_csm d = dashboard(2);
        PieChart pie = d.findViewById(R.id.piechart);
        PieDataSet set = ((PieData) field(pie, "data")).getDataSet();
        // closed today (Priya), next date given, yet to be visited (Rahul 1, Amit 2), not interested
        assertEquals("[1.0, 0.0, 3.0, 0.0]", "[" + set.getEntryForIndex(0).getY() + ", " + set.getEntryForIndex(1).getY()
                + ", " + set.getEntryForIndex(2).getY() + ", " + set.getEntryForIndex(3).getY() + "]");
        assertEquals("4\nFollowUps", field(pie, "centerText").toString());

        // Slice 2 lists only members with visits still due, hence two rows.
        pie.selectEntry(0, 2);
        Activity members = next(d);
        assertEquals("Yet to be Visited", text(members, R.id.tv_heading));
        ListView list = members.findViewById(R.id.lv_fu);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Amit Patil", row(list, 1, R.id.tv_name));
        assertEquals("2", row(list, 1, R.id.tv_count));

        tapRow(list, 1);
        Activity leads = next(members);
        assertEquals(Leads_list.class, leads.getClass());
        ListView leadList = leads.findViewById(R.id.list);
        assertEquals(2, leadList.getAdapter().getCount());
        assertEquals("Contact Person:- Asha Bhat", row(leadList, 1, R.id.tv_contactperson));

        tapRow(leadList, 1);
        Intent open = shadowOf(leads).getNextStartedActivity();
        // The lead list passes the lead id as "leadid"; starting the details screen with that same
        // intent shows the lead's visits.
        assertEquals("L3002", open.getStringExtra("leadid"));
        Activity visits = start(Single_folloeup_details.class, open);
        ListView visitList = visits.findViewById(R.id.list);
        // The discussion line keeps two trailing spaces after the remark, so the match is exact.
        assertEquals("Discuss:- Wants two lines  ", row(visitList, 0, R.id.tv_discussion));
    }

    @Test
    public void activeLeadsBarListsTheMembersHotLeads() throws Exception {
        Dashboard_csm d = dashboard(3);
        BarChart bars = d.findViewById(R.id.horichart);
        BarData data = bars.getData();
        // open leads: hot Rahul 2 and Priya 1, cold 1, warm 1
        assertEquals(3f, data.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertEquals(1f, data.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0);
        assertEquals(1f, data.getDataSetByIndex(2).getEntryForIndex(0).getY(), 0);

        // Cold and Warm tie at 1; selecting Cold must start one screen only, so the second poll
        // finds nothing.
        bars.selectEntry(1, 0); // Cold, as many as Warm: only Cold opens
        assertEquals("Cold", shadowOf(d).getNextStartedActivity().getStringExtra("heading"));
        assertNull(shadowOf(d).getNextStartedActivity());

        bars.selectEntry(0, 0);
        Activity members = next(d);
        assertEquals("Hot", text(members, R.id.tv_heading));
        ListView list = members.findViewById(R.id.lv_fu);
        assertEquals("Priya Nair", row(list, 1, R.id.tv_name));
        assertEquals("1", row(list, 1, R.id.tv_count));
        tapRow(list, 1);
        ListView leads = next(members).findViewById(R.id.list);
        assertEquals(1, leads.getAdapter().getCount());
        assertEquals("Contact Person:- Deepak Nair", row(leads, 0, R.id.tv_contactperson));
    }

    @Test
    public void todaysWorkBarsListWhoAddedVisitedAndClosedLeadsToday() throws Exception {
        Dashboard_csm d = dashboard(4);
        BarChart bars = d.findViewById(R.id.barchart1);
        // Rahul added one lead today and closed it; Priya closed one on a follow-up visit
        assertEquals("[1.0, 1.0, 2.0]", heights(bars));

        // Bar 2 lists who closed a lead today; the second member's list leads to the lead closed
        // on a follow-up visit.
        bars.selectEntry(2, 0);
        Activity closed = next(d);
        assertEquals("Closure", text(closed, R.id.tv_heading));
        ListView closers = closed.findViewById(R.id.lv_fu);
        assertEquals(Arrays.asList("Rahul Verma", "Priya Nair"), column(closers, R.id.tv_name));
        tapRow(closers, 1);
        assertEquals("Contact Person:- Pooja Shetty", row((ListView) next(closed).findViewById(R.id.list), 0, R.id.tv_contactperson));

        // Bar 0 lists who added leads today, a single member.
        bars.selectEntry(0, 0);
        Activity members = next(d);
        assertEquals(Followups_today_tlwise.class, members.getClass());
        ListView list = members.findViewById(R.id.lv_fu);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Rahul Verma", row(list, 0, R.id.tv_name));
        tapRow(list, 0);
        ListView leads = next(members).findViewById(R.id.list);
        assertEquals("Contact Person:- Rohan Gupta", row(leads, 0, R.id.tv_contactperson));
    }

    @Test
    public void teamRankingTileChartsTodaysClosuresDownToALead() throws Exception {
        // An open hot lead for D, created today with a follow-up today and its next date in two
        // days; it must not count as closed.
        addLead("{id: 'L1008', fos: '" + D + "', name: 'Nikhil Rao', number: '9812345608', corporate: 'Rao Mobiles',"
                + " plan: '', operator: 'Jio', status: 'hot', created: 0, next: 2, visits: [{day: 0, type: 'FollowUp'}]}");
        Dashboard_csm d = dashboard(5);
        BarChart bars = d.findViewById(R.id.barchart1);
        assertEquals(View.VISIBLE, bars.getVisibility());
        // Two closures today: one of a lead added today and one on a follow-up visit.
        assertEquals("[2.0, 1.0, 1.0]", heights(bars)); // closed today, of them new, on a follow-up visit

        bars.selectEntry(1, 0);
        Activity members = next(d);
        // The heading joins the two labels with no space between them.
        assertEquals("New LeadsClosures", text(members, R.id.tv_heading));
        ListView list = members.findViewById(R.id.lv_fu);
        assertEquals(Arrays.asList("Rahul Verma"), column(list, R.id.tv_name));
        tapRow(list, 0);
        Activity leads = next(members);
        ListView leadList = leads.findViewById(R.id.list);
        // Only the closed lead that is new today is listed; L1008 is still open, so the single row
        // opens L1005.
        assertEquals(1, leadList.getAdapter().getCount()); // not his open lead of today
        tapRow(leadList, 0);
        assertEquals("L1005", shadowOf(leads).getNextStartedActivity().getStringExtra("leadid"));
    }

    @Test
    public void leadsOfADateRangeOpenAMembersLeadsFilteredByStatus() throws Exception {
        signIn(T);
        Leads_tl leads = start(Leads_tl.class);
        ListView list = leads.findViewById(R.id.lv_fos);
        assertEquals(3, list.getAdapter().getCount());
        // The screen starts on today's leads; the three totals come from the seed.
        assertEquals("[0, 1, 0]", totals(leads)); // today: Rahul closed a lead he added

        ((Spinner) leads.findViewById(R.id.sp_type)).setSelection(1, false);
        settle();
        // The range is the last seven days counting today, so the totals grow to [3, 3, 1] and the
        // first member shows 2.
        pick(leads, R.id.tv_from, LocalDate.now().minusDays(6));
        pick(leads, R.id.tv_to, LocalDate.now());
        assertEquals("[3, 3, 1]", totals(leads));
        assertEquals("2", row(list, 0, R.id.tv_mobile));

        tapRow(list, 0);
        Activity details = next(leads);
        assertEquals(Lead_details_tl.class, details.getClass());
        ListView rahul = details.findViewById(R.id.list);
        // The first member has five leads in the range; status index 2 (Closed) narrows them to
        // two, which the second data set's bar matches.
        assertEquals(5, rahul.getAdapter().getCount());
        ((Spinner) details.findViewById(R.id.sp_type)).setSelection(2, false); // Closed
        settle();
        assertEquals(2, rahul.getAdapter().getCount());
        BarChart bars = details.findViewById(R.id.barchart1);
        assertEquals(2f, bars.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0);

        tapRow(rahul, 0);
        assertEquals("L1004", shadowOf(details).getNextStartedActivity().getStringExtra("leadid"));
    }

    @Test
    public void statusWiseCountsStandUnderTheirOwnHeadings() throws Exception {
        // An extra warm open lead for AMIT raises the warm total to 2.
        addLead("{id: 'L3001', fos: '" + AMIT + "', name: 'Sanjay Kulkarni', number: '9812345631', corporate: 'Kulkarni Stores',"
                + " plan: '', operator: 'Jio', status: 'warm', created: -3, next: 2, visits: [{day: -3, type: 'FollowUp'}]}");
        signIn(T);
        Leads_tl leads = start(Leads_tl.class);
        ((Spinner) leads.findViewById(R.id.sp_type)).setSelection(2, false);
        settle();
        assertEquals("Warm", text(leads, R.id.tv_h3));
        assertEquals("Cold", text(leads, R.id.tv_h4));
        assertEquals("[3, 2, 1]", totals(leads)); // hot, warm, cold open leads

        tapRow((ListView) leads.findViewById(R.id.lv_fos), 2);
        Activity details = next(leads);
        // The row's figures pass on as extras: AMIT's warm count of 1 arrives as d2.
        assertEquals("1", details.getIntent().getStringExtra("d2"));
        ((Spinner) details.findViewById(R.id.sp_type)).setSelection(2, false); // Warm
        settle();
        BarChart bars = details.findViewById(R.id.barchart1);
        assertEquals(1f, bars.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0);
        assertEquals(1, ((ListView) details.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void visitWiseCountsOpenLeadsByTheirVisits() throws Exception {
        signIn(T);
        Leads_tl leads = start(Leads_tl.class);
        ((Spinner) leads.findViewById(R.id.sp_type)).setSelection(3, false);
        settle();
        // Index 3 groups open leads by visits made; the second member's column shows 1.
        assertEquals("[2, 1, 2]", totals(leads));
        assertEquals("1", row((ListView) leads.findViewById(R.id.lv_fos), 1, R.id.tv_mobile));
    }

    @Test
    public void aHeadOfTeamLeadsSeesEveryTeamButATeamLeadOnlyHisOwn() throws Exception {
        signIn(U);
        Leads_tl all = start(Leads_tl.class);
        // U sees five rows, the members of every team, where T sees three.
        assertEquals(5, ((ListView) all.findViewById(R.id.lv_fos)).getAdapter().getCount());

        signIn(T);
        // The extras mirror those Leads_tl sends, but dst_mno is outside T's team, so the screen
        // must refuse it with the error text.
        Intent other = new Intent().putExtra("type", "1").putExtra("ActionType", "TodaysLeads").putExtra("FromDate", "")
                .putExtra("ToDate", "").putExtra("dst_mno", "9000000004").putExtra("d1", "0").putExtra("d2", "0").putExtra("d3", "0");
        Lead_details_tl details = start(Lead_details_tl.class, other);
        assertEquals("This number is not in your team.", text(details, R.id.tv_error));
    }

    @Test
    public void performanceOpenedAgainStillOpensTheTeamsTargets() throws Exception {
        Dashboard_csm d = dashboard(1);
        ((GridView) d.findViewById(R.id.gv_home)).performItemClick(null, 1, 1);
        settle();
        ((BarChart) d.findViewById(R.id.barchart)).selectEntry(0, 1);
        assertEquals(Target_whole_teamtl.class, next(d).getClass());
    }

    @Test
    public void repliesThatAreNotJsonShowTheErrorOnEachScreen() throws Exception {
        Dashboard_csm d = dashboard(0); // a success first, so a stale success code would chart old counts
        // Clicking tile 3 refetches with this reply garbled, and the error must show in an alert
        // rather than charting the earlier counts.
        StubServer.garble("Tl1WiseActiveLeads");
        ((GridView) d.findViewById(R.id.gv_home)).performItemClick(null, 3, 3);
        settle();
        assertEquals("Error: We can not detect any internet connectivity. Please check your internet connection and try again.", alert());

        // Each screen gets its reply garbled before it starts and must show "Network Error" in its
        // error view; Leads_list shows it in tv_no_details.
        StubServer.garble("GetTl1WiseLeads");
        assertEquals("Network Error", text(start(Leads_tl.class), R.id.tv_error));
        StubServer.garble("GetTl1WiseLeadsDSTWise");
        Intent rahul = new Intent().putExtra("type", "1").putExtra("ActionType", "TodaysLeads").putExtra("FromDate", "")
                .putExtra("ToDate", "").putExtra("dst_mno", D).putExtra("d1", "0").putExtra("d2", "0").putExtra("d3", "0");
        assertEquals("Network Error", text(start(Lead_details_tl.class, rahul), R.id.tv_error));
        StubServer.garble("PerformanceTL1WiseDSTWise");
        assertEquals("Network Error", text(start(Target_whole_teamtl.class), R.id.tv_error));
        StubServer.garble("TL1WiseFollowUpsTodayDSTWiseDetails");
        Intent closed = new Intent().putExtra("heading", "Closed").putExtra("mno", D);
        assertEquals("Network Error", text(start(Leads_list.class, closed), R.id.tv_no_details));
        StubServer.garble("GetTL1WiseCurrentMonthVsLastMonthAchievement");
        assertEquals("Network Error", text(start(Shortage_screen.class, new Intent().putExtra("type", "1")), R.id.tv_error));
    }

    @Test
    public void aFetchOverlappingTheLastIsDroppedNotAddedToIt() throws Exception {
        signIn(T);
        Leads_tl leads = start(Leads_tl.class);
        ((Spinner) leads.findViewById(R.id.sp_type)).setSelection(1, false);
        settle();
        pick(leads, R.id.tv_from, LocalDate.now().minusDays(6));
        for (int i = 0; i < 2; i++) { // the end date set twice: the second fetch starts while the first runs
            leads.findViewById(R.id.tv_to).performClick();
            dialogWith(R.id.date_picker).findViewById(R.id.date_time_set).performClick();
        }
        // Both fetches added together would double the totals to [6, 6, 2]; the overlapping one
        // must be dropped so they stay [3, 3, 1].
        settle();
        assertEquals("[3, 3, 1]", totals(leads));
    }

    @Test
    public void screensWithADateSpinnerOpenUnderAGermanLocale() throws Exception {
        // The default locale is saved and restored in finally, since Locale.setDefault changes it
        // for every later test in the same JVM.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            signIn(T);
            // Both screens with a date spinner must still fetch and show three rows under German
            // formatting.
            assertEquals(3, ((ListView) start(Leads_tl.class).findViewById(R.id.lv_fos)).getAdapter().getCount());
            assertEquals(3, ((ListView) start(Target_whole_teamtl.class).findViewById(R.id.lv_fos)).getAdapter().getCount());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void lastMonthToDateEndsOnTodaysDateLastMonth() throws Exception {
        // One month back plus one day lies just past last month's to-date window; the offset is
        // negative, for example -29 when the month gap is 30 days.
        LocalDate dayAfter = LocalDate.now().minusMonths(1).plusDays(1);
        JSONObject earned = new JSONObject("{category: 'Data packs', count: 1, points: 500}")
                .put("day", dayAfter.toEpochDay() - LocalDate.now().toEpochDay());
        // Replaces D's targets with a target of 1000 and one 500-point earning on that day.
        Store.get().object("targets").put(D, new JSONObject().put("target", 1000).put("achieved", new JSONArray().put(earned)));
        signIn(T);
        Activity s = start(Shortage_screen.class, new Intent().putExtra("type", "1"));
        ListView list = s.findViewById(R.id.lv_shortage);
        assertEquals("Rahul Verma", row(list, 0, R.id.tv_label));
        assertEquals("0 %", row(list, 0, R.id.tv_value3)); // 50 % were it counted
    }

    // ---- helpers

    static Dashboard_csm dashboard(int tile) throws Exception {
        // Each call signs in T again before starting Dashboard_csm, so Store edits made earlier
        // are in place for its fetch.
        signIn(T);
        Dashboard_csm d = start(Dashboard_csm.class);
        GridView grid = d.findViewById(R.id.gv_home);
        // Position and id are both the tile index; settle lets the tile's fetch and charting
        // finish before returning.
        grid.performItemClick(null, tile, tile);
        settle();
        return d;
    }

    static void addLead(String json) throws Exception {
        // Appends to the live leads array, so it must run before the screen fetches for the lead
        // to be seen.
        Store.get().array("leads").put(new JSONObject(json));
    }

    static void tapRow(ListView list, int position) {
        // A fresh row view is built from the adapter for the click, and the position also serves
        // as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String row(ListView list, int position, int id) {
        // Builds the row with no view to reuse and reads one TextView from it; an id missing from
        // the row throws NullPointerException.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The first bar of each data set. */
    static String heights(BarChart bars) {
        List<Float> h = new ArrayList<>();
        // Takes the first entry of every data set in order, so a chart of three sets gives a
        // string such as "[1.0, 1.0, 2.0]".
        for (int i = 0; i < bars.getData().getDataSetCount(); i++) h.add(bars.getData().getDataSetByIndex(i).getEntryForIndex(0).getY());
        return h.toString();
    }

    static String totals(Activity a) {
        // Reads the three summary TextViews as one string, such as "[3, 3, 1]".
        return "[" + text(a, R.id.tv1) + ", " + text(a, R.id.tv2) + ", " + text(a, R.id.tv3) + "]";
    }

    /** The pie stand-in keeps its data and centre text without getters. */
    static Object field(Object chart, String name) throws Exception {
        // getDeclaredField looks only at the chart's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = chart.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(chart);
    }
}
