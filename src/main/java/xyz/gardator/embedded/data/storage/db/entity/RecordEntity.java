/*
 * Holds one publish-topic row as plain fields: the topic, QoS, retain flag and owning row's id,
 * each read and written through a getter and a setter.
 */
package xyz.gardator.embedded.data.storage.db.entity;

/**
 * Row of mqtt_publish_topic_table; mqttId is the id of the owning mqtt_table row.
 */
public class RecordEntity {
    private int configId;
    private String topic;
    private int qos;
    private boolean retain;
    private long mqttId;

    public int getConfigId() {
        return configId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getQos() {
        return qos;
    }

    /**
     * No range check here; MQTT QoS levels are 0, 1 and 2.
     */
    public void setQos(int qos) {
        this.qos = qos;
    }

    public boolean isRetain() {
        return retain;
    }

    public void setRetain(boolean retain) {
        this.retain = retain;
    }

    public long getMqttId() {
        return mqttId;
    }

    /**
     * A long, as in the subscribe-topic row.
     */
    public void setMqttId(long mqttId) {
        this.mqttId = mqttId;
    }
}
