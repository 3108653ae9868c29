package welberia.vrp.adapters;

import android.app.Activity;

/**
 * Team member rows of name, target and two achievement columns (shown under the screen's th1 and
 * th2 headers), in the rows Adapter_ranking draws. The count follows array_name, so the other
 * arrays need at least as many entries. Rows set no click listener of their own; a tap goes to the
 * ListView's item listener.
 */
public class Adapter_shortage extends Adapter_ranking {

	 public Adapter_shortage(Activity a , String[] array_name ,String[] array_target,
							 String[] array_current, String[] array_last) {
		 super(a, array_name, array_target, array_current, array_last);
	 }
}
