package xyz.gardator.embedded.thirdparty.iot.dispatch.listener;

/**
 * Per-topic data callbacks for removal, receipt and sending.
 */
public interface MqttDataListener {
    void onTopicRemoved(String topic);
    void onDataReceived(String topic, byte[] data);
    void onDataSent(String topic, byte[] data);
}
