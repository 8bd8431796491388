/*
 * Callbacks for clearing a topic and for data received on or published to a topic.
 */
package xyz.gardator.embedded.thirdparty.iot.dispatch.listener;

public interface MqttDataListener {
    void clearTopic(String topic);
    void receiveData(String topic, byte[] data);
    void publishData(String topic, byte[] data);
}
