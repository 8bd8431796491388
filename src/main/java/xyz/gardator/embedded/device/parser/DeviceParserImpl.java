/*
 * Parses strings shaped "port#vendorId#productId", matching what UsbSerialHelper builds.
 */
package xyz.gardator.embedded.device.parser;

import xyz.gardator.embedded.domain.model.DeviceModel;

public class DeviceParserImpl implements DeviceParser {

    @Override
    public DeviceModel parse(String data) throws Exception {
        // CR, LF and tab are removed anywhere in the string, so "dev1#1027#24577\n" gives port
        // "dev1", vendor 1027 and product 24577. Non-numeric ids throw.
        data = data.replaceAll("(\\r|\\n|\\t)", "").trim();
        String[] rawData = data.split("#");

        String port = rawData[0];
        int vendorId = Integer.parseInt(rawData[1]);
        int productId = Integer.parseInt(rawData[2]);
        return new DeviceModel(port, vendorId, productId);
    }
}
