/*
 * Signs in a new user whose saved "profile_status" starts as "N", fills in the profile's dates and
 * married box, and submits. It then checks that the status becomes "Y", that Home opens next, and
 * that a freshly started Profile shows the saved values.
 */
package welberia.vrp;

import android.widget.CheckBox;

import org.junit.Test;

import java.time.LocalDate;
import org.robolectric.RuntimeEnvironment;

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

        // pick clicks the field and then sets the newest date dialog; the field shows
        // day/month/year without zero padding, so 2021-07-01 appears as "1/7/2021".
        pick(profile, R.id.tv_doj, LocalDate.of(2021, 7, 1));
        pick(profile, R.id.tv_dob, LocalDate.of(1995, 3, 15));
        ((CheckBox) profile.findViewById(R.id.cb_married)).setChecked(true);
        pick(profile, R.id.tv_anniversary, LocalDate.of(2022, 12, 5));
        profile.findViewById(R.id.tv_submit).performClick();
        // The submit's request runs on a worker thread, so the status is read only once settle has
        // let it finish.
        settle();
        assertEquals("Y", get_spdata(profile, "profile_status"));
        assertEquals(Home.class, next(profile).getClass());

        // A new Profile instance has none of the first screen's views, so these values must come
        // from what was saved.
        Profile again = start(Profile.class);
        assertEquals("1/7/2021", text(again, R.id.tv_doj));
        assertEquals("15/3/1995", text(again, R.id.tv_dob));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_married)).isChecked());
        assertEquals("5/12/2022", text(again, R.id.tv_anniversary));
    }
}
