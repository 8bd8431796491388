/*
 * Mutable holder for one bridge: a name, an enable flag, a config id, and two lists of MQTT and
 * serial port entries, each entry keyed by a room id. The constructors and setters store the list
 * references they are given without copying, so later changes to those lists show through the
 * getters.
 */
package xyz.gardator.embedded.domain.model;

import java.util.List;

public class BridgeConnectionModel {
    /**
     * No constructor assigns this, so it stays 0 until setConfigId is called.
     */
    private int configId;
    private String name;
    private  List<MqttConnectionMap> mqttClientMapList;
    private List<SerialPortConnectionMap> serialPortMapList;
    private boolean enable;

    /**
     * Null lists are stored as null; nothing here checks them.
     */
    public BridgeConnectionModel(String name, List<MqttConnectionMap> mqttClientConnectionList, List<SerialPortConnectionMap> serialPortConnectionList, boolean enable) {
        this.name = name;
        this.mqttClientMapList = mqttClientConnectionList;
        this.serialPortMapList = serialPortConnectionList;
        this.enable = enable;
    }

    /**
     * Delegates with enable set to false, so a bridge built this way starts disabled.
     */
    public BridgeConnectionModel(String name, List<MqttConnectionMap> mqttClientConnectionList, List<SerialPortConnectionMap> serialPortConnectionList) {
        this(name, mqttClientConnectionList, serialPortConnectionList, false);
    }

    public BridgeConnectionModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public  List<MqttConnectionMap> getMqttClientMapList() {
        return mqttClientMapList;
    }

    public void setMqttClientMapList(List<MqttConnectionMap> mqttClientMapList) {
        this.mqttClientMapList = mqttClientMapList;
    }

    public List<SerialPortConnectionMap> getSerialPortMapList() {
        return serialPortMapList;
    }

    public void setSerialPortMapList(List<SerialPortConnectionMap> serialPortMapList) {
        this.serialPortMapList = serialPortMapList;
    }

    public int getConfigId() {
        return configId;
    }

    /**
     * The parameter is named bridgeId, but it is written to configId, the value getConfigId
     * returns.
     */
    public void setConfigId(int bridgeId) {
        this.configId = bridgeId;
    }
}
