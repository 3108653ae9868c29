package welberia.vrp;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.DatePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import welberia.vrp.activities.Home;
import welberia.vrp.activities.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static welberia.vrp.activities.BaseActivity.get_spdata;

public class ProfileTest extends ServedTest {

    @Test
    public void incompleteProfileIsSavedAndShownNextTime() throws Exception {
        signIn(D_NEW);
        assertEquals("N", get_spdata(RuntimeEnvironment.getApplication(), "profile_status"));
        Profile profile = start(Profile.class);
        assertEquals("", text(profile, R.id.tv_doj));
        assertFalse(((CheckBox) profile.findViewById(R.id.cb_married)).isChecked());

        pick(profile, R.id.tv_doj, 2021, 6, 1);
        pick(profile, R.id.tv_dob, 1995, 2, 15);
        ((CheckBox) profile.findViewById(R.id.cb_married)).setChecked(true);
        pick(profile, R.id.tv_anniversary, 2022, 11, 5);
        profile.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Y", get_spdata(profile, "profile_status"));
        assertEquals(Home.class, next(profile).getClass());

        Profile again = start(Profile.class);
        assertEquals("1/7/2021", text(again, R.id.tv_doj));
        assertEquals("15/3/1995", text(again, R.id.tv_dob));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_married)).isChecked());
        assertEquals("5/12/2022", text(again, R.id.tv_anniversary));
    }

    /** Taps a date field and sets that date (month from 0) in the picker it opens. */
    private static void pick(Profile profile, int field, int year, int month, int day) {
        profile.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month, day);
        picker.findViewById(R.id.date_time_set).performClick();
    }
}
