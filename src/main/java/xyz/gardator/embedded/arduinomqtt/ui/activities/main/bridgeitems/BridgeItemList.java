/*
 * Growable list of BridgeItem backed by a Vector, with a separate count that add and clear keep
 * equal to the element count, which size returns.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.bridgeitems;

import java.util.List;
import java.util.Vector;

public class BridgeItemList {

    private List<BridgeItem> items;
    private int count = 0;

    public BridgeItemList() {
        items = new Vector<>(0);
    }

    public void add(BridgeItem item) {
        items.add(item);
        count++;
    }

    /**
     * An index outside 0 to size()-1 throws.
     */
    public BridgeItem get(int index) {
        return items.get(index);
    }

    public int size() {
        return count;
    }

    public void clear() {
        items.clear();
        count = 0;
    }
}
