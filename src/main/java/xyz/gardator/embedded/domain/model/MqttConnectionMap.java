/*
 * One MQTT entry of a bridge, holding a name, a room id, an enable flag and a view index;
 * getKeyUnique derives its key from the room id alone.
 */
package xyz.gardator.embedded.domain.model;

public class MqttConnectionMap {
    /**
     * No constructor sets this, so it is 0 until setViewIndex is called.
     */
    private int viewIndex;
    private String name;
    private int roomId;
    private boolean enable;

    public MqttConnectionMap(String name, int roomId, boolean enable) {
        this.name = name;
        this.roomId = roomId;
        this.enable = enable;
    }

    /**
     * Delegates with enable false, so the entry starts disabled.
     */
    public MqttConnectionMap(String name, int roomId) {
        this(name, roomId, false);
    }

    public MqttConnectionMap() {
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
     * For example, roomId 3 gives "MQTT3". Two entries with the same room id get the same key
     * whatever their names.
     */
    public String getKeyUnique(){
        return "MQTT" + Integer.toString(roomId);
    }
}
