/*
 * Carries one bridge setting between the domain model and storage: the model constructor copies
 * every field, and the getters and setters then give plain field access.
 */
package xyz.gardator.embedded.data.storage.db.entity;

import java.util.ArrayList;

import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;

/**
 * Row of bridge_connection_table; the two map lists are stored as JSON text.
 */
public class BridgeConnectionEntity {
    private int configId;
    private boolean enable;
    private ArrayList<SerialPortConnectionMap> serialPortMaps;
    private ArrayList<MqttConnectionMap> mqttClientMaps;
    private String name;

    /**
     * Leaves every field at its Java default (0, false, null) until the setters fill it.
     */
    public BridgeConnectionEntity() {
    }

    /**
     * Copies the config id too, since update and delete match the row by it.
     */
    public BridgeConnectionEntity(BridgeConnectionModel model) {
        this.configId = model.getConfigId();
        this.enable = model.isEnable();
        // Copies each list into a new ArrayList, so later adds or removes on the model's list do
        // not touch this entity; the elements themselves are shared, and a null list throws
        // NullPointerException.
        this.serialPortMaps = new ArrayList<>(model.getSerialPortMapList());
        this.mqttClientMaps = new ArrayList<>(model.getMqttClientMapList());
        this.name = model.getName();
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Returns the stored list itself, so changes made through it change this entity.
     */
    public ArrayList<SerialPortConnectionMap> getSerialPortMaps() {
        return serialPortMaps;
    }

    /**
     * Stores the list as given, without the copy the model constructor makes.
     */
    public void setSerialPortMaps(ArrayList<SerialPortConnectionMap> serialPortMaps) {
        this.serialPortMaps = serialPortMaps;
    }

    public ArrayList<MqttConnectionMap> getMqttClientMaps() {
        return mqttClientMaps;
    }

    public void setMqttClientMaps(ArrayList<MqttConnectionMap> mqttClientMaps) {
        this.mqttClientMaps = mqttClientMaps;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
