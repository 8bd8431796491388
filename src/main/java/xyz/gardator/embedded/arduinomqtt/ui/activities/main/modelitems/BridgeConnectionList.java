/*
 * Vector-backed list of BridgeConnectionModel; add and clear are the only writers of the private
 * items, so count always equals the element count, which size returns.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems;

import java.util.List;
import java.util.Vector;

import xyz.gardator.embedded.domain.model.BridgeConnectionModel;

public class BridgeConnectionList {

    private List<BridgeConnectionModel> items;
    private int count = 0;

    public BridgeConnectionList() {
        items = new Vector<>(0);
    }

    public void add(BridgeConnectionModel item) {
        items.add(item);
        count++;
    }

    /**
     * An index outside 0 to size()-1 throws.
     */
    public BridgeConnectionModel get(int index) {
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
