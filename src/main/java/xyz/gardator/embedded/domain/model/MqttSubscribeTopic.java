package xyz.gardator.embedded.domain.model;

/**
 * One topic an MQTT client subscribes to, with its QoS.
 */
public class MqttSubscribeTopic {
    private String topic;
    private int qos;

    /**
     * Like MqttPublishTopic without a retain flag; qos is not range-checked.
     */
    public MqttSubscribeTopic(String topic, int qos) {
        this.topic = topic;
        this.qos = qos;
    }

    public String getTopic() {
        return topic;
    }

    public int getQos() {
        return qos;
    }
}
