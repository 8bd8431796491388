/*
 * Bridges the USB device manager and the uploader library. listSerialPorts enumerates attached USB
 * devices into "key#vendorId#productId" strings, skipping one vendor id. startUpload turns string
 * settings into the uploader's enums and config, then runs the upload inside a Flowable,
 * forwarding progress fractions and a final 1.0 before completing.
 */
package xyz.gardator.embedded.device.usbdevice;

import ArduinoUploader.b.c_2;

import a.d_2;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xyz.gardator.embedded.device.impl.SerialPortStreamImpl;
import xyz.gardator.embedded.device.parser.DeviceParser;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

public class UsbSerialHelper implements UsbSerialSource {
    private static final String TAG = "a";

    private UsbDeviceManager deviceProvider;
    private DeviceParser parser;
    private Context context;

    public UsbSerialHelper(Context context, UsbDeviceManager deviceProvider, DeviceParser parser) {
        this.deviceProvider = deviceProvider;
        this.parser = parser;
        this.context = context;
    }

    @Override
    public Single<List<String>> listSerialPorts() {
        // fromCallable defers enumeration until subscription and repeats it for each subscriber.
        // Exceptions from the device manager arrive as onError.
        return Single.fromCallable(() -> {
            return UsbSerialHelper.this.listUsbDevices();
        });
    }

    /**
     * Output order follows the HashMap iteration, so it is not guaranteed to be stable. An empty
     * map gives an empty list.
     */
    private List listUsbDevices() throws Exception {
        HashMap<String, UsbDevice> map = deviceProvider.listDevices();

        List<String> deviceList = new ArrayList<>();
        for (Map.Entry<String, UsbDevice> entry : map.entrySet()) {
            UsbDevice usbDevice = entry.getValue();
            int vendorId = usbDevice.getVendorId();
            int productId = usbDevice.getProductId();
            Log.e(TAG, "deviceVID:" + vendorId);
            Log.e(TAG, "devicePID:" + productId);
            String key = entry.getKey();
            // Devices with vendor id 7531 are not listed
            if (vendorId != 7531) {
                // The "#" separators match what DeviceParserImpl splits on. For example, key "K"
                // with vendor 1027 and product 24577 becomes "K#1027#24577".
                StringBuilder sb = new StringBuilder()
                        .append(key)
                        .append("#")
                        .append(Integer.toString(vendorId))
                        .append("#")
                        .append(Integer.toString(productId));

                deviceList.add(sb.toString());
                System.out.println("deviceSb:" + sb +"-> "+ usbDevice.toString());
            }
        }
        // The array copy is only used to log the collected names.
        String[] list = deviceList.toArray(new String[deviceList.size()]);
        Log.d("AppUsbSerialHelper", "portNames:" + Arrays.toString(list));
        return deviceList;
    }

    @Override
    public Flowable startUpload(String portName, String hexFile, int baudRate, String protocol, String board,
                                String preProcess, String preUpload, String postUpload) {
        // Flowable.create runs doUpload separately for each subscription. Anything doUpload
        // throws, such as an unknown protocol name, is delivered as onError. BUFFER keeps every
        // progress value if the consumer lags.
        return Flowable.create(emitter -> doUpload(protocol, board, preProcess, preUpload, postUpload,
                baudRate, portName, hexFile, emitter), BackpressureStrategy.BUFFER);
    }

    private void doUpload(String protocol, String board, String preProcess,
                          String preUpload, String postUpload, int baudRate, String portName, String hexFile,
                          FlowableEmitter emitter)
            throws Exception {

        // Both protocol and board must exactly match a constant name of their type, or valueOf
        // throws before any upload starts.
        c_2 protocolEnum = c_2.valueOf(protocol);
        ArduinoUploader.b.b_2 boardEnum = ArduinoUploader.b.b_2.valueOf(board);

        // Null and "none" in any letter case both become empty, and an empty step is never passed
        // to the config below. For example, "NONE" becomes "".
        if (preProcess == null) {
            preProcess = "";
        } else if (preProcess.equalsIgnoreCase("none")) {
            preProcess = "";
        }
        if (preUpload == null) {
            preUpload = "";
        } else if (preUpload.equalsIgnoreCase("none")) {
            preUpload = "";
        }
        if (postUpload == null) {
            postUpload = "";
        } else if (postUpload.equalsIgnoreCase("none")) {
            postUpload = "";
        }

        // The config is created first with the label "Custom", the board, the baud rate and the
        // protocol. Each non-empty step string is then handed to its own setter.
        ArduinoUploader.b.a_2 config = new ArduinoUploader.b.a_2("Custom", boardEnum, baudRate, protocolEnum);
        if (!TextUtils.isEmpty(preProcess)) {
            config.a(preProcess);
        }
        if (!TextUtils.isEmpty(preUpload)) {
            config.b(preUpload);
        }
        if (!TextUtils.isEmpty(postUpload)) {
            config.c(postUpload);
        }
        // Avr109 gets the int setting 0, and every other protocol gets 250.
        if (protocolEnum == c_2.Avr109) {
            config.a(0);
        } else {
            config.a(250);
        }

        // Every level only prints to standard output with a prefix. None of these messages reaches
        // the emitter.
        ArduinoUploader.c_2 logger = new ArduinoUploader.c_2() {
            @Override
            public void a(String s, Exception e) {
                System.out.println("Error:" + s);
            }

            @Override
            public void a(String s) {
                System.out.println("Warn:" + s);
            }

            @Override
            public void b(String s) {
                System.out.println("Info:" + s);
            }

            @Override
            public void c(String s) {
                System.out.println("Debug:" + s);
            }

            @Override
            public void d(String s) {
                System.out.println("Trace:" + s);
            }
        };
        // The callback prints the same formatted message the repository builds, then forwards the
        // raw fraction, but only while the subscriber has not cancelled.
        d_2 progressListener = new d_2<Double>() {
            @Override
            public void a(Double percent) {
                System.out.println(String.format("Upload progress: %1$,3.2f%%", 100 * percent));
                if (!emitter.isCancelled()) {
                    emitter.onNext(percent);
                }
            }
        };
        ArduinoUploader.a_2<SerialPortStreamImpl> uploader = new ArduinoUploader.a_2<>(context,
                SerialPortStreamImpl.class, null, logger, progressListener);
        uploader.a(portName, config, hexFile);
        // After uploader.a returns normally, a final 1.0 and then completion are sent, so a
        // finished upload ends at 100%. Each is skipped once the subscriber cancels.
        if (!emitter.isCancelled()) {
            emitter.onNext(1d);
        }
        if (!emitter.isCancelled()) {
            emitter.onComplete();
        }
    }
}
