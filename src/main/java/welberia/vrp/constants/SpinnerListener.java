/*
 * Callback that receives the list of KeyPairBoolData items chosen together.
 */
package welberia.vrp.constants;

import java.util.List;

public interface SpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
