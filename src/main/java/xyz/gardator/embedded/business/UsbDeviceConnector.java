/*
 * Opens one USB serial device, sets up its port and relays traffic in both directions. open()
 * picks the device and applies the settings from SerialPortSetup. It then runs a SerialWriter,
 * which drains bytes queued by write(), and a FrameReader, which receives bytes from the device
 * handler and turns them into frames for MessageCallback and DataSink. The open, write, close,
 * stop and setMessageCallback methods all hold the same lock, and close() or stop() undo open() in
 * reverse order.
 */
package xyz.gardator.embedded.business;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.a.b.i;
import com.a.b.j;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import xyz.gardator.embedded.business.callback.MessageCallback;
import xyz.gardator.embedded.thirdparty.iot.message.PublishMessage;
import xyz.gardator.embedded.thirdparty.iot.usb.listener.DataSink;
import xyz.gardator.embedded.thirdparty.iot.usb.listener.SerialListener;
import xyz.gardator.embedded.thirdparty.iot.usb.serial.FrameReader;
import xyz.gardator.embedded.thirdparty.iot.usb.serial.SerialPortSetup;
import xyz.gardator.embedded.thirdparty.iot.usb.serial.SerialWriter;

public class UsbDeviceConnector {
    public static final String TAG = "d";
    /**
     * Refilled from UsbManager on every open(), so devices attached since the last open can be
     * found.
     */
    HashMap<String, UsbDevice> devices;
    protected String deviceName;
    protected i serialDevice;
    protected int baudRate;
    private FrameReader frameReader;
    private ExecutorService executor;
    private Context context;
    private Future<?> serialWriterFuture, frameReaderFuture;
    private SerialWriter serialWriter;
    /**
     * Monitor held by open, write, close, stop and setMessageCallback, so a write never runs while
     * the writer is being created or torn down.
     */
    private Object lock = new Object();
    private boolean stopped = false;
    private String label = "No name";
    private UsbManager usbManager;
    private SerialListener connectionListener;
    private DataSink dataListener;
    private MessageCallback messageCallback;
    private Set<String> subscriptions;
    private SerialPortSetup config;
    /**
     * Set to true in open() before the worker threads are created, and to false at the end of
     * close() and stop().
     */
    private volatile boolean running;

    public UsbDeviceConnector(ExecutorService executor, Context context, SerialPortSetup config, Set<String> subscriptions) {
        this.executor = executor;
        this.context = context;
        this.subscriptions = subscriptions;
        // The UsbManager is fetched once here and reused by every later open().
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.config = config;
    }

    public void setMessageCallback(MessageCallback messageCallback) {
        synchronized (lock) {
            this.messageCallback = messageCallback;
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setConnectionListener(SerialListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setDataListener(DataSink dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Throws NullPointerException if called before a successful open() or after close(), because
     * serialWriter is null then.
     */
    public void write(byte[] data) {
        synchronized (lock) {
            serialWriter.enqueue(data);
            if (dataListener != null) {
                dataListener.sendRetainedBytes(label, data);
            }
        }
    }

    public void open() throws Exception {
        synchronized (lock) {
            UsbDevice currentDevice;

            devices = usbManager.getDeviceList();
            // A configured port name is looked up directly in the device map; with no name, the
            // first entry the HashMap yields is used, and that order is not defined. An empty
            // device list makes next() throw NoSuchElementException.
            if (!TextUtils.isEmpty(config.getPortName())) {
                deviceName = config.getPortName();
                currentDevice = devices.get(deviceName);
            } else {
                Map.Entry<String, UsbDevice> firstDevice = devices.entrySet().iterator().next();
                deviceName = firstDevice.getKey();
                currentDevice = firstDevice.getValue();
            }
            // A port name that matches no attached device makes get return null, which ends up
            // here.
            if (currentDevice == null) {
                throw new Exception("Usb device not found!");
            }
            // When this check on the device returns false, open throws before any connection is
            // opened.
            if (!i.a(currentDevice)) {
                throw new Exception("Usb device not support!");
            }
            UsbDeviceConnection connection = usbManager.openDevice(currentDevice);
            serialDevice = i.a(currentDevice, connection);
            // open has three outcomes. On success the threads start. If serialDevice.b() is false,
            // or serialDevice is null, the connection listener gets onFailure tagged
            // "CreateUsbDeviceException" and open returns normally without throwing.
            if (serialDevice != null) {
                if (serialDevice.b()) {
                    // The baud rate, data bits, stop bits, parity and flow control from config are
                    // each passed to serialDevice before any thread is started.
                    baudRate = config.getBaudRate();
                    serialDevice.a(baudRate);
                    serialDevice.b(config.getDataBits());
                    serialDevice.c(config.getStopBits());
                    serialDevice.d(config.getParityMode());
                    serialDevice.e(config.getFlowControl());

                    running = true;
                    // The SerialWriter drains bytes queued by write(); it must exist before write()
                    // is called, the listener's included.
                    serialWriter = new SerialWriter(serialDevice);
                    serialWriter.start();
                    // The writer is both started and submitted to the executor; the Future is kept
                    // so that close() and stop() can cancel it with interruption.
                    serialWriterFuture = executor.submit(serialWriter);
                    if (connectionListener != null) {
                        // onResponse fires after the writer exists and before the reader is built;
                        // in TransferServiceImpl it emits a "connected" event.
                        connectionListener.onResponse(label, serialDevice);
                    }
                    // The FrameReader splits incoming bytes into frames using the configured read
                    // mode, delimiter pattern, size and timeout.
                    frameReader = new FrameReader(
                            serialDevice,
                            config.getReadMode(),
                            config.getReadParameter(),
                            config.getRegex(),
                            config.getFrameSize(),
                            config.getReadTimeout(),
                            config.isEnabled()
                    );

                    // The constructor's subscription set is handed to the reader as-is.
                    frameReader.setTopics(subscriptions);
                    frameReader.setListener(new FrameReader.FrameListener() {
                        @Override
                        public void onMessage(String topic, PublishMessage message) {
                            // The listener runs on the reader's thread and reads messageCallback
                            // and dataListener at call time without taking the lock.
                            if (messageCallback != null) {
                                messageCallback.onMessage(topic, message);
                            }
                            if (dataListener != null) {
                                dataListener.sendQueuedBytes(label, message.getPayload());
                            }
                        }

                        @Override
                        public void onBytes(String topic, byte[] data) {
                            if (messageCallback != null) {
                                messageCallback.onData(topic, data);
                            }
                            if (dataListener != null) {
                                dataListener.sendQueuedBytes(label, data);
                            }
                        }
                    });
                    frameReader.start();
                    frameReaderFuture = executor.submit(frameReader);
                    // The device handler is set last, once the reader is running, and it forwards
                    // each incoming byte array first to dataListener.sendBytes and then into the
                    // reader's queue.
                    serialDevice.a(new j.g() {
                        @Override
                        public void a(byte[] data) {
                            if (dataListener != null) {
                                dataListener.sendBytes(label, data);
                            }
                            // The callback can still run while close() clears frameReader, so
                            // frameReader is checked for null on every call.
                            if (frameReader != null) {
                                frameReader.enqueue(data);
                            }
                        }
                    });
                } else {
                    if (connectionListener != null) {
                        connectionListener.onFailure(label, new RuntimeException("Device not working!"), "CreateUsbDeviceException");
                    }
                }
            } else {
                if (connectionListener != null) {
                    connectionListener.onFailure(label, new NullPointerException("UsbSerialDevice null!"), "CreateUsbDeviceException");
                }
            }
        }
    }

    /**
     * Teardown runs in a fixed order: detach the device handler so no new bytes arrive, stop and
     * cancel the reader, then the writer, then call serialDevice.c(). Only after that does it
     * notify onStart and clearTopic, each of which completes the stream in TransferServiceImpl.
     */
    public void close() {
        synchronized (lock) {

            // detach the read callback
            if (serialDevice != null) {
                serialDevice.a((j.g) null);
            }

            if (frameReader != null) {
                frameReader.setListener(null);
                frameReader.stop();
                // cancel(true) interrupts the executor thread in case the reader is blocked
                // waiting.
                frameReaderFuture.cancel(true);
                frameReader = null;
            }
            if (serialWriter != null) {
                serialWriter.stop();
                serialWriterFuture.cancel(true);
                serialWriter = null;
            }
            if (serialDevice != null) {
                // serialDevice is not cleared afterwards, so a second close() reaches this call
                // again.
                serialDevice.c();
            }

            running = false;
            if (connectionListener != null) {
                connectionListener.onStart(label);
            }
            if (dataListener != null) {
                dataListener.clearTopic(label);
            }
        }
    }

    /**
     * Does the same teardown as close() but notifies neither listener, so a TransferServiceImpl
     * stream is not completed from here.
     */
    public void stop() {
        synchronized (lock) {

            // detach the read callback
            if (serialDevice != null) {
                serialDevice.a((j.g) null);
            }

            if (frameReader != null) {
                frameReader.setListener(null);
                frameReader.stop();
                frameReaderFuture.cancel(true);
                frameReader = null;
            }
            if (serialWriter != null) {
                serialWriter.stop();
                serialWriterFuture.cancel(true);
                serialWriter = null;
            }
            if (serialDevice != null) {
                serialDevice.c();
            }

            running = false;

        }
    }
}
