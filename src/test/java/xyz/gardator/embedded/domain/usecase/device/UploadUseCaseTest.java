/*
 * Checks UploadUseCase by writing hex lines to a temporary file and uploading that file to a
 * shadowed USB device, with the serial stack built from the real helper and repository classes.
 * The RecordingConnection shadow replaces bulkTransfer for every UsbDeviceConnection in these
 * tests and collects the written bytes in a static buffer. The success test resets that buffer and
 * compares its contents with the expected flash image. The error test covers a malformed file, an
 * unknown port and a revoked permission.
 */
package xyz.gardator.embedded.domain.usecase.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ArduinoUploader.ArduinoUploaderException;
import io.reactivex.subscribers.TestSubscriber;
import xyz.gardator.embedded.device.DeviceRepositoryImpl;
import xyz.gardator.embedded.device.parser.DeviceParserImpl;
import xyz.gardator.embedded.device.usbdevice.UsbSerialHelper;
import xyz.gardator.embedded.domain.model.UploadStatusModel;
import xyz.gardator.embedded.thirdparty.iot.UsbSerialException;
import xyz.gardator.embedded.thirdparty.iot.usb.TestUsbDevices;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = UploadUseCaseTest.RecordingConnection.class)
public class UploadUseCaseTest {

    /** Keeps what the driver sends to the device's bulk OUT endpoint. */
    @Implements(UsbDeviceConnection.class)
    public static class RecordingConnection extends ShadowUsbDeviceConnection {
        /**
         * The buffer is static because Robolectric creates the shadow instances, so tests can
         * reach the bytes only through the class. It is shared across tests and must be reset
         * before use.
         */
        static final ByteArrayOutputStream received = new ByteArrayOutputStream();

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // Returning the full length reports every byte as sent, so the driver sees each
            // transfer as complete.
            received.write(buffer, offset, length);
            return length;
        }
    }

    private static final String PORT = "/dev/bus/usb/001/002";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * This writes the hex lines as ASCII, builds the use case and uploads at 115200 baud with the
     * fixed string settings shown. test() subscribes so the caller can check the statuses and
     * errors.
     */
    private TestSubscriber<UploadStatusModel> upload(String port, String... hexLines) throws Exception {
        File hex = folder.newFile();
        Files.write(hex.toPath(), Arrays.asList(hexLines), StandardCharsets.US_ASCII);
        DeviceParserImpl parser = new DeviceParserImpl();
        UploadUseCase useCase = new UploadUseCase(new DeviceRepositoryImpl(
                new UsbSerialHelper(context, new UsbDeviceManager(context), parser), parser));
        return useCase.execute(UploadUseCase.UploadParams.of(port, hex.getPath(), 115200,
                "Stk500v1", "ATMega328P", null, "DTR-RTS;250;50;true", "None")).test();
    }

    @Test(timeout = 30000)
    public void uploadsTheFirmwareInPagesWithProgress() throws Exception {
        // This clears any bytes left in the static buffer by earlier tests.
        RecordingConnection.received.reset();
        TestUsbDevices.attach(context, PORT);

        TestSubscriber<UploadStatusModel> statuses = upload(PORT,
                ":10000000000102030405060708090A0B0C0D0E0F78",
                ":10008000101112131415161718191A1B1C1D1E1FF8",
                ":00000001FF");

        // Asserting completion right after upload means the whole upload had already finished by
        // the time upload returned.
        statuses.assertComplete();
        List<String> messages = new ArrayList<>();
        for (UploadStatusModel status : statuses.values()) {
            messages.add(status.getMessage());
        }
        // The three status strings are compared exactly, including their two decimal places.
        assertEquals(Arrays.asList("Upload progress: 88.89%", "Upload progress: 100.00%",
                "Upload progress: 100.00%"), messages);
        // 0x00-0x0F at 0, 0x10-0x1F at 0x80, the gap between them erased flash
        byte[] image = new byte[0x90];
        Arrays.fill(image, (byte) 0xFF);
        // For k from 0 to 15 this sets image[k] to k and image[0x80 + k] to 16 + k; for example,
        // image[0x81] becomes 17.
        for (int k = 0; k < 16; k++) {
            image[k] = (byte) k;
            image[0x80 + k] = (byte) (16 + k);
        }
        assertArrayEquals(image, RecordingConnection.received.toByteArray());
    }

    @Test
    public void endsInAnErrorForABadFileAMissingPortOrNoPermission() throws Exception {
        // The device is kept so that its permission can be revoked for the third case.
        UsbDevice device = TestUsbDevices.attach(context, PORT);

        // This is the success test's first record with a different final byte, and the upload ends
        // in ArduinoUploaderException.
        upload(PORT, ":10000000000102030405060708090A0B0C0D0E0F00", ":00000001FF")
                .assertError(ArduinoUploaderException.class);
        // Nothing is attached at /009, which gives error code 0, the same code an empty device
        // list produces in DeviceListUseCaseTest.
        upload("/dev/bus/usb/001/009", ":0100000000FF", ":00000001FF")
                .assertError(e -> ((UsbSerialException) e).getErrorCode() == 0);

        // Revoking the app's permission for the attached device makes the next upload fail with
        // code 1.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE))
                .revokePermission(device, context.getPackageName());
        upload(PORT, ":0100000000FF", ":00000001FF")
                .assertError(e -> ((UsbSerialException) e).getErrorCode() == 1);
    }
}
