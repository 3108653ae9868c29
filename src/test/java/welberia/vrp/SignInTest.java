/*
 * Robolectric tests of the sign-in flow, run against the server set up by ServedTest. They cover
 * splash timing, number and OTP checks, the safety-rules dialog, the welcome board and the home
 * each user type reaches. askOtp drives LoginActivity up to Enter_otp and is where most tests
 * start. sentOtp reads the code back from SmsGateway, so it must follow askOtp for the same
 * number. pastWelcome continues from a signed-in Enter_otp through the rules dialog and
 * Welcome_page. deliverPdu and septets build a GSM SMS PDU so a broadcast can deliver the OTP
 * through the SMS path, and StubServer.garble makes named replies non-JSON to reach error
 * branches.
 */
package welberia.vrp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import stubserver.SmsGateway;
import stubserver.StubServer;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Enter_otp;
import welberia.vrp.activities.Home;
import welberia.vrp.activities.LoginActivity;
import welberia.vrp.activities.Profile;
import welberia.vrp.activities.Splash_screen;
import welberia.vrp.activities.csm_activities.Csm_Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welberia.vrp.activities.BaseActivity.get_spdata;

public class SignInTest extends ServedTest {

    @Test
    public void splashOpensLoginAfterThreeSeconds() throws Exception {
        Splash_screen splash = start(Splash_screen.class);
        // Idling 2900 ms and then 100 ms more brackets the splash delay: no activity by 2.9 s and
        // one by 3.0 s, so a delay outside that window fails one of the two asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity login = next(splash);
        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void fieldStaffSignsInThroughRulesAndBoardToHome() throws Exception {
        // askOtp returns the OTP screen; the alert it raised to confirm the send is read next.
        Enter_otp otp = askOtp(D);
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Success", shadowOf(sent).getTitle().toString());
        assertEquals("An OTP has been sent to " + D + ".", shadowOf(sent).getMessage().toString());

        ((EditText) otp.findViewById(R.id.et_otp)).setText(sentOtp(D));
        otp.findViewById(R.id.tv_submit).performClick();
        settle();
        // A correct OTP stores the profile under these shared-data keys; a non-empty session_id
        // marks a finished sign-in and is the opposite of the empty value checked after a wrong
        // OTP.
        assertEquals(D, get_spdata(otp, "id"));
        assertEquals("D", get_spdata(otp, "utype"));
        assertEquals("Rahul Verma", get_spdata(otp, "retailername"));
        assertEquals("900", get_spdata(otp, "points"));
        assertFalse(get_spdata(otp, "session_id").isEmpty());

        // The latest dialog after sign-in is the safety-rules list, and the server supplies its
        // four rows.
        Dialog rules = ShadowDialog.getLatestDialog();
        ListView list = (ListView) rules.findViewById(R.id.lv_rules_list);
        assertEquals(4, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_rules);
        assertEquals("Always wear a helmet when riding to a store.", first.getText().toString());
        ((CheckBox) rules.findViewById(R.id.cb)).setChecked(true);
        rules.findViewById(R.id.tv_submit).performClick();

        Activity welcome = next(otp);
        ShadowWebView board = shadowOf((android.webkit.WebView) welcome.findViewById(R.id.wv_tc));
        // The board is loaded as HTML data, so the check is on the markup passed to
        // loadDataWithBaseURL, bold tags included.
        assertTrue(board.getLastLoadDataWithBaseURL().data.contains("focus in <b>Mumbai</b>: postpaid upgrades"));
        Dialog congro = ShadowDialog.getLatestDialog();
        // The greeting joins two figures: total runs 1200 and the 900 redeemable points also
        // stored under "points" above.
        assertEquals("Congratulations Rahul Verma! You have earned 1200 runs, and 900 are yours to redeem.",
                ((TextView) congro.findViewById(R.id.tv_heading)).getText().toString());
        // The dialog is closed, then Next is pressed on the page; only after both does Home start.
        congro.findViewById(R.id.tv_continue).performClick();
        welcome.findViewById(R.id.tv_next).performClick();
        assertEquals(Home.class, next(welcome).getClass());
    }

    @Test
    public void teamLeadsReachTheirHome() throws Exception {
        // Both lead numbers must land on Csm_Home; the number is the assert message, so a failure
        // names the one that went wrong.
        for (String lead : new String[]{T, U}) {
            assertEquals(lead, Csm_Home.class, pastWelcome(signIn(lead)).getClass());
        }
    }

    @Test
    public void incompleteProfileLeadsToProfile() throws Exception {
        // D_NEW ends on Profile instead of a home screen after the welcome page.
        assertEquals(Profile.class, pastWelcome(signIn(D_NEW)).getClass());
    }

    @Test
    public void emptyOrShortNumberIsRefusedOnTheField() {
        LoginActivity login = start(LoginActivity.class);
        EditText number = (EditText) login.findViewById(R.id.et_number);
        // An empty field is refused before any request, so this first error needs no settle.
        login.findViewById(R.id.tv_submit).performClick();
        assertEquals("Enter Mobile Number", number.getError().toString());
        // Five digits pass the empty check but fail the length rule; no OTP screen may start.
        number.setText("90000");
        login.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Invalid Number", number.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyOrWrongOtpIsRefusedOnTheField() throws Exception {
        Enter_otp otp = askOtp(D);
        EditText field = (EditText) otp.findViewById(R.id.et_otp);
        // Submitting with no code sets the field error without a request.
        otp.findViewById(R.id.tv_submit).performClick();
        assertEquals("Enter OTP", field.getError().toString());
        // Picks a code sure to differ from the sent one: if the sent code is "0000", "1111" is
        // typed, otherwise "0000".
        field.setText(sentOtp(D).equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Invalid OTP", field.getError().toString());
        // A refused OTP leaves session_id empty in shared data.
        assertEquals("", get_spdata(otp, "session_id"));
    }

    @Test
    public void rulesMustBeTickedBeforeSubmit() throws Exception {
        Enter_otp otp = signIn(D);
        // Submitting the unticked rules dialog only shows the toast and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals("Please agree safety rules", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void otpSmsFromGatewayFillsTheField() throws Exception {
        Enter_otp otp = askOtp(D);
        // The whole gateway message to D is wrapped as a PDU from sender VFSTAR, the form an
        // SMS_RECEIVED broadcast carries under the "pdus" extra.
        byte[] pdu = deliverPdu("VFSTAR", SmsGateway.lastTo(D));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
        // One second of main-looper time lets the broadcast reach its receiver and the field be
        // filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(sentOtp(D), ((EditText) otp.findViewById(R.id.et_otp)).getText().toString());
    }

    @Test
    public void signInRepliesThatAreNotJsonShowTheirErrors() throws Exception {
        Enter_otp otp = askOtp(D);
        // The reply to elasuntara is garbled, so the OTP submit must end in the "Network Error"
        // toast instead of signing in.
        StubServer.garble("elasuntara");
        ((EditText) otp.findViewById(R.id.et_otp)).setText(sentOtp(D));
        otp.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());

        // With these two replies garbled, the rules dialog still opens but shows the error in
        // tv_error and can still be ticked and submitted; the welcome page then reports its own
        // failure in an alert.
        StubServer.garble("DisplaySafetyRules", "WelComeMessageBoard");
        otp.findViewById(R.id.tv_submit).performClick();
        settle();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("Network Error", ((TextView) rules.findViewById(R.id.tv_error)).getText().toString());
        ((CheckBox) rules.findViewById(R.id.cb)).setChecked(true);
        rules.findViewById(R.id.tv_submit).performClick();
        next(otp);
        assertEquals("Error: We can not detect any internet connectivity. Please check your internet connection and try again.", alert());
    }

    @Test
    public void aClosedOtpScreenStopsTakingTheStoredOtp() throws Exception {
        // The OTP screen goes through its whole life, up to destroy, before any OTP is stored.
        Robolectric.buildActivity(Enter_otp.class, new Intent().setClassName("welberia.vrp", Enter_otp.class.getName())
                .putExtra("number", D).putExtra("msg", "OTP sent")).setup().pause().stop().destroy();
        // An OTP stored after the screen is gone must read back unchanged after two idle seconds,
        // so nothing left from the destroyed screen reads or alters it.
        new BaseActivity().add_spdata(RuntimeEnvironment.getApplication(), "otp", "4321");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("4321", get_spdata(RuntimeEnvironment.getApplication(), "otp"));
    }

    /** LoginActivity: types the number and asks for an OTP; returns the Enter_otp it opens. */
    static Enter_otp askOtp(String mobile) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_number)).setText(mobile);
        login.findViewById(R.id.tv_submit).performClick();
        settle();
        // The cast holds only when the number was accepted and Enter_otp is the next started
        // activity; a refused number fails here.
        return (Enter_otp) next(login);
    }

    /** The OTP in the last SMS the gateway wrote to this number ("...: <OTP>"). */
    static String sentOtp(String mobile) throws Exception {
        // Takes the text after the first ": ": "Your OTP: 4821" gives "4821". A message without ":
        // " throws ArrayIndexOutOfBoundsException, and a second ": " cuts the result short.
        return SmsGateway.lastTo(mobile).split(": ")[1];
    }

    /** Ticks and submits the safety rules shown after sign-in, then presses Next on Welcome_page. */
    static Activity pastWelcome(Enter_otp otp) throws Exception {
        // The rules dialog must be the latest dialog, so this runs right after signIn, before any
        // other dialog opens.
        Dialog rules = ShadowDialog.getLatestDialog();
        ((CheckBox) rules.findViewById(R.id.cb)).setChecked(true);
        rules.findViewById(R.id.tv_submit).performClick();
        // Two hops: the OTP screen starts Welcome_page, and Next there starts the user's home,
        // which is returned.
        Activity welcome = next(otp);
        welcome.findViewById(R.id.tv_next).performClick();
        return next(welcome);
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, text in the 7-bit default alphabet. */
    static byte[] deliverPdu(String sender, String text) {
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each header value below
        // is one octet.
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0x00);                                   // no SMSC
        p.write(0x04);                                   // SMS-DELIVER
        byte[] address = septets(sender);
        // The length counts semi-octets of the packed septets: "VFSTAR" has 6 characters, which is
        // 42 bits, and (42 + 3) / 4 = 11.
        p.write((sender.length() * 7 + 3) / 4);          // address length in semi-octets
        // 0xD0 marks the address as alphanumeric, so it is 7-bit packed rather than BCD digits.
        p.write(0xD0);                                   // alphanumeric
        p.write(address, 0, address.length);
        p.write(0x00);                                   // protocol id
        p.write(0x00);                                   // 7-bit data coding
        p.write(new byte[]{0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7); // 2024-01-01 00:00:00
        // With 7-bit coding the user-data length is the septet count, which is the character
        // count, not the packed byte count.
        p.write(text.length());
        byte[] body = septets(text);
        p.write(body, 0, body.length);
        return p.toByteArray();
    }

    private static byte[] septets(String s) {
        // The bit count is rounded up to whole bytes: 6 characters take 42 bits, and (42 + 7) / 8
        // = 6 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        // Bit i of the stream is bit i % 7 of character i / 7, placed at bit i % 8 of byte i / 8,
        // so septets run together from the low bit up; only each char's low seven bits are used.
        for (int i = 0; i < s.length() * 7; i++) {
            if ((s.charAt(i / 7) >> (i % 7) & 1) != 0) {
                out[i / 8] |= 1 << (i % 8);
            }
        }
        return out;
    }
}
