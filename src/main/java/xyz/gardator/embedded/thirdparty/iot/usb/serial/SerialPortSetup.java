/*
 * Mutable settings holder for one serial port. It keeps line parameters such as baud rate, data
 * bits, stop bits, parity and flow control, plus framing options (read mode, read parameter,
 * regex), readTimeout, frameSize and an enabled flag. Every field keeps its Java default of 0,
 * null or false until its setter is called, and no setter checks its value.
 */
package xyz.gardator.embedded.thirdparty.iot.usb.serial;

import xyz.gardator.embedded.domain.read.TriggerMode;

public class SerialPortSetup {

    private String portName;
    private int baudRate;
    private int dataBits;
    private int stopBits;
    private int parityMode;
    private int flowControl;
    /**
     * Stays null until setReadMode is called, as portName and regex stay null until their setters
     * run.
     */
    private TriggerMode readMode;
    private int readParameter;
    private String regex;
    private int readTimeout;
    private int frameSize;
    private boolean enabled;

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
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

    public int getParityMode() {
        return parityMode;
    }

    public void setParityMode(int parityMode) {
        this.parityMode = parityMode;
    }

    public int getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }

    public TriggerMode getReadMode() {
        return readMode;
    }

    public void setReadMode(TriggerMode readMode) {
        this.readMode = readMode;
    }

    public int getReadParameter() {
        return readParameter;
    }

    public void setReadParameter(int readParameter) {
        this.readParameter = readParameter;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Reports only the port name and the line parameters; read mode, read parameter, regex,
        // timeout, frame size and enabled do not appear. The label reads UsbSerialPortSetup, and
        // baudRate is printed as baud.
        return "UsbSerialPortSetup{" +
                "portName='" + portName + '\'' +
                ", baud=" + baudRate +
                ", dataBits=" + dataBits +
                ", stopBits=" + stopBits +
                ", parityMode=" + parityMode +
                ", flowControl=" + flowControl +
                '}';
    }
}
