/*
 * Contract for sending byte payloads to named topics, plain, retained or queued, and for clearing
 * a topic.
 */
package xyz.gardator.embedded.thirdparty.iot.usb.listener;

public interface DataSink {
    void sendBytes(String topic, byte[] payload);
    void sendRetainedBytes(String topic, byte[] payload);
    void sendQueuedBytes(String topic, byte[] payload);
    void clearTopic(String topic);
}
