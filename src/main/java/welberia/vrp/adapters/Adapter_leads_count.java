package welberia.vrp.adapters;

import android.app.Activity;

/**
 * One row per date with the number of leads created that day, in the rows Adapter_earn_points
 * draws. Counts come first and dates second; the count follows array_date, so array_count needs at
 * least as many entries. Rows set no click listener of their own; a tap goes to the ListView's item
 * listener.
 */
public class Adapter_leads_count extends Adapter_earn_points {

    public Adapter_leads_count(Activity a, String[] array_count, String[] array_date) {
        super(a, array_date, array_count, array_count, "");
    }
}
