/*
 * Holds one incoming message's topic, QoS, payload and retain flag; only the payload has a getter,
 * and Subscriber passes it to its handler.
 */
package xyz.gardator.embedded.thirdparty.iot.message;

public class ReceivedMessage {
    private String topic;
    private int qos;
    private byte[] payload;
    private boolean retain;

    public ReceivedMessage(String topic, int qos, byte[] payload, boolean retain) {
        this.topic = topic;
        this.qos = qos;
        this.payload = payload;
        this.retain = retain;
    }

    public ReceivedMessage() {
    }

    public byte[] getPayload() {
        return payload;
    }
}
