/*
 * Drives the shop screens end to end against the server's seeded store: categories,
 * sub-categories, runs ranges, product details, the cart, redemption, order status, account
 * totals, earned and spent lists, and the ledger. Rows are read and tapped through each list's
 * adapter, so no layout pass is needed. Drawer children are clicked by their flat position. Tests
 * that need other data edit Store before the app fetches it, and failure cases name endpoints to
 * StubServer.garble before opening the screen that calls them.
 */
package welberia.vrp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;
import welberia.vrp.activities.Home;
import welberia.vrp.activities.How_youhave_earned_used;
import welberia.vrp.activities.Ledger;
import welberia.vrp.activities.My_account;
import welberia.vrp.activities.Reward_recognition;
import welberia.vrp.activities.Screen_15_for_items_list;
import welberia.vrp.activities.Screen_19_item_details;
import welberia.vrp.activities.Screen_20_show_item_details;
import welberia.vrp.activities.Screen_computers;
import welberia.vrp.activities.Screen_product_by_point;
import welberia.vrp.activities.Show_cart_items;
import welberia.vrp.activities.Status;
import welberia.vrp.activities.Tab_redeem_points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the rewards shop, the cart and redemption, orders, runs and the ledger (signed in as D). */
public class ShopTest extends ServedTest {

    // ---- helpers

    private static Reward_recognition rewards() throws Exception {
        // signIn leaves the login stored, so the rewards screen's requests go out as D.
        signIn(D);
        return start(Reward_recognition.class);
    }

    /** The text of every TextView with this id in the list's rows, joined by " | ". */
    private static String rows(Activity a, int listId, int textId) {
        // getAdapter on an AdapterView is untyped here, so it is cast to ListAdapter to reach
        // getView.
        AdapterView<?> list = a.findViewById(listId);
        ListAdapter ad = (ListAdapter) list.getAdapter();
        StringBuilder s = new StringBuilder();
        // With no adapter set, the result is "" rather than a NullPointerException.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            // Passing no convertView builds every row afresh, so rows that would be off screen are
            // read too.
            View row = ad.getView(i, null, list);
            // Three rows "A", "B", "C" give "A | B | C".
            s.append(i == 0 ? "" : " | ").append(((TextView) row.findViewById(textId)).getText());
        }
        return s.toString();
    }

    /** Taps row i of a list: its own click listener if the adapter sets one, else the list's item listener. */
    private static void tapRow(Activity a, int listId, int i) {
        AdapterView<?> list = a.findViewById(listId);
        View row = list.getAdapter().getView(i, null, list);
        // performItemClick only reaches the list's OnItemClickListener, and a row's own click
        // listener never sees it, so the call must match how the adapter wired the row.
        if (row.hasOnClickListeners()) row.performClick();
        else list.performItemClick(row, i, i);
        // Lets any request or activity start caused by the tap finish before the caller looks.
        settle();
    }

    /** Taps child c of group g in the side drawer. */
    private static void drawerChild(Activity a, int g, int c) {
        ExpandableListView menu = a.findViewById(R.id.lvExp);
        // A collapsed group's children have no flat position, so the group is expanded first.
        menu.expandGroup(g);
        // Flat positions count group headers and expanded children; for group 0 with nothing
        // expanded before it, child 1 is flat 2: header at 0, child 0 at 1, child 1 at 2.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        // The child view is built through the adapter; the click carries the flat position and
        // uses the child index as its id.
        menu.performItemClick(menu.getExpandableListAdapter().getChildView(g, c, false, null, menu), flat, c);
        settle();
    }

    private static JSONArray cart() throws Exception {
        // Reads D's cart from the server's store, not from the app, so checks see what the server
        // kept.
        return Store.get().object("carts").getJSONArray(D);
    }

    private static Show_cart_items openCart() throws Exception {
        // rewards signs in and shows Reward_recognition; ll_redeempoints there starts
        // Show_cart_items.
        return (Show_cart_items) open(rewards(), R.id.ll_redeempoints);
    }

    /** Taps the terms dialog's checkbox and its redeem button. */
    private static void acceptTermsAndRedeem() {
        // The terms dialog is found as the newest showing dialog that holds the checkbox.
        Dialog terms = dialogWith(R.id.checkbox);
        // The box is ticked before redeem is pressed; as redeemOneItemBehindTheTermsEndsAtHome
        // shows, the redeem button starts invisible.
        terms.findViewById(R.id.checkbox).performClick();
        terms.findViewById(R.id.iv_dialog_redeem).performClick();
        settle();
    }

    private static Screen_15_for_items_list electronics(String subcatId, String subcatName) {
        // Ids travel as string extras; "1" is the Electronics category that these tests browse.
        return start(Screen_15_for_items_list.class, new Intent().putExtra("cat_id", "1").putExtra("subcat_id", subcatId)
                .putExtra("cat_name", "Electronics").putExtra("subcat_name", subcatName));
    }

    /** Starts the screen, lets all its worker threads finish, and only then runs what they posted. */
    private static <A extends Activity> A held(Class<A> type, Intent intent) throws InterruptedException {
        // Built directly, not through start, because start would settle and run each main-looper
        // post as soon as it arrives.
        A a = Robolectric.buildActivity(type, intent.setClassName("welberia.vrp", type.getName())).setup().get();
        boolean busy = true;
        // Polls every 5 ms for up to 30 s; past the deadline it carries on to settle, which then
        // fails if work is still running.
        for (long end = System.currentTimeMillis() + 30000; busy && System.currentTimeMillis() < end; Thread.sleep(5)) {
            busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                // A just-started thread named Thread-N may have no frames yet and still counts as
                // busy.
                busy |= e.getKey().getName().matches("Thread-\\d+") && e.getValue().length == 0;
                // Unlike settle, this loop never idles the main looper, so whatever the worker
                // threads post stays queued until the loop ends.
                for (StackTraceElement f : e.getValue()) busy |= f.getClassName().startsWith("welberia.vrp.activities");
            }
        }
        // The queued posts now run back to back, as if the replies had arrived together.
        settle();
        return a;
    }

    // ---- the shop

    @Test
    public void categoryToSubCategoryToProductAddsToCart() throws Exception {
        // ll_redeemgift on the rewards screen starts the category tabs.
        Tab_redeem_points tabs = (Tab_redeem_points) open(rewards(), R.id.ll_redeemgift);
        assertEquals("Electronics | Home and Kitchen | Travel", rows(tabs, R.id.list, R.id.tv_name));
        tapRow(tabs, R.id.list, 0);
        Screen_computers subs = (Screen_computers) next(tabs);
        assertEquals("Electronics", text(subs, R.id.tv_sub_category));
        assertEquals("Mobiles | Tablets | Audio", rows(subs, R.id.list, R.id.tv_name));
        // Row 2 of Electronics is Audio.
        tapRow(subs, R.id.list, 2);
        Screen_15_for_items_list items = (Screen_15_for_items_list) next(subs);
        assertEquals("(Audio)", text(items, R.id.tv_subtype));
        assertEquals("Bluetooth speaker | Earphones", rows(items, R.id.list, R.id.text1));
        // Each product's price is shown with the "Runs : " prefix.
        assertEquals("Runs : 300 | Runs : 150", rows(items, R.id.list, R.id.text));
        tapRow(items, R.id.list, 0);
        Screen_19_item_details item = (Screen_19_item_details) next(items);
        assertEquals("Runs : 300", text(item, R.id.tv_points));

        // Redeem on the item screen adds the product to the cart on the server.
        item.findViewById(R.id.iv_redeem).performClick();
        settle();
        assertEquals("Bluetooth speaker added to your cart successfully.",
                ((TextView) dialogWith(R.id.tv_successmessage).findViewById(R.id.tv_successmessage)).getText().toString());
        // The seeded cart holds two entries, so the speaker (Pid 104) lands at index 2.
        assertEquals("104", cart().getJSONObject(2).getString("Pid"));
    }

    /**
     * The existing Earphones entry had quantity 2, so adding one makes 3.
     */
    @Test
    public void detailsShowDescriptionBulletsAndAddToCart() throws Exception {
        signIn(D);
        Screen_15_for_items_list items = electronics("13", "Audio");
        // Row 1 of Audio is Earphones; its item screen then opens the details screen through
        // iv_show_details.
        tapRow(items, R.id.list, 1);
        Screen_20_show_item_details details = (Screen_20_show_item_details) open(next(items), R.id.iv_show_details);
        // Each description line is prefixed with "*  ".
        assertEquals("*  In-ear | *  Built-in microphone", rows(details, R.id.list, R.id.tv_desc));
        details.findViewById(R.id.iv_redeem).performClick();
        settle();
        // Earphones were in the cart already: one more.
        assertEquals("Earphones is in your cart; quantity now 3.",
                ((TextView) dialogWith(R.id.tv_successmessage).findViewById(R.id.tv_successmessage)).getText().toString());
    }

    @Test
    public void productSearchFiltersByNameAndSaysNoDataFound() throws Exception {
        signIn(D);
        Screen_15_for_items_list items = electronics("13", "Audio");
        ((EditText) items.findViewById(R.id.et_search)).setText("EAR");
        // Case is ignored: "EAR" keeps only Earphones.
        assertEquals("Earphones", rows(items, R.id.list, R.id.text1));
        tapRow(items, R.id.list, 0);
        // The tap follows the filtered list, so row 0 is now product 105, not the first unfiltered
        // product.
        assertEquals("105", shadowOf(items).getNextStartedActivity().getStringExtra("product_id"));
        ((EditText) items.findViewById(R.id.et_search)).setText("kettle");
        // A filter that leaves nothing shows the message in place of the list.
        assertEquals("No Data Found", text(items, R.id.tv_no_details));
    }

    @Test
    public void drawerOfProductListOpensLaterSubCategoriesByTrimmedId() throws Exception {
        signIn(D);
        Screen_15_for_items_list items = electronics("11", "Mobiles");
        assertEquals(View.VISIBLE, items.findViewById(R.id.iv_menu).getVisibility());
        // Group 0 is Electronics and child 1 is Tablets.
        drawerChild(items, 0, 1);
        Screen_15_for_items_list tablets = (Screen_15_for_items_list) next(items);
        // The started screen gets exactly "12", with no surrounding spaces.
        assertEquals("12", tablets.getIntent().getStringExtra("subcat_id"));
        assertEquals("(Tablets)", text(tablets, R.id.tv_subtype));
        assertEquals("7 inch tablet", rows(tablets, R.id.list, R.id.text1));
    }

    @Test
    public void byRunsRangeListsItsProductsAndDrawerOpensSubCategory() throws Exception {
        Tab_redeem_points tabs = (Tab_redeem_points) open(rewards(), R.id.ll_redeemgift);
        AdapterView<?> ranges = tabs.findViewById(R.id.gv_points);
        // Only the position matters to this click: item 1 is the 100-500 range, and no view is
        // passed.
        ranges.performItemClick(null, 1, 1);
        Screen_product_by_point byRuns = (Screen_product_by_point) next(tabs);
        assertEquals("SORT BY :  ( 100-500 )", text(byRuns, R.id.tv_sort_by));
        // A range lists products from several sub-categories.
        assertEquals("Feature phone | Bluetooth speaker | Earphones | Backpack", rows(byRuns, R.id.list, R.id.text1));
        ((EditText) byRuns.findViewById(R.id.et_search)).setText("kettle");
        assertEquals("No Data Found", text(byRuns, R.id.tv_no_details));
        ((EditText) byRuns.findViewById(R.id.et_search)).setText("back");
        // After filtering by "back", row 0 is Backpack.
        tapRow(byRuns, R.id.list, 0);
        Screen_19_item_details item = (Screen_19_item_details) next(byRuns);
        // Opened from a range, the item screen shows "Runs" and the range in place of category and
        // sub-category.
        assertEquals("Runs (100-500)", text(item, R.id.tv_type).trim() + " " + text(item, R.id.tv_subtype));
        assertEquals("Backpack", text(item, R.id.tv_product_name));

        // Group 1 is Home and Kitchen, and child 1 is Cookware.
        drawerChild(byRuns, 1, 1);
        Screen_15_for_items_list cookware = (Screen_15_for_items_list) next(byRuns);
        assertEquals("(Cookware)", text(cookware, R.id.tv_subtype));
        assertEquals("Pressure cooker", rows(cookware, R.id.list, R.id.text1));
    }

    @Test
    public void productFailureAndMenuSuccessArrivingTogetherEachShowTheirOwn() throws Exception {
        signIn(D);
        // held lets both the product request and the drawer's menu request finish before either
        // reply is handled. Sub-category 99 has no products.
        Screen_15_for_items_list items = held(Screen_15_for_items_list.class, new Intent().putExtra("cat_id", "1")
                .putExtra("subcat_id", "99").putExtra("cat_name", "Electronics").putExtra("subcat_name", "None"));
        // The message comes from the server's failure reply.
        assertEquals("No products found in sub-category '99'.", text(items, R.id.tv_no_details));
        // The drawer still fills with all three categories despite the product failure.
        assertEquals(3, ((ExpandableListView) items.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());
        // The range "1-2" holds no products.
        Screen_product_by_point byRuns = held(Screen_product_by_point.class, new Intent().putExtra("range", "1-2"));
        assertEquals("No products in the range 1-2.", text(byRuns, R.id.tv_no_details));
        assertEquals(3, ((ExpandableListView) byRuns.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void drawerKeepsASubCategoryNameWithACommaWhole() throws Exception {
        // The seed is edited before sign-in, so the app fetches the comma-bearing name.
        Store.get().array("shop_categories").getJSONObject(0).getJSONArray("sub").getJSONObject(1).put("SCategoryName", "Tablets, e-readers");
        signIn(D);
        // Both screens that carry the drawer are checked the same way.
        for (Activity a : new Activity[]{electronics("11", "Mobiles"), start(Screen_product_by_point.class, new Intent().putExtra("range", "100-500"))}) {
            // Child 2 must still open Audio (id 13); splitting the name at its comma would shift
            // the children.
            drawerChild(a, 0, 2);
            Screen_15_for_items_list audio = (Screen_15_for_items_list) next(a);
            assertEquals("13 (Audio)", audio.getIntent().getStringExtra("subcat_id") + " " + text(audio, R.id.tv_subtype));
        }
    }

    @Test
    public void shopRepliesThatAreNotJsonShowTheError() throws Exception {
        // The text that these failures show in an alert.
        String offline = "Error: We can not detect any internet connectivity. Please check your internet connection and try again.";
        signIn(D);
        // Each endpoint is garbled just before the screen that calls it is started.
        StubServer.garble("FosPoints");
        start(How_youhave_earned_used.class, new Intent().putExtra("earning_type", "How have you earned"));
        assertEquals(offline, alert());
        StubServer.garble("Ledger");
        start(Ledger.class);
        assertEquals(offline, alert());
        StubServer.garble("Category");
        // A failed category load shows its text in the list area, not in an alert.
        Tab_redeem_points tabs = start(Tab_redeem_points.class, new Intent().putExtra("heading", "Rewards"));
        assertEquals("Please Check Network Connection", text(tabs, R.id.tv_no_details));
        StubServer.garble("Shopping_History");
        assertEquals("Network Error", text(start(Status.class), R.id.tv_no_details_available));
        StubServer.garble("My_Cart");
        assertEquals("Network Error", text(start(Show_cart_items.class), R.id.tv_no_details_available));
        StubServer.garble("Products", "Products_By_Range");
        assertEquals("Network Error", text(electronics("13", "Audio"), R.id.tv_no_details));
        assertEquals("Network Error", text(start(Screen_product_by_point.class, new Intent().putExtra("range", "100-500")), R.id.tv_no_details));
        // Only the drawer's menu request is garbled from here on.
        StubServer.garble("CatWithSubCatSlide");
        // The product list still loads, and the drawer is left with no adapter at all.
        Screen_15_for_items_list items = electronics("13", "Audio");
        assertEquals("Bluetooth speaker | Earphones", rows(items, R.id.list, R.id.text1));
        assertNull(((ExpandableListView) items.findViewById(R.id.lvExp)).getExpandableListAdapter());
        Screen_product_by_point byRuns = start(Screen_product_by_point.class, new Intent().putExtra("range", "100-500"));
        assertEquals("Feature phone | Bluetooth speaker | Earphones | Backpack", rows(byRuns, R.id.list, R.id.text1));
        assertNull(((ExpandableListView) byRuns.findViewById(R.id.lvExp)).getExpandableListAdapter());
    }

    @Test
    public void leavingTheCategoriesWhileTheyLoadDoesNotCrash() throws Exception {
        signIn(D);
        List<Throwable> thrown = new ArrayList<>();
        // Uncaught exceptions from any thread are collected, so a crash on an app worker thread
        // fails the assertion below.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            // The whole lifecycle up to destroy runs while the lock is held.
            synchronized (Store.get()) { // the server answers only once the screen is gone
                Robolectric.buildActivity(Tab_redeem_points.class, new Intent().putExtra("heading", "Rewards")
                        .setClassName("welberia.vrp", Tab_redeem_points.class.getName())).setup().pause().stop().destroy();
            }
            // Once the lock is released, the delayed reply reaches the destroyed screen.
            settle();
        } finally {
            // The handler is restored in finally, so later tests keep the old one.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // Comparing with "[]" puts any thrown exceptions into the failure message.
        assertEquals("[]", thrown.toString());
    }

    @Test
    public void itemScreensReleaseTheirCloseReceiverAndShowNoStaleSuccess() throws Exception {
        signIn(D);
        // These are the extras the item screens read; there is no "details" extra.
        Intent speaker = new Intent().putExtra("product_id", "104").putExtra("product_name", "Bluetooth speaker")
                .putExtra("cat_name", "Electronics").putExtra("subcat_name", "Audio").putExtra("points", "300")
                .putExtra("image_path", "http://media-files.example/rewards/products/104.png");
        // After destroy, the screen must no longer hold a receiver for ACTION_CLOSE.
        Robolectric.buildActivity(Screen_19_item_details.class, new Intent(speaker).setClassName("welberia.vrp", Screen_19_item_details.class.getName()))
                .setup().pause().stop().destroy();
        settle();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Screen_19_item_details.ACTION_CLOSE)));
        Screen_20_show_item_details details = start(Screen_20_show_item_details.class, speaker); // no "details": no rows
        assertEquals("", rows(details, R.id.list, R.id.tv_desc));
        // Both item screens are checked: a first redeem goes out with no endpoint named, and its
        // toast is cleared.
        for (Activity item : new Activity[]{start(Screen_19_item_details.class, speaker), details}) {
            StubServer.garble();
            item.findViewById(R.id.iv_redeem).performClick();
            settle();
            ShadowToast.reset();
            // Only the second redeem's Add_To_Cart reply is garbled.
            StubServer.garble("Add_To_Cart");
            item.findViewById(R.id.iv_redeem).performClick();
            settle();
            // The failed redeem must show its own toast, not the earlier success.
            assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        }
    }

    // ---- the cart

    @Test
    public void cartShowsItemsAndEditsAQuantity() throws Exception {
        Show_cart_items cart = openCart();
        assertEquals("My Cart : ( 2 Items )", text(cart, R.id.tv_total_items));
        assertEquals("Total Points :  450", text(cart, R.id.tv_total_score)); // Earphones x 2, Backpack, 150 each
        // Row points are price times quantity: 150 x 2 = 300 and 150 x 1 = 150.
        assertEquals("Points : 300 | Points : 150", rows(cart, R.id.list, R.id.tv_score));
        assertEquals("Earphones | Backpack", rows(cart, R.id.list, R.id.tv_product_name));
        // Tapping a cart row opens its edit, remove and redeem dialog.
        tapRow(cart, R.id.list, 0);
        Dialog edit = dialogWith(R.id.btn_edit);
        // The first edit click only reveals the quantity spinner.
        edit.findViewById(R.id.btn_edit).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.spinner_quantity).getVisibility());
        // A second click with no quantity chosen is refused with a toast.
        edit.findViewById(R.id.btn_edit).performClick();
        assertEquals("Select Minimum 1 Quantity", ShadowToast.getTextOfLatestToast());

        ((Spinner) edit.findViewById(R.id.spinner_quantity)).setSelection(3);
        // Index 3 gives quantity 3, and the total follows as 3 x 150 = 450.
        settle();
        assertEquals("450", ((EditText) edit.findViewById(R.id.et_total_score)).getText().toString());
        // The third click saves, and the cart screen starts itself again.
        edit.findViewById(R.id.btn_edit).performClick();
        settle();
        Show_cart_items again = (Show_cart_items) next(cart);
        assertEquals("Quantity : 3 | Quantity : 1", rows(again, R.id.list, R.id.tv_quantity));
    }

    @Test
    public void cartRemovesAnItemAfterYes() throws Exception {
        Show_cart_items cart = openCart();
        // Row 1 is Backpack.
        tapRow(cart, R.id.list, 1);
        dialogWith(R.id.btn_remove).findViewById(R.id.btn_remove).performClick();
        // Removal asks first in an AlertDialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete from cart..?", shadowOf(ask).getMessage().toString());
        // The positive button confirms the delete.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // After deleting, the cart screen restarts itself with the server's list.
        Show_cart_items again = (Show_cart_items) next(cart);
        assertEquals("Earphones", rows(again, R.id.list, R.id.tv_product_name));
        assertEquals("My Cart : ( 1 Items )", text(again, R.id.tv_total_items));
    }

    @Test
    public void redeemOneItemBehindTheTermsEndsAtHome() throws Exception {
        Show_cart_items cart = openCart();
        tapRow(cart, R.id.list, 1);
        // Redeeming a single item first opens the terms dialog.
        dialogWith(R.id.iv_redeem_one_item).findViewById(R.id.iv_redeem_one_item).performClick();
        Dialog terms = dialogWith(R.id.checkbox);
        // The redeem button stays hidden until the box is ticked.
        assertEquals(View.INVISIBLE, terms.findViewById(R.id.iv_dialog_redeem).getVisibility());
        // The terms link opens a second dialog holding the text.
        terms.findViewById(R.id.tv_terms_and_conditions).performClick();
        assertTrue(dialogWith(R.id.tv_tc).isShowing());
        acceptTermsAndRedeem();

        // OK on the thank-you dialog goes to Home.
        dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        assertEquals(Home.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        // 900 held, less the one Backpack at 150.
        assertEquals(900 - 150, Store.get().balance(D));
        // Only the Earphones entry is left in the cart.
        assertEquals(1, cart().length());
    }

    @Test
    public void redeemAllPlacesOrdersThatShowInStatusAndMyAccount() throws Exception {
        Show_cart_items cart = openCart();
        // ll_redeem redeems the whole cart at once.
        cart.findViewById(R.id.ll_redeem).performClick();
        acceptTermsAndRedeem();
        assertTrue(dialogWith(R.id.btn_ok).isShowing());
        // The server emptied D's cart.
        assertEquals(0, cart().length());

        Status status = start(Status.class);
        // The new orders are listed before the seeded Bluetooth speaker order.
        assertEquals("Backpack | Earphones x 2 | Bluetooth speaker", rows(status, R.id.lv_products_list, R.id.tv_product_name));
        My_account account = start(My_account.class);
        // Advances the main looper by one second, so posts delayed up to that long run before the
        // totals are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 1200 earned; 900 - 450 = 450 available; 300 + 450 = 750 redeemed.
        assertEquals("1200 450 750", text(account, R.id.tv_tp) + " " + text(account, R.id.tv_ap) + " " + text(account, R.id.tv_rp));
    }

    @Test
    public void redemptionNeedingMoreRunsThanHeldIsRefused() throws Exception {
        // Product 102 is added to the server's cart before the app loads it.
        cart().put(new JSONObject().put("ID", "503").put("Pid", "102").put("Quantity", "1"));
        Show_cart_items cart = openCart();
        cart.findViewById(R.id.ll_redeem).performClick();
        acceptTermsAndRedeem();
        assertEquals("Error: Insufficient runs: this redemption needs 5950 runs and you have 900.", alert());
        // A refused redemption leaves all three entries and the balance untouched.
        assertEquals(3, cart().length());
        assertEquals(900, Store.get().balance(D));
    }

    @Test
    public void redeemingAnEmptyCartAsksToAddItems() throws Exception {
        // Gives D an empty cart on the server.
        Store.get().object("carts").put(D, new JSONArray());
        Show_cart_items cart = openCart();
        assertEquals("My Cart : ( 0 Items )", text(cart, R.id.tv_total_items));
        cart.findViewById(R.id.ll_redeem).performClick();
        acceptTermsAndRedeem();
        // The empty-cart check comes only when redeem is pressed, after the terms.
        assertEquals("Please Add Item in Cart", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redeemAllReplyThatIsNotJsonAfterTheCartLoadedShowsNoThanks() throws Exception {
        Show_cart_items cart = openCart();
        // Garbled after the cart has loaded, so only the redeem reply fails.
        StubServer.garble("CustomerReedem");
        cart.findViewById(R.id.ll_redeem).performClick();
        acceptTermsAndRedeem();
        // No thank-you dialog with an OK button may be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing() && d.findViewById(R.id.btn_ok) != null);
        // The redeem bar stays visible for another try.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_redeem).getVisibility());
    }

    // ---- orders and runs

    @Test
    public void orderStatusListsRedeemedOrders() throws Exception {
        Status status = (Status) open(rewards(), R.id.ll_orderdetails);
        assertEquals("Order No : ORD1001", rows(status, R.id.lv_products_list, R.id.tv_order_no));
        assertEquals("Status : Delivered", rows(status, R.id.lv_products_list, R.id.tv_status));
    }

    @Test
    public void orderStatusWithNoOrdersSaysSo() throws Exception {
        // With D's orders removed, the server returns none.
        Store.get().object("orders").remove(D);
        signIn(D);
        assertEquals("You have not redeemed anything yet.", text(start(Status.class), R.id.tv_no_details_available));
    }

    @Test
    public void myAccountShowsTotalAvailableAndRedeemedRuns() throws Exception {
        My_account account = (My_account) open(rewards(), R.id.ll_ypurpoints);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 1200 earned, 900 available and 300 redeemed (the speaker).
        assertEquals("1200 900 300", text(account, R.id.tv_tp) + " " + text(account, R.id.tv_ap) + " " + text(account, R.id.tv_rp));
    }

    @Test
    public void howEarnedListsEarnedRunsWithTheirTotal() throws Exception {
        My_account account = (My_account) open(rewards(), R.id.ll_ypurpoints);
        How_youhave_earned_used earned = (How_youhave_earned_used) open(account, R.id.ll_total_points);
        assertEquals("500 | 250 | 450", rows(earned, R.id.lv_points, R.id.tv_points));
        // 500 + 250 + 450 = 1200.
        assertEquals("1200", text(earned, R.id.tv_total));
    }

    @Test
    public void howSpentListsRedemptionsWithTheirTotal() throws Exception {
        My_account account = (My_account) open(rewards(), R.id.ll_ypurpoints);
        How_youhave_earned_used spent = (How_youhave_earned_used) open(account, R.id.ll_redeemed_points);
        assertEquals("Bluetooth speaker", rows(spent, R.id.lv_points, R.id.tv_product_name));
        assertEquals("300", text(spent, R.id.tv_total));
    }

    @Test
    public void howSpentWithNothingSpentShowsTheMessage() throws Exception {
        // Removes D's only redeemed entry.
        Store.get().points(D, "redeemed").remove(0);
        signIn(D);
        How_youhave_earned_used spent = start(How_youhave_earned_used.class,
                new Intent().putExtra("earning_type", "How have you spent"));
        assertEquals("You have not spent any runs yet.", text(spent, R.id.tv_error));
    }

    @Test
    public void ledgerShowsCreditsDebitsAndRunningBalanceFromItsMonth() throws Exception {
        // An earned entry dated 2016 is added; it must not appear among the rows below.
        Store.get().points(D, "earned").put(new JSONObject().put("points", 999).put("date", "2016-12-31").put("for", "old"));
        My_account account = (My_account) open(rewards(), R.id.ll_ypurpoints);
        Ledger ledger = (Ledger) open(account, R.id.ll_ledger);
        assertEquals("2024-01-31 | 2024-02-29 | 2024-03-10 | 2024-03-31", rows(ledger, R.id.lv_points, R.id.tv_date));
        assertEquals("0 | 0 | 300 | 0", rows(ledger, R.id.lv_points, R.id.tv_debit));
        // The running balance is 500, then +250 = 750, then -300 = 450, then +450 = 900.
        assertEquals("500 | 750 | 450 | 900", rows(ledger, R.id.lv_points, R.id.tv_balance));
        // The total equals the last running balance.
        assertEquals("900", text(ledger, R.id.tv_total));
    }
}
