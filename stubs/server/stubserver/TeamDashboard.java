// Stand-in for the web service's team-lead dashboard and leads methods (Dashboard_csm, Target_whole_teamtl,
// Performance in team mode, Followups_today_tlwise, Leads_list, Leads_tl, Lead_details_tl).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.List;

/**
 * Every figure is computed for the caller's team: a T's field staff (type D), or for a U every D under
 * his T's. Seed sections read here, written by other areas: "leads" and "targets" (FieldStaff) and
 * "attendance" (FieldMenu). Lead kinds: open (hot, warm, cold), closed, cancelled.
 */
class TeamDashboard {

    static void register(StubServer s) {
        s.session("PresentAbsentStatusTL1Wise", TeamDashboard::presentAbsent);
        s.session("PerformanceTL1Wise", TeamDashboard::performance);
        s.session("PerformanceTL1WiseDSTWise", TeamDashboard::performanceDstWise);
        s.session("PerformanceTL1WiseDSTWiseDetails", TeamDashboard::performanceDetails);
        s.session("TL1WiseFollowUpsToday", TeamDashboard::followUpsToday);
        s.session("TL1WiseFollowUpsTodayDSTWise", TeamDashboard::followUpsDstWise);
        s.session("TL1WiseFollowUpsTodayDSTWiseDetails", TeamDashboard::followUpsDetails);
        s.session("Tl1WiseActiveLeads", TeamDashboard::activeLeads);
        s.session("Tl1WiseActiveLeadsDSTWise", TeamDashboard::activeLeadsDstWise);
        s.session("Tl1WiseActiveLeadsDSTWiseDetails", TeamDashboard::activeLeadsDetails);
        s.session("GetTl1WiseTodaysWork", TeamDashboard::todaysWork);
        s.session("GetTl1WiseTodaysWorkDSTWise", TeamDashboard::todaysWorkDstWise);
        s.session("GetTl1WiseTodaysWorkDSTWiseDetails", TeamDashboard::todaysWorkDetails);
        s.session("GetTl1WiseTodaysClosure", TeamDashboard::todaysClosure);
        s.session("GetTl1WiseTodaysClosureDSTWise", TeamDashboard::closureDstWise);
        s.session("GetTl1WiseTodaysClosureDSTWiseDetails", TeamDashboard::closureDetails);
        s.session("GetTl1WiseLeads", TeamDashboard::teamLeads);
        s.session("GetTl1WiseLeadsDSTWise", TeamDashboard::teamLeadsDstWise);
    }

    // ---- Dashboard_csm: MobileNo, s_key, CircleName; dstlists holds one row of totals

    /** Today's attendance of the team: TotalAbsent, TotalPresent, Total. */
    static JSONObject presentAbsent(Call c) throws Exception {
        List<JSONObject> team = members(c);
        int present = 0;
        for (JSONObject m : team) {
            if (presentOn(c.store, m.getString("mobile"), LocalDate.now())) {
                present++;
            }
        }
        return row(new JSONObject().put("TotalAbsent", String.valueOf(team.size() - present))
                .put("TotalPresent", String.valueOf(present)).put("Total", String.valueOf(team.size())));
    }

    /** Month (full English name) and Year: the team's summed target (Points) and achievement (apoints). */
    static JSONObject performance(Call c) throws Exception {
        YearMonth month = month(c);
        int target = 0, achieved = 0;
        for (JSONObject m : members(c)) {
            target += TeamMembers.target(c.store, m.getString("mobile"));
            achieved += achieved(c.store, m.getString("mobile"), month);
        }
        return row(new JSONObject().put("Points", String.valueOf(target)).put("apoints", String.valueOf(achieved)));
    }

    /** Target_whole_teamtl: one row per member, RetailerName, MobileNo, Points, apoints. */
    static JSONObject performanceDstWise(Call c) throws Exception {
        YearMonth month = month(c);
        JSONArray rows = new JSONArray();
        for (JSONObject m : members(c)) {
            String mobile = m.getString("mobile");
            rows.put(new JSONObject().put("RetailerName", m.getString("name")).put("MobileNo", mobile)
                    .put("Points", String.valueOf(TeamMembers.target(c.store, mobile)))
                    .put("apoints", String.valueOf(achieved(c.store, mobile, month))));
        }
        return list(rows, "No team members found.");
    }

    /** Performance (team mode): DSTMobileNumber, Month, Year; one row Points, apoints. */
    static JSONObject performanceDetails(Call c) throws Exception {
        JSONObject m = member(c);
        if (m == null) {
            return StubServer.fail("This number is not in your team.");
        }
        YearMonth month = month(c);
        String mobile = m.getString("mobile");
        return row(new JSONObject().put("Points", String.valueOf(TeamMembers.target(c.store, mobile)))
                .put("apoints", String.valueOf(achieved(c.store, mobile, month))));
    }

    /** Follow-ups due today: CloseFollowUps, NextDateGivenFollowUps, YetToBeVisitedFollowUps, NotInterested, FollowUps. */
    static JSONObject followUpsToday(Call c) throws Exception {
        int[] n = count(c, (lead, type) -> type.equals(dueToday(lead)), "Close", "NextDateGiven", "YetToBeVisited", "NotInterested");
        return row(new JSONObject().put("CloseFollowUps", String.valueOf(n[0]))
                .put("NextDateGivenFollowUps", String.valueOf(n[1])).put("YetToBeVisitedFollowUps", String.valueOf(n[2]))
                .put("NotInterested", String.valueOf(n[3])).put("FollowUps", String.valueOf(n[0] + n[1] + n[2] + n[3])));
    }

    /** Tl1WiseActiveLeads: open leads of the team by heat, HotLeads, ColdLeads, WarmLeads. */
    static JSONObject activeLeads(Call c) throws Exception {
        int[] n = count(c, TeamDashboard::isActive, "Hot", "Cold", "Warm");
        return row(new JSONObject().put("HotLeads", String.valueOf(n[0])).put("ColdLeads", String.valueOf(n[1]))
                .put("WarmLeads", String.valueOf(n[2])));
    }

    /**
     * Today's work, each key under the label Dashboard_csm draws it with: TotalLeads "New Leads" (leads
     * added today), CreateLead "FollowUps Visited" (leads visited on a follow-up today), Followup
     * "Closure" (leads closed today).
     */
    static JSONObject todaysWork(Call c) throws Exception {
        int[] n = count(c, TeamDashboard::isTodaysWork, "New Leads", "FollowUp", "CreateLead");
        return row(new JSONObject().put("TotalLeads", String.valueOf(n[0]))
                .put("CreateLead", String.valueOf(n[1])).put("Followup", String.valueOf(n[2])));
    }

    /** Today's closures: TotalClosureLeads, ClosureCreateLead (added today too), ClosureFollowup (closed on a follow-up visit). */
    static JSONObject todaysClosure(Call c) throws Exception {
        int[] n = count(c, TeamDashboard::isClosure, "Total Leads", "ClosureLead", "ClosureFollowUp");
        return row(new JSONObject().put("TotalClosureLeads", String.valueOf(n[0]))
                .put("ClosureCreateLead", String.valueOf(n[1])).put("ClosureFollowup", String.valueOf(n[2])));
    }

    /** The team's leads that pass the test for each of the types. */
    static int[] count(Call c, LeadTest test, String... types) throws Exception {
        int[] n = new int[types.length];
        for (JSONObject m : members(c)) {
            for (JSONObject lead : FieldStaff.leadsOf(c.store, m.getString("mobile"))) {
                for (int i = 0; i < types.length; i++) {
                    if (test.matches(lead, types[i])) n[i]++;
                }
            }
        }
        return n;
    }

    // ---- Followups_today_tlwise (ActionType; rows RetailerName, MobileNumber and a count) and Leads_list
    //      (ActionType, DSTMobileNumber; rows CorporateName, status, LeadID, ContactPerson)

    interface LeadTest {
        boolean matches(JSONObject lead, String actionType) throws Exception;
    }

    static JSONObject followUpsDstWise(Call c) throws Exception {
        return countPerMember(c, (lead, type) -> type.equals(dueToday(lead)), "FollowUpCount");
    }

    static JSONObject followUpsDetails(Call c) throws Exception {
        return memberLeads(c, (lead, type) -> type.equals(dueToday(lead)));
    }

    static JSONObject activeLeadsDstWise(Call c) throws Exception {
        return countPerMember(c, TeamDashboard::isActive, "Leads");
    }

    static JSONObject activeLeadsDetails(Call c) throws Exception {
        return memberLeads(c, TeamDashboard::isActive);
    }

    static JSONObject todaysWorkDstWise(Call c) throws Exception {
        return countPerMember(c, TeamDashboard::isTodaysWork, "CreateLead");
    }

    static JSONObject todaysWorkDetails(Call c) throws Exception {
        return memberLeads(c, TeamDashboard::isTodaysWork);
    }

    static JSONObject closureDstWise(Call c) throws Exception {
        return countPerMember(c, TeamDashboard::isClosure, "ClosureLead");
    }

    static JSONObject closureDetails(Call c) throws Exception {
        return memberLeads(c, TeamDashboard::isClosure);
    }

    /** One row per member with at least one matching lead. */
    static JSONObject countPerMember(Call c, LeadTest test, String countKey) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject m : members(c)) {
            int n = 0;
            for (JSONObject lead : FieldStaff.leadsOf(c.store, m.getString("mobile"))) {
                if (test.matches(lead, c.get("ActionType"))) n++;
            }
            if (n > 0) {
                rows.put(new JSONObject().put("RetailerName", m.getString("name"))
                        .put("MobileNumber", m.getString("mobile")).put(countKey, String.valueOf(n)));
            }
        }
        return list(rows, "No data found.");
    }

    static JSONObject memberLeads(Call c, LeadTest test) throws Exception {
        JSONObject m = member(c);
        if (m == null) {
            return StubServer.fail("This number is not in your team.");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject lead : FieldStaff.leadsOf(c.store, m.getString("mobile"))) {
            if (test.matches(lead, c.get("ActionType"))) {
                rows.put(new JSONObject().put("CorporateName", corporate(lead)).put("status", FieldStaff.capital(lead.optString("status")))
                        .put("LeadID", id(lead)).put("ContactPerson", contact(lead)));
            }
        }
        return list(rows, "No leads found.");
    }

    // ---- Leads_tl and Lead_details_tl: ActionType, FromDate, ToDate (yyyy-M-d or "")

    /** One row per member, RetailerName, MobileNumber and the three counts the ActionType asks for. */
    static JSONObject teamLeads(Call c) throws Exception {
        String type = c.get("ActionType");
        JSONArray rows = new JSONArray();
        for (JSONObject m : members(c)) {
            int[] n = new int[3];
            for (JSONObject lead : FieldStaff.leadsOf(c.store, m.getString("mobile"))) {
                int column = column(c, lead);
                if (column >= 0) n[column]++;
            }
            String[] keys = type.contains("Today") ? new String[]{"CreateLead", "CloseLead", "CancelLead"}
                    : type.contains("Status") ? new String[]{"HotLeads", "WarmLeads", "ColdLeads"}
                    : new String[]{"OneVisit", "TwoVisit", "GreaterTwoVisit"};
            JSONObject row = new JSONObject().put("RetailerName", m.getString("name")).put("MobileNumber", m.getString("mobile"));
            for (int i = 0; i < 3; i++) {
                row.put(keys[i], String.valueOf(n[i]));
            }
            rows.put(row);
        }
        return list(rows, "No team members found.");
    }

    /** Lead_details_tl's filter options, by count column, for status and visit wise. */
    static final String[] HEATS = {"Hot", "Warm", "Cold"}, VISIT_BANDS = {"1 Visit", "2 Visits", "> 2 Visits"};

    /**
     * The leads of DSTMobileNumber counted by teamLeads: CorporateName, ContactPerson, leadID, Status (Open,
     * Close or Cancel; status and visit wise, the lead's heat or visit band), Latitude, Longitude.
     */
    static JSONObject teamLeadsDstWise(Call c) throws Exception {
        JSONObject m = member(c);
        if (m == null) {
            return StubServer.fail("This number is not in your team.");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject lead : FieldStaff.leadsOf(c.store, m.getString("mobile"))) {
            int column = column(c, lead);
            if (column >= 0) {
                JSONObject first = visits(lead).length() > 0 ? visits(lead).getJSONObject(0) : new JSONObject();
                String type = c.get("ActionType");
                String shown = type.contains("Today") ? status(lead)
                        : (type.contains("Status") ? HEATS : VISIT_BANDS)[column];
                rows.put(new JSONObject().put("CorporateName", corporate(lead)).put("ContactPerson", contact(lead))
                        .put("leadID", id(lead)).put("Status", shown)
                        .put("Latitude", first.optString("lat")).put("Longitude", first.optString("lng")));
            }
        }
        return list(rows, "No leads found.");
    }

    /**
     * Which count column (0-2) of Leads_tl the lead falls in, or -1. Today/range: leads added in the
     * range (today if no dates) that are open, closed or cancelled. Status and visit wise: open leads
     * (added in the range if dates are given) by heat (Hot, Warm, Cold) or by visits (1, 2, more).
     */
    static int column(Call c, JSONObject lead) throws Exception {
        String type = c.get("ActionType");
        LocalDate from = FieldStaff.posted(c.get("FromDate")), to = FieldStaff.posted(c.get("ToDate"));
        LocalDate added = added(lead);
        if (type.contains("Today") && from == null) {
            from = LocalDate.now();
            to = from;
        }
        if (from != null && (added.isBefore(from) || added.isAfter(to))) {
            return -1;
        }
        String status = status(lead);
        if (type.contains("Today")) {
            return "Close".equals(status) ? 1 : "Cancel".equals(status) ? 2 : 0;
        }
        if (!"Open".equals(status)) {
            return -1;
        }
        if (type.contains("Status")) {
            return Arrays.asList(HEATS).indexOf(heat(lead));
        }
        int n = visits(lead).length();
        return n <= 0 ? -1 : Math.min(n, 3) - 1;
    }

    // ---- the tests behind the Dashboard's slices and bars

    /** An open lead of this heat ("Hot", "Cold" or "Warm"). */
    static boolean isActive(JSONObject lead, String heat) throws Exception {
        return "Open".equals(status(lead)) && heat.equalsIgnoreCase(heat(lead));
    }

    /** "New Leads": added today; "FollowUp": added earlier and visited today; "CreateLead": closed today. */
    static boolean isTodaysWork(JSONObject lead, String type) throws Exception {
        LocalDate today = LocalDate.now();
        if (type.equals("New Leads")) {
            return added(lead).equals(today);
        }
        if (type.equals("CreateLead")) {
            return closedToday(lead);
        }
        if (!type.equals("FollowUp") || !added(lead).isBefore(today)) {
            return false;
        }
        JSONArray visits = visits(lead);
        for (int i = 0; i < visits.length(); i++) {
            if (today.equals(day(visits.getJSONObject(i)))) return true;
        }
        return false;
    }

    /** "Total Leads": closed today; "ClosureLead": of them, added today; "ClosureFollowUp": closed on a follow-up visit. */
    static boolean isClosure(JSONObject lead, String type) throws Exception {
        return closedToday(lead) && (type.equals("Total Leads") || type.equals("ClosureLead") && added(lead).equals(LocalDate.now())
                || type.equals("ClosureFollowUp") && visits(lead).length() > 1);
    }

    /** Closed by a visit made today. */
    static boolean closedToday(JSONObject lead) throws Exception {
        JSONArray visits = visits(lead);
        return "Close".equals(status(lead)) && visits.length() > 0
                && LocalDate.now().equals(day(visits.getJSONObject(visits.length() - 1)));
    }

    /**
     * Today's follow-up of a lead added before today: what today's last visit made of it, "Close",
     * "NextDateGiven" (a later date given) or "NotInterested" (cancelled); "YetToBeVisited" for an open
     * lead whose next follow-up is today; null if it has no follow-up today.
     */
    static String dueToday(JSONObject lead) throws Exception {
        LocalDate today = LocalDate.now();
        if (!added(lead).isBefore(today)) {
            return null;
        }
        JSONObject todays = null;
        JSONArray visits = visits(lead);
        for (int i = 0; i < visits.length(); i++) {
            if (today.equals(day(visits.getJSONObject(i)))) todays = visits.getJSONObject(i);
        }
        if (todays != null) {
            String type = todays.optString("type");
            return type.equalsIgnoreCase("Close") ? "Close" : type.equalsIgnoreCase("Cancel") ? "NotInterested" : "NextDateGiven";
        }
        return "Open".equals(status(lead)) && !lead.isNull("next") && lead.optInt("next") == 0 ? "YetToBeVisited" : null;
    }

    // ---- the caller's team

    /** The D users under the caller: his own for a T, those of his T's for a U. */
    static List<JSONObject> members(Call c) {
        return TeamMembers.staffBelow(c);
    }

    /** The team member posted as DSTMobileNumber, or null. */
    static JSONObject member(Call c) {
        for (JSONObject m : members(c)) {
            if (m.optString("mobile").equals(c.get("DSTMobileNumber"))) return m;
        }
        return null;
    }

    /** The posted Month (name) of Year (this year if none); this month if either is not one. */
    static YearMonth month(Call c) {
        String year = c.get("Year").isEmpty() ? String.valueOf(LocalDate.now().getYear()) : c.get("Year");
        LocalDate first = FieldStaff.month(c.get("Month"), year);
        return first == null ? YearMonth.now() : YearMonth.from(first);
    }

    static JSONObject row(JSONObject row) throws Exception {
        return StubServer.ok("Success").put("dstlists", new JSONArray().put(row));
    }

    static JSONObject list(JSONArray rows, String none) throws Exception {
        return StubServer.list("dstlists", rows, "Success", none);
    }

    // ---- the shared seed sections: "leads" and "targets" (see FieldStaff), "attendance" (see FieldMenu)

    static String id(JSONObject lead) {
        return lead.optString("id");
    }

    static String corporate(JSONObject lead) {
        return lead.optString("corporate");
    }

    static String contact(JSONObject lead) {
        return lead.optString("name");
    }

    /** "Hot", "Warm" or "Cold" for an open lead, else "". */
    static String heat(JSONObject lead) {
        return "Open".equals(status(lead)) ? FieldStaff.capital(lead.optString("status")) : "";
    }

    /** "Open", "Close" or "Cancel", the words Lead_details_tl's filter matches. */
    static String status(JSONObject lead) {
        String s = lead.optString("status");
        return s.equals("closed") ? "Close" : s.equals("cancelled") ? "Cancel" : "Open";
    }

    static LocalDate added(JSONObject lead) {
        return FieldStaff.day(lead.optInt("created"));
    }

    static JSONArray visits(JSONObject lead) {
        JSONArray v = lead.optJSONArray("visits");
        return v == null ? new JSONArray() : v;
    }

    /** A visit's "day", days from today. */
    static LocalDate day(JSONObject o) {
        return FieldStaff.day(o.optInt("day"));
    }

    /** The points the member achieved in the month. */
    static int achieved(Store store, String mobile, YearMonth month) throws Exception {
        return TeamMembers.achieved(store, mobile, month.atDay(1), month.atEndOfMonth());
    }

    /** Present as the app counts it: a status containing "Present", or "Late In Reporting". */
    static boolean presentOn(Store store, String mobile, LocalDate day) throws Exception {
        JSONObject d = TeamMembers.attendanceOn(store, mobile, day);
        String status = d == null ? "" : d.optString("status");
        return status.contains("Present") || status.equalsIgnoreCase("Late In Reporting");
    }
}
