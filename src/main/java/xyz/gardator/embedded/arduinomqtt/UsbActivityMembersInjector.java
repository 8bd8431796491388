package xyz.gardator.embedded.arduinomqtt;

import android.arch.lifecycle.ViewModel;

import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

public final class UsbActivityMembersInjector<VM extends ViewModel> {
    /**
     * Sets the device manager that requestUsbPermission and hasUsbPermission use; it must be set before either
     * is called.
     */
    public static <VM extends ViewModel> void injectSerialConnection(
            UsbActivity<VM> instance, UsbDeviceManager serialConnection) {
        instance.serialConnection = serialConnection;
    }
}
