/*
 * Holds the topic, QoS, payload and retain flag for one publish that Publisher queues and later
 * passes to GatewayClient.publishEvent; only getters are exposed.
 */
package xyz.gardator.embedded.thirdparty.iot.message;

import java.util.Arrays;

public class PublishMessage {
    private String topic;
    private int qos;
    private byte[] payload;
    private boolean retain;

    public PublishMessage(String topic, int qos, byte[] payload, boolean retain) {
        this.topic = topic;
        this.qos = qos;
        // The payload array is kept by reference, so later changes by the caller show up in the
        // queued message.
        this.payload = payload;
        this.retain = retain;
    }

    /**
     * Leaves topic and payload null, qos 0 and retain false.
     */
    public PublishMessage() {
    }

    public String getTopic() {
        return topic;
    }

    public int getQos() {
        return qos;
    }

    public byte[] getPayload() {
        return payload;
    }

    public boolean isRetain() {
        return retain;
    }

    @Override
    public String toString() {
        // The payload prints as decimal bytes, for example [72, 105].
        return "PublishMessage{" +
                "topic='" + topic + '\'' +
                ", qos=" + qos +
                ", payload=" + Arrays.toString(payload) +
                ", retain=" + retain +
                '}';
    }
}
