// Part of the stand-in for the app's web service: one posted call as a handler sees it.
package stubserver;

import org.json.JSONObject;

import java.util.Map;

/** The method name, the posted form fields, the session's user (null for open methods) and the store. */
public class Call {

    public final String method;
    public final Map<String, String> form;
    /** Mobile number of the user the posted s_key belongs to; null for open methods. */
    public final String mobile;
    public final Store store;

    Call(String method, Map<String, String> form, String mobile, Store store) {
        this.method = method;
        this.form = form;
        this.mobile = mobile;
        this.store = store;
    }

    /** A posted field, or "" when it was not posted. */
    public String get(String field) {
        String v = form.get(field);
        return v == null ? "" : v;
    }

    /** The session's user record (see Store.user), or null for open methods. */
    public JSONObject user() {
        return mobile == null ? null : store.user(mobile);
    }
}
