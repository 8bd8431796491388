package xyz.gardator.embedded.thirdparty.iot.dispatch.listener;

/**
 * Connection state callbacks; onFailure also carries the exception and a type string.
 */
public interface MqttConnectionListener {
    void onConnected(String name);
    void onFailure(String name, Exception exception, String type);
    void onConnectionLost(String name);
    void onConnecting(String name);
    void onDisconnected(String name);
}
