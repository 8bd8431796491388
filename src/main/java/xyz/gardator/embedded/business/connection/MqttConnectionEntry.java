/*
 * Pairs an MQTT connection model with the set of serial port keys it is bridged to.
 * TransferServiceImpl fills this set in place through getKeys and drops entries whose set stays
 * empty.
 */
package xyz.gardator.embedded.business.connection;

import java.util.HashSet;
import java.util.Set;

import xyz.gardator.embedded.domain.model.MqttConnectionModel;

public class MqttConnectionEntry {

    private MqttConnectionModel connectionModel;
    private Set<String> keys = new HashSet<>();

    public MqttConnectionEntry(MqttConnectionModel model, Set<String> keys) {
        this.connectionModel = model;
        // The set passed in replaces the default HashSet, and callers mutate it through getKeys.
        this.keys = keys;
    }

    public MqttConnectionModel getConnectionModel() {
        return connectionModel;
    }

    public Set<String> getKeys() {
        return keys;
    }
}
