/*
 * Stand-in for the device class of the USB serial driver library the app was written against (no
 * registry here serves it), with only the members the app calls. It drives a device that has an
 * interface with a bulk IN and a bulk OUT endpoint (a CDC ACM data interface): writes go out with
 * bulkTransfer on the bulk OUT endpoint, a reader thread waits on a UsbRequest for the bulk IN
 * endpoint and hands the bytes to the read callback, and the line settings are sent as a CDC
 * SET_LINE_CODING request.
 */
package com.a.b;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class i {

    private static final int TIMEOUT = 1000;
    private final UsbDeviceConnection connection;
    private final UsbInterface dataInterface;
    private final UsbEndpoint inEndpoint;
    private final UsbEndpoint outEndpoint;
    private int controlIndex;
    /**
     * CDC line coding: rate (little endian), stop bits, parity, data bits; 9600 8N1 until set.
     */
    private final byte[] lineCoding = {(byte) 0x80, 0x25, 0, 0, 0, 0, 8};
    private volatile j.g callback;
    private volatile boolean open;
    private UsbRequest request;

    private i(UsbDevice device, UsbDeviceConnection connection, UsbInterface dataInterface) {
        this.connection = connection;
        this.dataInterface = dataInterface;
        inEndpoint = bulkEndpoint(dataInterface, UsbConstants.USB_DIR_IN);
        outEndpoint = bulkEndpoint(dataInterface, UsbConstants.USB_DIR_OUT);
        controlIndex = dataInterface.getId();
        for (int n = 0; n < device.getInterfaceCount(); n++) {
            if (device.getInterface(n).getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                controlIndex = device.getInterface(n).getId();
            }
        }
    }

    /**
     * Whether the device has an interface with a bulk IN and a bulk OUT endpoint.
     */
    public static boolean a(UsbDevice device) {
        return dataInterface(device) != null;
    }

    /**
     * The driver for the device over the connection, or null when the device is not supported.
     */
    public static i a(UsbDevice device, UsbDeviceConnection connection) {
        UsbInterface dataInterface = dataInterface(device);
        return dataInterface == null ? null : new i(device, connection, dataInterface);
    }

    private static UsbInterface dataInterface(UsbDevice device) {
        for (int n = 0; n < device.getInterfaceCount(); n++) {
            UsbInterface candidate = device.getInterface(n);
            if (bulkEndpoint(candidate, UsbConstants.USB_DIR_IN) != null
                    && bulkEndpoint(candidate, UsbConstants.USB_DIR_OUT) != null) {
                return candidate;
            }
        }
        return null;
    }

    private static UsbEndpoint bulkEndpoint(UsbInterface usbInterface, int direction) {
        for (int n = 0; n < usbInterface.getEndpointCount(); n++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(n);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    /**
     * Opens the port: claims the interface, raises DTR and RTS and starts the reader thread.
     */
    public boolean b() {
        if (connection == null || !connection.claimInterface(dataInterface, true)) {
            return false;
        }
        UsbRequest reading = new UsbRequest();
        if (!reading.initialize(connection, inEndpoint)) {
            connection.releaseInterface(dataInterface);
            return false;
        }
        request = reading;
        // SET_CONTROL_LINE_STATE with DTR and RTS
        connection.controlTransfer(0x21, 0x22, 0x03, controlIndex, null, 0, TIMEOUT);
        setLineCoding();
        open = true;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "usb-serial-read");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    private void readLoop() {
        ByteBuffer buffer = ByteBuffer.allocate(Math.max(1, inEndpoint.getMaxPacketSize()));
        while (open) {
            buffer.clear();
            if (!request.queue(buffer) || connection.requestWait() != request) {
                break;
            }
            j.g target = callback;
            if (open && target != null && buffer.position() > 0) {
                target.a(Arrays.copyOf(buffer.array(), buffer.position()));
            }
        }
    }

    /**
     * Sets the read callback; null detaches it.
     */
    public void a(j.g callback) {
        this.callback = callback;
    }

    /**
     * Writes the bytes to the bulk OUT endpoint.
     */
    public void b(byte[] data) {
        for (int offset = 0, sent; offset < data.length; offset += sent) {
            sent = connection.bulkTransfer(outEndpoint, data, offset, data.length - offset, TIMEOUT);
            if (sent <= 0) {
                return;
            }
        }
    }

    public void a(int baudRate) {
        for (int n = 0; n < 4; n++) {
            lineCoding[n] = (byte) (baudRate >> (8 * n));
        }
        setLineCoding();
    }

    /**
     * 5 to 8.
     */
    public void b(int dataBits) {
        lineCoding[6] = (byte) dataBits;
        setLineCoding();
    }

    /**
     * 1, 2, or 3 for 1.5 stop bits; CDC codes them 0, 2 and 1.
     */
    public void c(int stopBits) {
        lineCoding[4] = (byte) (stopBits == 3 ? 1 : stopBits == 2 ? 2 : 0);
        setLineCoding();
    }

    /**
     * 0 none, 1 odd, 2 even, 3 mark, 4 space: the CDC codes themselves.
     */
    public void d(int parity) {
        lineCoding[5] = (byte) parity;
        setLineCoding();
    }

    /**
     * CDC ACM has no flow-control request, so nothing is sent to the device.
     */
    public void e(int flowControl) {
    }

    private void setLineCoding() {
        connection.controlTransfer(0x21, 0x20, 0, controlIndex, lineCoding, lineCoding.length, TIMEOUT);
    }

    public boolean e() {
        return open;
    }

    /**
     * Stops the reader thread and releases the device.
     */
    public void c() {
        open = false;
        if (request != null) {
            request.cancel();
            request.close();
            connection.releaseInterface(dataInterface);
        }
        if (connection != null) {
            connection.close();
        }
    }
}
