/*
 * Runs FrameReader on its own thread over a driver opened on an attached Robolectric USB device.
 * Bytes are pushed straight into the reader with enqueue rather than read from USB. The listener
 * renders each frame as a string into a blocking queue, which the test thread drains in order.
 * Each start call stops the previous reader first, so one test can check several trigger modes in
 * turn.
 */
package xyz.gardator.embedded.thirdparty.iot.usb.serial;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.a.b.i;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import xyz.gardator.embedded.domain.read.TriggerMode;
import xyz.gardator.embedded.thirdparty.iot.message.PublishMessage;
import xyz.gardator.embedded.thirdparty.iot.usb.TestUsbDevices;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameReaderTest {

    /**
     * Written by the reader's thread and read by the test thread, so it is a blocking queue that
     * poll can wait on.
     */
    private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private i device;
    private FrameReader reader;
    private Thread thread;

    @Before
    public void openDevice() {
        Context context = RuntimeEnvironment.getApplication();
        UsbDevice usbDevice = TestUsbDevices.attach(context, "/dev/bus/usb/001/002");
        // i.a gives null for a device without bulk IN and OUT endpoints; the attached device has
        // both.
        device = i.a(usbDevice, ((UsbManager) context.getSystemService(Context.USB_SERVICE)).openDevice(usbDevice));
        device.b();
    }

    @After
    public void close() {
        // The reader is stopped before the driver closes its connection.
        stop();
        device.c();
    }

    private void stop() {
        reader.stop();
        thread.interrupt();
    }

    private void start(TriggerMode mode, int parameter, String regex, int startMarker, int endMarker, boolean split) {
        if (reader != null) {
            stop();
        }
        reader = new FrameReader(device, mode, parameter, regex, startMarker, endMarker, split);
        reader.setTopics(Collections.singleton("MQTT1"));
        reader.setListener(new FrameReader.FrameListener() {
            public void onMessage(String topic, PublishMessage m) {
                // The payload is decoded with the platform charset, while onBytes uses ISO-8859-1.
                frames.add(m.getTopic() + " " + m.getQos() + " " + m.isRetain() + " " + new String(m.getPayload()));
            }

            public void onBytes(String topic, byte[] data) {
                frames.add(new String(data, StandardCharsets.ISO_8859_1));
            }
        });
        // start is called before the thread runs the reader.
        reader.start();
        thread = new Thread(reader);
        thread.start();
    }

    private void feed(String... chunks) {
        for (String chunk : chunks) {
            reader.enqueue(chunk.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private void assertFrames(String... expected) throws InterruptedException {
        for (String frame : expected) {
            // poll gives null after 5 seconds, so a missing frame fails as a mismatch with null
            // instead of hanging.
            assertEquals(frame, frames.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void delimiterAndFixedLengthCutFramesWithinAndAcrossChunks() throws Exception {
        start(TriggerMode.ON_CHARACTER, 0xC8, null, 0, 0, false);
        feed("ab\u00c8c", "d\u00c8e\u00c8f");
        assertFrames("ab\u00c8", "cd\u00c8", "e\u00c8");

        start(TriggerMode.FIXED_LENGTH, 4, null, 0, 0, false);
        // "abcdefghij" gives "abcd" and "efgh" and leaves "ij", which "kl" completes to "ijkl".
        feed("abcdefghij", "kl");
        assertFrames("abcd", "efgh", "ijkl");
    }

    @Test
    public void startStopMarkersKeepOnlyTheLastStartedFrame() throws Exception {
        start(TriggerMode.FRAME_START_STOP, 0, null, 0xF0, 0xF1, false);
        // "x" comes before any start marker and is dropped. The second 0xF0 drops "ab" and
        // restarts with "c", which 0xF1 closes. "y" falls outside a frame, and "d" is framed the
        // same way. Markers are left out of the frames.
        feed("x\u00f0ab\u00f0c", "\u00f1y\u00f0d\u00f1");
        assertFrames("c", "d");
    }

    @Test
    public void jsonObjectIsPublishedOnItsTopicAndOtherJsonAsBytes() throws Exception {
        start(TriggerMode.JSON_OBJECT, 0, null, 0, 0, false);
        // The object is split across chunks. Its topic, qos and retain become the message's fields
        // and its d member becomes the payload. The array that follows is not an object and comes
        // out as raw bytes.
        feed("{\"topic\":\"t/1\",\"qos\":1,", "\"retain\":true,\"d\":{\"v\":5}}[1,2]");
        assertFrames("t/1 1 true {\"v\":5}", "[1,2]");
    }

    @Test
    public void regexSplitPublishesTheGroupsOrTheWholeMatch() throws Exception {
        start(TriggerMode.CUSTOM_REGEX, 0, "T=(\\d+);H=(\\d+)\n", 0, 0, true);
        // "T=21;H=4" plus "0\n" completes one match, whose two groups come out as separate frames;
        // "T=2" stays pending.
        feed("T=21;H=4", "0\nT=2");
        assertFrames("21", "40");

        // A pattern with no groups gives the whole match, newline included.
        start(TriggerMode.CUSTOM_REGEX, 0, "OK\n", 0, 0, true);
        feed("OK\n");
        assertFrames("OK\n");
    }

    @Test
    public void timeoutAndSilenceEndFrames() throws Exception {
        start(TriggerMode.AFTER_TIMEOUT, 500, null, 0, 0, false);
        feed("ab", "cd");
        assertFrames("abcd");
        feed("ef");
        assertFrames("ef");
        // After stop and start on the same reader, with no new thread, frames are still expected
        // to arrive.
        reader.stop();
        reader.start();
        feed("gh");
        assertFrames("gh");

        // The two chunks are fed together, within 300 ms of silence, so they make one frame.
        start(TriggerMode.AFTER_SILENCE, 300, null, 0, 0, false);
        feed("ab", "cd");
        assertFrames("abcd");
        feed("ef");
        assertFrames("ef");
    }
}
