/*
 * Holds the type and id parsed from a remote-command topic with its MQTT message; the constructor
 * only stores the three values.
 */
package xyz.gardator.embedded.thirdparty.iot.client;

import java.io.UnsupportedEncodingException;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A remote command
 */
public class RemoteCommand {
    private String type, id;
    private MqttMessage message;

    public RemoteCommand(String type, String id, MqttMessage message) throws UnsupportedEncodingException {
        this.type = type;
        this.id = id;
        this.message = message;
    }

}
