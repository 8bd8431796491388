package xyz.gardator.embedded.device.impl;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.a.b.i;

import java.util.Arrays;

import ArduinoUploader.SerialPortStream;
import xyz.gardator.embedded.thirdparty.iot.UsbSerialException;

/**
 * The port the firmware uploader drives: the attached USB device of the given name, opened through
 * the serial driver the way UsbDeviceConnector opens it, with 8 data bits, 1 stop bit, no parity
 * and no flow control. Errors carry the UsbSerialException codes: 0 not connected, 1 no
 * permission, 4 write error.
 */
public class SerialPortStreamImpl implements SerialPortStream {
    private final UsbManager usbManager;
    private i serialDevice;

    public SerialPortStreamImpl(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Override
    public void open(String portName, int baudRate) {
        // getDeviceList() is keyed by device name, so portName must be that exact name; any other
        // value is reported as code 0.
        UsbDevice device = usbManager.getDeviceList().get(portName);
        if (device == null || !i.a(device)) {
            throw new UsbSerialException(0);
        }
        // Checked before openDevice, so without permission no open is tried and the caller sees
        // code 1.
        if (!usbManager.hasPermission(device)) {
            throw new UsbSerialException(1);
        }
        serialDevice = i.a(device, usbManager.openDevice(device));
        // A null result, or false from b(), is reported as code 0, the same as a missing device.
        if (serialDevice == null || !serialDevice.b()) {
            throw new UsbSerialException(0);
        }
        serialDevice.a(baudRate);
        serialDevice.b(8);
        serialDevice.c(1);
        serialDevice.d(0);
        serialDevice.e(0);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (serialDevice == null || !serialDevice.e()) {
            throw new UsbSerialException(4);
        }
        // Sends only count bytes starting at offset. copyOfRange throws when offset is past the
        // array end, and pads with zeros when offset + count runs past it.
        serialDevice.b(Arrays.copyOfRange(buffer, offset, offset + count));
    }

    @Override
    public void close() {
        if (serialDevice != null) {
            serialDevice.c();
            // Cleared so that a later write throws code 4 and a second close does nothing.
            serialDevice = null;
        }
    }
}
