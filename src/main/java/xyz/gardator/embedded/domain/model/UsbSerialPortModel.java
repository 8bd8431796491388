/*
 * Mutable configuration of one USB serial port. It holds line settings (baud rate, data bits, stop
 * bits, parity, flow control, all plain ints), settings for splitting the incoming data (index,
 * value, regex, frame start and stop, a match-group flag), and the device identity (key, vendor
 * id, product id). ConnectionRepository looks these up by usbKey, and getKeyUnique derives a key
 * from configId.
 */
package xyz.gardator.embedded.domain.model;

public class UsbSerialPortModel {
    /**
     * Set only by the full constructor or setConfigId, so it is 0 otherwise, and getKeyUnique then
     * gives "UART0".
     */
    private int configId;
    private int baudRate;
    private int dataBits;
    private int stopBits;
    private int parity;
    private int flowControl;

    private int splitIndex;
    private long splitValue;

    /**
     * Set only by the full constructor and the setters; the line-settings constructor leaves them
     * 0 and false.
     */
    private int splitFrameStart;
    private int splitFrameStop;
    private boolean useMatchGroupTopic;

    private String splitRegex;

    private String usbKey;
    private int usbVid;
    private int usbPid;

    /**
     * The parameter order differs from the field order: usbVid comes before usbPid, and the frame
     * fields and forMatchGroup come last. Swapping two adjacent int arguments still compiles and
     * assigns the wrong fields.
     */
    public UsbSerialPortModel(int configId,
                              int baudRate,
                              int dataBits,
                              int stopBits,
                              int parity,
                              int flowControl,
                              int splitIndex,
                              long splitValue,
                              String splitRegex,
                              String usbKey,
                              int usbVid,
                              int usbPid,
                              int splitFrameStart,
                              int splitFrameStop,
                              boolean forMatchGroup) {
        this.configId = configId;
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.flowControl = flowControl;
        this.splitIndex = splitIndex;
        this.splitValue = splitValue;
        this.splitRegex = splitRegex;
        this.usbKey = usbKey;
        this.usbPid = usbPid;
        this.usbVid = usbVid;
        this.splitFrameStart = splitFrameStart;
        this.splitFrameStop = splitFrameStop;
        this.useMatchGroupTopic = forMatchGroup;
    }

    /**
     * Covers only the line settings: configId, usbKey, usbVid, usbPid, splitRegex and the frame
     * fields keep their defaults of 0, null and false.
     */
    public UsbSerialPortModel(int baudRate,
                              int dataBits,
                              int stopBits,
                              int parity,
                              int flowControl) {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.flowControl = flowControl;
        this.splitIndex = 0;
        // The int literal widens to the long 0, the same as the field's default.
        this.splitValue = 0x00000000;
    }

    public UsbSerialPortModel() {
    }

    /**
     * Reads the same baudRate field as getBaudRate; it does no index lookup.
     */
    public int getBaudRateIndex() {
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

    /**
     * Returns the same value as getBaudRateIndex.
     */
    public int getBaudRate() {
        return baudRate;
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

    public void setSplitValue(long splitValue) {
        this.splitValue = splitValue;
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

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getSplitRegex() {
        return splitRegex;
    }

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

    public void setUseMatchGroupTopic(boolean forMatchGroup) {
        this.useMatchGroupTopic = forMatchGroup;
    }

    /**
     * Leaves out splitFrameStart, splitFrameStop and useMatchGroupTopic. Only usbKey is quoted, so
     * a null key prints as 'null'.
     */
    @Override
    public String toString() {
        return "UsbSerialPortModel{" +
                "configId=" + configId +
                ", baudRate=" + baudRate +
                ", dataBits=" + dataBits +
                ", stopBits=" + stopBits +
                ", parity=" + parity +
                ", flowControl=" + flowControl +
                ", splitIndex=" + splitIndex +
                ", splitValue=" + splitValue +
                ", splitRegex=" + splitRegex +
                ", usbKey='" + usbKey + '\'' +
                ", usbVid=" + usbVid +
                ", usbPid=" + usbPid +
                '}';
    }

    /**
     * For example, configId 2 gives "UART2", which is also what
     * SerialPortConnectionMap.getKeyUnique returns for roomId 2.
     */
    public String getKeyUnique(){
        return "UART" + Integer.toString(configId);
    }
}
