/*
 * Holds a five-entry operator label list and an unset selection, with no methods.
 */
package welberia.vrp.dialoges;

import welberia.vrp.activities.BaseActivity;

public class Operators {

    BaseActivity baseActivity = new BaseActivity();
    String selectedOperator = null;
    String[] operators = {"Vodafone", "Airtel", "Jio", "Idea", "None"};

}
