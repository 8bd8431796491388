/*
 * Bundles the USB serial port, MQTT connection and bridge lists into one object.
 * ConnectionRepository.getSnapshot produces it, and TransferRepository.transfer consumes it, so it
 * is the unit handed from stored configuration to a running transfer.
 */
package xyz.gardator.embedded.domain.model;

import java.util.List;

public class SnapshotAllModel {
    private List<UsbSerialPortModel> usbSerialPortModels;
    private List<MqttConnectionModel> mqttConnectionModels;
    private List<BridgeConnectionModel> bridgeConnectionModels;

    /**
     * Keeps the three list references as given, with no copy and no null check.
     */
    public SnapshotAllModel(List<UsbSerialPortModel> usbSerialPortModels, List<MqttConnectionModel> mqttConnectionModels, List<BridgeConnectionModel> bridgeConnectionModels) {
        this.usbSerialPortModels = usbSerialPortModels;
        this.mqttConnectionModels = mqttConnectionModels;
        this.bridgeConnectionModels = bridgeConnectionModels;
    }

    /**
     * Leaves all three lists null, so each getter returns null until its setter is called.
     */
    public SnapshotAllModel() {
    }

    public List<UsbSerialPortModel> getUsbSerialPortModels() {
        return usbSerialPortModels;
    }

    public void setUsbSerialPortModels(List<UsbSerialPortModel> usbSerialPortModels) {
        this.usbSerialPortModels = usbSerialPortModels;
    }

    public List<MqttConnectionModel> getMqttConnectionModels() {
        return mqttConnectionModels;
    }

    public void setMqttConnectionModels(List<MqttConnectionModel> mqttConnectionModels) {
        this.mqttConnectionModels = mqttConnectionModels;
    }

    public List<BridgeConnectionModel> getBridgeConnectionModels() {
        return bridgeConnectionModels;
    }

    public void setBridgeConnectionModels(List<BridgeConnectionModel> bridgeConnectionModels) {
        this.bridgeConnectionModels = bridgeConnectionModels;
    }
}
