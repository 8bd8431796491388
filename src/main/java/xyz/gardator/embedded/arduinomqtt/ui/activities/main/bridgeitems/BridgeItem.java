/*
 * Holds one USB device entry for the picker: vendor id, product id and device name are fixed by
 * the constructor and have no setters, while name and address start null and are filled in later.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.bridgeitems;

public class BridgeItem {
    private String name;
    private String address;
    private int productId;
    private int vendorId;
    private String deviceName;

    /**
     * Argument order is vendorId, deviceName, productId, unlike the field order, so check call
     * sites when swapping ints.
     */
    public BridgeItem(int vendorId, String deviceName, int productId) {
        this.productId = productId;
        this.vendorId = vendorId;
        this.deviceName = deviceName;
    }

    /**
     * Null until setName is called.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until setAddress is called.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getProductId() {
        return productId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
