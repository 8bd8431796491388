/*
 * Pairs a USB serial port model with the set of MQTT connection keys it is bridged to.
 * TransferServiceImpl fills this set in place through getKeys and drops it when empty.
 */
package xyz.gardator.embedded.business.connection;

import java.util.HashSet;
import java.util.Set;

import xyz.gardator.embedded.domain.model.UsbSerialPortModel;

public class UsbSerialPortEntry {
    private UsbSerialPortModel portModel;
    private Set<String> keys = new HashSet<>();

    public UsbSerialPortEntry(UsbSerialPortModel portModel, Set<String> keys) {
        this.portModel = portModel;
        this.keys = keys;
    }

    public UsbSerialPortModel getPortModel() {
        return portModel;
    }

    public Set<String> getKeys() {
        return keys;
    }
}
