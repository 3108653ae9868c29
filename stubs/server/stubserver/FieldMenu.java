// Stand-in for the web service's field-staff menu methods: ranking (Ranking, Ranking_details), concerns
// (Queries_concern), spot incentives, e-top-up, registration, FAQ, guidelines, terms of use and attendance.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Seed keys (stubs/server/seed/menu.json):
 * <ul>
 * <li>Ranks (also TeamMembers') score each D user by the points he achieved in the month ("targets",
 *   FieldStaff's, as Performance shows them; none scores 0). National = among all D users, circle =
 *   among the D users of one circle; equal scores share a rank. Growth compares the rank in Month with
 *   the rank in SecondLastMonth ("Up", "Down" or "Same").</li>
 * <li>"concerns" (shared with the team lead's concern list): array of
 *   {"id": int, "from": mobile, "subject": text, "message": text, "date": "yyyy-MM-dd",
 *   "reply": text ("" until answered), "read": boolean}. Post_Your_Concern appends with the next id.</li>
 * <li>"attendance" (shared with the team-lead screens): mobile -&gt; array of
 *   {"ago": days before today (0 = today), "status": "Present" | "Late In Reporting" | "Leave" | ...,
 *   "time": "hh:mm AM", "lat": text, "lng": text, "reason": text}. A day with no entry is "Absent".</li>
 * <li>"concern_types": array of subject names; "spot_incentives": circle -&gt; {Description,
 *   imagepath}; "registrations": mobile -&gt; the ten registration fields; "faq": array of
 *   {Question, Answer}; "guidelines": circle -&gt; HTML; "terms_of_use": {"html": HTML}.</li>
 * </ul>
 */
class FieldMenu {

    static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    static final String[] REGISTRATION = {"RetailerDemoNumber", "TotalMonthlyHandsetSale", "JoiTotalAcquisitions",
            "JoiTotalHandsetSale", "TotalAirtelAcquisitions", "TotalAirtelULAcquisitions", "TotalIdeaAcquisitions",
            "TotalIdeaULAcquisitions", "MonthlyRJio", "TelecomOperator"};

    static void register(StubServer s) {
        s.session("GetMonthClosingCircleRanking", c -> rank(c, true));
        s.session("GetMonthClosingNationalRanking", c -> rank(c, false));
        s.session("Top3Achievers", FieldMenu::top3);
        s.session("GetTop5Last5AchiverCircleWiseDataMonthWise", c -> top5last5(c, true));
        s.session("GetTop5Last5AchiverNationalDataMonthWise", c -> top5last5(c, false));
        s.session("ConcernTypes", FieldMenu::concernTypes);
        s.session("Post_Your_Concern", FieldMenu::postConcern);
        s.session("Bonus_Incentives", FieldMenu::bonus);
        s.session("ETopUp", FieldMenu::eTopUp);
        s.session("GetRegisteredDetail", FieldMenu::registeredDetail);
        s.session("RegisteredDetail", FieldMenu::register);
        s.session("Faq", FieldMenu::faq);
        s.session("Guidelines", c -> document(c, "Guideline"));
        s.session("TearmsOfUse", c -> document(c, "Tearms"));
        s.session("GetAttendanceByDateRange", FieldMenu::attendance);
    }

    // ---- ranking

    /** Months before the current one of an English month name and a year; -1 if not a month. */
    static int monthsAgo(String month, String year) {
        for (int m = 0; m < 12; m++) {
            if (MONTHS[m].equalsIgnoreCase(month.trim())) {
                try {
                    LocalDate now = LocalDate.now();
                    return now.getYear() * 12 + now.getMonthValue() - 1 - (Integer.parseInt(year.trim()) * 12 + m);
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /** The user's points achieved in the month that many months before the current one. */
    static int score(Store store, String mobile, int ago) throws Exception {
        LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(ago);
        return TeamMembers.achieved(store, mobile, first, first.plusMonths(1).minusDays(1));
    }

    /** The D users (of one circle, or all if circle is null), best score first, then by name. */
    static List<JSONObject> ranked(Store store, String circle, int ago) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : store.users("D")) {
            if (circle == null || circle.equalsIgnoreCase(u.optString("circle"))) {
                list.add(new JSONObject().put("mobile", u.getString("mobile")).put("name", u.getString("name"))
                        .put("score", score(store, u.getString("mobile"), ago)));
            }
        }
        list.sort(Comparator.comparingInt((JSONObject o) -> -o.optInt("score")).thenComparing(o -> o.optString("name")));
        int rank = 0;
        for (int i = 0; i < list.size(); i++) {
            if (i == 0 || list.get(i).getInt("score") != list.get(i - 1).getInt("score")) {
                rank = i + 1;
            }
            list.get(i).put("rank", rank);
        }
        return list;
    }

    static int rankOf(List<JSONObject> list, String mobile) {
        for (JSONObject o : list) {
            if (o.optString("mobile").equals(mobile)) {
                return o.optInt("rank");
            }
        }
        return 0;
    }

    static String circle(Call c, String field) {
        return c.get(field).isEmpty() ? c.user().optString("circle") : c.get(field);
    }

    static String image(String mobile) {
        return "https://rewards.example/images/users/" + mobile + ".png";
    }

    /** MobileNo, CircleName, Month, Year, SecondLastMonth, SecondLastYear; dstlists [{RowRank, Growth}]. */
    static JSONObject rank(Call c, boolean inCircle) throws Exception {
        String mobile = c.get("MobileNo").isEmpty() ? c.mobile : c.get("MobileNo");
        JSONObject user = c.store.user(mobile);
        if (user == null || !"D".equalsIgnoreCase(user.optString("utype"))) {
            return StubServer.fail("No ranking for " + mobile + ".");
        }
        int now = monthsAgo(c.get("Month"), c.get("Year"));
        int before = monthsAgo(c.get("SecondLastMonth"), c.get("SecondLastYear"));
        if (now < 0 || before < 0) {
            return StubServer.fail("No ranking for " + c.get("Month") + " " + c.get("Year") + ".");
        }
        String circle = inCircle ? circle(c, "CircleName") : null;
        int rank = rankOf(ranked(c.store, circle, now), mobile);
        int earlier = rankOf(ranked(c.store, circle, before), mobile);
        String growth = rank < earlier ? "Up" : rank > earlier ? "Down" : "Same";
        JSONObject row = new JSONObject().put("RowRank", String.valueOf(rank)).put("Growth", growth);
        return StubServer.ok((inCircle ? "Circle" : "National") + " ranking").put("dstlists", new JSONArray().put(row));
    }

    /** xxx, circle; top3retailers [{runs, RetailerName, imagepath, Row#}] of the circle this month. */
    static JSONObject top3(Call c) throws Exception {
        List<JSONObject> list = ranked(c.store, circle(c, "circle"), 0);
        if (list.isEmpty()) {
            return StubServer.fail("No achievers in the " + circle(c, "circle") + " circle yet.");
        }
        JSONArray top = new JSONArray();
        for (JSONObject o : list.subList(0, Math.min(3, list.size()))) {
            top.put(new JSONObject().put("runs", String.valueOf(o.getInt("score"))).put("RetailerName", o.getString("name"))
                    .put("imagepath", image(o.getString("mobile"))).put("Row#", String.valueOf(o.getInt("rank"))));
        }
        return StubServer.ok("Top achievers").put("top3retailers", top);
    }

    /** CircleName, Month, Year; dstlists: the first five and last five ranks [{Row#, RetailerName, imagepath, percentage}]. */
    static JSONObject top5last5(Call c, boolean inCircle) throws Exception {
        int ago = monthsAgo(c.get("Month"), c.get("Year"));
        if (ago < 0) {
            return StubServer.fail("No ranking for " + c.get("Month") + " " + c.get("Year") + ".");
        }
        List<JSONObject> list = ranked(c.store, inCircle ? circle(c, "CircleName") : null, ago);
        if (list.isEmpty()) {
            return StubServer.fail("No ranking found.");
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            if (i < 5 || i >= list.size() - 5) {
                JSONObject o = list.get(i);
                rows.put(new JSONObject().put("Row#", String.valueOf(o.getInt("rank"))).put("RetailerName", o.getString("name"))
                        .put("imagepath", image(o.getString("mobile"))).put("percentage", String.valueOf(o.getInt("score"))));
            }
        }
        return StubServer.ok("Top 5 and last 5").put("dstlists", rows);
    }

    // ---- concerns

    /** xxx, s_key; concerntypes [{concerntype}]. */
    static JSONObject concernTypes(Call c) throws Exception {
        JSONArray types = c.store.array("concern_types");
        if (types.length() == 0) {
            return StubServer.fail("No concern types found.");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            list.put(new JSONObject().put("concerntype", types.getString(i)));
        }
        return StubServer.ok("Concern types").put("concerntypes", list);
    }

    /** Emp_Id, Subject, Message, s_key; appended to "concerns". */
    static JSONObject postConcern(Call c) throws Exception {
        if (c.get("Message").trim().isEmpty()) {
            return StubServer.fail("Please enter your concern.");
        }
        JSONArray concerns = c.store.array("concerns");
        int id = 0;
        for (int i = 0; i < concerns.length(); i++) {
            id = Math.max(id, concerns.getJSONObject(i).optInt("id"));
        }
        concerns.put(new JSONObject().put("id", id + 1).put("from", c.mobile).put("subject", c.get("Subject"))
                .put("message", c.get("Message")).put("date", Store.today()).put("reply", "").put("read", false));
        return StubServer.ok("Your concern has been sent (ticket " + (id + 1) + ").");
    }

    // ---- spot incentives, e-top-up

    /** User_Id, s_key; Month_Name, Year, TT_Bonus_Incentives [{Description, imagepath}]. */
    static JSONObject bonus(Call c) throws Exception {
        String circle = c.user().optString("circle");
        JSONObject item = c.store.object("spot_incentives").optJSONObject(circle);
        if (item == null) {
            return StubServer.fail("No spot incentive for the " + circle + " circle this month.");
        }
        LocalDate now = LocalDate.now();
        return StubServer.ok("Spot incentive").put("Month_Name", MONTHS[now.getMonthValue() - 1])
                .put("Year", String.valueOf(now.getYear())).put("TT_Bonus_Incentives", new JSONArray().put(new JSONObject(item.toString())));
    }

    /** emp_id, s_key, CashAmount (runs); redeemed from the balance. */
    static JSONObject eTopUp(Call c) throws Exception {
        int runs;
        try {
            runs = Integer.parseInt(c.get("CashAmount").trim());
        } catch (NumberFormatException e) {
            return StubServer.fail("Enter the runs as a whole number.");
        }
        if (runs <= 0) {
            return StubServer.fail("Enter the runs as a whole number.");
        }
        if (!c.store.redeem(c.mobile, runs, "E-top-up")) {
            return StubServer.fail("Insufficient runs: your balance is " + c.store.balance(c.mobile) + ".");
        }
        return StubServer.ok("E-top-up of " + runs + " runs done. Balance: " + c.store.balance(c.mobile) + " runs.");
    }

    // ---- registration

    /** MobileNo, s_key, CircleName; dstlists [{the ten fields}]. */
    static JSONObject registeredDetail(Call c) throws Exception {
        JSONObject saved = c.store.object("registrations").optJSONObject(c.mobile);
        if (saved == null) {
            return StubServer.fail("No registration details found.");
        }
        return StubServer.ok("Registered details").put("dstlists", new JSONArray().put(new JSONObject(saved.toString())));
    }

    /** MobileNo, s_key, CircleName and the ten fields; all but RetailerDemoNumber are needed. */
    static JSONObject register(Call c) throws Exception {
        JSONObject saved = new JSONObject();
        for (String key : REGISTRATION) {
            if (c.get(key).trim().isEmpty() && !key.equals("RetailerDemoNumber")) {
                return StubServer.fail("Please fill " + key + ".");
            }
            saved.put(key, c.get(key));
        }
        c.store.object("registrations").put(c.mobile, saved);
        c.user().put("registered", "Y");
        return StubServer.ok("Registration saved successfully.");
    }

    // ---- FAQ, guidelines, terms of use

    /** MobileNo, CircleName, s_key; dstlists [{Question, Answer}]. */
    static JSONObject faq(Call c) throws Exception {
        JSONArray faq = c.store.array("faq");
        if (faq.length() == 0) {
            return StubServer.fail("No FAQ yet.");
        }
        return StubServer.ok("FAQ").put("dstlists", new JSONArray(faq.toString()));
    }

    /** MobileNo, CircleName, s_key; dstlists [{Guideline}] (the circle's) or [{Tearms}]. */
    static JSONObject document(Call c, String key) throws Exception {
        String html = key.equals("Guideline")
                ? c.store.object("guidelines").optString(circle(c, "CircleName"), null)
                : c.store.object("terms_of_use").optString("html", null);
        if (html == null) {
            return StubServer.fail(key.equals("Guideline") ? "No guidelines for the " + circle(c, "CircleName") + " circle yet." : "No terms of use yet.");
        }
        return StubServer.ok(key).put("dstlists", new JSONArray().put(new JSONObject().put(key, html)));
    }

    // ---- attendance

    /**
     * MobileNo, s_key, EmployeeId, AttendanceFrom, AttendanceTo (yyyy-M-d), CircleName; dstlists: one
     * row per day up to today [{Attendance_Date d/MMM/yyyy, Status, tmreason, Latitude, Longitude}].
     */
    static JSONObject attendance(Call c) throws Exception {
        String mobile = c.get("EmployeeId").isEmpty() ? c.mobile : c.get("EmployeeId");
        LocalDate from = FieldStaff.posted(c.get("AttendanceFrom"));
        LocalDate to = FieldStaff.posted(c.get("AttendanceTo"));
        if (from == null || to == null) {
            return StubServer.fail("Pick both dates.");
        }
        if (from.isAfter(to)) {
            return StubServer.fail("The From date is after the To date.");
        }
        LocalDate today = LocalDate.now();
        JSONArray days = c.store.object("attendance").optJSONArray(mobile);
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("d/MMM/yyyy", Locale.ENGLISH);
        JSONArray rows = new JSONArray();
        for (LocalDate d = from; !d.isAfter(to) && !d.isAfter(today); d = d.plusDays(1)) {
            long ago = ChronoUnit.DAYS.between(d, today);
            JSONObject entry = null;
            for (int i = 0; days != null && i < days.length(); i++) {
                if (days.getJSONObject(i).optLong("ago", -1) == ago) {
                    entry = days.getJSONObject(i);
                }
            }
            rows.put(new JSONObject().put("Attendance_Date", d.format(shown))
                    .put("Status", entry == null ? "Absent" : entry.optString("status"))
                    .put("tmreason", entry == null ? "" : entry.optString("reason"))
                    .put("Latitude", entry == null ? "" : entry.optString("lat"))
                    .put("Longitude", entry == null ? "" : entry.optString("lng")));
        }
        return StubServer.ok("Attendance").put("dstlists", rows);
    }
}
