/*
 * Takes frames from UsbDeviceConnector's reader: raw bytes through onData and parsed
 * PublishMessage objects through onMessage, each tagged with a topic.
 */
package xyz.gardator.embedded.business.callback;

import xyz.gardator.embedded.thirdparty.iot.message.PublishMessage;

public interface MessageCallback {
    void onData(String label, byte[] data);
    void onMessage(String topic, PublishMessage msg);

}
