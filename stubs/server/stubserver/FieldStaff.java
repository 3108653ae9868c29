// Stand-in for the web service's field-staff methods: leads (Leads, Leads_histoty_both), follow-ups and visits
// (Todays_activity, Follow_ups_lists, Single_folloeup_details) and own performance (Performance).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Seed keys (seed/field.json); every date is a whole number of days relative to today (0 = today,
 * -3 = three days ago), so the data never goes stale.
 * <pre>
 * "leads": [ lead, ... ]  one array for the field staff's and the team leads' screens
 *   lead  = {"id": "L1001",             LeadId / LeadID
 *            "fos": "9000000001",       mobile of the D who owns the lead
 *            "name": "Suresh Iyer",     ContactPerson
 *            "number": "9812345601",    ContactDetail (10 digits)
 *            "corporate": "...",        CorporateName ("" when not given)
 *            "plan": "Postpaid 499",    SalePlan ("" until one is given)
 *            "operator": "Airtel",      CurrentOperator
 *            "status": "hot",           hot / warm / cold (open) or closed / cancelled
 *            "created": -6,             day the lead was added
 *            "next": 0,                 day of the next follow-up; null when none (closed, cancelled, or never set)
 *            "visits": [visit, ...]}    oldest first; the first is the visit that created the lead
 *   visit = {"day": -6, "type": "FollowUp",  type: the Status posted (FollowUp / Close / Cancel)
 *            "remark": "...",                WhatWeDiscussed
 *            "lat": "19.0760", "lng": "72.8777"}   strings as posted; "" when no position was sent
 * "targets": { mobile: {"target": 3000,      points target of every month
 *            "achieved": [{"day": -2, "category": "Prepaid activations", "count": 4, "points": 200}, ...]} }
 *            a month's achievement is the sum of the points of its days; its category list sums "count"
 * </pre>
 * Follow-up kinds (GetFollowUps, GetFollowUpHistory) count open leads: Today = next is today, Current = next
 * is later, Pending = next has passed (or is unset), All = the three together; Hot/Warm/Cold by status;
 * OneVisit/TwoVisit/GreaterTwoVisit by number of visits.
 */
class FieldStaff {

    /** dd/MMM/yyyy, as replies show dates (AddedOnList and LastVisit are read back with it by Leads_histoty_both). */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MMM/yyyy", Locale.US);

    static void register(StubServer s) {
        s.session("LeadLoadersHistory", FieldStaff::leadLoadersHistory);
        s.session("InsertLeadLoaders", FieldStaff::insertLead);
        s.session("LeadHistory", FieldStaff::leadHistory);
        s.session("GetFollowUps", FieldStaff::followUps);
        s.session("GetFollowUpHistory", FieldStaff::followUpHistory);
        s.session("FosFollowUpDetails", FieldStaff::followUpDetails);
        s.session("UpdateLeadLoaders", FieldStaff::updateLead);
        s.session("GetMumbaiTargetDateWise", FieldStaff::targetOfMonth);
        s.session("GetUserPerformance", FieldStaff::performance);
    }

    // ---- dates

    static LocalDate day(int offset) {
        return LocalDate.now().plusDays(offset);
    }

    static int offset(LocalDate date) {
        return (int) (date.toEpochDay() - LocalDate.now().toEpochDay());
    }

    /** A posted y-M-d date, padded or not ("2018-06-04", "2018-6-4"); null if it is no date. */
    static LocalDate posted(String ymd) {
        try {
            String[] p = ymd.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A posted month name ("March", "july") and year; null if either is not one. */
    static LocalDate month(String name, String year) {
        for (Month m : Month.values()) {
            if (m.getDisplayName(TextStyle.FULL, Locale.ENGLISH).equalsIgnoreCase(name.trim())) {
                try {
                    return LocalDate.of(Integer.parseInt(year.trim()), m, 1);
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    // ---- leads

    /** The leads of one D, in seed (and insertion) order. */
    static List<JSONObject> leadsOf(Store store, String fos) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = store.array("leads");
        for (int i = 0; i < all.length(); i++) {
            JSONObject lead = all.getJSONObject(i);
            if (lead.optString("fos").equals(fos)) {
                list.add(lead);
            }
        }
        return list;
    }

    /** The lead with this id that the caller may see: their own, or one of their team's (T) or their T's team's (U). */
    static JSONObject visibleLead(Call c, String id) throws JSONException {
        JSONArray all = c.store.array("leads");
        for (int i = 0; i < all.length(); i++) {
            JSONObject lead = all.getJSONObject(i);
            if (lead.optString("id").equalsIgnoreCase(id.trim())) {
                String fos = lead.optString("fos");
                return fos.equals(c.mobile) || Messages.below(c.store, c.mobile).contains(fos) ? lead : null;
            }
        }
        return null;
    }

    static boolean open(JSONObject lead) {
        String s = lead.optString("status");
        return s.equals("hot") || s.equals("warm") || s.equals("cold");
    }

    static String capital(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Leads: FromDate, ToDate (y-M-d), MobileNo, CircleName; dstlists[] {AddedOnList, LeadLoaderCreated} per day with leads. */
    static JSONObject leadLoadersHistory(Call c) throws Exception {
        LocalDate from = posted(c.get("FromDate"));
        LocalDate to = posted(c.get("ToDate"));
        if (from == null || to == null) {
            return StubServer.fail("Select a valid date range.");
        }
        if (from.isAfter(to)) {
            return StubServer.fail("The From date is after the To date.");
        }
        Map<LocalDate, Integer> perDay = new java.util.TreeMap<>();
        for (JSONObject lead : leadsOf(c.store, c.mobile)) {
            LocalDate d = day(lead.getInt("created"));
            if (!d.isBefore(from) && !d.isAfter(to)) {
                perDay.merge(d, 1, Integer::sum);
            }
        }
        if (perDay.isEmpty()) {
            return StubServer.fail("No leads added between these dates.");
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<LocalDate, Integer> e : perDay.entrySet()) {
            rows.put(new JSONObject().put("AddedOnList", SHOWN.format(e.getKey()))
                    .put("LeadLoaderCreated", String.valueOf(e.getValue())));
        }
        return StubServer.ok("Lead history").put("dstlists", rows);
    }

    /**
     * Leads' add dialog: ContactPerson, ContactDetail, SalePlan, CurrentOperator, WhatWeDiscussed, CorporateName,
     * Status (Close/FollowUp/Cancel), LeadTypeStatus, FollowUp (y-M-d or ""), Latitude, Longitude.
     */
    static JSONObject insertLead(Call c) throws Exception {
        String name = c.get("ContactPerson").trim();
        String number = c.get("ContactDetail").trim();
        String plan = c.get("SalePlan").trim();
        if (name.isEmpty()) {
            return StubServer.fail("Enter the contact person's name.");
        }
        if (!number.matches("\\d{10}")) {
            return StubServer.fail("The contact number must have 10 digits.");
        }
        if (plan.isEmpty()) {
            return StubServer.fail("Enter the plan.");
        }
        String status = status(c.get("Status"), c.get("LeadTypeStatus"));
        if (status == null) {
            return StubServer.fail("Unknown lead status " + c.get("Status") + ".");
        }
        JSONArray all = c.store.array("leads");
        int n = all.length() + 1;
        while (hasLead(all, "L" + n)) {
            n++;
        }
        JSONObject lead = new JSONObject();
        lead.put("id", "L" + n);
        lead.put("fos", c.mobile);
        lead.put("name", name);
        lead.put("number", number);
        lead.put("corporate", c.get("CorporateName").trim());
        lead.put("plan", plan);
        lead.put("operator", c.get("CurrentOperator").trim());
        lead.put("status", status);
        lead.put("created", 0);
        LocalDate next = posted(c.get("FollowUp"));
        lead.put("next", open(lead) && next != null ? offset(next) : JSONObject.NULL);
        lead.put("visits", new JSONArray().put(visit(c)));
        all.put(lead);
        return StubServer.ok("Lead of " + name + " added.");
    }

    private static boolean hasLead(JSONArray all, String id) throws JSONException {
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The lead status a posted Status and LeadTypeStatus give; null if they give none. */
    static String status(String posted, String type) {
        switch (posted.trim().toLowerCase(Locale.ROOT)) {
            case "close":
                return "closed";
            case "cancel":
                return "cancelled";
            case "followup":
                String t = type.trim().toLowerCase(Locale.ROOT);
                return t.equals("hot") || t.equals("warm") || t.equals("cold") ? t : null;
            default:
                return null;
        }
    }

    static JSONObject visit(Call c) throws JSONException {
        return new JSONObject().put("day", 0).put("type", c.get("Status").trim())
                .put("remark", c.get("WhatWeDiscussed").trim())
                .put("lat", c.get("Latitude").trim()).put("lng", c.get("Longitude").trim());
    }

    /** Leads_histoty_both: LeadDate (yyyy-MM-dd); dstlists[] {ContactDetail, SalePlan, LeadId, ContactPerson} added that day. */
    static JSONObject leadHistory(Call c) throws Exception {
        LocalDate date = posted(c.get("LeadDate"));
        if (date == null) {
            return StubServer.fail("No valid date given.");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject lead : leadsOf(c.store, c.mobile)) {
            if (day(lead.getInt("created")).equals(date)) {
                rows.put(new JSONObject().put("ContactDetail", lead.getString("number"))
                        .put("SalePlan", lead.optString("plan")).put("LeadId", lead.getString("id"))
                        .put("ContactPerson", lead.getString("name")));
            }
        }
        return StubServer.list("dstlists", rows, "Leads of " + SHOWN.format(date), "No leads added on " + SHOWN.format(date) + ".");
    }

    // ---- follow-ups

    /** The kinds of follow-up (ActionType) an open lead belongs to. */
    static List<String> kinds(JSONObject lead) {
        List<String> kinds = new ArrayList<>();
        if (!open(lead)) {
            return kinds;
        }
        kinds.add("All");
        int next = lead.isNull("next") ? -1 : lead.optInt("next", -1);
        kinds.add(next == 0 ? "TodayFollowUps" : next > 0 ? "CurrentFollowUps" : "PendingFollowUps");
        kinds.add(capital(lead.optString("status")));
        int visits = lead.optJSONArray("visits") == null ? 0 : lead.optJSONArray("visits").length();
        if (visits == 1) {
            kinds.add("OneVisit");
        } else if (visits == 2) {
            kinds.add("TwoVisit");
        } else if (visits > 2) {
            kinds.add("GreaterTwoVisit");
        }
        return kinds;
    }

    static final String[] KINDS = {"All", "CurrentFollowUps", "PendingFollowUps", "TodayFollowUps", "Hot", "Warm",
            "Cold", "OneVisit", "TwoVisit", "GreaterTwoVisit"};

    /** Todays_activity: dstlists[] with one row of counts (FollowUps = all open leads). */
    static JSONObject followUps(Call c) throws Exception {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (String k : KINDS) {
            count.put(k, 0);
        }
        for (JSONObject lead : leadsOf(c.store, c.mobile)) {
            for (String k : kinds(lead)) {
                count.merge(k, 1, Integer::sum);
            }
        }
        JSONObject row = new JSONObject();
        for (String k : KINDS) {
            row.put(k.equals("All") ? "FollowUps" : k, String.valueOf(count.get(k)));
        }
        return StubServer.ok("Follow ups").put("dstlists", new JSONArray().put(row));
    }

    /** Follow_ups_lists: ActionType; dstlists[] {CorporateName, Status, LeadId, ContactPerson} of that kind. */
    static JSONObject followUpHistory(Call c) throws Exception {
        String kind = c.get("ActionType");
        if (!java.util.Arrays.asList(KINDS).contains(kind)) {
            return StubServer.fail("Unknown follow-up type " + kind + ".");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject lead : leadsOf(c.store, c.mobile)) {
            if (kinds(lead).contains(kind)) {
                rows.put(new JSONObject().put("CorporateName", lead.optString("corporate"))
                        .put("Status", capital(lead.getString("status"))).put("LeadId", lead.getString("id"))
                        .put("ContactPerson", lead.getString("name")));
            }
        }
        return StubServer.list("dstlists", rows, "Follow ups", "No follow ups of this kind.");
    }

    /**
     * Single_folloeup_details: LeadId; dstlists[] one row per visit {ContactPerson, LastVisit, ContactDetail,
     * WhatWeDiscussed, Status (the visit's type), Latitude, Longitude, LeadId}.
     */
    static JSONObject followUpDetails(Call c) throws Exception {
        JSONObject lead = visibleLead(c, c.get("LeadId"));
        if (lead == null) {
            return StubServer.fail("No such lead.");
        }
        JSONArray rows = new JSONArray();
        JSONArray visits = lead.getJSONArray("visits");
        for (int i = 0; i < visits.length(); i++) {
            JSONObject v = visits.getJSONObject(i);
            rows.put(new JSONObject().put("ContactPerson", lead.getString("name"))
                    .put("LastVisit", SHOWN.format(day(v.getInt("day"))))
                    .put("ContactDetail", lead.getString("number")).put("WhatWeDiscussed", v.optString("remark"))
                    .put("Status", v.optString("type")).put("Latitude", v.optString("lat"))
                    .put("Longitude", v.optString("lng")).put("LeadId", lead.getString("id")));
        }
        return StubServer.ok("Visits of " + lead.getString("name")).put("dstlists", rows);
    }

    /**
     * Mark visit: LeadID, Status (Close/FollowUp/Cancel), FollowUpDate ("0" or yyyy-MM-dd), WhatWeDiscussed,
     * CurrentOperator, SalePlan ("0" or the plan), Latitude, Longitude, LeadTypeStatus (Hot/Warm/Cold or "0").
     */
    static JSONObject updateLead(Call c) throws Exception {
        JSONObject lead = visibleLead(c, c.get("LeadID"));
        if (lead == null || !lead.optString("fos").equals(c.mobile)) {
            return StubServer.fail("No such lead.");
        }
        if (!open(lead)) {
            return StubServer.fail("This lead is already " + lead.getString("status") + ".");
        }
        if (c.get("WhatWeDiscussed").trim().isEmpty()) {
            return StubServer.fail("Write what was discussed.");
        }
        if (!located(c.get("Latitude")) || !located(c.get("Longitude"))) {
            return StubServer.fail("Location not found.");
        }
        String posted = c.get("Status").trim();
        String status = status(posted, c.get("LeadTypeStatus"));
        if (status == null) {
            return StubServer.fail(posted.equalsIgnoreCase("FollowUp") ? "Select hot, warm or cold." : "Unknown status " + posted + ".");
        }
        Object next = JSONObject.NULL;
        if (status.equals("closed")) {
            String plan = c.get("SalePlan").trim();
            if (plan.isEmpty() || plan.equals("0")) {
                return StubServer.fail("Enter the plan sold.");
            }
            lead.put("plan", plan);
        } else if (!status.equals("cancelled")) {
            LocalDate date = posted(c.get("FollowUpDate"));
            if (date == null) {
                return StubServer.fail("Select the follow-up date.");
            }
            if (date.isBefore(LocalDate.now())) {
                return StubServer.fail("The follow-up date has passed.");
            }
            next = offset(date);
        }
        if (!c.get("CurrentOperator").trim().isEmpty()) {
            lead.put("operator", c.get("CurrentOperator").trim());
        }
        lead.put("status", status);
        lead.put("next", next);
        lead.getJSONArray("visits").put(visit(c));
        return StubServer.ok("Visit marked for " + lead.getString("name") + ".");
    }

    static boolean located(String v) {
        try {
            return Double.parseDouble(v.trim()) != 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- performance

    /** Performance: User_Id, Month (name), Year; MumbaiTarget[] {Points, apoints, UploadDate}; reads "message". */
    static JSONObject targetOfMonth(Call c) throws Exception {
        LocalDate month = month(c.get("Month"), c.get("Year"));
        if (month == null) {
            return StubServer.fail("Select a valid month.");
        }
        JSONObject mine = c.store.object("targets").optJSONObject(c.mobile);
        if (mine == null) {
            return StubServer.fail("No target has been set for you.");
        }
        int points = 0;
        LocalDate last = null;
        for (JSONObject a : achievedIn(mine, month)) {
            points += a.getInt("points");
            LocalDate d = day(a.getInt("day"));
            if (last == null || d.isAfter(last)) {
                last = d;
            }
        }
        JSONObject row = new JSONObject().put("Points", String.valueOf(mine.getInt("target")))
                .put("apoints", String.valueOf(points)).put("UploadDate", last == null ? "-" : SHOWN.format(last));
        return StubServer.ok("Target of " + c.get("Month") + " " + c.get("Year")).put("MumbaiTarget", new JSONArray().put(row));
    }

    /** Performance: MobileNo, Month, Year; dstlists[] {PerformanceName, PerformanceCount} summed per category. */
    static JSONObject performance(Call c) throws Exception {
        LocalDate month = month(c.get("Month"), c.get("Year"));
        if (month == null) {
            return StubServer.fail("Select a valid month.");
        }
        JSONObject mine = c.store.object("targets").optJSONObject(c.mobile);
        Map<String, Integer> count = new LinkedHashMap<>();
        if (mine != null) {
            for (JSONObject a : achievedIn(mine, month)) {
                count.merge(a.getString("category"), a.optInt("count"), Integer::sum);
            }
        }
        if (count.isEmpty()) {
            return StubServer.fail("No performance in " + c.get("Month") + " " + c.get("Year") + ".");
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Integer> e : count.entrySet()) {
            rows.put(new JSONObject().put("PerformanceName", e.getKey()).put("PerformanceCount", String.valueOf(e.getValue())));
        }
        return StubServer.ok("Performance").put("dstlists", rows);
    }

    /** The achievement entries of one month (its first day given). */
    static List<JSONObject> achievedIn(JSONObject mine, LocalDate month) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = mine.optJSONArray("achieved");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            LocalDate d = day(a.getInt("day"));
            if (d.getYear() == month.getYear() && d.getMonth() == month.getMonth()) {
                list.add(a);
            }
        }
        return list;
    }
}
