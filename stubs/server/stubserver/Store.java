// Part of the stand-in for the app's web service: its data, in memory, loaded from stubs/server/seed.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every file seed/*.json (directory: system property stubserver.seed, else stubs/server/seed) is one
 * JSON object; their top-level keys are merged into one object (two objects under one key merge
 * their keys, two arrays are joined; anything else under one key twice is an error). Writes change
 * these objects in place until {@link #reset()}.
 *
 * Keys used here: "users" (mobile number -> user: name, utype D/T/U, circle, lead = mobile of the
 * T over a D or of the U over a T, vertical, registered, demo_no, profile_updated Y/N, profile {...})
 * and "points" (mobile -> {"earned": [...], "redeemed": [...]}, entries {"points", "date", "for"}).
 */
public class Store {

    private static final Store INSTANCE = new Store();
    private static final SecureRandom RANDOM = new SecureRandom();

    private JSONObject data;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();

    private Store() {
        reset();
    }

    public static Store get() {
        return INSTANCE;
    }

    /** Reloads the seed and forgets every session and OTP. */
    public synchronized void reset() {
        File dir = new File(System.getProperty("stubserver.seed", "stubs/server/seed"));
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no seed directory " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        JSONObject merged = new JSONObject();
        try {
            for (File f : files) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> it = part.keys(); it.hasNext(); ) {
                    String key = it.next();
                    merged.put(key, merge(merged.opt(key), part.get(key), key, f));
                }
            }
            JSONObject users = merged.optJSONObject("users");
            if (users != null) {
                for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                    String mobile = it.next();
                    users.getJSONObject(mobile).put("mobile", mobile);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad seed in " + dir + ": " + e, e);
        }
        data = merged;
        sessions.clear();
        otps.clear();
    }

    private static Object merge(Object old, Object add, String key, File f) throws JSONException {
        if (old == null) {
            return add;
        }
        if (old instanceof JSONObject && add instanceof JSONObject) {
            JSONObject o = (JSONObject) old;
            JSONObject a = (JSONObject) add;
            for (Iterator<String> it = a.keys(); it.hasNext(); ) {
                String k = it.next();
                if (o.has(k)) {
                    throw new JSONException("seed key " + key + "." + k + " given twice (" + f + ")");
                }
                o.put(k, a.get(k));
            }
            return o;
        }
        if (old instanceof JSONArray && add instanceof JSONArray) {
            JSONArray o = (JSONArray) old;
            JSONArray a = (JSONArray) add;
            for (int i = 0; i < a.length(); i++) {
                o.put(a.get(i));
            }
            return o;
        }
        throw new JSONException("seed key " + key + " given twice (" + f + ")");
    }

    /** A top-level object of the seed, made empty if no seed file has it. */
    public synchronized JSONObject object(String key) throws JSONException {
        if (!data.has(key)) {
            data.put(key, new JSONObject());
        }
        return data.getJSONObject(key);
    }

    /** A top-level array of the seed, made empty if no seed file has it. */
    public synchronized JSONArray array(String key) throws JSONException {
        if (!data.has(key)) {
            data.put(key, new JSONArray());
        }
        return data.getJSONArray(key);
    }

    // ---- users

    /** The user with this mobile number (its "mobile" key holds the number), or null. */
    public synchronized JSONObject user(String mobile) {
        JSONObject users = data.optJSONObject("users");
        return users == null || mobile == null ? null : users.optJSONObject(mobile);
    }

    /** All users of a type ("D", "T" or "U"), in seed order; null gives every user. */
    public synchronized List<JSONObject> users(String utype) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject users = data.optJSONObject("users");
        if (users != null) {
            for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                JSONObject u = users.optJSONObject(it.next());
                if (utype == null || utype.equalsIgnoreCase(u.optString("utype"))) {
                    list.add(u);
                }
            }
        }
        return list;
    }

    /** The users whose "lead" is this mobile number: a T's field staff, or a U's team leads. */
    public synchronized List<JSONObject> team(String leadMobile) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : users(null)) {
            if (u.optString("lead").equals(leadMobile)) {
                list.add(u);
            }
        }
        return list;
    }

    // ---- sessions and OTPs

    /** Issues a new session key for this user. */
    public synchronized String newSession(String mobile) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, mobile);
        return key;
    }

    /** The mobile number a session key belongs to, or null if this server did not issue it. */
    public synchronized String sessionUser(String key) {
        return key == null ? null : sessions.get(key);
    }

    /** A new random 4-digit OTP for this number (replacing any earlier one). */
    public synchronized String newOtp(String mobile) {
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        otps.put(mobile, otp);
        return otp;
    }

    /** True if this is the OTP last sent to the number; a matched OTP is used up. */
    public synchronized boolean checkOtp(String mobile, String otp) {
        if (otp != null && otp.equals(otps.get(mobile))) {
            otps.remove(mobile);
            return true;
        }
        return false;
    }

    // ---- points

    /** Today as yyyy-MM-dd, the date format of the seed. */
    public static String today() {
        return LocalDate.now().toString();
    }

    /** The user's earned (kind "earned") or redeemed (kind "redeemed") entries, oldest first. */
    public synchronized JSONArray points(String mobile, String kind) throws JSONException {
        JSONObject all = object("points");
        if (!all.has(mobile)) {
            all.put(mobile, new JSONObject());
        }
        JSONObject mine = all.getJSONObject(mobile);
        if (!mine.has(kind)) {
            mine.put(kind, new JSONArray());
        }
        return mine.getJSONArray(kind);
    }

    /** Adds an earned entry dated today. */
    public synchronized void earn(String mobile, int points, String what) throws JSONException {
        points(mobile, "earned").put(entry(points, what));
    }

    /** Adds a redeemed entry dated today, if the balance covers it; returns whether it did. */
    public synchronized boolean redeem(String mobile, int points, String what) throws JSONException {
        if (points > balance(mobile)) {
            return false;
        }
        points(mobile, "redeemed").put(entry(points, what));
        return true;
    }

    private static JSONObject entry(int points, String what) throws JSONException {
        JSONObject e = new JSONObject();
        e.put("points", points);
        e.put("date", today());
        e.put("for", what);
        return e;
    }

    /** Sum of the user's earned (kind "earned") or redeemed (kind "redeemed") points. */
    public synchronized int total(String mobile, String kind) throws JSONException {
        JSONArray list = points(mobile, kind);
        int sum = 0;
        for (int i = 0; i < list.length(); i++) {
            sum += list.getJSONObject(i).getInt("points");
        }
        return sum;
    }

    /** Earned minus redeemed. */
    public synchronized int balance(String mobile) throws JSONException {
        return total(mobile, "earned") - total(mobile, "redeemed");
    }
}
