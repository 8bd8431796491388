/*
 * Turns a snapshot of MQTT, serial port and bridge models into per-connection subscription sets
 * and starts them through ConnectionManager. It then reports every connection and data event as a
 * TransferModel on a Flowable. The listeners built in startTransfer are its only link to the
 * running connections. Any onComplete they trigger (close, clearTopic, onDisconnected) ends the
 * stream, and so does the first onError.
 */
package xyz.gardator.embedded.business.transfer;

import com.a.b.i;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import xyz.gardator.embedded.business.ConnectionManager;
import xyz.gardator.embedded.business.connection.MqttConnectionEntry;
import xyz.gardator.embedded.business.connection.UsbSerialPortEntry;
import xyz.gardator.embedded.thirdparty.iot.dispatch.listener.MqttConnectionListener;
import xyz.gardator.embedded.thirdparty.iot.dispatch.listener.MqttDataListener;
import xyz.gardator.embedded.thirdparty.iot.usb.listener.DataSink;
import xyz.gardator.embedded.thirdparty.iot.usb.listener.SerialListener;
import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;
import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.TransferModel;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;

public class TransferServiceImpl implements TransferService {


    private static final String TAG = "a";
    private ConnectionManager manager;
    private Flowable<TransferModel> mqttSource;
    private Flowable<TransferModel> usbSource;

    public TransferServiceImpl(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public Completable stop(final int id) {
        // The work runs once per subscription to the Completable. The Boolean the callable returns
        // is discarded, since Completable only signals completion or error.
        return Completable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (mqttSource != null) {
                    manager.stopMqtt();
                    mqttSource = null;
                }
                if (usbSource != null) {
                    manager.stopUsb();
                    usbSource = null;
                }
                manager.stop();
                return false;
            }
        });
    }

    @Override
    public Flowable<TransferModel> transfer(final SnapshotAllModel snapshot) {
        // The startup lambda runs on each subscription, so subscribing twice starts the manager
        // twice. The buffer holds up to 16 undelivered events, and one more fails the stream with
        // an error instead of dropping data.
        return Flowable.<TransferModel>create(
                emitter -> startTransfer(snapshot, emitter),
                BackpressureStrategy.MISSING)
                .onBackpressureBuffer(16,
                        () -> doNothing(),
                        BackpressureOverflowStrategy.ERROR);
    }

    private static void doNothing() throws Exception {
        // do nothing
    }

    private void startTransfer(SnapshotAllModel snapshot, final FlowableEmitter<TransferModel> emitter) throws Exception {
        // Each callback checks isCancelled so that nothing is emitted after the subscriber has
        // cancelled.
        SerialListener serialListener = new SerialListener() {
            public void onFailure(String name, Exception e, String tag) {
                if (!emitter.isCancelled()) {
                    emitter.onError(new SocketParseDataException(String.format("Usb serial port connect error: %1$s", e.getMessage())));
                }
            }

            @Override
            public void onResponse(String name, i serialDevice) {
                if (!emitter.isCancelled()) {
                    // Fired by UsbDeviceConnector.open once the writer is running.
                    emitter.onNext(TransferModel.connected(TransferModel.TransferTag.SERIAL_PORT.name(), name));
                }
            }

            @Override
            public void onStart(String name) {
                if (!emitter.isCancelled()) {
                    // UsbDeviceConnector.close calls onStart, so closing any port completes the
                    // whole stream.
                    emitter.onComplete();
                }
            }
        };

        DataSink dataSink = new DataSink() {

            @Override
            public void sendRetainedBytes(String name, byte[] retainedBytes) {
                if (!emitter.isCancelled()) {
                    // Called from UsbDeviceConnector.write, so outgoing serial data is reported as
                    // "Send".
                    emitter.onNext(TransferModel.updating(retainedBytes, TransferModel.TransferTag.SERIAL_PORT.name(), name, "Send"));
                }
            }

            @Override
            public void sendQueuedBytes(String name, byte[] byteQueue) {
                if (!emitter.isCancelled()) {
                    // Fed from the reader's frames, so only framed data is reported as "Received".
                    emitter.onNext(TransferModel.updating(byteQueue, TransferModel.TransferTag.SERIAL_PORT.name(), name, "Received"));
                }
            }

            @Override
            public void clearTopic(String name) {
                if (!emitter.isCancelled()) {
                    emitter.onComplete();
                }
            }

            @Override
            public void sendBytes(String name, byte[] bytes) {

            }
        };
        MqttDataListener mqttDataListener = new MqttDataListener() {

            @Override
            public void publishData(String name, byte[] bytes) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(TransferModel.updating(bytes, TransferModel.TransferTag.MQTT_CLIENT.name(), name, "Publish"));
                }
            }

            @Override
            public void receiveData(String name, byte[] bytes) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(TransferModel.updating(bytes, TransferModel.TransferTag.MQTT_CLIENT.name(), name, "Subscrible"));
                }
            }

            @Override
            public void clearTopic(String name) {
                if (!emitter.isCancelled()) {
                    emitter.onComplete();
                }
            }
        };
        MqttConnectionListener connectionListener = new MqttConnectionListener() {
            @Override
            public void onConnected(String name) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(TransferModel.connected(TransferModel.TransferTag.MQTT_CLIENT.name(), name));
                }
            }

            @Override
            public void onConnecting(String name) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(TransferModel.connecting(TransferModel.TransferTag.MQTT_CLIENT.name(), name));
                }
            }

            @Override
            public void onConnectionLost(String name) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(TransferModel.lostconnected(TransferModel.TransferTag.MQTT_CLIENT.name(), name));
                }
            }

            @Override
            public void onFailure(String name, Exception e, String type) {
                if (!emitter.isCancelled()) {
                    emitter.onError(new SocketParseDataException(String.format("Client socket connect error: %1$s", e.getMessage())));
                }
            }

            @Override
            public void onDisconnected(String name) {
                System.out.println("[Help]Client onDisconnected");
                if (!emitter.isCancelled()) {
                    emitter.onComplete();
                }
            }
        };


        // Both maps are keyed by getKeyUnique, so a later model with a duplicate key replaces the
        // earlier one.
        Map<String, MqttConnectionEntry> mqtts = new HashMap<>();
        Map<String, UsbSerialPortEntry> usbs = new HashMap<>();

        // copy model
        for (MqttConnectionModel model : snapshot.getMqttConnectionModels()) {
            MqttConnectionEntry entry = new MqttConnectionEntry(model, new HashSet<>());
            mqtts.put(model.getKeyUnique(), entry);
        }
        for (UsbSerialPortModel portModel : snapshot.getUsbSerialPortModels()) {
            UsbSerialPortEntry entry = new UsbSerialPortEntry(portModel, new HashSet<>());
            usbs.put(portModel.getKeyUnique(), entry);
        }

        // add subscription
        for (BridgeConnectionModel bridge : snapshot.getBridgeConnectionModels()) {
            // Lấy được key map
            List<String> subMqtts = new ArrayList<>();
            for (MqttConnectionMap c : bridge.getMqttClientMapList()) {
                subMqtts.add(c.getKeyUnique());
            }

            List<String> subPorts = new ArrayList<>();
            for (SerialPortConnectionMap s : bridge.getSerialPortMapList()) {
                subPorts.add(s.getKeyUnique());
            }

            for (MqttConnectionMap c : bridge.getMqttClientMapList()) {
                MqttConnectionEntry entry = mqtts.get(c.getKeyUnique());
                entry.getKeys().addAll(subPorts);
            }

            for (SerialPortConnectionMap s : bridge.getSerialPortMapList()) {
                UsbSerialPortEntry entry = usbs.get(s.getKeyUnique());
                entry.getKeys().addAll(subMqtts);
            }
        }

        // remove non valid conn (sub empty )
        Iterator<Map.Entry<String, MqttConnectionEntry>> mqttIterator = mqtts.entrySet().iterator();

        while (mqttIterator.hasNext()) {
            Map.Entry<String, MqttConnectionEntry> mqttEntry = mqttIterator.next();

            MqttConnectionEntry mqttConnectionEntry = mqttEntry.getValue();

            if (mqttConnectionEntry.getKeys().size() == 0) {
                mqttIterator.remove();
            }
        }
        Iterator<Map.Entry<String, UsbSerialPortEntry>> usbIterator = usbs.entrySet().iterator();

        while (usbIterator.hasNext()) {
            Map.Entry<String, UsbSerialPortEntry> usbEntry = usbIterator.next();

            UsbSerialPortEntry usbSerialPortEntry = usbEntry.getValue();

            if (usbSerialPortEntry.getKeys().size() == 0) {
                usbIterator.remove();
            }
        }
        try {
            // The same listeners are shared by every connection; the name argument in each
            // callback tells the events apart.
            this.manager.start(
                    mqtts.values(),
                    usbs.values(),
                    connectionListener,
                    serialListener,
                    mqttDataListener,
                    dataSink);
        } catch (Exception e) {
            // When start fails, any connections already opened are stopped before the error is
            // sent downstream.
            this.manager.stop();
            if (!emitter.isCancelled()) {
                emitter.onError(e);
            }
        }
    }
}
