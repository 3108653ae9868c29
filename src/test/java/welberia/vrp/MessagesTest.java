/*
 * Robolectric tests that drive the message board screens against a stub server and assert both
 * what the screens show and what the server's Store records hold afterwards. Each test signs in
 * through board(), taps a tile with open() to start the screen that tile launches, then reads
 * rows, dialogs and toasts through the helpers at the end of the class. Steps that reach the
 * server are followed by settle() before anything is asserted. Refused sends are proved by
 * comparing the length of a Store section before and after, and the garble tests expect the
 * offline error dialog or a "Network Error" text.
 */
package welberia.vrp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;
import welberia.vrp.activities.Message_board;
import welberia.vrp.activities.Performance;
import welberia.vrp.activities.Schedule;
import welberia.vrp.activities.asm_activities.Create_message_asm;
import welberia.vrp.activities.csm_activities.Create_message_tl;
import welberia.vrp.activities.csm_activities.Message_board_csm;
import welberia.vrp.adapters.Adapter_schedule;
import welberia.vrp.constants.MultiSpinnerSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen is built fresh through board() and open(), so the only state carried between steps
 * of one test is the Store records and the signed-in session.
 */
public class MessagesTest extends ServedTest {

    // ---- the board and its counts

    @Test
    public void fieldStaffCountsSitOnTheirOwnTiles() throws Exception {
        // count() turns a hidden badge into "0", so each expected value here is the visible badge
        // text on the tile with that label.
        Message_board_csm board = board(D);
        assertEquals("3", count(board, "Message for Me"));
        assertEquals("2", count(board, "Alerts"));
        assertEquals("1", count(board, "Appreciations"));
        assertEquals("1", count(board, "Caution"));
        assertEquals("1", count(board, "Schedule"));
    }

    @Test
    public void leadCountsShowMessagesTeamAndConcerns() throws Exception {
        Message_board_csm board = board(T);
        assertEquals("1", count(board, "Message for Me"));
        assertEquals("6", count(board, "Message for My Team"));
        assertEquals("1", count(board, "Concern"));
        // A second sign-in gives a new board instance, and every count after this line is read
        // from that new board's tiles.
        board = board(U);
        assertEquals("0", count(board, "Message for Me"));
        assertEquals("8", count(board, "Message for My Team"));
        assertEquals("2", count(board, "Concern"));
    }

    // ---- message lists

    @Test
    public void tappingAMessageMarksItReadAndLowersTheCount() throws Exception {
        // open() returns a plain Activity; the cast holds only if this tile launches
        // Message_board, and otherwise throws ClassCastException.
        Message_board list = (Message_board) open(board(D), "Message for Me");
        assertEquals(3, rows(list));
        assertEquals("New prepaid recharge offers are live from today.", rowText(list, 0, R.id.tv_message));
        assertEquals("Initiated by:- Anita Rao", rowText(list, 0, R.id.tv_by));
        // tap() settles after the click, so the read mark is already in the Store when the next
        // line reads M10.
        tap(list, 0);
        assertEquals("R", record("messages", "M10").getString("read"));
        // A newly started board reloads its counts under the same session, so the badge drops from
        // 3 to 2 after the one tap.
        assertEquals("2", count(start(Message_board_csm.class), "Message for Me"));
    }

    @Test
    public void appreciationsAndCautionEachListTheirOwnKind() throws Exception {
        Message_board_csm board = board(D);
        Message_board list = (Message_board) open(board, "Appreciations");
        assertEquals(1, rows(list));
        assertEquals("Great job crossing 120% of your March target!", rowText(list, 0, R.id.tv_message));
        // The same board object opens a second tile; open() takes the next started intent each
        // time, so the earlier list screen does not interfere.
        list = (Message_board) open(board, "Caution");
        assertEquals(1, rows(list));
        assertTrue(rowText(list, 0, R.id.tv_message).startsWith("Three visits last week"));
    }

    @Test
    public void longPressSavesAMessageOnce() throws Exception {
        Message_board list = (Message_board) open(board(D), "Message for Me");
        longPress(list, 0);
        // longPress() calls the listener directly and does not settle, so the confirmation is the
        // newest alert dialog at this point.
        assertEquals("Do you want to Save this message.. ?", shadowOf(latest()).getMessage().toString());
        yes();
        assertEquals("Message saved.", shadowOf(latest()).getMessage().toString());
        assertEquals("Y", record("messages", "M10").getString("saved"));
        // The second long press on the same row finds saved already "Y", so the reply differs and
        // no second save is recorded.
        longPress(list, 0);
        yes();
        assertEquals("This message is already saved.", shadowOf(latest()).getMessage().toString());
    }

    @Test
    public void removingTheLastSavedMessageShowsTheServersText() throws Exception {
        // This Saved Messages list holds exactly one row, so removing it leaves the list empty.
        Message_board list = (Message_board) open(board(T), "Saved Messages");
        assertEquals(1, rows(list));
        longPress(list, 0);
        assertEquals("Do you want to Remove this message.. ?", shadowOf(latest()).getMessage().toString());
        yes();
        assertEquals("N", record("messages", "M2").getString("saved"));
        // With no rows left the screen shows its text in tv_error and hides the list as INVISIBLE,
        // not GONE.
        assertEquals("No saved messages.", text(list, R.id.tv_error));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.lv_message).getVisibility());
    }

    @Test
    public void sentMessagesNameTheirReceivers() throws Exception {
        Message_board list = (Message_board) open(board(T), "Sent Messages");
        assertEquals(3, rows(list));
        // Sent rows reuse the "Initiated by:- " prefix of tv_by, but fill it with each receiver's
        // name, as rows 0 and 1 show.
        assertEquals("Initiated by:- Rahul Verma", rowText(list, 0, R.id.tv_by));
        assertEquals("Team meeting at 10 AM tomorrow at the Andheri office.", rowText(list, 0, R.id.tv_message));
        assertEquals("Initiated by:- Priya Nair", rowText(list, 1, R.id.tv_by));
    }

    @Test
    public void teamMessagesAreListedButStayUnreadForTheirReceivers() throws Exception {
        Message_board list = (Message_board) open(board(T), "Message for My Team");
        assertEquals(6, rows(list));
        // Team rows prefix each text with "To ", the receiver's name and a colon.
        assertEquals("To Rahul Verma: New prepaid recharge offers are live from today.", rowText(list, 0, R.id.tv_message));
        tap(list, 0);
        // The same record M10 becomes "R" when its receiver taps it in the earlier test, while a
        // tap from this team list leaves it "U".
        assertEquals("U", record("messages", "M10").getString("read"));
    }

    @Test
    public void aConcernIsReadAndItsReplyReachesTheSender() throws Exception {
        Message_board list = (Message_board) open(board(T), "Concern");
        assertEquals(2, rows(list));
        // A concern row reads "Subject: ", the subject, a blank line, then the body; this is row 1
        // of the two.
        assertEquals("Subject: Incentive not credited\n\nMy February incentive has not been credited yet.",
                rowText(list, 1, R.id.tv_message));
        tap(list, 1);
        // Concern records keep read as a boolean, unlike the "R"/"U" strings of messages, and
        // get() compares the stored type as well as the value.
        assertEquals(true, record("concerns", "901").get("read"));

        // The row's send icon opens the reply dialog, which getLatestDialog() then returns.
        row(list, 1).findViewById(R.id.iv_send).performClick();
        Dialog compose = ShadowDialog.getLatestDialog();
        // Submitting an empty reply sets an error on et_message and sends nothing; the text is
        // filled and submitted again below.
        compose.findViewById(R.id.ll_submit).performClick();
        assertEquals("Fill message", ((EditText) compose.findViewById(R.id.et_message)).getError().toString());
        ((EditText) compose.findViewById(R.id.et_message)).setText("Credited today, please check.");
        compose.findViewById(R.id.ll_submit).performClick();
        settle();
        assertEquals("Your reply has been sent to Rahul Verma.", shadowOf(latest()).getMessage().toString());
        assertEquals("Credited today, please check.", record("concerns", "901").getString("reply"));

        // The reply reaches the concern's sender as the first row of their Message for Me, written
        // "Re: ", the subject, " - " and the reply.
        Message_board mine = (Message_board) open(board(D), "Message for Me");
        assertEquals("Re: Incentive not credited - Credited today, please check.", rowText(mine, 0, R.id.tv_message));
        assertEquals("Initiated by:- Vikram Shah", rowText(mine, 0, R.id.tv_by));
    }

    // ---- schedules and invitations

    @Test
    public void anInvitationIsAcceptedOnceAndShowsItsAnswer() throws Exception {
        // The Alerts tile launches Schedule, which lists invitations instead of messages.
        Schedule alerts = (Schedule) open(board(D), "Alerts");
        assertEquals(2, rows(alerts));
        View row = row(alerts, 0);
        assertEquals("Venue:- Andheri office", ((TextView) row.findViewById(R.id.tv_venue)).getText().toString());
        // Row 0 shows its ll_edit area at WRAP_CONTENT, while row 1 collapses it to a height of 0.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.findViewById(R.id.ll_edit).getLayoutParams().height);
        assertEquals(0, row(alerts, 1).findViewById(R.id.ll_edit).getLayoutParams().height);

        tap(alerts, 0);
        assertEquals("R", record("schedules", "S3").getString("read"));
        // Reopening Alerts after the tap shows ll_viewed on row 0, read back from the stored "R".
        assertEquals(View.VISIBLE, row((Schedule) open(board(D), "Alerts"), 0).findViewById(R.id.ll_viewed).getVisibility());
        // The click goes to the row view built before the tap, and its listener still acts on S3,
        // as the stored answer below shows.
        row.findViewById(R.id.tv_accept).performClick();
        assertEquals("Do you want to Accept", shadowOf(latest()).getMessage().toString());
        yes();
        assertEquals("Invitation accepted: Weekly review meeting at Andheri office on 15/Mar/2024, 10:00 AM - 11:00 AM.",
                shadowOf(latest()).getMessage().toString());
        assertEquals("Accepted", record("schedules", "S3").getString("answer"));
        // Declining after an accept still asks for confirmation, but the reply refuses and the
        // stored answer stays "Accepted".
        row.findViewById(R.id.tv_decline).performClick();
        yes();
        assertEquals("You have already accepted this invitation.", shadowOf(latest()).getMessage().toString());
        assertEquals("Accepted", record("schedules", "S3").getString("answer"));
    }

    @Test
    public void theScheduleTileListsAnsweredInvitations() throws Exception {
        Schedule schedule = (Schedule) open(board(D), "Schedule");
        assertEquals(1, rows(schedule));
        View row = row(schedule, 0);
        // This tile lists only answered invitations, and the answer shows in tv_acstatus, which is
        // made visible.
        assertEquals("Accepted By You.", ((TextView) row.findViewById(R.id.tv_acstatus)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_acstatus).getVisibility());
        assertEquals("Timing:- 02:00 PM - 04:00 PM", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }

    // ---- composing as a team lead

    @Test
    public void aLeadSendsAMessageToTheChosenDsts() throws Exception {
        Create_message_tl compose = (Create_message_tl) open(board(T), "Create Message");
        // Entries match only on their whole label, a name, a colon and a number, so both strings
        // must equal the spinner text exactly.
        pick(compose, "Rahul Verma:" + D, "Priya Nair:9000000002");
        ((EditText) compose.findViewById(R.id.et_message)).setText("Visit two new outlets today.");
        compose.findViewById(R.id.tv_send).performClick();
        settle();
        assertEquals("Message sent to Rahul Verma, Priya Nair.", shadowOf(latest()).getMessage().toString());
        // A successful send clears et_message, ready for the next message.
        assertEquals("", text(compose, R.id.et_message));
        // Each picked receiver gets its own record, and last() returns the one latest in array
        // order for each "to" value.
        assertEquals("Visit two new outlets today.", last("messages", "9000000002").getString("text"));
        assertEquals("Visit two new outlets today.", last("messages", D).getString("text"));
    }

    @Test
    public void sendWithNoDstChosenAsksForOne() throws Exception {
        Create_message_tl compose = (Create_message_tl) open(board(T), "Create Message");
        // The section length taken here proves that neither click below writes a message.
        int before = Store.get().array("messages").length();
        compose.findViewById(R.id.tv_send).performClick();
        settle();
        // One click with empty text and nothing picked raises both the field error and the "Select
        // DST" toast.
        assertEquals("Fill Message", ((EditText) compose.findViewById(R.id.et_message)).getError().toString());
        assertEquals("Select DST", ShadowToast.getTextOfLatestToast());
        ((EditText) compose.findViewById(R.id.et_message)).setText("Hello");
        compose.findViewById(R.id.tv_send).performClick();
        settle();
        // Text alone is not enough; with still no DST picked, the message count is unchanged.
        assertEquals(before, Store.get().array("messages").length());
    }

    @Test
    public void aLeadSendsAnInvitationWithPlaceDateAndTimes() throws Exception {
        Create_message_tl compose = (Create_message_tl) open(board(T), "Create Message");
        ((Spinner) compose.findViewById(R.id.sp_messagetype)).setSelection(3, false);
        settle();
        pick(compose, "Priya Nair:9000000002");
        ((EditText) compose.findViewById(R.id.et_message)).setText("Quarterly review");
        compose.findViewById(R.id.tv_send).performClick();
        // No settle follows this click because the four field errors are set before anything is
        // sent.
        assertEquals("Fill Place", ((EditText) compose.findViewById(R.id.et_place)).getError().toString());
        assertEquals("Select Date", ((TextView) compose.findViewById(R.id.tv_date)).getError().toString());
        assertEquals("Start Time", ((TextView) compose.findViewById(R.id.tv_from)).getError().toString());
        assertEquals("End Time", ((TextView) compose.findViewById(R.id.tv_to)).getError().toString());

        ((EditText) compose.findViewById(R.id.et_place)).setText("Andheri office");
        // A date five days after today is always in the future, whatever day the test runs.
        LocalDate meeting = LocalDate.now().plusDays(5);
        pick(compose, R.id.tv_date, meeting);
        // Each time view opens a dialog whose positive button accepts the time it offers, and the
        // start time is read back below to compare with the stored one.
        for (int id : new int[]{R.id.tv_from, R.id.tv_to}) {
            compose.findViewById(id).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        String from = text(compose, R.id.tv_from);
        compose.findViewById(R.id.tv_send).performClick();
        settle();
        assertEquals("Invitation sent to Priya Nair.", shadowOf(latest()).getMessage().toString());
        JSONObject s = last("schedules", "9000000002");
        assertEquals("Quarterly review", s.getString("text"));
        // The stored date is the ISO form that LocalDate.toString() gives, year-month-day.
        assertEquals(meeting.toString(), s.getString("date"));
        assertEquals(from, s.getString("from_time"));
        // A successful invitation also clears the place field, not just the message.
        assertEquals("", text(compose, R.id.et_place));
    }

    // ---- composing as the lead's lead

    @Test
    public void allSendsToEveryCsmAndDstBelow() throws Exception {
        Create_message_asm compose = (Create_message_asm) open(board(U), "Create Message");
        ((Spinner) compose.findViewById(R.id.sp_sendtype)).setSelection(1, false);
        settle();
        ((Spinner) compose.findViewById(R.id.sp_sendtype)).setSelection(0, false);
        settle();
        ((EditText) compose.findViewById(R.id.et_message)).setText("Circle meet on Monday.");
        compose.findViewById(R.id.tv_send).performClick();
        settle();
        // The reply lists every receiver in the order the screen loaded them, seven names for this
        // sign-in.
        assertEquals("Message sent to Vikram Shah, Rahul Verma, Priya Nair, Amit Patil, Neha Kulkarni, Sneha Joshi, Karan Mehta.",
                shadowOf(latest()).getMessage().toString());
        assertEquals("Circle meet on Monday.", last("messages", "9000000005").getString("text"));
    }

    @Test
    public void individualSendsToThePickedReceiversOnly() throws Exception {
        Create_message_asm compose = (Create_message_asm) open(board(U), "Create Message");
        ((Spinner) compose.findViewById(R.id.sp_sendtype)).setSelection(3, false);
        settle();
        ((Spinner) compose.findViewById(R.id.sp_csm)).setSelection(1, false);
        settle();
        // Labels here take the form name, "(CSM)" for a CSM, "/- " and a number, and pick()
        // matches them exactly.
        pick(compose, "Neha Kulkarni(CSM)/- 9000000200", "Karan Mehta/- 9000000005");
        ((Spinner) compose.findViewById(R.id.sp_messagetype)).setSelection(1, false);
        ((EditText) compose.findViewById(R.id.et_message)).setText("Well done, Pune!");
        compose.findViewById(R.id.tv_send).performClick();
        settle();
        assertEquals("Appreciation sent to Neha Kulkarni, Karan Mehta.", shadowOf(latest()).getMessage().toString());
        assertEquals("Appreciation", last("messages", "9000000005").getString("type"));
        assertEquals("Well done, Pune!", last("messages", "9000000200").getString("text"));
        // A receiver who was not picked still has the seeded M6 as their newest record, so nothing
        // new was written for them.
        assertEquals("M6", last("messages", "9000000004").getString("id"));
    }

    @Test
    public void individualWithNobodyPickedAsksForAReceiver() throws Exception {
        Create_message_asm compose = (Create_message_asm) open(board(U), "Create Message");
        ((Spinner) compose.findViewById(R.id.sp_sendtype)).setSelection(3, false);
        settle();
        int before = Store.get().array("messages").length();
        ((EditText) compose.findViewById(R.id.et_message)).setText("Hello");
        compose.findViewById(R.id.tv_send).performClick();
        settle();
        // With individual sending chosen and nobody picked, the toast appears and the message
        // count stays as it was.
        assertEquals("Select Receiver", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Store.get().array("messages").length());
    }

    // ---- the Send_message dialog

    @Test
    public void theSendDialogDeliversToTheReceiversMessages() throws Exception {
        signIn(T);
        // Performance takes the receiver's name and number from the intent extras, and its fab
        // opens the same compose dialog as the concern reply.
        Performance performance = start(Performance.class, new Intent().putExtra("name", "Rahul Verma").putExtra("mno", D));
        performance.findViewById(R.id.fab_send).performClick();
        Dialog compose = ShadowDialog.getLatestDialog();
        EditText message = (EditText) compose.findViewById(R.id.et_message);
        compose.findViewById(R.id.ll_submit).performClick();
        assertEquals("Fill message", message.getError().toString());
        message.setText("Your numbers look good this week.");
        compose.findViewById(R.id.ll_submit).performClick();
        settle();
        assertEquals("Message sent to Rahul Verma.", shadowOf(latest()).getMessage().toString());
        // The dialog closes only after a successful send.
        assertTrue(!compose.isShowing());

        Message_board mine = (Message_board) open(board(D), "Message for Me");
        // The newest message reaches the receiver as the first row of their list.
        assertEquals("Your numbers look good this week.", rowText(mine, 0, R.id.tv_message));
    }

    // ---- replies that are not JSON

    @Test
    public void loadRepliesThatAreNotJsonShowTheError() throws Exception {
        // Garbling before board() means the board's own count load fails too, which error() checks
        // and dismisses before any tile is opened.
        StubServer.garble("GetMessageFosCount", "GetMessageBoard", "GetSchedule");
        Message_board_csm board = board(D);
        error(OFFLINE);
        // List screens show the failure as text in tv_error instead of a dialog.
        assertEquals("Network Error", text(open(board, "Message for Me"), R.id.tv_error));
        assertEquals("Network Error", text(open(board, "Alerts"), R.id.tv_error));

        StubServer.garble("GetPostConcernTL1Wise", "GetTL1WiseDST");
        board = board(T);
        assertEquals("Network Error", text(open(board, "Concern"), R.id.tv_error));
        // Opening the lead's compose screen loads its DST list at once, so the error dialog
        // appears without any send.
        open(board, "Create Message");
        error(OFFLINE);

        StubServer.garble("GetTL2WiseBelowUser");
        Create_message_asm compose = (Create_message_asm) open(board(U), "Create Message");
        ((Spinner) compose.findViewById(R.id.sp_sendtype)).setSelection(3, false);
        settle();
        error(OFFLINE);
    }

    @Test
    public void sendRepliesThatAreNotJsonShowTheErrorNotAnEarlierSuccess() throws Exception {
        // The lead's board is kept so the Concern tile can be opened from it after the two sends
        // below.
        Message_board_csm board = board(T);
        Create_message_tl compose = (Create_message_tl) open(board, "Create Message");
        pick(compose, "Rahul Verma:" + D);
        ((EditText) compose.findViewById(R.id.et_message)).setText("Visit two new outlets today.");
        // Garbling after the screen has loaded affects only the sends, so each one must show the
        // error and not a success dialog from an earlier step.
        StubServer.garble("InsertMessage", "ReplyPostConcernTL1Wise");
        compose.findViewById(R.id.tv_send).performClick();
        settle();
        error(OFFLINE);
        start(Performance.class, new Intent().putExtra("name", "Rahul Verma").putExtra("mno", D)).findViewById(R.id.fab_send).performClick();
        submit("Your numbers look good this week.");
        error(OFFLINE);
        // Row 1 is the concern that the earlier concern test answers, here replied to through the
        // garbled reply call.
        row(open(board, "Concern"), 1).findViewById(R.id.iv_send).performClick();
        submit("Credited today, please check.");
        error(OFFLINE);

        StubServer.garble("InsertMessageByTL2");
        Create_message_asm all = (Create_message_asm) open(board(U), "Create Message");
        ((EditText) all.findViewById(R.id.et_message)).setText("Circle meet on Monday.");
        all.findViewById(R.id.tv_send).performClick();
        settle();
        error(OFFLINE);

        // A failed accept shows "Network Error" in a dialog, while a failed save shows only a
        // toast.
        StubServer.garble("AcceptDeclineInvitation", "SaveMessageByTL1");
        board = board(D);
        row(open(board, "Alerts"), 0).findViewById(R.id.tv_accept).performClick();
        yes();
        error("Network Error");
        longPress(open(board, "Message for Me"), 0);
        yes();
        assertEquals("Something Went Wrong..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyScheduleListCanBeShown() throws Exception {
        Schedule schedule = (Schedule) open(board(D), "Schedule");
        ArrayList<String> none = new ArrayList<>();
        // All ten lists are the same empty list, so the adapter is built with no rows and the list
        // reports zero.
        list(schedule).setAdapter(new Adapter_schedule(schedule, none, none, none, none, none, true, none, none, none, none, none));
        assertEquals(0, rows(schedule));
    }

    // ---- helpers

    private static final String OFFLINE = "We can not detect any internet connectivity. Please check your internet connection and try again.";

    /** The error dialog with this text, shown in the screen's window (one of the application's context has no window token). */
    private static void error(String text) {
        // alert() gives the newest alert's text, which must carry the "Error: " prefix before the
        // shown text.
        assertEquals("Error: " + text, alert());
        assertTrue(latest().isShowing());
        assertNotNull(latest().getWindow().getAttributes().token);
        // Dismissing leaves no error dialog open over the later steps of the same test.
        latest().dismiss();
    }

    /** Writes the text into the newest Send_message dialog and submits it. */
    private static void submit(String text) {
        // The dialog is found by its ll_submit view, which both the concern reply dialog and the
        // Performance send dialog carry.
        Dialog compose = dialogWith(R.id.ll_submit);
        ((EditText) compose.findViewById(R.id.et_message)).setText(text);
        compose.findViewById(R.id.ll_submit).performClick();
        settle();
    }

    private static Message_board_csm board(String mobile) throws Exception {
        // Signing in first makes the board start and load under that account.
        signIn(mobile);
        return start(Message_board_csm.class);
    }

    private static View tile(Message_board_csm board, String label) {
        GridView grid = (GridView) board.findViewById(R.id.gv_points);
        // Tiles are built through the adapter with no recycled view, so every tile is checked
        // whether or not it is laid out, and the first label that matches wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (((TextView) v.findViewById(R.id.tv_desc)).getText().toString().equals(label)) {
                return v;
            }
        }
        // A missing label fails the test here instead of as a NullPointerException later.
        throw new AssertionError("no tile " + label);
    }

    private static String count(Message_board_csm board, String label) {
        TextView count = (TextView) tile(board, label).findViewById(R.id.tv_count);
        // A hidden badge reads as "0" whatever text it still holds.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "0";
    }

    /**
     * Taps a tile and starts the screen it opens. The server answers that screen only once its first
     * frame is laid out, as on a phone, where a reply takes longer than a frame (the compose screens'
     * spinners report their first selection from that frame).
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Message_board_csm board, String label) throws Exception {
        GridView grid = (GridView) board.findViewById(R.id.gv_points);
        grid.performItemClick(tile(board, label), 0, 0);
        // The board records the intent its tile would start; if the tile starts nothing this is
        // null and the next line throws.
        Intent intent = shadowOf(board).getNextStartedActivity();
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a;
        // Any code that synchronizes on the same Store object waits until setup and the first idle
        // of the main looper are done.
        synchronized (Store.get()) {
            a = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // settle() runs after the lock is released, so replies held back above can be answered and
        // shown.
        settle();
        return a;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_message);
    }

    private static int rows(Activity a) {
        // A list with no adapter, as on an error screen, counts as zero rows.
        return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount();
    }

    private static View row(Activity a, int i) {
        // Each call builds a new row view, so separate calls never share a view.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    private static String rowText(Activity a, int i, int id) {
        return ((TextView) row(a, i).findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int i) {
        // The position is passed as the id as well, and settle() lets the read mark reach the
        // Store.
        list(a).performItemClick(row(a, i), i, i);
        settle();
    }

    private static void longPress(Activity a, int i) {
        // The listener is called directly and nothing settles, so callers follow with yes(), which
        // settles.
        list(a).getOnItemLongClickListener().onItemLongClick(list(a), row(a, i), i, i);
    }

    private static AlertDialog latest() {
        // If the last step showed no alert, this is an older dialog, so callers check its text.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void yes() {
        // Only the positive button is ever pressed, and settle() lets whatever it starts finish.
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Ticks the named entries in the screen's DST multi-select and closes it with OK. */
    private static void pick(Activity a, String... names) {
        MultiSpinnerSearch spinner = (MultiSpinnerSearch) a.findViewById(R.id.searchMultiSpinnerUnlimited);
        spinner.performClick();
        AlertDialog choose = latest();
        // The choices list is the second child of the dialog's LinearLayout view; a different
        // layout would break this cast.
        ListView items = (ListView) ((LinearLayout) shadowOf(choose).getView()).getChildAt(1);
        for (String name : names) {
            int found = -1;
            // The scan does not stop at a match, so with duplicate labels the last one is ticked.
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                View v = items.getAdapter().getView(i, null, items);
                if (((TextView) v.findViewById(android.R.id.text1)).getText().toString().equals(name)) {
                    found = i;
                }
            }
            assertTrue("no entry " + name, found >= 0);
            // A click by position with no view toggles that entry's tick, so picking one name
            // twice unticks it.
            items.performItemClick(null, found, found);
        }
        // Only OK applies the ticks to the screen, and settle() lets the screen react.
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * settle(), once every thread the app has just started is running: a thread that has not begun
     * shows no stack yet, so settle() cannot tell it is the app's (the read marks have no other trace).
     */
    private static JSONObject record(String section, String id) throws Exception {
        // Records are scanned in array order, the first one whose "id" matches is returned, and an
        // unknown id fails the test.
        JSONArray all = Store.get().array(section);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + section + " record " + id);
    }

    /** The newest record of a section addressed to this number, or null. */
    private static JSONObject last(String section, String to) throws Exception {
        // Every record whose "to" matches is collected, so one receiver with several records gives
        // the one latest in the array.
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = Store.get().array(section);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("to").equals(to)) {
                mine.add(all.getJSONObject(i));
            }
        }
        // Callers that chain getString() on a null result fail with a NullPointerException, not an
        // assertion message.
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }
}
