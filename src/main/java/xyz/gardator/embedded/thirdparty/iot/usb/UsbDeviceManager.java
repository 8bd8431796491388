/*
 * Wraps Android's UsbManager to list attached USB devices by name and to check or request
 * permission to use one. listDevices, ensurePermission and hasPermission each re-read the device
 * map from the system into deviceList, so that field holds the latest snapshot. Permission
 * requests go out through a broadcast PendingIntent with the fixed permissionIntent action, so
 * their outcome arrives asynchronously rather than as a return value.
 */
package xyz.gardator.embedded.thirdparty.iot.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.HashMap;

import xyz.gardator.embedded.thirdparty.iot.UsbSerialException;

public class UsbDeviceManager {

    private final Context context;
    private HashMap<String, UsbDevice> deviceList;
    private final UsbManager usbManager;
    private static final String TAG = "a";
    //usb manager permission request intent
    private Intent permissionIntent = new Intent(
            "xyz.gardator.embedded.device.ACTION_USB_PERMISSION_REQUEST");

    public UsbDeviceManager(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained by this
        // object.
        this.context = context.getApplicationContext();
        usbManager = (UsbManager) context
                .getSystemService(Context.USB_SERVICE);
    }
    /**
     * The returned map is keyed by device name; an empty result raises UsbSerialException with
     * code 0 instead of returning an empty map.
     */
    public HashMap<String, UsbDevice> listDevices() throws UsbSerialException {
        deviceList = usbManager.getDeviceList();
        Log.i(TAG, "getUsbDeviceList:" + deviceList.toString());
        if (deviceList == null || deviceList.size() == 0) {
            throw new UsbSerialException(0);
        }
        return deviceList;

    }

    /**
     * Asks the user for access to the device; the answer arrives as a broadcast.
     */
    public synchronized void requestPermission(String portName, UsbDevice device) {
        usbManager.requestPermission(device, PendingIntent.
                getBroadcast(context, 0, permissionIntent, 0));
    }


    /**
     * A portName not present in the current device list, e.g. an unplugged device, asks nothing.
     */
    public synchronized void ensurePermission(String portName) {
        deviceList = usbManager.getDeviceList();
        UsbDevice device = deviceList.get(portName);
        if (device == null) return;
        //          Check whether we have permission
        if (!usbManager.hasPermission(device)) {
            // A prompt is raised only when permission is missing, so repeated calls after a grant
            // ask nothing.
            requestPermission(portName, device);
        }
    }

    public synchronized boolean hasPermission(String portName) {
        deviceList = usbManager.getDeviceList();
        UsbDevice device = deviceList.get(portName);
        // Returns false both for a name that is not in the current device map and for a device
        // without permission, so the caller cannot tell the two apart.
        return device != null && usbManager.hasPermission(device);
    }
}
