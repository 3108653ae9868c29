// Part of the stand-in for the app's web service: the methods of signing in and of the home screens
// (LoginActivity, Enter_otp, Safety_rules, Welcome_page, Profile, BaseActivity.get_points).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Seed keys read here: "users" and "points" (see Store), "safety_rules" (array of {imagepath,
 * description}) and "welcome_board" (circle name -> board HTML).
 */
class SignIn {

    /** The four profile keys, as Profile and FOS_Personal_Details name them. */
    static final String[] PROFILE = {"DateofJoin", "dob", "ismarries", "anniversarydate"};

    static void register(StubServer s) {
        s.open("Send_OTP", SignIn::sendOtp);
        s.open("elasuntara", SignIn::matchOtp);
        s.session("DisplaySafetyRules", SignIn::safetyRules);
        s.session("WelComeMessageBoard", SignIn::welcomeBoard);
        s.session("Display_Profile", SignIn::displayProfile);
        s.session("Update_Profile", SignIn::updateProfile);
        s.session("GetEarnedAndRedeemed", SignIn::earnedAndRedeemed);
    }

    /** LoginActivity: field xxx = the mobile number. The OTP goes out by SMS. */
    static JSONObject sendOtp(Call c) {
        String mobile = c.get("xxx");
        JSONObject user = c.store.user(mobile);
        if (user == null) {
            return StubServer.fail("The number " + mobile + " is not registered.");
        }
        String otp = c.store.newOtp(mobile);
        SmsGateway.send("VFSTAR", mobile, "Your OTP is: " + otp);
        return StubServer.ok("An OTP has been sent to " + mobile + ".");
    }

    /** Enter_otp: fields xxx (number) and otp. Any reply but 0X1 shows "Invalid OTP". */
    static JSONObject matchOtp(Call c) throws Exception {
        String mobile = c.get("xxx");
        JSONObject user = c.store.user(mobile);
        if (user == null || !c.store.checkOtp(mobile, c.get("otp"))) {
            return StubServer.fail("Invalid OTP");
        }
        String name = user.getString("name");
        int balance = c.store.balance(mobile);

        JSONObject detail = new JSONObject();
        detail.put("REtailer", mobile);
        detail.put("employeeid", mobile);
        detail.put("RetailerName", name);
        detail.put("Runs", String.valueOf(balance));
        detail.put("circlename", user.getString("circle"));
        detail.put("isprofileupdate", user.optString("profile_updated", "N"));
        detail.put("utype", user.getString("utype"));
        detail.put("vertical", user.optString("vertical"));
        detail.put("IsRegistered", user.optString("registered", "N"));
        detail.put("RetailerDemoNumber", user.optString("demo_no"));

        JSONObject reply = StubServer.ok("Welcome " + name);
        reply.put("q1", c.store.newSession(mobile));
        if ("D".equalsIgnoreCase(user.getString("utype"))) {
            reply.put("WelComeMessage", "Congratulations <b>" + name + "</b>! You have earned <b>"
                    + c.store.total(mobile, "earned") + "</b> runs, and <b>" + balance + "</b> are yours to redeem.");
        } else {
            reply.put("WelComeMessage", "Welcome back, <b>" + name + "</b>! Your team has <b>"
                    + c.store.team(mobile).size() + "</b> members.");
        }
        reply.put("User_Detail", new JSONArray().put(detail));
        return reply;
    }

    /** Safety_rules: fields xxx (id) and s_key; reads message and safetyrules. */
    static JSONObject safetyRules(Call c) throws Exception {
        JSONArray rules = new JSONArray(c.store.array("safety_rules").toString());
        return StubServer.list("safetyrules", rules, "Safety rules", "No safety rules found.");
    }

    /** Welcome_page: MobileNo, CircleName, s_key; dstlists[].WelComeMessage is the board HTML. */
    static JSONObject welcomeBoard(Call c) throws Exception {
        JSONObject user = c.user();
        String circle = c.get("CircleName").isEmpty() ? user.getString("circle") : c.get("CircleName");
        String board = c.store.object("welcome_board").optString(circle, null);
        if (board == null) {
            return StubServer.fail("No message for the " + circle + " circle yet.");
        }
        String html = "<h3>Hello " + user.getString("name") + "</h3>" + board;
        JSONObject item = new JSONObject().put("WelComeMessage", html);
        return StubServer.ok("Message board").put("dstlists", new JSONArray().put(item));
    }

    /** Profile: MobileNo, CircleName, s_key; fospd[] with the four profile keys. */
    static JSONObject displayProfile(Call c) throws Exception {
        JSONObject profile = c.user().optJSONObject("profile");
        JSONObject item = new JSONObject();
        for (String key : PROFILE) {
            item.put(key, profile == null ? "" : profile.optString(key));
        }
        return StubServer.ok("Profile").put("fospd", new JSONArray().put(item));
    }

    /** Profile: the four profile keys posted; a saved profile counts as complete. */
    static JSONObject updateProfile(Call c) throws Exception {
        if (c.get("DateofJoin").isEmpty() || c.get("dob").isEmpty()) {
            return StubServer.fail("Date of joining and date of birth are needed.");
        }
        JSONObject user = c.user();
        JSONObject profile = new JSONObject();
        for (String key : PROFILE) {
            profile.put(key, c.get(key));
        }
        user.put("profile", profile);
        user.put("profile_updated", "Y");
        return StubServer.ok("Profile updated successfully.");
    }

    /** BaseActivity.get_points: MobileNo, CircleName, s_key; dstlists[] {Earned, Redeemed}. */
    static JSONObject earnedAndRedeemed(Call c) throws Exception {
        JSONObject item = new JSONObject();
        item.put("Earned", String.valueOf(c.store.total(c.mobile, "earned")));
        item.put("Redeemed", String.valueOf(c.store.total(c.mobile, "redeemed")));
        return StubServer.ok("Points").put("dstlists", new JSONArray().put(item));
    }
}
