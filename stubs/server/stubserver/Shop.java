// Stand-in for the web service's rewards-shop methods: categories, products, the cart, redemption,
// orders, and the earned/spent runs and ledger (Category, Screen_computers, Screen_15_for_items_list,
// Screen_product_by_point, Screen_19/20, Show_cart_items, Status, How_youhave_earned_used, Ledger).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Seed keys read here (stubs/server/seed/shop.json): "shop_categories" (array of {Catid,
 * CategoryName, Image, sub: [{SubCId, SCategoryName, Image}]}), "shop_products" (array of {Pid,
 * catid, scid, ProductName, score, ImagePath, Desccript: [{desc}]}), "carts" (mobile -> [{ID, Pid,
 * Quantity}]) and "orders" (mobile -> [{orderno, Pid, ProductName, Quantity, points, Date,
 * DeliveryStatus}]). Runs are the Store's points: a redemption is a Store.redeem entry.
 */
class Shop {

    static void register(StubServer s) {
        s.session("Category", Shop::categories);
        s.session("Sub_Category", Shop::subCategories);
        s.session("CatWithSubCatSlide", Shop::menu);
        s.session("Products", Shop::products);
        s.session("Products_By_Range", Shop::productsByRange);
        s.session("Add_To_Cart", Shop::addToCart);
        s.session("My_Cart", Shop::myCart);
        s.session("Edit_Items", Shop::editItem);
        s.session("Remove_Items", Shop::removeItem);
        s.session("SingleReedem", Shop::redeemOne);
        s.session("CustomerReedem", Shop::redeemAll);
        s.session("Shopping_History", Shop::history);
        s.session("FosPoints", Shop::earned);
        s.session("GetHowSpentPoints", Shop::spent);
        s.session("Ledger", Shop::ledger);
    }

    // ---- catalogue

    /** Category fragment: action, xxx, s_key; Category[] {Catid, CategoryName, Image}. */
    static JSONObject categories(Call c) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray cats = c.store.array("shop_categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject cat = cats.getJSONObject(i);
            list.put(new JSONObject().put("Catid", cat.getString("Catid"))
                    .put("CategoryName", cat.getString("CategoryName")).put("Image", cat.getString("Image")));
        }
        return StubServer.list("Category", list, "Categories", "No categories found.");
    }

    /** Screen_computers: action, catid, xxx, s_key; Sub_Category[] {SubCId, SCategoryName, Image}. */
    static JSONObject subCategories(Call c) throws Exception {
        JSONObject cat = category(c.store, c.get("catid"));
        if (cat == null || cat.optJSONArray("sub") == null || cat.getJSONArray("sub").length() == 0) {
            return StubServer.fail("No sub-categories found for category " + c.get("catid") + ".");
        }
        return StubServer.ok("Sub categories").put("Sub_Category", new JSONArray(cat.getJSONArray("sub").toString()));
    }

    /** The side drawer: CategoryList[] {catid, catname, Csubcatlst[] {subcatid, subcatname}}. */
    static JSONObject menu(Call c) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray cats = c.store.array("shop_categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject cat = cats.getJSONObject(i);
            JSONArray subs = new JSONArray();
            JSONArray sub = cat.optJSONArray("sub");
            for (int j = 0; sub != null && j < sub.length(); j++) {
                subs.put(new JSONObject().put("subcatid", sub.getJSONObject(j).getString("SubCId"))
                        .put("subcatname", sub.getJSONObject(j).getString("SCategoryName")));
            }
            list.put(new JSONObject().put("catid", cat.getString("Catid"))
                    .put("catname", cat.getString("CategoryName")).put("Csubcatlst", subs));
        }
        return StubServer.ok("Categories").put("CategoryList", list);
    }

    /** Screen_15_for_items_list: action, catid, Scid, xxx, s_key; ProductList[] (XCNF2 read). */
    static JSONObject products(Call c) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray all = c.store.array("shop_products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("catid").equals(c.get("catid")) && p.getString("scid").equals(c.get("Scid"))) {
                list.put(product(p));
            }
        }
        return StubServer.list("ProductList", list, "Products", "No products found in sub-category '" + c.get("Scid") + "'.");
    }

    /** Screen_product_by_point: Action, StartEnd ("All", "100-500", "5001-Above"), xxx, s_key. */
    static JSONObject productsByRange(Call c) throws Exception {
        String range = c.get("StartEnd");
        int low;
        int high;
        try {
            if (range.equalsIgnoreCase("All")) {
                low = 0;
                high = Integer.MAX_VALUE;
            } else {
                String[] ends = range.split("-");
                low = Integer.parseInt(ends[0].trim());
                high = ends[1].trim().equalsIgnoreCase("Above") ? Integer.MAX_VALUE : Integer.parseInt(ends[1].trim());
            }
        } catch (RuntimeException e) {
            return StubServer.fail("Unknown range '" + range + "'.");
        }
        JSONArray list = new JSONArray();
        JSONArray all = c.store.array("shop_products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            int score = p.getInt("score");
            if (score >= low && score <= high) {
                list.put(product(p));
            }
        }
        return StubServer.list("ProductList", list, "Products", "No products in the range " + range + ".");
    }

    private static JSONObject product(JSONObject p) throws JSONException {
        return new JSONObject().put("Pid", p.getString("Pid")).put("ProductName", p.getString("ProductName"))
                .put("ImagePath", p.getString("ImagePath")).put("score", p.getString("score"))
                .put("Desccript", p.getJSONArray("Desccript").toString());
    }

    private static JSONObject category(Store store, String catid) throws JSONException {
        JSONArray cats = store.array("shop_categories");
        for (int i = 0; i < cats.length(); i++) {
            if (cats.getJSONObject(i).getString("Catid").equals(catid)) {
                return cats.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject productById(Store store, String pid) throws JSONException {
        JSONArray all = store.array("shop_products");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("Pid").equals(pid)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- cart

    private static JSONArray cart(Call c) throws JSONException {
        JSONObject carts = c.store.object("carts");
        if (!carts.has(c.mobile)) {
            carts.put(c.mobile, new JSONArray());
        }
        return carts.getJSONArray(c.mobile);
    }

    /** Index of the line with this cart id in the session user's cart, or -1. */
    private static int line(JSONArray cart, String id) throws JSONException {
        for (int i = 0; i < cart.length(); i++) {
            if (cart.getJSONObject(i).getString("ID").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Screen_19/20: EmployeeId, Product_Id, otp, s_key. A product already in the cart gains one. */
    static JSONObject addToCart(Call c) throws Exception {
        JSONObject p = productById(c.store, c.get("Product_Id"));
        if (p == null) {
            return StubServer.fail("Product " + c.get("Product_Id") + " is not in the catalogue.");
        }
        JSONArray cart = cart(c);
        for (int i = 0; i < cart.length(); i++) {
            JSONObject l = cart.getJSONObject(i);
            if (l.getString("Pid").equals(p.getString("Pid"))) {
                l.put("Quantity", String.valueOf(l.getInt("Quantity") + 1));
                return StubServer.ok(p.getString("ProductName") + " is in your cart; quantity now " + l.getString("Quantity") + ".");
            }
        }
        int next = 500;
        JSONObject carts = c.store.object("carts");
        for (String mobile : keys(carts)) {
            JSONArray other = carts.getJSONArray(mobile);
            for (int i = 0; i < other.length(); i++) {
                next = Math.max(next, other.getJSONObject(i).getInt("ID"));
            }
        }
        cart.put(new JSONObject().put("ID", String.valueOf(next + 1)).put("Pid", p.getString("Pid")).put("Quantity", "1"));
        return StubServer.ok(p.getString("ProductName") + " added to your cart successfully.");
    }

    /** Show_cart_items: Action, Emp_Id, s_key; My_Cart[] {ID, ProductName, Score (one item), Quantity}. */
    static JSONObject myCart(Call c) throws Exception {
        JSONArray cart = cart(c);
        JSONArray list = new JSONArray();
        for (int i = 0; i < cart.length(); i++) {
            JSONObject l = cart.getJSONObject(i);
            JSONObject p = productById(c.store, l.getString("Pid"));
            list.put(new JSONObject().put("ID", l.getString("ID")).put("ProductName", p.getString("ProductName"))
                    .put("Score", p.getString("score")).put("Quantity", l.getString("Quantity")));
        }
        return StubServer.ok(list.length() == 0 ? "Your cart is empty." : "My cart").put("My_Cart", list);
    }

    /** Emp_Id, productname, productscore, CId, ItemCount, s_key. */
    static JSONObject editItem(Call c) throws Exception {
        JSONArray cart = cart(c);
        int i = line(cart, c.get("CId"));
        if (i < 0) {
            return StubServer.fail("Item " + c.get("CId") + " is not in your cart.");
        }
        int count;
        try {
            count = Integer.parseInt(c.get("ItemCount").trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1) {
            return StubServer.fail("Select Minimum 1 Quantity");
        }
        cart.getJSONObject(i).put("Quantity", String.valueOf(count));
        return StubServer.ok("Quantity updated to " + count + ".");
    }

    /** Action, Emp_Id, CId, s_key. */
    static JSONObject removeItem(Call c) throws Exception {
        JSONArray cart = cart(c);
        int i = line(cart, c.get("CId"));
        if (i < 0) {
            return StubServer.fail("Item " + c.get("CId") + " is not in your cart.");
        }
        cart.remove(i);
        return StubServer.ok("Item removed from your cart.");
    }

    /** Action "Redeem", emp_id, srid (cart id), otp, s_key. */
    static JSONObject redeemOne(Call c) throws Exception {
        JSONArray cart = cart(c);
        int i = line(cart, c.get("srid"));
        if (i < 0) {
            return StubServer.fail("Item " + c.get("srid") + " is not in your cart.");
        }
        List<Integer> lines = new ArrayList<>();
        lines.add(i);
        return redeem(c, cart, lines);
    }

    /** Action "RedeemAll", emp_id, otp, s_key: all or nothing. */
    static JSONObject redeemAll(Call c) throws Exception {
        JSONArray cart = cart(c);
        if (cart.length() == 0) {
            return StubServer.fail("Please Add Item in Cart");
        }
        List<Integer> lines = new ArrayList<>();
        for (int i = 0; i < cart.length(); i++) {
            lines.add(i);
        }
        return redeem(c, cart, lines);
    }

    /** Redeems the given cart lines (score times quantity each) into orders, if the balance covers them all. */
    private static JSONObject redeem(Call c, JSONArray cart, List<Integer> lines) throws Exception {
        int need = 0;
        for (int i : lines) {
            JSONObject l = cart.getJSONObject(i);
            need += productById(c.store, l.getString("Pid")).getInt("score") * l.getInt("Quantity");
        }
        int balance = c.store.balance(c.mobile);
        if (need > balance) {
            return StubServer.fail("Insufficient runs: this redemption needs " + need + " runs and you have " + balance + ".");
        }
        JSONObject orders = c.store.object("orders");
        if (!orders.has(c.mobile)) {
            orders.put(c.mobile, new JSONArray());
        }
        int next = 1000;
        for (String mobile : keys(orders)) {
            JSONArray o = orders.getJSONArray(mobile);
            for (int i = 0; i < o.length(); i++) {
                next = Math.max(next, Integer.parseInt(o.getJSONObject(i).getString("orderno").substring(3)));
            }
        }
        List<String> numbers = new ArrayList<>();
        for (int i : lines) {
            JSONObject l = cart.getJSONObject(i);
            JSONObject p = productById(c.store, l.getString("Pid"));
            int points = p.getInt("score") * l.getInt("Quantity");
            String what = p.getString("ProductName") + (l.getInt("Quantity") > 1 ? " x " + l.getString("Quantity") : "");
            c.store.redeem(c.mobile, points, what);
            String orderno = "ORD" + (++next);
            numbers.add(orderno);
            orders.getJSONArray(c.mobile).put(new JSONObject().put("orderno", orderno).put("Pid", p.getString("Pid"))
                    .put("ProductName", what).put("Quantity", l.getString("Quantity")).put("points", points)
                    .put("Date", Store.today()).put("DeliveryStatus", "Order placed"));
        }
        Collections.sort(lines, Collections.reverseOrder());
        for (int i : lines) {
            cart.remove(i);
        }
        return StubServer.ok("Order " + String.join(", ", numbers) + " placed for " + need + " runs.");
    }

    // ---- orders and runs

    /** Status: Emp_Id, s_key; Shopping_History[] {orderno, ProductName, Date, DeliveryStatus}, newest first. */
    static JSONObject history(Call c) throws Exception {
        JSONArray mine = c.store.object("orders").optJSONArray(c.mobile);
        JSONArray list = new JSONArray();
        for (int i = mine == null ? -1 : mine.length() - 1; i >= 0; i--) {
            JSONObject o = mine.getJSONObject(i);
            list.put(new JSONObject().put("orderno", o.getString("orderno")).put("ProductName", o.getString("ProductName"))
                    .put("Date", o.getString("Date")).put("DeliveryStatus", o.getString("DeliveryStatus")));
        }
        return StubServer.list("Shopping_History", list, "Order history", "You have not redeemed anything yet.");
    }

    /** How_youhave_earned_used: MobileNo, CircleName, s_key; dstlists[] {AddedOn, Point, Points} (XCNF2 read). */
    static JSONObject earned(Call c) throws Exception {
        JSONArray entries = c.store.points(c.mobile, "earned");
        JSONArray list = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            String n = String.valueOf(e.getInt("points"));
            list.put(new JSONObject().put("AddedOn", e.getString("date")).put("Point", n).put("Points", n));
        }
        return StubServer.list("dstlists", list, "Runs earned", "You have not earned any runs yet.");
    }

    /** dstlists[] {AddedOn, ProductName, Point} of the redeemed entries. */
    static JSONObject spent(Call c) throws Exception {
        JSONArray entries = c.store.points(c.mobile, "redeemed");
        JSONArray list = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            list.put(new JSONObject().put("AddedOn", e.getString("date")).put("ProductName", e.getString("for"))
                    .put("Point", String.valueOf(e.getInt("points"))));
        }
        return StubServer.list("dstlists", list, "Runs spent", "You have not spent any runs yet.");
    }

    /** Ledger: User_Id, MonthYear (MM-yyyy), s_key; Ledger[] {ad, Credit, Debit} from that month on, by date. */
    static JSONObject ledger(Call c) throws Exception {
        String[] my = c.get("MonthYear").split("-");
        String from;
        try {
            from = String.format("%04d-%02d-01", Integer.parseInt(my[1]), Integer.parseInt(my[0]));
        } catch (RuntimeException e) {
            return StubServer.fail("MonthYear must be MM-yyyy, not '" + c.get("MonthYear") + "'.");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String kind : new String[]{"earned", "redeemed"}) {
            JSONArray entries = c.store.points(c.mobile, kind);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                if (e.getString("date").compareTo(from) >= 0) {
                    String n = String.valueOf(e.getInt("points"));
                    rows.add(new JSONObject().put("ad", e.getString("date"))
                            .put("Credit", kind.equals("earned") ? n : "0").put("Debit", kind.equals("earned") ? "0" : n));
                }
            }
        }
        if (rows.isEmpty()) {
            return StubServer.fail("No transactions since " + c.get("MonthYear") + ".");
        }
        rows.sort((a, b) -> a.optString("ad").compareTo(b.optString("ad")));
        return StubServer.ok("Ledger").put("Ledger", new JSONArray(rows));
    }

    private static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            list.add(it.next());
        }
        return list;
    }
}
