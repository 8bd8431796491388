/*
 * GatewayClient calls onCommand for remote-command topics and onMessage for every other topic.
 */
package xyz.gardator.embedded.thirdparty.iot.client;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MessageListener {
    void onMessage(String topic, MqttMessage message);
    void onCommand(RemoteCommand command);
}
