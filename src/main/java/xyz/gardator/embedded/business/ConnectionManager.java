/*
 * Owns MQTT gateways and USB serial connectors, each keyed by its model's unique key, and starts,
 * stops and routes data between them on one shared thread pool. start creates the pool if it is
 * absent, then creates or reuses each gateway and connector, wires the listeners and callbacks,
 * connects the gateways and opens the ports. If a port fails to open, everything is shut down and
 * the error is rethrown. Data received by a gateway reaches dispatchUsbBytes through its topic
 * listener, and the callback given to each connector forwards to dispatchMqttMessage and
 * dispatchMqttPayload. Each stop method tears down its clients, ends and drops the pool, and
 * clears its maps, so the next start builds fresh ones.
 */
package xyz.gardator.embedded.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import xyz.gardator.embedded.business.callback.DataCallback;
import xyz.gardator.embedded.business.callback.MessageCallback;
import xyz.gardator.embedded.business.connection.MqttConnectionEntry;
import xyz.gardator.embedded.business.connection.UsbSerialPortEntry;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.domain.read.TriggerMode;
import xyz.gardator.embedded.thirdparty.iot.message.PublishMessage;
import xyz.gardator.embedded.thirdparty.iot.dispatch.listener.MqttConnectionListener;
import xyz.gardator.embedded.thirdparty.iot.dispatch.listener.MqttDataListener;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;
import xyz.gardator.embedded.thirdparty.iot.usb.listener.DataSink;
import xyz.gardator.embedded.thirdparty.iot.usb.listener.SerialListener;
import xyz.gardator.embedded.thirdparty.iot.usb.serial.SerialPortSetup;
import xyz.gardator.embedded.thirdparty.iot.serial.SerialPortSettings;

public class ConnectionManager {
    /**
     * This context is handed to every UsbDeviceConnector created in getOrCreateUsbPort.
     */
    private Context context;
    private UsbDeviceManager usbDeviceManager;
    /**
     * Both maps are keyed by getKeyUnique() of the model. An entry is reused by the getOrCreate
     * methods until a stop, stopMqtt, stopUsb or shutdownAll clears it.
     */
    private HashMap<String, MqttGateway> gatewayClients = new HashMap<>();
    private HashMap<String, UsbDeviceConnector> usbPorts = new HashMap<>();
    /**
     * With an unbounded LinkedBlockingQueue the pool never grows past corePoolSize, so it covers
     * two tasks for each of the two MQTT clients and two serial ports that the app allows;
     * maxPoolSize has no effect.
     */
    int corePoolSize = 8;
    int maxPoolSize = 50;
    /**
     * The pool never grows past its core size and core threads do not time out by default, so this
     * 5000 ms keep-alive does not retire any thread.
     */
    long keepAliveTime = 5000;
    /**
     * The pool is created lazily by start and set to null by every stop and shutdown method.
     * Gateways and connectors both run tasks on this one pool, so shutting it down in any of those
     * methods ends tasks of both kinds.
     */
    private ExecutorService executor;
    /**
     * Guards the maps, the pool and the running flags in start, the stop methods and the dispatch
     * methods.
     */
    private Object lock = new Object();
    /**
     * Set only after start has connected every gateway and opened every port. While it is true,
     * start returns at once.
     */
    private boolean running = false;
    private boolean mqttRunning = false;
    private boolean usbRunning = false;

    public ConnectionManager(Context context, UsbDeviceManager usbDeviceManager) {
        this.context = context;
        this.usbDeviceManager = usbDeviceManager;
    }

    private MqttGateway getOrCreateGateway(final MqttConnectionEntry connectionEntry, ExecutorService executor) {
        // The entry's key set becomes the gateway's subscription topic filters.
        return getOrCreateGateway(connectionEntry.getConnectionModel(), connectionEntry.getKeys(), executor);
    }

    public MqttGateway getOrCreateGateway(MqttConnectionModel model, Set<String> topics, ExecutorService executor) {
        // If a gateway already exists for the key, it is returned unchanged and the model, topics
        // and executor passed here are ignored. For example, two entries sharing one unique key
        // share one gateway.
        if (gatewayClients.get(model.getKeyUnique()) == null) {
            Properties props = new Properties();
            props.setProperty("Gateway-Type", "gw");
            props.setProperty("Gateway-ID", model.getClientId());
            props.setProperty("Server-Address", model.getServerHostName());
            // Properties stores strings and rejects null values, so each model getter used in this
            // block must return non-null, and the port number is converted to its decimal text.
            props.setProperty("port", Integer.toString(model.getServerPort()));
            props.setProperty("Clean-Session", Boolean.toString(model.isCleanSession()));
            props.setProperty("Username", model.getUsername());
            props.setProperty("Password", model.getPassword());

            props.setProperty("Will-Topic", model.getLwtTopic());
            props.setProperty("Will-Message", model.getLwtMessage());
            props.setProperty("Will-Qos", Integer.toString(model.getLwtQos()));
            props.setProperty("Will-Retain", Boolean.toString(model.isLwtRetain()));

            // The Username and Password properties are set either way; only the authentication
            // method depends on a non-empty username.
            if (!TextUtils.isEmpty(model.getUsername())) {
                // config username/password authentication
                props.setProperty("Authentication-Method", "Username/Password");
            }
            MqttGateway gw = new MqttGateway(executor, props, topics, model.getListSubscribeTopic(), model.getListPublishTopic());
            gatewayClients.put(model.getKeyUnique(), gw);
            return gw;
        }
        return gatewayClients.get(model.getKeyUnique());
    }

    private UsbDeviceConnector getOrCreateUsbPort(final UsbSerialPortEntry portEntry, ExecutorService executor) {
        return getOrCreateUsbPort(portEntry.getPortModel(), portEntry.getKeys(), executor);
    }

    public UsbDeviceConnector getOrCreateUsbPort(UsbSerialPortModel portModel, Set<String> topics, ExecutorService executor) {
        // The same reuse rule applies here: an existing connector for the key is returned and the
        // arguments are ignored.
        if (usbPorts.get(portModel.getKeyUnique()) == null) {
            SerialPortSetup setup = new SerialPortSetup();
            setup.setPortName(portModel.getUsbKey());
            // The model stores indexes into the option arrays, not raw settings. For example,
            // getBaudRate() of 0 selects baudRates[0], and an index past an array's end throws
            // ArrayIndexOutOfBoundsException.
            setup.setBaudRate(SerialPortSettings.SerialPortOptions.baudRates[portModel.getBaudRate()]);
            setup.setDataBits(SerialPortSettings.SerialPortOptions.dataBits[portModel.getDataBits()]);
            setup.setStopBits(SerialPortSettings.SerialPortOptions.stopBits[portModel.getStopBits()]);
            setup.setParityMode(SerialPortSettings.SerialPortOptions.parityModes[portModel.getParity()]);
            setup.setFlowControl(SerialPortSettings.SerialPortOptions.flowControlModes[portModel.getFlowControl()]);

            // getSplitIndex is used as an ordinal of TriggerMode, and the cast narrows the split
            // value to an int.
            setup.setReadMode(TriggerMode.values()[portModel.getSplitIndex()]);
            setup.setReadParameter((int) portModel.getSplitValue());
            setup.setRegex(portModel.getSplitRegex());
            setup.setFrameSize(portModel.getSplitFrameStart());
            setup.setReadTimeout(portModel.getSplitFrameStop());
            setup.setEnabled(portModel.isUseMatchGroupTopic());
            setup.setRegex(portModel.getSplitRegex());
            UsbDeviceConnector connector = new UsbDeviceConnector(executor, context, setup, topics);
            usbPorts.put(portModel.getKeyUnique(), connector);
            return connector;
        }
        return usbPorts.get(portModel.getKeyUnique());
    }

    public void start(Collection<MqttConnectionEntry> gatewayEntries, Collection<UsbSerialPortEntry> portEntries
            , MqttConnectionListener connectionListener, final SerialListener serialListener, MqttDataListener messageListener, DataSink dataSink) throws Exception {
        // All of start runs under the lock, so dispatch calls arriving from callbacks on other
        // threads wait until it returns.
        synchronized (lock) {
            // A repeated start while running applies none of the new entries or listeners.
            if (running) return;

            // A pool is created on the first start and again after any stop or shutdown has
            // dropped the previous one.
            if (executor == null) {
                executor = new ThreadPoolExecutor(
                        corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>());
            }

            // This callback becomes each gateway's topic listener. It forwards received
            // subscription data to the USB connector whose map key equals the topic string.
            DataCallback dataCallback = new DataCallback() {
                @Override
                public void onData(String topic, byte[] data) {
                    //handle data when subscribe topic received message
                    dispatchUsbBytes(topic, data);
                }
            };

            // This callback goes to each USB connector. It routes connector output to the gateway
            // stored under the topic key, either as a message or as raw bytes.
            MessageCallback messageCallback = new MessageCallback() {
                @Override
                public void onMessage(String topic, PublishMessage message) {
                    dispatchMqttMessage(topic, message);
                }

                @Override
                public void onData(String topic, byte[] data) {
                    dispatchMqttPayload(topic, data);
                }
            };

            // Gateways connect one after another on this thread. MqttGateway.connect reports
            // errors to the connection listener instead of throwing, so one failed gateway does
            // not stop the loop.
            for (MqttConnectionEntry gatewayEntry : gatewayEntries) {
                MqttGateway gatewayClient = getOrCreateGateway(gatewayEntry, executor);
                gatewayClient.setClientName(gatewayEntry.getConnectionModel().getClientId());
                gatewayClient.setTopicListener(dataCallback);
                gatewayClient.setConnectionListener(connectionListener);
                gatewayClient.setMessageListener(messageListener);
                gatewayClient.connect();
            }
            // This flag is set after the loop even if some gateways failed to connect.
            mqttRunning = true;

            for (UsbSerialPortEntry portEntry : portEntries) {
                UsbDeviceConnector portClient = getOrCreateUsbPort(portEntry, executor);
                portClient.setLabel(portEntry.getPortModel().getUsbKey());
                portClient.setMessageCallback(messageCallback);
                portClient.setConnectionListener(serialListener);
                portClient.setDataListener(dataSink);
                try {
                    portClient.open();
                } catch (Exception e){
                    // shutdownAll re-enters the lock this thread already holds. It closes the
                    // gateways and connectors created so far, clears both maps and drops the pool.
                    // running stays false, so a later start runs in full.
                    shutdownAll();
                    throw e;
                }
            }
            // These flags are reached only when every port has opened.
            usbRunning = true;
            running = true;
        }

    }

    /**
     * Disconnects every gateway and clears the gateway map, while the USB connectors stay in
     * theirs. running is left unchanged, so start keeps returning early until stop or shutdownAll
     * resets it.
     */
    public void stopMqtt() {
        // mqttRunning and usbRunning are set by start; before it, stopMqtt and stopUsb return here.
        if (!mqttRunning) return;
        synchronized (lock) {
            //stop mqtt section
            for (MqttGateway entry : gatewayClients.values()) {
                entry.disconnect();
            }
            if (executor != null) {
                executor.shutdown();
            }
            try {
                if (executor != null) {
                    // The wait lasts at most 5000 ms. Its boolean result is not checked, so the
                    // pool reference is dropped even if tasks are still running.
                    executor.awaitTermination(5000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                if (executor != null) {
                    // shutdownNow removes queued tasks and interrupts running ones.
                    executor.shutdownNow();
                }
            }
            if (executor != null) {
                executor = null;
            }
            gatewayClients.clear();
            mqttRunning = false;
        }
    }

    public void stopUsb() {
        // Mirrors stopMqtt for the connectors: closes each one, ends the shared pool and clears
        // usbPorts.
        if (!usbRunning) return;
        synchronized (lock) {
            //stop usb section
            for (UsbDeviceConnector entry : usbPorts.values()) {
                entry.close();
            }
            if (executor != null) {
                executor.shutdown();
            }
            try {
                if (executor != null) {
                    executor.awaitTermination(5000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                if (executor != null) {
                    executor.shutdownNow();
                }
            }
            if (executor != null) {
                executor = null;
            }
            usbPorts.clear();
            usbRunning = false;
        }
    }

    /**
     * Unlike stop, this uses close on gateways, which gives no disconnect notice to listeners, and
     * stop on connectors. It does not check running, which lets start's failure path call it while
     * running is still false.
     */
    public void shutdownAll() {
        synchronized (lock) {
            for (MqttGateway entry : gatewayClients.values()) {
                entry.close();
            }
            for (UsbDeviceConnector entry : usbPorts.values()) {
                entry.stop();
            }
            if (executor != null) {
                executor.shutdown();
            }
            try {
                if (executor != null) {
                    executor.awaitTermination(5000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                if (executor != null) {
                    executor.shutdownNow();
                }
            }
            if (executor != null) {
                executor = null;
            }
            gatewayClients.clear();
            usbPorts.clear();
            running = false;
        }
    }

    /**
     * Only acts after a completed start. Gateway disconnect notifies onDisconnected and clears the
     * listener's topic for that client, then the connectors close, the pool ends and both maps are
     * cleared.
     */
    public void stop() {
        if (!running) return;
        synchronized (lock) {
            for (MqttGateway entry : gatewayClients.values()) {
                entry.disconnect();
            }
            for (UsbDeviceConnector entry : usbPorts.values()) {
                entry.close();
            }
            if (executor != null) {
                executor.shutdown();
            }
            try {
                if (executor != null) {
                    executor.awaitTermination(5000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                if (executor != null) {
                    executor.shutdownNow();
                }
            }
            if (executor != null) {
                executor = null;
            }
            gatewayClients.clear();
            usbPorts.clear();
            running = false;
        }
    }

    public void dispatchUsbBytes(String topic, byte[] data) {
        synchronized (lock) {
            // The topic string is used as the map key, and data for a topic with no matching key
            // is dropped silently. The write happens under the lock, so dispatches are serialized
            // with each other and with start and stop.
            if (usbPorts.get(topic) != null) {
                usbPorts.get(topic).write(data);
            }
        }
    }

    public void dispatchMqttMessage(String topic, PublishMessage message) {
        synchronized (lock) {
            // The gateway is looked up by topic, and a missing key drops the message silently.
            // Publishing needs a connected gateway, since MqttGateway creates its publisher only
            // when connect succeeds.
            if (gatewayClients.get(topic) != null) {
                gatewayClients.get(topic).publishMessage(message);
            }
        }
    }

    public void dispatchMqttPayload(String topic, byte[] data) {
        synchronized (lock) {
            if (gatewayClients.get(topic) != null) {
                gatewayClients.get(topic).publishPayload(data);
            }
        }
    }

}
