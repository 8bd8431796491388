/*
 * Opens a UsbDeviceConnector on the second of two shadowed USB devices. It checks that the
 * connector picks the device by name, passes received frames to the message callback and writes
 * bytes out. Events from the listener and from the callback go into one blocking queue. The test
 * takes them in order: first the object from onResponse, then the frame, then the close notice.
 */
package xyz.gardator.embedded.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;

import com.a.b.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import xyz.gardator.embedded.business.callback.MessageCallback;
import xyz.gardator.embedded.domain.read.TriggerMode;
import xyz.gardator.embedded.thirdparty.iot.message.PublishMessage;
import xyz.gardator.embedded.thirdparty.iot.usb.TestUsbDevices;
import xyz.gardator.embedded.thirdparty.iot.usb.listener.SerialListener;
import xyz.gardator.embedded.thirdparty.iot.usb.serial.SerialPortSetup;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbDeviceConnectorTest {

    @Test(timeout = 30000)
    public void passesBytesBothWaysThroughTheNamedDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsbDevices.attach(context, "/dev/bus/usb/001/002");
        TestUsbDevices.attach(context, "/dev/bus/usb/001/003");
        SerialPortSetup setup = new SerialPortSetup();
        setup.setPortName("/dev/bus/usb/001/003");
        setup.setBaudRate(115200);
        setup.setDataBits(8);
        setup.setStopBits(1);
        setup.setReadMode(TriggerMode.ON_CHARACTER);
        setup.setReadParameter('\n');
        // The cached pool supplies the connector's worker threads and is shut down at the end so
        // those threads do not outlive the test.
        ExecutorService executor = Executors.newCachedThreadPool();
        // The singleton set holds the label that data is forwarded under, so onData later reports
        // MQTT1 rather than the connector label UART1.
        UsbDeviceConnector connector = new UsbDeviceConnector(executor, context, setup, Collections.singleton("MQTT1"));
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        connector.setLabel("UART1");
        connector.setConnectionListener(new SerialListener() {
            public void onStart(String topic) {
                events.add("closed " + topic);
            }

            public void onResponse(String topic, i device) {
                // a listener may write to the port as soon as it opens
                connector.write("led=1\n".getBytes());
                events.add(device);
            }

            public void onFailure(String topic, Exception error, String tag) {
                events.add(error);
            }
        });
        connector.setMessageCallback(new MessageCallback() {
            public void onData(String label, byte[] data) {
                events.add(label + " " + new String(data));
            }

            public void onMessage(String topic, PublishMessage msg) {
            }
        });

        connector.open();
        // take blocks until onResponse has queued its object, and that object's connection field
        // is the shadow the test drives.
        UsbDeviceConnection connection = ReflectionHelpers.getField(events.take(), "connection");
        assertEquals("/dev/bus/usb/001/003", connector.deviceName);

        // one 8-byte packet from the device: a frame and the start of the next one
        shadowOf(connection).writeIncomingData("t=21\nh=4".getBytes());
        // Only the complete frame up to and including '\n' is delivered; the leftover h=4 is not
        // reported because no newline follows it.
        assertEquals("MQTT1 t=21\n", events.poll(10, TimeUnit.SECONDS));

        byte[] written = new byte[6];
        shadowOf(connection).readOutgoingData(written);
        assertArrayEquals("led=1\n".getBytes(), written);

        connector.close();
        // close reports through onStart with the connector's label, which the listener queues as
        // "closed UART1".
        assertEquals("closed UART1", events.poll(1, TimeUnit.SECONDS));
        executor.shutdownNow();
    }
}
