/*
 * Storage contract for the three configuration kinds. The find methods return Flowable lists
 * filtered by a key string. getSnapshot gathers one usbKey's configuration into a single
 * SnapshotAllModel. Save, update and delete each report completion or failure through a
 * Completable.
 */
package xyz.gardator.embedded.domain.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;

public interface ConnectionRepository {
    Flowable<List<UsbSerialPortModel>> findUsbPorts(String usbKey);

    Flowable<List<MqttConnectionModel>> findMqttConnections(String instanceName);

    Flowable<List<BridgeConnectionModel>> findBridges(String bridgeName);

    /**
     * The Single emits one snapshot, which TransferUseCase can pass to the transfer.
     */
    Single<SnapshotAllModel> getSnapshot(String usbKey);

    Completable saveUsbPort(UsbSerialPortModel model);

    Completable saveMqtt(MqttConnectionModel model);

    Completable saveBridge(BridgeConnectionModel model);

    Completable updateUsbPort(UsbSerialPortModel model);

    Completable updateMqtt(MqttConnectionModel model);

    Completable updateBridge(BridgeConnectionModel model);

    Completable deleteUsbPort(UsbSerialPortModel model);

    Completable deleteMqtt(MqttConnectionModel model);

    Completable deleteBridge(BridgeConnectionModel model);
}
