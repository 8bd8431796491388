/*
 * Converts one raw device description string into a DeviceModel, possibly throwing.
 */
package xyz.gardator.embedded.device.parser;

import xyz.gardator.embedded.domain.model.DeviceModel;

public interface DeviceParser {
    DeviceModel parse(String data) throws Exception;
}
