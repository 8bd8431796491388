/*
 * Vector-backed list of UsbSerialPortModel; add and clear are the only code that changes items, so
 * count always equals the element count that size reports.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems;

import java.util.List;
import java.util.Vector;

import xyz.gardator.embedded.domain.model.UsbSerialPortModel;

public class UsbSerialPortList {

    private List<UsbSerialPortModel> items;
    private int count = 0;

    public UsbSerialPortList() {
        items = new Vector<>(0);
    }

    public void add(UsbSerialPortModel item) {
        items.add(item);
        count++;
    }

    /**
     * An index outside 0 to size()-1 throws.
     */
    public UsbSerialPortModel get(int index) {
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
