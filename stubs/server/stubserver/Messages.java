// Stand-in for the web service's message-board methods: messages, read marks, saved messages, concerns
// and their replies, schedules (invitations) and their answers, the compose screens' receiver lists.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Seed sections read and written here (one record per receiver; a message to three users is three
 * records):
 * <pre>
 * "messages":  [{"id": "M7", "from": sender mobile, "to": receiver mobile,
 *                "type": "Message" | "Appreciation" | "Warning", "text": the message,
 *                "date": "yyyy-MM-dd" (sent), "read": "R" once the receiver opened it (else "U"),
 *                "saved": "Y" when the receiver saved it (else "N")}]
 * "schedules": [{"id": "S3", "from", "to", "text", "place", "date": "yyyy-MM-dd" (meeting),
 *                "expiry": "yyyy-MM-dd", "from_time": "10:00 AM", "to_time", "sent": "yyyy-MM-dd",
 *                "read": "R" | "U", "answer": "" | "Accepted" | "Declined"}]
 * "concerns":  [{"id", "from" (the D's mobile), "subject", "message", "date", "reply", "read": true once
 *                the team lead opened it}] (shared with FieldMenu, whose Post_Your_Concern adds to it)
 * </pre>
 * Replies: MessageDate/ConcernDate/ScheduleDate as dd/MMM/yyyy; a message is read when its MessageRead is "R".
 */
class Messages {

    static final String[] KINDS = {"Message", "Appreciation", "Warning"};

    static void register(StubServer s) {
        s.session("GetMessageFosCount", Messages::fosCount);
        s.session("GetTL1WiseMessageCount", Messages::leadCount);
        s.session("GetTL2WiseMessageCount", Messages::leadCount);
        s.session("GetMessageBoard", Messages::board);
        s.session("GetMessageBoardTL1Wise", Messages::boardTl1);
        s.session("GetMessageForMyTeamTL1Wise", Messages::forMyTeam);
        s.session("ReadMessage", Messages::readMessage);
        s.session("SaveMessageByTL1", Messages::saveMessage);
        s.session("GetPostConcernTL1Wise", Messages::concerns);
        s.session("ReadPostConcernTL1Wise", Messages::readConcern);
        s.session("ReplyPostConcernTL1Wise", Messages::replyConcern);
        s.session("GetSchedule", Messages::schedules);
        s.session("ReadSchedule", Messages::readSchedule);
        s.session("AcceptDeclineInvitation", Messages::answer);
        s.session("GetTL1WiseDST", Messages::tl1Dsts);
        s.session("GetTL2WiseBelowUser", Messages::belowUser);
        s.session("InsertMessage", Messages::insertMessage);
        s.session("InsertSchedule", Messages::insertSchedule);
        s.session("InsertMessageByTL2", Messages::insertByTl2);
    }

    // ---- counts (Message_board_csm)

    /** D: unread messages, invitations, appreciations, warnings and answered invitations. */
    static JSONObject fosCount(Call c) throws Exception {
        JSONObject n = new JSONObject();
        n.put("MessageBoardCount", String.valueOf(unread(c, "Message")));
        n.put("AppreciationCount", String.valueOf(unread(c, "Appreciation")));
        n.put("WarningCount", String.valueOf(unread(c, "Warning")));
        int alerts = 0, schedule = 0;
        for (JSONObject s : records(c, "schedules")) {
            if (s.optString("to").equals(c.mobile) && !isRead(s)) {
                alerts++;
                if (!s.optString("answer").isEmpty()) {
                    schedule++;
                }
            }
        }
        n.put("UnreadScheduleAlertCount", String.valueOf(alerts));
        n.put("ScheduleCount", String.valueOf(schedule));
        return StubServer.ok("Message counts").put("dstlists", new JSONArray().put(n));
    }

    /** T (GetTL1WiseMessageCount) and U (GetTL2WiseMessageCount): unread messages, team messages, concerns. */
    static JSONObject leadCount(Call c) throws Exception {
        Set<String> team = below(c.store, c.mobile);
        int forTeam = 0;
        for (JSONObject m : records(c, "messages")) {
            if (team.contains(m.optString("to")) && !isRead(m)) {
                forTeam++;
            }
        }
        int concerns = 0;
        for (JSONObject k : records(c, "concerns")) {
            if (team.contains(k.optString("from")) && !isRead(k)) {
                concerns++;
            }
        }
        JSONObject n = new JSONObject();
        n.put("MessageCount", String.valueOf(unread(c, "Message")));
        n.put("ConcernCount", String.valueOf(concerns));
        n.put(c.method.startsWith("GetTL1") ? "ForMyTeamTL1WiseCount" : "ForMyTeamTL2WiseCount", String.valueOf(forTeam));
        return StubServer.ok("Message counts").put("dstlists", new JSONArray().put(n));
    }

    private static int unread(Call c, String type) throws Exception {
        int n = 0;
        for (JSONObject m : records(c, "messages")) {
            if (m.optString("to").equals(c.mobile) && m.optString("type").equals(type) && !isRead(m)) {
                n++;
            }
        }
        return n;
    }

    // ---- message lists (Message_board, Fos_details)

    /** Message for Me, Appreciations, Caution: MessageType = Message | Appreciation | Warning, to the caller. */
    static JSONObject board(Call c) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject m : newestFirst(c, "messages")) {
            if (m.optString("to").equals(c.mobile) && m.optString("type").equalsIgnoreCase(c.get("MessageType"))) {
                rows.put(row(c, m, m.optString("from")));
            }
        }
        return list(rows, "No " + plural(c.get("MessageType")) + " for you yet.");
    }

    /**
     * ActionType TL1: what the caller sent (RetailerName = the receiver); TL1SavedMessage: what the
     * caller saved; TL1WiseSingleFos (Fos_details): what the team member DSTMobileNumber received.
     */
    static JSONObject boardTl1(Call c) throws Exception {
        String action = c.get("ActionType"), type = c.get("MessageType");
        String dst = c.get("DSTMobileNumber");
        if (action.equalsIgnoreCase("TL1WiseSingleFos") && !below(c.store, c.mobile).contains(dst)) {
            return StubServer.fail("The number " + dst + " is not in your team.");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject m : newestFirst(c, "messages")) {
            if (!m.optString("type").equalsIgnoreCase(type)) {
                continue;
            }
            if (action.equalsIgnoreCase("TL1") && m.optString("from").equals(c.mobile)) {
                rows.put(row(c, m, m.optString("to")));
            } else if (action.equalsIgnoreCase("TL1SavedMessage") && m.optString("to").equals(c.mobile)
                    && m.optString("saved").equals("Y")) {
                rows.put(row(c, m, m.optString("from")));
            } else if (action.equalsIgnoreCase("TL1WiseSingleFos") && m.optString("to").equals(dst)) {
                rows.put(row(c, m, m.optString("from")));
            }
        }
        if (action.equalsIgnoreCase("TL1")) {
            return list(rows, "You have not sent any " + plural(type) + " yet.");
        } else if (action.equalsIgnoreCase("TL1SavedMessage")) {
            return list(rows, "No saved " + plural(type) + ".");
        } else if (action.equalsIgnoreCase("TL1WiseSingleFos")) {
            return list(rows, "No " + plural(type) + " for " + name(c.store, dst) + ".");
        }
        return StubServer.fail("Unknown ActionType " + action);
    }

    /** Message for My Team: every message to the caller's team (MessageRead = the member's read mark). */
    static JSONObject forMyTeam(Call c) throws Exception {
        Set<String> team = below(c.store, c.mobile);
        JSONArray rows = new JSONArray();
        for (JSONObject m : newestFirst(c, "messages")) {
            if (team.contains(m.optString("to"))) {
                JSONObject r = row(c, m, m.optString("from"));
                r.put("MessageData", "To " + name(c.store, m.optString("to")) + ": " + m.optString("text"));
                rows.put(r);
            }
        }
        return list(rows, "No messages for your team yet.");
    }

    private static JSONObject row(Call c, JSONObject m, String who) throws Exception {
        JSONObject r = new JSONObject();
        r.put("MessageID", m.optString("id"));
        r.put("MessageDate", shown(m.optString("date")));
        r.put("MessageRead", isRead(m) ? "R" : "U");
        r.put("MessageData", m.optString("text"));
        r.put("RetailerName", name(c.store, who));
        r.put("AcceptDeclineStatus", "");
        return r;
    }

    /** ReadMessage: MessageID; only the receiver's opening marks it read. */
    static JSONObject readMessage(Call c) throws Exception {
        JSONObject m = find(c, "messages", c.get("MessageID"));
        if (m == null) {
            return StubServer.fail("No such message.");
        }
        if (!m.optString("to").equals(c.mobile)) {
            return StubServer.fail("This message is not addressed to you.");
        }
        m.put("read", "R");
        return StubServer.ok("Message read.");
    }

    /** SaveMessageByTL1: MessageID, ActionType SaveMessage | DeleteMessage, for a message to the caller. */
    static JSONObject saveMessage(Call c) throws Exception {
        JSONObject m = find(c, "messages", c.get("MessageID"));
        if (m == null || !m.optString("to").equals(c.mobile)) {
            return StubServer.fail("No such message for you.");
        }
        boolean saved = m.optString("saved").equals("Y");
        if (c.get("ActionType").equals("SaveMessage")) {
            if (saved) {
                return StubServer.fail("This message is already saved.");
            }
            m.put("saved", "Y");
            return StubServer.ok("Message saved.");
        } else if (c.get("ActionType").equals("DeleteMessage")) {
            if (!saved) {
                return StubServer.fail("This message is not saved.");
            }
            m.put("saved", "N");
            return StubServer.ok("Message removed from Saved Messages.");
        }
        return StubServer.fail("Unknown ActionType " + c.get("ActionType"));
    }

    // ---- concerns

    /** Concern: the concerns posted by the caller's team; Id, Subject, Message, ConcernDate, ConcernRead, RetailerName. */
    static JSONObject concerns(Call c) throws Exception {
        Set<String> team = below(c.store, c.mobile);
        JSONArray rows = new JSONArray();
        for (JSONObject k : newestFirst(c, "concerns")) {
            if (team.contains(k.optString("from"))) {
                JSONObject r = new JSONObject();
                r.put("Id", k.optString("id"));
                r.put("ConcernDate", shown(k.optString("date")));
                r.put("ConcernRead", isRead(k) ? "R" : "U");
                r.put("Subject", k.optString("subject"));
                r.put("Message", k.optString("message"));
                r.put("RetailerName", name(c.store, k.optString("from")));
                rows.put(r);
            }
        }
        return list(rows, "No concerns from your team.");
    }

    /** ReadPostConcernTL1Wise: ID of a concern from the caller's team. */
    static JSONObject readConcern(Call c) throws Exception {
        JSONObject k = teamConcern(c);
        if (k == null) {
            return StubServer.fail("No such concern from your team.");
        }
        k.put("read", true);
        return StubServer.ok("Concern read.");
    }

    /** ReplyPostConcernTL1Wise: ID, Message; the reply is kept and reaches the sender's Message for Me. */
    static JSONObject replyConcern(Call c) throws Exception {
        JSONObject k = teamConcern(c);
        if (k == null) {
            return StubServer.fail("No such concern from your team.");
        }
        String text = c.get("Message").trim();
        if (text.isEmpty()) {
            return StubServer.fail("Please write a reply.");
        }
        k.put("reply", text);
        k.put("read", true);
        addMessage(c, k.optString("from"), "Message", "Re: " + k.optString("subject") + " - " + text);
        return StubServer.ok("Your reply has been sent to " + name(c.store, k.optString("from")) + ".");
    }

    private static JSONObject teamConcern(Call c) throws Exception {
        JSONObject k = find(c, "concerns", c.get("ID"));
        return k != null && below(c.store, c.mobile).contains(k.optString("from")) ? k : null;
    }

    // ---- schedules (Schedule)

    /** GetSchedule: the invitations to the caller, with their answers. */
    static JSONObject schedules(Call c) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject s : newestFirst(c, "schedules")) {
            if (s.optString("to").equals(c.mobile)) {
                JSONObject r = new JSONObject();
                r.put("ID", s.optString("id"));
                r.put("MessageDate", shown(s.optString("sent")));
                r.put("MessageRead", isRead(s) ? "R" : "U");
                r.put("MessageData", s.optString("text"));
                r.put("RetailerName", name(c.store, s.optString("from")));
                r.put("AcceptDeclineStatus", s.optString("answer"));
                r.put("FromTime", s.optString("from_time"));
                r.put("ToTime", s.optString("to_time"));
                r.put("Place", s.optString("place"));
                r.put("ScheduleDate", shown(s.optString("date")));
                rows.put(r);
            }
        }
        return list(rows, "No invitations for you yet.");
    }

    /** ReadSchedule: MessageID of an invitation to the caller. */
    static JSONObject readSchedule(Call c) throws Exception {
        JSONObject s = find(c, "schedules", c.get("MessageID"));
        if (s == null || !s.optString("to").equals(c.mobile)) {
            return StubServer.fail("No such invitation for you.");
        }
        s.put("read", "R");
        return StubServer.ok("Invitation read.");
    }

    /** AcceptDeclineInvitation: MessageID, AcceptDeclineStatus Accepted | Declined; one answer each. */
    static JSONObject answer(Call c) throws Exception {
        JSONObject s = find(c, "schedules", c.get("MessageID"));
        if (s == null || !s.optString("to").equals(c.mobile)) {
            return StubServer.fail("No such invitation for you.");
        }
        String answer = c.get("AcceptDeclineStatus");
        if (!answer.equals("Accepted") && !answer.equals("Declined")) {
            return StubServer.fail("Answer Accepted or Declined.");
        }
        if (!s.optString("answer").isEmpty()) {
            return StubServer.fail("You have already " + s.optString("answer").toLowerCase() + " this invitation.");
        }
        s.put("answer", answer);
        return StubServer.ok("Invitation " + answer.toLowerCase() + ": " + s.optString("text") + " at "
                + s.optString("place") + " on " + shown(s.optString("date")) + ", " + s.optString("from_time")
                + " - " + s.optString("to_time") + ".");
    }

    // ---- receivers of the compose screens

    /** GetTL1WiseDST: the DSTs under the caller, a T's own or a U's T's (RetailerName, MobileNo). */
    static JSONObject tl1Dsts(Call c) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject u : TeamMembers.staffBelow(c)) {
            rows.put(new JSONObject().put("RetailerName", u.optString("name")).put("MobileNo", u.optString("mobile")));
        }
        return StubServer.list("dstlists", rows, "DST list", "No DST found under you.");
    }

    /** GetTL2WiseBelowUser: ActionType TL1 = the caller's CSMs; Fos = the DSTs of CSM TL1MobileNo. */
    static JSONObject belowUser(Call c) throws Exception {
        String of;
        if (c.get("ActionType").equalsIgnoreCase("TL1")) {
            of = c.mobile;
        } else if (c.get("ActionType").equalsIgnoreCase("Fos")) {
            of = c.get("TL1MobileNo");
            JSONObject csm = c.store.user(of);
            if (csm == null || !csm.optString("lead").equals(c.mobile)) {
                return StubServer.fail("The number " + of + " is not a CSM under you.");
            }
        } else {
            return StubServer.fail("Unknown ActionType " + c.get("ActionType"));
        }
        JSONArray rows = new JSONArray();
        for (JSONObject u : c.store.team(of)) {
            rows.put(new JSONObject().put("RetailerName", u.optString("name")).put("MobileNo", u.optString("mobile")));
        }
        return StubServer.list("dstlists", rows, "Users below",
                of.equals(c.mobile) ? "No CSM found under you." : "No DST under " + name(c.store, of) + ".");
    }

    // ---- sending

    /** InsertMessage (Create_message_tl, Send_message): MessageData, MessageType, ReceiverMobileNo "a,b". */
    static JSONObject insertMessage(Call c) throws Exception {
        List<String> to = new ArrayList<>();
        JSONObject bad = check(c, to);
        if (bad != null) {
            return bad;
        }
        for (String r : to) {
            addMessage(c, r, kind(c.get("MessageType")), c.get("MessageData").trim());
        }
        return StubServer.ok(kind(c.get("MessageType")) + " sent to " + names(c.store, to) + ".");
    }

    /** InsertSchedule (Create_message_tl): as InsertMessage plus Place, ScheduleDate/ExpiryDate y-M-d, FromTime, ToTime. */
    static JSONObject insertSchedule(Call c) throws Exception {
        List<String> to = new ArrayList<>();
        JSONObject bad = check(c, to);
        if (bad != null) {
            return bad;
        }
        if (c.get("Place").trim().isEmpty() || c.get("FromTime").isEmpty() || c.get("ToTime").isEmpty()) {
            return StubServer.fail("Place and times are needed for an invitation.");
        }
        LocalDate date = FieldStaff.posted(c.get("ScheduleDate")), expiry = FieldStaff.posted(c.get("ExpiryDate"));
        if (date == null || expiry == null) {
            return StubServer.fail("Invalid date " + c.get("ScheduleDate") + ".");
        }
        JSONArray all = c.store.array("schedules");
        for (String r : to) {
            JSONObject s = new JSONObject();
            s.put("id", nextId(all, "S"));
            s.put("from", c.mobile);
            s.put("to", r);
            s.put("text", c.get("MessageData").trim());
            s.put("place", c.get("Place").trim());
            s.put("date", date.toString());
            s.put("expiry", expiry.toString());
            s.put("from_time", c.get("FromTime"));
            s.put("to_time", c.get("ToTime"));
            s.put("sent", Store.today());
            s.put("read", "U");
            s.put("answer", "");
            all.put(s);
        }
        return StubServer.ok("Invitation sent to " + names(c.store, to) + ".");
    }

    /** Shared checks of InsertMessage and InsertSchedule; fills the receivers. */
    private static JSONObject check(Call c, List<String> to) throws Exception {
        if (c.get("MessageData").trim().isEmpty()) {
            return StubServer.fail("Please write a message.");
        }
        boolean invitation = c.method.equals("InsertSchedule");
        if (invitation != c.get("MessageType").equalsIgnoreCase("Invitation") || (!invitation && kind(c.get("MessageType")) == null)) {
            return StubServer.fail("Unknown message type " + c.get("MessageType") + ".");
        }
        for (String r : c.get("ReceiverMobileNo").split(",")) {
            if (!r.trim().isEmpty()) {
                if (c.store.user(r.trim()) == null) {
                    return StubServer.fail("The number " + r.trim() + " is not registered.");
                }
                to.add(r.trim());
            }
        }
        return to.isEmpty() ? StubServer.fail("Please choose a receiver.") : null;
    }

    /**
     * InsertMessageByTL2 (Create_message_asm): ActionType All (CSMs and DSTs below), AllTL1 (CSMs),
     * AllFOS (DSTs), Individual (ReceiverMobileNo "a,b" with ReceiverType "T,D", each below the caller).
     */
    static JSONObject insertByTl2(Call c) throws Exception {
        if (c.get("MessageData").trim().isEmpty()) {
            return StubServer.fail("Please write a message.");
        }
        if (kind(c.get("MessageType")) == null) {
            return StubServer.fail("Unknown message type " + c.get("MessageType") + ".");
        }
        Set<String> below = below(c.store, c.mobile);
        List<String> to = new ArrayList<>();
        String action = c.get("ActionType");
        if (action.equals("All") || action.equals("AllTL1") || action.equals("AllFOS")) {
            for (String m : below) {
                String type = c.store.user(m).optString("utype");
                if (action.equals("All") || (action.equals("AllTL1") && type.equals("T")) || (action.equals("AllFOS") && type.equals("D"))) {
                    to.add(m);
                }
            }
        } else if (action.equals("Individual")) {
            String[] numbers = c.get("ReceiverMobileNo").split(","), types = c.get("ReceiverType").split(",");
            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i].isEmpty()) {
                    continue;
                }
                JSONObject u = c.store.user(numbers[i]);
                if (u == null || !below.contains(numbers[i]) || i >= types.length || !u.optString("utype").equals(types[i])) {
                    return StubServer.fail("The number " + numbers[i] + " is not under you.");
                }
                to.add(numbers[i]);
            }
        } else {
            return StubServer.fail("Choose whom to send the message to.");
        }
        if (to.isEmpty()) {
            return StubServer.fail("Please choose a receiver.");
        }
        for (String r : to) {
            addMessage(c, r, kind(c.get("MessageType")), c.get("MessageData").trim());
        }
        return StubServer.ok(kind(c.get("MessageType")) + " sent to " + names(c.store, to) + ".");
    }

    private static void addMessage(Call c, String to, String type, String text) throws Exception {
        JSONArray all = c.store.array("messages");
        JSONObject m = new JSONObject();
        m.put("id", nextId(all, "M"));
        m.put("from", c.mobile);
        m.put("to", to);
        m.put("type", type);
        m.put("text", text);
        m.put("date", Store.today());
        m.put("read", "U");
        m.put("saved", "N");
        all.put(m);
    }

    // ---- helpers

    /** The users below a lead: a T's DSTs; a U's CSMs and their DSTs. */
    static Set<String> below(Store store, String lead) {
        Set<String> all = new LinkedHashSet<>();
        for (JSONObject u : store.team(lead)) {
            all.add(u.optString("mobile"));
            if (u.optString("utype").equals("T")) {
                for (JSONObject d : store.team(u.optString("mobile"))) {
                    all.add(d.optString("mobile"));
                }
            }
        }
        return all;
    }

    private static String kind(String type) {
        for (String k : KINDS) {
            if (k.equalsIgnoreCase(type)) {
                return k;
            }
        }
        return null;
    }

    private static boolean isRead(JSONObject record) {
        Object read = record.opt("read");
        return "R".equals(read) || Boolean.TRUE.equals(read);
    }

    private static List<JSONObject> records(Call c, String section) throws Exception {
        JSONArray a = c.store.array(section);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    /** Records are kept oldest first; lists show the newest first. */
    private static List<JSONObject> newestFirst(Call c, String section) throws Exception {
        List<JSONObject> list = records(c, section);
        java.util.Collections.reverse(list);
        return list;
    }

    private static JSONObject find(Call c, String section, String id) throws Exception {
        for (JSONObject r : records(c, section)) {
            if (r.optString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static String nextId(JSONArray all, String prefix) throws Exception {
        int max = 0;
        for (int i = 0; i < all.length(); i++) {
            String id = all.getJSONObject(i).optString("id");
            if (id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    private static JSONObject list(JSONArray rows, String none) throws Exception {
        return StubServer.ok(rows.length() == 0 ? none : rows.length() + " found").put("dstlists", rows);
    }

    private static String name(Store store, String mobile) {
        JSONObject u = store.user(mobile);
        return u == null ? mobile : u.optString("name");
    }

    private static String names(Store store, List<String> mobiles) {
        List<String> n = new ArrayList<>();
        for (String m : mobiles) {
            n.add(name(store, m));
        }
        return String.join(", ", n);
    }

    private static String plural(String type) {
        return type.equalsIgnoreCase("Warning") ? "cautions" : type.toLowerCase() + "s";
    }

    /** yyyy-MM-dd as dd/MMM/yyyy; any other text as it is. */
    private static String shown(String date) {
        try {
            return LocalDate.parse(date).format(FieldStaff.SHOWN);
        } catch (Exception e) {
            return date;
        }
    }
}
