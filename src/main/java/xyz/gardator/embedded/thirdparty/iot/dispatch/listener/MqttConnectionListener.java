package xyz.gardator.embedded.thirdparty.iot.dispatch.listener;

/**
 * Connection log callbacks, one per severity; onError also carries the exception and a type
 * string.
 */
public interface MqttConnectionListener {
    void onInfo(String info);
    void onError(String errorMessage, Exception exception, String type);
    void onWarning(String warning);
    void onDebug(String debug);
    void onTrace(String trace);
}
