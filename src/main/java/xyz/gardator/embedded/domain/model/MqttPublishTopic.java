package xyz.gardator.embedded.domain.model;

/**
 * One topic an MQTT client publishes to, with its QoS and retain flag.
 */
public class MqttPublishTopic {
    private String topic;
    private int qos;
    private boolean retain;

    /**
     * Topic and qos are kept as given. Neither is checked for null or range.
     */
    public MqttPublishTopic(String topic, int qos, boolean retain) {
        this.topic = topic;
        this.qos = qos;
        this.retain = retain;
    }

    public String getTopic() {
        return topic;
    }

    public int getQos() {
        return qos;
    }

    public boolean isRetain() {
        return retain;
    }
}
