/*
 * Carries one serial-port setting between the domain model and storage: the line settings, the USB
 * key and ids, and the split settings. The model constructor copies each field once, with the
 * model's config id going into id, and the getters and setters give direct access with no checks.
 */
package xyz.gardator.embedded.data.storage.db.entity;

import xyz.gardator.embedded.domain.model.UsbSerialPortModel;

/**
 * Row of serial_port_table; id is the configId column and usbKey the name column.
 */
public class UsbSerialPortEntity {
    private int id;
    private int baudRate;
    private int dataBits;
    private int stopBits;
    /**
     * parity and flowControl are int codes, copied without checking them against any set of
     * values.
     */
    private int parity;
    private int flowControl;
    /**
     * usbKey is a string and usbVid and usbPid are ints, stored separately with no check that they
     * agree.
     */
    private String usbKey;
    private int usbVid;
    private int usbPid;
    /**
     * The five split fields are stored side by side with no rule between them; splitValue alone is
     * a long.
     */
    private int splitIndex;
    private long splitValue;
    private String splitRegex;
    private int splitFrameStart;
    private int splitFrameStop;
    private boolean useMatchGroupTopic;

    /**
     * Leaves every field at 0, false or null until the setters run.
     */
    public UsbSerialPortEntity() {
    }

    /**
     * Copies field by field with no list or object copying; a null model throws
     * NullPointerException at the first read.
     */
    public UsbSerialPortEntity(UsbSerialPortModel model) {
        // The model's config id becomes id, which getId and setId read and write.
        this.id = model.getConfigId();
        this.baudRate = model.getBaudRate();
        this.dataBits = model.getDataBits();
        this.stopBits = model.getStopBits();
        this.parity = model.getParity();
        this.flowControl = model.getFlowControl();
        this.usbKey = model.getUsbKey();
        this.usbVid = model.getUsbVid();
        this.usbPid = model.getUsbPid();
        this.splitIndex = model.getSplitIndex();
        this.splitValue = model.getSplitValue();
        this.splitRegex = model.getSplitRegex();
        this.splitFrameStart = model.getSplitFrameStart();
        this.splitFrameStop = model.getSplitFrameStop();
        this.useMatchGroupTopic = model.isUseMatchGroupTopic();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public int getParity() {
        return parity;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public int getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }

    public String getUsbKey() {
        return usbKey;
    }

    public void setUsbKey(String usbKey) {
        this.usbKey = usbKey;
    }

    public int getUsbVid() {
        return usbVid;
    }

    public void setUsbVid(int usbVid) {
        this.usbVid = usbVid;
    }

    public int getUsbPid() {
        return usbPid;
    }

    public void setUsbPid(int usbPid) {
        this.usbPid = usbPid;
    }

    public int getSplitIndex() {
        return splitIndex;
    }

    public void setSplitIndex(int splitIndex) {
        this.splitIndex = splitIndex;
    }

    public long getSplitValue() {
        return splitValue;
    }

    /**
     * Takes a long, so values past the int range fit.
     */
    public void setSplitValue(long splitValue) {
        this.splitValue = splitValue;
    }

    public String getSplitRegex() {
        return splitRegex;
    }

    /**
     * The regex is stored as text; it is not compiled or checked here.
     */
    public void setSplitRegex(String splitRegex) {
        this.splitRegex = splitRegex;
    }

    public int getSplitFrameStart() {
        return splitFrameStart;
    }

    public void setSplitFrameStart(int splitFrameStart) {
        this.splitFrameStart = splitFrameStart;
    }

    public int getSplitFrameStop() {
        return splitFrameStop;
    }

    public void setSplitFrameStop(int splitFrameStop) {
        this.splitFrameStop = splitFrameStop;
    }

    public boolean isUseMatchGroupTopic() {
        return useMatchGroupTopic;
    }

    public void setUseMatchGroupTopic(boolean useMatchGroupTopic) {
        this.useMatchGroupTopic = useMatchGroupTopic;
    }
}
