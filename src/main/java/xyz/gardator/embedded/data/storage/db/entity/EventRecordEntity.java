/*
 * Holds one subscribe-topic row as plain fields with getters and setters: the topic, its QoS and
 * the owning row's id.
 */
package xyz.gardator.embedded.data.storage.db.entity;

/**
 * Row of mqtt_subscribe_topic_table; mqttId is the id of the owning mqtt_table row.
 */
public class EventRecordEntity {
    private int configId;
    private String topic;
    private int qos;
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
     * Any int is accepted; MQTT itself defines QoS 0, 1 and 2.
     */
    public void setQos(int qos) {
        this.qos = qos;
    }

    public long getMqttId() {
        return mqttId;
    }

    public void setMqttId(long mqttId) {
        this.mqttId = mqttId;
    }
}
