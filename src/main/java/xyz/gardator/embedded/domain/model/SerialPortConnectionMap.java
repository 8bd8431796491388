/*
 * One serial port entry of a bridge, with the same fields as the MQTT entry; getKeyUnique derives
 * its key from the room id.
 */
package xyz.gardator.embedded.domain.model;

public class SerialPortConnectionMap {
    /**
     * No constructor sets this, so it is 0 until setViewIndex is called.
     */
    private int viewIndex;
    private String name;
    private int roomId;
    private boolean enable;

    public SerialPortConnectionMap(String name, int roomId, boolean enable) {
        this.name = name;
        this.roomId = roomId;
        this.enable = enable;
    }

    /**
     * Delegates with enable false, so the entry starts disabled.
     */
    public SerialPortConnectionMap(String name, int roomId) {
        this(name, roomId, false);
    }

    public SerialPortConnectionMap() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getViewIndex() {
        return viewIndex;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

    /**
     * For example, roomId 5 gives "UART5". UsbSerialPortModel.getKeyUnique uses the same prefix
     * with its configId, so a port with configId 5 yields the same key.
     */
    public String getKeyUnique(){
        return "UART" + Integer.toString(roomId);
    }
}
