/*
 * Vector-backed list of MqttConnectionModel whose separate count is updated only by add and clear,
 * the only writers of items, so it always matches the element count.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems;

import java.util.List;
import java.util.Vector;

import xyz.gardator.embedded.domain.model.MqttConnectionModel;

public class MqttConnectionList {

    private List<MqttConnectionModel> items;
    private int count = 0;

    public MqttConnectionList() {
        items = new Vector<>(0);
    }

    public void add(MqttConnectionModel item) {
        items.add(item);
        count++;
    }

    /**
     * An index outside 0 to size()-1 throws.
     */
    public MqttConnectionModel get(int index) {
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
