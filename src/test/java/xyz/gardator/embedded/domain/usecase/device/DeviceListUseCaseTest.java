/*
 * Checks DeviceListUseCase wired over DeviceRepositoryImpl and UsbSerialHelper, with one
 * DeviceParserImpl shared by both, against devices registered with Robolectric's UsbManager
 * shadow. One test registers three devices and expects only two of them in the list; the other
 * registers none and expects an error.
 */
package xyz.gardator.embedded.domain.usecase.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.TreeSet;

import xyz.gardator.embedded.device.DeviceRepositoryImpl;
import xyz.gardator.embedded.device.parser.DeviceParserImpl;
import xyz.gardator.embedded.device.usbdevice.UsbSerialHelper;
import xyz.gardator.embedded.domain.model.DeviceModel;
import xyz.gardator.embedded.thirdparty.iot.UsbSerialException;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceListUseCaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private DeviceListUseCase useCase() {
        // The same parser instance goes to both the helper and the repository.
        DeviceParserImpl parser = new DeviceParserImpl();
        return new DeviceListUseCase(new DeviceRepositoryImpl(
                new UsbSerialHelper(context, new UsbDeviceManager(context), parser), parser));
    }

    private void attach(String name, int vid, int pid) {
        // This builds a device with the given name and ids, no configurations and fixed descriptor
        // strings; the remaining flags are all false.
        UsbDevice device = new UsbDevice.Builder(name, vid, pid, 0, 0, 0, "maker", "product", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        // Passing true grants the app permission to the device as it is added.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    @Test
    public void listsTheAttachedDevicesWithoutRootHubs() {
        // This first device, at /001/001, is expected to be left out of the result.
        attach("/dev/bus/usb/001/001", 7531, 2);
        attach("/dev/bus/usb/001/002", 9025, 67);
        attach("/dev/bus/usb/001/003", 1027, 24577);

        List<DeviceModel> devices = useCase().getDeviceList().blockingGet();

        // The TreeSet sorts the entries, so the assertion does not depend on the order of the
        // list.
        TreeSet<String> listed = new TreeSet<>();
        for (DeviceModel device : devices) {
            listed.add(device.getName() + " " + device.getVid() + " " + device.getPid());
        }
        assertEquals("[/dev/bus/usb/001/002 9025 67, /dev/bus/usb/001/003 1027 24577]", listed.toString());
    }

    @Test
    public void reportsNoDeviceAsNotConnected() {
        // With no device attached, the list call ends in a UsbSerialException with error code 0.
        useCase().getDeviceList().test().assertError(e -> ((UsbSerialException) e).getErrorCode() == 0);
    }
}
