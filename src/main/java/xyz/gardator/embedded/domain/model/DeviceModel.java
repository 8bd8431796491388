package xyz.gardator.embedded.domain.model;

/**
 * A USB serial device found on the bus: its port name, vendor id and product id.
 */
public class DeviceModel {
    private String name;
    private int vid;
    private int pid;

    /**
     * All three values are fixed here; the class has no setters.
     */
    public DeviceModel(String name, int vid, int pid) {
        this.name = name;
        this.vid = vid;
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }
}
