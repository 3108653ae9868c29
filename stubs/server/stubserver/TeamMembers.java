// Stand-in for the web service's team-lead methods about single team members: My_team, Fos_details_type's
// screens (Performance_single_fos, Single_fos_attendance, Fos_details, Leads_histoty_both), Track_dst and
// Attention (Shortage_screen, Birthday_alert).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * No seed of its own. Reads "users" (profile, dob), "leads" and "targets" (FieldStaff) and "attendance"
 * (FieldMenu). GetTL1WiseDST (Track_dst) and GetMessageBoardTL1Wise (Fos_details) are Messages'.
 * A member is anyone below the caller (Messages.below: a T's staff; a U's T's and their staff); a T's own
 * figures are those of his staff, except attendance, which is his own. Percentages are whole numbers.
 */
class TeamMembers {

    static final DateTimeFormatter SHOWN = FieldStaff.SHOWN;
    /** Days without a new lead after which a member shows in the leads alert. */
    static final int LEAD_ALERT_DAYS = 3;
    /** Days ahead the birthday alert looks. */
    static final int BIRTHDAY_DAYS = 7;

    static void register(StubServer s) {
        s.session("TlwiseDST", TeamMembers::myTeam);
        s.session("PerformanceTL1WiseOneDST", TeamMembers::performance);
        s.session("TL1WiseAttendanceDateRange", TeamMembers::attendance);
        s.session("FOS_Personal_Details", TeamMembers::personalDetails);
        s.session("CircleAndTeamRankingTL1Wise", TeamMembers::ranking);
        s.session("GetTotalActiveLeadsBYTL1SingleFos", TeamMembers::activeLeads);
        s.session("TrackDSTWiseDetails", TeamMembers::lastPosition);
        s.session("GetTargetShortageTL1Wise", TeamMembers::shortage);
        s.session("GetTL1WiseCurrentMonthVsLastMonthAchievement", TeamMembers::currentVsLast);
        s.session("GetAttentionTL1Wise", TeamMembers::attention);
    }

    // ---- My_team

    /**
     * My_team: xxx (the caller), xxxx (whose team, sent by a U: his own number); dstlists[] {RetailerName,
     * Row# (int), percn (int: this month's achievement of target), MobileNo (long)}, best first.
     */
    static JSONObject myTeam(Call c) throws Exception {
        String lead = c.get("xxxx").isEmpty() ? c.mobile : c.get("xxxx");
        if (!lead.equals(c.mobile) && !inTeam(c, lead)) {
            return StubServer.fail("The number " + lead + " is not in your team.");
        }
        YearMonth month = YearMonth.now();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : c.store.team(lead)) {
            String mobile = u.getString("mobile");
            int target = 0, achieved = 0;
            for (String d : staff(c.store, mobile)) {
                target += target(c.store, d);
                achieved += achieved(c.store, d, month.atDay(1), LocalDate.now());
            }
            rows.add(new JSONObject().put("RetailerName", u.getString("name")).put("percn", percent(achieved, target))
                    .put("MobileNo", Long.parseLong(mobile)));
        }
        if (rows.isEmpty()) {
            return StubServer.fail("No team members found.");
        }
        rows.sort(Comparator.comparingInt((JSONObject o) -> -o.optInt("percn")).thenComparing(o -> o.optString("RetailerName")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            list.put(rows.get(i).put("Row#", i + 1));
        }
        return StubServer.ok("My team").put("dstlists", list);
    }

    // ---- Performance_single_fos

    /**
     * DSTMobileNumber; four rows {CurrentMonthPercentage, PreviousMonthPercentage}, month to date against
     * last month to the same day: Attendance (days present of the days so far), Activation Count (points
     * of target), Lead Generated (days with a new lead of the days so far), FollowUp Visited (follow-up
     * visits made of those made plus those missed: open leads whose follow-up day passed in the period).
     */
    static JSONObject performance(Call c) throws Exception {
        JSONObject m = member(c, c.get("DSTMobileNumber"));
        if (m == null) {
            return notInTeam(c.get("DSTMobileNumber"));
        }
        LocalDate today = LocalDate.now();
        LocalDate lastStart = today.minusMonths(1).withDayOfMonth(1);
        LocalDate lastEnd = today.minusMonths(1);
        String mobile = m.getString("mobile");
        int[][] now = figures(c.store, mobile, today.withDayOfMonth(1), today);
        int[][] before = figures(c.store, mobile, lastStart, lastEnd);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < 4; i++) {
            rows.put(new JSONObject().put("CurrentMonthPercentage", String.valueOf(percent(now[i][0], now[i][1])))
                    .put("PreviousMonthPercentage", String.valueOf(percent(before[i][0], before[i][1]))));
        }
        return StubServer.ok("Performance of " + m.getString("name")).put("dstlists", rows);
    }

    /** {part, whole} of the four figures of one member from..to (both included). */
    static int[][] figures(Store store, String mobile, LocalDate from, LocalDate to) throws Exception {
        int days = (int) ChronoUnit.DAYS.between(from, to) + 1;
        int present = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (present(attendanceOn(store, mobile, d))) {
                present++;
            }
        }
        int target = 0, achieved = 0, visited = 0, missed = 0;
        java.util.Set<LocalDate> leadDays = new java.util.HashSet<>();
        LocalDate today = LocalDate.now();
        for (String d : staff(store, mobile)) {
            target += target(store, d);
            achieved += achieved(store, d, from, to);
            for (JSONObject lead : FieldStaff.leadsOf(store, d)) {
                LocalDate added = FieldStaff.day(lead.getInt("created"));
                if (within(added, from, to)) {
                    leadDays.add(added);
                }
                JSONArray visits = lead.getJSONArray("visits");
                for (int i = 1; i < visits.length(); i++) {
                    if (within(FieldStaff.day(visits.getJSONObject(i).getInt("day")), from, to)) {
                        visited++;
                    }
                }
                if (FieldStaff.open(lead) && !lead.isNull("next")) {
                    LocalDate next = FieldStaff.day(lead.getInt("next"));
                    if (within(next, from, to) && next.isBefore(today)) {
                        missed++;
                    }
                }
            }
        }
        return new int[][]{{present, days}, {achieved, target}, {leadDays.size(), days}, {visited, visited + missed}};
    }

    // ---- Single_fos_attendance

    /**
     * DSTMobileNumber, FromDate, ToDate (y-M-d, unpadded); one row a day up to today {Attendance_Date
     * dd/MMM/yyyy, EmpId, Status ("Absent" for a day with no entry), Attendance_Time, Latitude, AId,
     * Longitude ("0.0" each when no position)}.
     */
    static JSONObject attendance(Call c) throws Exception {
        JSONObject m = member(c, c.get("DSTMobileNumber"));
        if (m == null) {
            return notInTeam(c.get("DSTMobileNumber"));
        }
        LocalDate from = FieldStaff.posted(c.get("FromDate"));
        LocalDate to = FieldStaff.posted(c.get("ToDate"));
        if (from == null || to == null) {
            return StubServer.fail("Pick both dates.");
        }
        if (from.isAfter(to)) {
            return StubServer.fail("The From date is after the To date.");
        }
        String mobile = m.getString("mobile");
        JSONArray rows = new JSONArray();
        for (LocalDate d = from; !d.isAfter(to) && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
            JSONObject e = attendanceOn(c.store, mobile, d);
            rows.put(new JSONObject().put("Attendance_Date", SHOWN.format(d)).put("EmpId", mobile)
                    .put("Status", e == null ? "Absent" : e.optString("status"))
                    .put("Attendance_Time", e == null ? "" : e.optString("time"))
                    .put("Latitude", position(e, "lat")).put("Longitude", position(e, "lng"))
                    .put("AId", mobile + "-" + d.toEpochDay()));
        }
        if (rows.length() == 0) {
            return StubServer.fail("No attendance yet for these dates.");
        }
        return StubServer.ok("Attendance of " + m.getString("name")).put("dstlists", rows);
    }

    static String position(JSONObject entry, String key) {
        String v = entry == null ? "" : entry.optString(key);
        return v.isEmpty() ? "0.0" : v;
    }

    // ---- Fos_details

    /**
     * Emp_Id, fosno; fospd[] {DateofJoin, dob, ismarries, anniversarydate} as the member saved them in Profile
     * ("" where he saved nothing).
     */
    static JSONObject personalDetails(Call c) throws Exception {
        JSONObject m = member(c, c.get("fosno"));
        if (m == null) {
            return notInTeam(c.get("fosno"));
        }
        JSONObject profile = m.optJSONObject("profile");
        JSONObject row = new JSONObject();
        for (String key : SignIn.PROFILE) {
            row.put(key, profile == null ? "" : profile.optString(key));
        }
        return StubServer.ok("Personal details").put("fospd", new JSONArray().put(row));
    }

    /**
     * DSTMobileNumber, CurrentMonth/CurrentYear, PreviousMonth/PreviousYear, BeforeTwoMonth/BeforeTwoYear;
     * dstlists[] {CurrentMonthRank, PreviousMonthRank, TwoMonthMonthBeforeRank}: the circle row, then the
     * team row (ranks of the month's achieved points, FieldMenu.score, among the circle's or the team lead's staff).
     */
    static JSONObject ranking(Call c) throws Exception {
        JSONObject m = member(c, c.get("DSTMobileNumber"));
        if (m == null) {
            return notInTeam(c.get("DSTMobileNumber"));
        }
        if (!"D".equalsIgnoreCase(m.optString("utype"))) {
            return StubServer.fail("Ranks are kept for field staff only.");
        }
        String[][] months = {{"CurrentMonth", "CurrentYear"}, {"PreviousMonth", "PreviousYear"}, {"BeforeTwoMonth", "BeforeTwoYear"}};
        String[] keys = {"CurrentMonthRank", "PreviousMonthRank", "TwoMonthMonthBeforeRank"};
        JSONObject circle = new JSONObject(), team = new JSONObject();
        String mobile = m.getString("mobile");
        for (int i = 0; i < 3; i++) {
            int ago = FieldMenu.monthsAgo(c.get(months[i][0]), c.get(months[i][1]));
            if (ago < 0) {
                return StubServer.fail("No ranking for " + c.get(months[i][0]) + " " + c.get(months[i][1]) + ".");
            }
            List<JSONObject> inCircle = FieldMenu.ranked(c.store, m.optString("circle"), ago);
            circle.put(keys[i], String.valueOf(FieldMenu.rankOf(inCircle, mobile)));
            int rank = 1, score = FieldMenu.score(c.store, mobile, ago);
            for (JSONObject u : c.store.team(m.optString("lead"))) {
                if ("D".equalsIgnoreCase(u.optString("utype")) && FieldMenu.score(c.store, u.getString("mobile"), ago) > score) {
                    rank++;
                }
            }
            team.put(keys[i], String.valueOf(rank));
        }
        return StubServer.ok("Ranking of " + m.getString("name")).put("dstlists", new JSONArray().put(circle).put(team));
    }

    // ---- Leads_histoty_both (a member's active leads)

    /** DSTMobileNumber; dstlists[] {CorporateName, LeadID, ContactPerson} of the member's open leads. */
    static JSONObject activeLeads(Call c) throws Exception {
        JSONObject m = member(c, c.get("DSTMobileNumber"));
        if (m == null) {
            return notInTeam(c.get("DSTMobileNumber"));
        }
        JSONArray rows = new JSONArray();
        for (String d : staff(c.store, m.getString("mobile"))) {
            for (JSONObject lead : FieldStaff.leadsOf(c.store, d)) {
                if (FieldStaff.open(lead)) {
                    rows.put(new JSONObject().put("CorporateName", lead.optString("corporate"))
                            .put("LeadID", lead.getString("id")).put("ContactPerson", lead.getString("name")));
                }
            }
        }
        if (rows.length() == 0) {
            return StubServer.fail(m.getString("name") + " has no active leads.");
        }
        return StubServer.ok("Active leads of " + m.getString("name")).put("dstlists", rows);
    }

    // ---- Track_dst

    /**
     * DSTMobileNumber; dstlists[] {Latitude, Longitude, ADate dd/MMM/yyyy, ATime} of the member's last visit
     * with a position (the latest day; on one day the one recorded last). Visits keep no time: ATime is the
     * visit's "time" if it has one, else "".
     */
    static JSONObject lastPosition(Call c) throws Exception {
        JSONObject m = member(c, c.get("DSTMobileNumber"));
        if (m == null) {
            return notInTeam(c.get("DSTMobileNumber"));
        }
        JSONObject last = null;
        for (String d : staff(c.store, m.getString("mobile"))) {
            for (JSONObject lead : FieldStaff.leadsOf(c.store, d)) {
                JSONArray visits = lead.getJSONArray("visits");
                for (int i = 0; i < visits.length(); i++) {
                    JSONObject v = visits.getJSONObject(i);
                    if (FieldStaff.located(v.optString("lat")) && FieldStaff.located(v.optString("lng"))
                            && (last == null || v.getInt("day") >= last.getInt("day"))) {
                        last = v;
                    }
                }
            }
        }
        if (last == null) {
            return StubServer.fail("No location of " + m.getString("name") + " found yet.");
        }
        JSONObject row = new JSONObject().put("Latitude", last.getString("lat")).put("Longitude", last.getString("lng"))
                .put("ADate", SHOWN.format(FieldStaff.day(last.getInt("day")))).put("ATime", last.optString("time"));
        return StubServer.ok("Last location of " + m.getString("name")).put("dstlists", new JSONArray().put(row));
    }

    // ---- Shortage_screen

    /**
     * Month (name), Year; dstlists[] {RetailerName, target, achivement, TotalAvgOfMonth (points a day over
     * the month's days so far), employeeid} of the staff below their target in that month.
     */
    static JSONObject shortage(Call c) throws Exception {
        LocalDate first = FieldStaff.month(c.get("Month"), c.get("Year"));
        if (first == null) {
            return StubServer.fail("No such month: " + c.get("Month") + " " + c.get("Year") + ".");
        }
        LocalDate end = YearMonth.from(first).atEndOfMonth();
        if (end.isAfter(LocalDate.now())) {
            end = LocalDate.now();
        }
        int days = (int) ChronoUnit.DAYS.between(first, end) + 1;
        JSONArray rows = new JSONArray();
        for (JSONObject u : staffBelow(c)) {
            String mobile = u.getString("mobile");
            int target = target(c.store, mobile);
            int achieved = days > 0 ? achieved(c.store, mobile, first, end) : 0;
            if (target > 0 && achieved < target) {
                rows.put(new JSONObject().put("RetailerName", u.getString("name")).put("target", String.valueOf(target))
                        .put("achivement", String.valueOf(achieved))
                        .put("TotalAvgOfMonth", days > 0 ? String.format(Locale.ROOT, "%.1f", achieved / (double) days) : "0.0")
                        .put("employeeid", mobile));
            }
        }
        if (rows.length() == 0) {
            return StubServer.fail("Nobody in your team is short of target in " + c.get("Month") + " " + c.get("Year") + ".");
        }
        return StubServer.ok("Target shortage").put("dstlists", rows);
    }

    /**
     * CurrentMonthDate, LastMonthDate (yyyy-MM-dd); dstlists[] {RetailerName, target, CurrentMonthPercentage,
     * LastMonthPercentage, employeeid}: each date's month up to that date, of the target.
     */
    static JSONObject currentVsLast(Call c) throws Exception {
        LocalDate now = FieldStaff.posted(c.get("CurrentMonthDate"));
        LocalDate then = FieldStaff.posted(c.get("LastMonthDate"));
        if (now == null || then == null) {
            return StubServer.fail("No valid dates given.");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject u : staffBelow(c)) {
            String mobile = u.getString("mobile");
            int target = target(c.store, mobile);
            if (target > 0) {
                rows.put(new JSONObject().put("RetailerName", u.getString("name")).put("target", String.valueOf(target))
                        .put("CurrentMonthPercentage", String.valueOf(percent(achieved(c.store, mobile, now.withDayOfMonth(1), now), target)))
                        .put("LastMonthPercentage", String.valueOf(percent(achieved(c.store, mobile, then.withDayOfMonth(1), then), target)))
                        .put("employeeid", mobile));
            }
        }
        if (rows.length() == 0) {
            return StubServer.fail("No targets have been set for your team.");
        }
        return StubServer.ok("Current month vs last month").put("dstlists", rows);
    }

    // ---- Birthday_alert

    /**
     * ActionType BirthdayAlert (members whose birthday is in the next BIRTHDAY_DAYS days; LastVisit = the
     * birthday dd/MMM), AttendanceAlert (members not present nor late today; LastVisit = the last day present)
     * or LeadAlert (staff with no new lead in LEAD_ALERT_DAYS days; LastVisit = the day of the last lead, ""
     * if none); dstlists[] {RetailerName, MobileNo, LastVisit}.
     */
    static JSONObject attention(Call c) throws Exception {
        String action = c.get("ActionType");
        LocalDate today = LocalDate.now();
        JSONArray rows = new JSONArray();
        String none;
        if (action.equals("BirthdayAlert")) {
            none = "No birthdays in your team in the coming week.";
            List<Object[]> found = new ArrayList<>();
            for (JSONObject u : below(c)) {
                LocalDate next = nextBirthday(u);
                if (next != null && ChronoUnit.DAYS.between(today, next) <= BIRTHDAY_DAYS) {
                    found.add(new Object[]{next, u});
                }
            }
            found.sort(Comparator.comparing(o -> (LocalDate) o[0]));
            for (Object[] o : found) {
                rows.put(alert((JSONObject) o[1], DateTimeFormatter.ofPattern("dd/MMM", Locale.ENGLISH).format((LocalDate) o[0])));
            }
        } else if (action.equals("AttendanceAlert")) {
            none = "Everyone in your team has marked attendance today.";
            for (JSONObject u : below(c)) {
                String mobile = u.getString("mobile");
                if (!present(attendanceOn(c.store, mobile, today))) {
                    String last = "";
                    for (int ago = 1; ago <= 366 && last.isEmpty(); ago++) {
                        if (present(attendanceOn(c.store, mobile, today.minusDays(ago)))) {
                            last = SHOWN.format(today.minusDays(ago));
                        }
                    }
                    rows.put(alert(u, last));
                }
            }
        } else if (action.equals("LeadAlert")) {
            none = "Everyone in your team has added a lead in the last " + LEAD_ALERT_DAYS + " days.";
            for (JSONObject u : staffBelow(c)) {
                LocalDate last = null;
                for (JSONObject lead : FieldStaff.leadsOf(c.store, u.getString("mobile"))) {
                    LocalDate added = FieldStaff.day(lead.getInt("created"));
                    if (last == null || added.isAfter(last)) {
                        last = added;
                    }
                }
                if (last == null || ChronoUnit.DAYS.between(last, today) >= LEAD_ALERT_DAYS) {
                    rows.put(alert(u, last == null ? "" : SHOWN.format(last)));
                }
            }
        } else {
            return StubServer.fail("Unknown alert " + action + ".");
        }
        return rows.length() == 0 ? StubServer.fail(none) : StubServer.ok(action).put("dstlists", rows);
    }

    static JSONObject alert(JSONObject u, String lastVisit) throws Exception {
        return new JSONObject().put("RetailerName", u.getString("name")).put("MobileNo", u.getString("mobile"))
                .put("LastVisit", lastVisit);
    }

    /** The next birthday from today of a profile's dob (d/M/yyyy), or null. */
    static LocalDate nextBirthday(JSONObject u) {
        JSONObject profile = u.optJSONObject("profile");
        try {
            String[] p = profile.optString("dob").trim().split("/");
            MonthDay md = MonthDay.of(Integer.parseInt(p[1]), Integer.parseInt(p[0]));
            LocalDate today = LocalDate.now();
            LocalDate next = md.atYear(today.getYear());
            return next.isBefore(today) ? md.atYear(today.getYear() + 1) : next;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- the team and the shared sections

    /** Everyone below the caller, in seed order. */
    static List<JSONObject> below(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (String mobile : Messages.below(c.store, c.mobile)) {
            list.add(c.store.user(mobile));
        }
        return list;
    }

    /** The field staff (D) below the caller. */
    static List<JSONObject> staffBelow(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : below(c)) {
            if ("D".equalsIgnoreCase(u.optString("utype"))) {
                list.add(u);
            }
        }
        return list;
    }

    static boolean inTeam(Call c, String mobile) {
        return Messages.below(c.store, c.mobile).contains(mobile);
    }

    /** The member with this number below the caller, or null. */
    static JSONObject member(Call c, String mobile) {
        return inTeam(c, mobile) ? c.store.user(mobile) : null;
    }

    static JSONObject notInTeam(String mobile) {
        return StubServer.fail("The number " + mobile + " is not in your team.");
    }

    /** A D himself; for a T or U, the D's below him. */
    static List<String> staff(Store store, String mobile) {
        List<String> list = new ArrayList<>();
        JSONObject u = store.user(mobile);
        if (u != null && "D".equalsIgnoreCase(u.optString("utype"))) {
            list.add(mobile);
        } else {
            for (String m : Messages.below(store, mobile)) {
                if ("D".equalsIgnoreCase(store.user(m).optString("utype"))) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    static int target(Store store, String mobile) throws Exception {
        JSONObject t = store.object("targets").optJSONObject(mobile);
        return t == null ? 0 : t.optInt("target");
    }

    /** Points achieved from..to (both included). */
    static int achieved(Store store, String mobile, LocalDate from, LocalDate to) throws Exception {
        JSONObject t = store.object("targets").optJSONObject(mobile);
        JSONArray all = t == null ? null : t.optJSONArray("achieved");
        int sum = 0;
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (within(FieldStaff.day(a.getInt("day")), from, to)) {
                sum += a.optInt("points");
            }
        }
        return sum;
    }

    /** The member's attendance entry of that day, or null. */
    static JSONObject attendanceOn(Store store, String mobile, LocalDate day) throws Exception {
        JSONArray days = store.object("attendance").optJSONArray(mobile);
        long ago = ChronoUnit.DAYS.between(day, LocalDate.now());
        JSONObject found = null;
        for (int i = 0; days != null && i < days.length(); i++) {
            if (days.getJSONObject(i).optLong("ago", -1) == ago) {
                found = days.getJSONObject(i);
            }
        }
        return found;
    }

    /** Present or late in reporting (Leave, Absent or no entry are not). */
    static boolean present(JSONObject entry) {
        String s = entry == null ? "" : entry.optString("status");
        return s.equalsIgnoreCase("Present") || s.equalsIgnoreCase("Late In Reporting");
    }

    static boolean within(LocalDate d, LocalDate from, LocalDate to) {
        return !d.isBefore(from) && !d.isAfter(to);
    }

    static int percent(int part, int whole) {
        return whole <= 0 ? 0 : (int) (100L * part / whole);
    }
}
