/*
 * Builds a USB device with one configuration holding one CDC data interface that has a bulk IN and
 * a bulk OUT endpoint of 8-byte packets. It registers the device with Robolectric's shadow
 * UsbManager and returns it, so a test can open it and wrap it in the serial driver.
 */
package xyz.gardator.embedded.thirdparty.iot.usb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

/**
 * Attaches a USB serial device (a CDC data interface, bulk packets of 8 bytes) to Robolectric's
 * UsbManager, with permission granted.
 */
public class TestUsbDevices {

    public static UsbDevice attach(Context context, String name) {
        UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        // 0x81 has the direction bit 0x80 set, so it is the IN endpoint, and 0x02 is OUT; the
        // driver accepts an interface only if it has both bulk directions.
        data.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 8, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 8, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "serial", 0, 0);
        configuration.setInterfaces(new Parcelable[]{data});
        UsbDevice device = new UsbDevice.Builder(name, 0x2341, 0x0043, 0, 0, 0, "maker", "board", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        // The true grants permission, so UsbManager.openDevice gives a connection instead of
        // failing.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }
}
