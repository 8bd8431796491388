/*
 * Callbacks that report, per topic, the start, response or failure of a serial exchange.
 */
package xyz.gardator.embedded.thirdparty.iot.usb.listener;

import com.a.b.i;

public interface SerialListener {
    void onStart(String topic);
    void onResponse(String rspTopic, i response);
    void onFailure(String reqTopic, Exception error, String rspTopic);
}
