/*
 * Connects the domain ConnectionRepository to the database DAOs, converting between storage
 * entities and domain models for USB serial ports, MQTT connections with their publish and
 * subscribe topics, and bridges. Each write is wrapped in a Completable whose DAO calls run only
 * when it is subscribed. The find methods turn each list that a DAO Flowable emits into a model
 * list, while the observe methods read one list as a Single. Before deleting a port or an MQTT
 * connection, the code loads every bridge through observeBridgeConnections and refuses if a bridge
 * map points at the target. getSnapshot zips the three one-shot reads into a single model.
 */
package xyz.gardator.embedded.data.storage;

import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

import xyz.gardator.embedded.data.storage.cache.Storage;
import xyz.gardator.embedded.data.storage.db.dao.BatchInsertDao;
import xyz.gardator.embedded.data.storage.db.dao.BridgeConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.ConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.SerialPortDao;
import xyz.gardator.embedded.data.storage.db.dao.SubscribeTopicDao;
import xyz.gardator.embedded.data.storage.db.entity.BridgeConnectionEntity;
import xyz.gardator.embedded.data.storage.db.entity.EventRecordEntity;
import xyz.gardator.embedded.data.storage.db.entity.MqttConnectionEntity;
import xyz.gardator.embedded.data.storage.db.entity.RecordEntity;
import xyz.gardator.embedded.data.storage.db.entity.UsbSerialPortEntity;
import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.MqttPublishTopic;
import xyz.gardator.embedded.domain.model.MqttSubscribeTopic;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;
import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class ConnectionStorageRepository implements ConnectionRepository {
    private final Storage connectionCache;

    /**
     * DAOs that the read and write methods call directly; they are set only in the constructor.
     */
    private BridgeConnectionDao bridgeDao;
    private SerialPortDao serialPortDao;
    private ConnectionDao mqttDao;
    private BatchInsertDao publishTopicDao;
    private SubscribeTopicDao subscribeTopicDao;

    public ConnectionStorageRepository(
            Storage connectionCache,
            BridgeConnectionDao bridgeDao,
            SerialPortDao serialPortDao,
            ConnectionDao mqttDao,
            BatchInsertDao publishTopicDao,
            SubscribeTopicDao subscribeTopicDao) {
        this.connectionCache = connectionCache;

        this.bridgeDao = bridgeDao;
        this.serialPortDao = serialPortDao;
        this.mqttDao = mqttDao;
        this.publishTopicDao = publishTopicDao;
        this.subscribeTopicDao = subscribeTopicDao;
    }

    /**
     * Throws a checked Exception carrying the given message when value is null or has length zero.
     * saveUsbPort calls it inside its callable, so subscribers see the failure as onError.
     */
    public void checkNotEmpty(String value, String error) throws Exception {
        if (TextUtils.isEmpty(value)) {
            throw new Exception(error);
        }
    }

    /**
     * The entity is built when the method is called, but the key check and the insert run only on
     * subscription. A null or empty usb key fails the Completable with "No usb device selected!"
     * and nothing is inserted. The insert's return value is dropped by the Completable.
     */
    @Override
    public Completable saveUsbPort(UsbSerialPortModel model) {
        UsbSerialPortEntity usbEntity = new UsbSerialPortEntity(model);
        return Completable.fromCallable(() -> {
            checkNotEmpty(model.getUsbKey(), "No usb device selected!");
            return serialPortDao.insert(usbEntity);
        });
    }

    /**
     * The key argument is not used. Each list the DAO's Flowable emits is converted through
     * serialPortEntitiesToModels, so subscribers get a new model list for every emission.
     */
    @Override
    public Flowable<List<UsbSerialPortModel>> findUsbPorts(String key) {
        return serialPortDao.loadAll()
                .flatMap(serialPortEntitiesToModels);
    }

    /**
     * Turns one entity list into one model list in the same order. An empty list still yields an
     * empty model list, because toList emits on completion. serialPortEntityToModel is read inside
     * the lambda body, so its later declaration does not leave it null when this runs.
     */
    private static Function<List<UsbSerialPortEntity>, Publisher<? extends List<UsbSerialPortModel>>> serialPortEntitiesToModels =
            (List<UsbSerialPortEntity> entities) -> {
                return Observable.fromIterable(entities) // Create an Observable from the List
                        .map(ConnectionStorageRepository.serialPortEntityToModel) // for each DTO, call this mapping function
                        .toList() // convert back to a List
                        .toFlowable(); // convert the Single into Flowable
            };

    /**
     * A positional copy whose arguments must follow the UsbSerialPortModel constructor order, with
     * the entity's id passed first. mapSerialPort builds the same model and must be kept in step
     * with this one.
     */
    private static Function<UsbSerialPortEntity, UsbSerialPortModel> serialPortEntityToModel =
            (UsbSerialPortEntity entity) ->
                    new UsbSerialPortModel(
                            entity.getId(),
                            entity.getBaudRate(),
                            entity.getDataBits(),
                            entity.getStopBits(),
                            entity.getParity(),
                            entity.getFlowControl(),
                            entity.getSplitIndex(),
                            entity.getSplitValue(),
                            entity.getSplitRegex(),
                            entity.getUsbKey(),
                            entity.getUsbVid(),
                            entity.getUsbPid(),
                            entity.getSplitFrameStart(),
                            entity.getSplitFrameStop(),
                            entity.isUseMatchGroupTopic());


    // Writes the model's fields over the stored port with the same id
    @Override
    public Completable updateUsbPort(UsbSerialPortModel model) {
        UsbSerialPortEntity port = new UsbSerialPortEntity(model);
        // Copied after construction, so the entity carries the model's config id whatever the
        // constructor put there.
        port.setId(model.getConfigId());
        return Completable.fromCallable(() -> serialPortDao.update(port));
    }

    // Removes the stored port unless a bridge still maps it
    @Override
    public Completable deleteUsbPort(UsbSerialPortModel model) {
        UsbSerialPortEntity port = new UsbSerialPortEntity(model);
        // Set the same way as in updateUsbPort, so delete receives the model's config id.
        port.setId(model.getConfigId());
        // Reads all bridges once and scans every serial port map. For example, if a bridge map has
        // roomId 3 and the model's configId is 3, the Completable fails and delete is never
        // called. With no bridges or no match, delete runs inside flatMapCompletable, only after
        // the bridge read succeeds. A failed read fails the Completable without deleting.
        return observeBridgeConnections(null).flatMapCompletable(bridges -> {
            boolean used = false;
            for (BridgeConnectionModel bridge : bridges) {
                for (SerialPortConnectionMap map : bridge.getSerialPortMapList()) {
                    if (map.getRoomId() == model.getConfigId()) {
                        used = true;
                        break;
                    }
                }
                // Also leaves the outer loop, since one match is enough to refuse.
                if (used) break;
            }
            if (used) return Completable.error(new Throwable("Port is used in bridge, please remove first!"));
            serialPortDao.delete(port);
            return Completable.complete();
        });
    }

    /**
     * Everything runs in one callable on subscription. The connection row is written first,
     * because its returned id is needed for every topic row; publish topics follow, then subscribe
     * topics. Empty topic lists are still passed to the DAOs as empty lists. The callable's
     * returned id is discarded by the Completable.
     */
    @Override
    public Completable saveMqtt(MqttConnectionModel model) {
        MqttConnectionEntity entity = new MqttConnectionEntity(model);
        return Completable.fromCallable(() -> {
            long connectionId = mqttDao.insert(entity);
            List<MqttPublishTopic> listPublishTopic = model.getListPublishTopic();
            List<MqttSubscribeTopic> listSubscribeTopic = model.getListSubscribeTopic();
            List<RecordEntity> topics = new ArrayList<>();
            // Each publish topic row carries the connection id as its mqttId.
            for (MqttPublishTopic topic : listPublishTopic) {
                RecordEntity topicEntity = new RecordEntity();
                topicEntity.setMqttId(connectionId);
                topicEntity.setQos(topic.getQos());
                topicEntity.setRetain(topic.isRetain());
                topicEntity.setTopic(topic.getTopic());
                topics.add(topicEntity);
            }
            // All publish rows go in one batch call before any subscribe row is built.
            publishTopicDao.insertAll(topics);
            List<EventRecordEntity> subTopics = new ArrayList<>();
            // Subscribe topic rows carry the connection id too. There is no retain flag here.
            for (MqttSubscribeTopic topic : listSubscribeTopic) {
                EventRecordEntity topicEntity = new EventRecordEntity();
                topicEntity.setMqttId(connectionId);
                topicEntity.setQos(topic.getQos());
                topicEntity.setTopic(topic.getTopic());
                subTopics.add(topicEntity);
            }
            subscribeTopicDao.insert(subTopics);
            return connectionId;
        });
    }

    /**
     * As in findUsbPorts, key is ignored. Each emitted entity list becomes a model list through
     * mqttEntitiesToModels.
     */
    @Override
    public Flowable<List<MqttConnectionModel>> findMqttConnections(String key) {
        return mqttDao.getAllFlowable()
                .flatMap(mqttEntitiesToModels);
    }

    /**
     * Same order-keeping list conversion as serialPortEntitiesToModels, with mqttEntityToModel
     * read at call time.
     */
    private static Function<List<MqttConnectionEntity>, Publisher<? extends List<MqttConnectionModel>>> mqttEntitiesToModels =
            (List<MqttConnectionEntity> entities) -> {
                return Observable.fromIterable(entities) // Create an Observable from the List
                        .map(ConnectionStorageRepository.mqttEntityToModel) // for each model, call this mapping function
                        .toList() // convert back to a List
                        .toFlowable(); // convert the Single into Flowable
            };

    /**
     * The constructor takes the connection, credential, TLS, timeout and last-will settings in a
     * fixed order. Config id, key and certificate fields, authentication type and both topic lists
     * are not constructor arguments, so they are set afterwards. mapMqttConnection repeats this
     * mapping.
     */
    private static Function<MqttConnectionEntity, MqttConnectionModel> mqttEntityToModel =
            (MqttConnectionEntity mqttEntity) -> {
                MqttConnectionModel model = new MqttConnectionModel(
                        mqttEntity.getClientId(),
                        mqttEntity.getHost(),
                        mqttEntity.getServerPort(),
                        mqttEntity.isCleanSession(),
                        mqttEntity.getUsername(),
                        mqttEntity.getPassword(),
                        mqttEntity.isTlsConnection(),
                        mqttEntity.getTlsServerKey(),
                        mqttEntity.getTlsClientKey(),
                        mqttEntity.getTimeout(),
                        mqttEntity.getKeepAlive(),
                        mqttEntity.getLwtTopic(),
                        mqttEntity.getLwtMessage(),
                        mqttEntity.getLwtQos(),
                        mqttEntity.isLwtRetain());
                model.setConfigId(mqttEntity.getConfigId());
                model.setPrivateKey(mqttEntity.getPrivateKey());
                model.setPrivatePassphrase(mqttEntity.getPrivatePassphrase());
                model.setCaCertificate(mqttEntity.getCaCertificate());
                model.setCertificate(mqttEntity.getCertificate());
                model.setTypeAuthenticate(mqttEntity.getTypeAuthenticate());
                // Both topic lists come from the entity's own getters; the topic DAOs are not
                // queried here.
                model.setListPublishTopic(mqttEntity.getPublishTopic());
                model.setListSubscribeTopic(mqttEntity.getSubscribeTopic());
                return model;
            };

    /**
     * Same guard as deleteUsbPort, but over each bridge's MQTT client maps. A map whose roomId
     * equals the model's configId fails the Completable and skips the delete. Only the connection
     * entity is passed to delete.
     */
    @Override
    public Completable deleteMqtt(MqttConnectionModel model) {
        MqttConnectionEntity client = new MqttConnectionEntity(model);
        return observeBridgeConnections(null).flatMapCompletable(bridges -> {
            boolean used = false;
            for (BridgeConnectionModel bridge : bridges) {
                for (MqttConnectionMap map : bridge.getMqttClientMapList()) {
                    if (map.getRoomId() == model.getConfigId()) {
                        used = true;
                        break;
                    }
                }
                if (used) break;
            }
            if (used) return Completable.error(new Throwable("Client is used in bride, please remove first!"));
            mqttDao.delete(client);
            return Completable.complete();
        });
    }

    /**
     * Only the connection entity is written; the topic rows stored by saveMqtt are left unchanged.
     */
    @Override
    public Completable updateMqtt(MqttConnectionModel model) {
        MqttConnectionEntity entity = new MqttConnectionEntity(model);
        return Completable.fromCallable(() -> mqttDao.update(entity));
    }

    @Override
    public Completable saveBridge(BridgeConnectionModel model) {
        // A null or empty name is replaced with "No name" on the caller's own model. This happens
        // at call time rather than on subscription, and before the entity copies the name.
        if (TextUtils.isEmpty(model.getName())) model.setName("No name");
        BridgeConnectionEntity entity = new BridgeConnectionEntity(model);
        return Completable.fromCallable(() -> bridgeDao.insert(entity));
    }

    /**
     * Unlike the port and MQTT deletes, no bridge lookup is made first. The entity is handed to
     * delete on subscription.
     */
    @Override
    public Completable deleteBridge(BridgeConnectionModel model) {
        BridgeConnectionEntity entity = new BridgeConnectionEntity(model);
        return Completable.fromCallable(() -> bridgeDao.delete(entity));
    }

    /**
     * key is ignored. Each emitted entity list is converted with bridgeEntitiesToModels.
     */
    @Override
    public Flowable<List<BridgeConnectionModel>> findBridges(String key) {
        return bridgeDao.getAllFlowable()
                .flatMap(bridgeEntitiesToModels);
    }

    private static Function<List<BridgeConnectionEntity>, Publisher<? extends List<BridgeConnectionModel>>> bridgeEntitiesToModels =
            (List<BridgeConnectionEntity> entities) -> {
                return Observable.fromIterable(entities) // Create an Observable from the List
                        .map(ConnectionStorageRepository.bridgeEntityToModel) // for each model, call this mapping function
                        .toList() // convert back to a List
                        .toFlowable(); // convert the Single into Flowable
            };

    /**
     * The name, both map lists and the enable flag go through the constructor; configId is set
     * afterwards. mapBridgeConnection builds the same model.
     */
    private static Function<BridgeConnectionEntity, BridgeConnectionModel> bridgeEntityToModel =
            (BridgeConnectionEntity bridgeEntity) -> {
                BridgeConnectionModel model = new BridgeConnectionModel(
                        bridgeEntity.getName(),
                        bridgeEntity.getMqttClientMaps(),
                        bridgeEntity.getSerialPortMaps(),
                        bridgeEntity.isEnable());
                model.setConfigId(bridgeEntity.getConfigId());
                return model;
            };

    @Override
    public Completable updateBridge(BridgeConnectionModel model) {
        BridgeConnectionEntity entity = new BridgeConnectionEntity(model);
        return Completable.fromCallable(() -> bridgeDao.update(entity));
    }

    /**
     * One-shot read used by getSnapshot. It flattens the Single's entity list, maps each entity
     * with mapMqttConnection and collects the results into a list. filter is not used, and an
     * empty table gives an empty list.
     */
    public Single<List<MqttConnectionModel>> observeMqttConnections(String filter) {
        return mqttDao
                .getAllSingle()
                .flatMapObservable(Observable::fromIterable)
                .map(ConnectionStorageRepository::mapMqttConnection)
                .toList();
    }

    /**
     * Declared to throw only so it fits RxJava's map Function. Must stay identical to the
     * mqttEntityToModel mapping.
     */
    private static MqttConnectionModel mapMqttConnection(MqttConnectionEntity mqttEntity) throws Exception {
        MqttConnectionModel model = new MqttConnectionModel(
                mqttEntity.getClientId(),
                mqttEntity.getHost(),
                mqttEntity.getServerPort(),
                mqttEntity.isCleanSession(),
                mqttEntity.getUsername(),
                mqttEntity.getPassword(),
                mqttEntity.isTlsConnection(),
                mqttEntity.getTlsServerKey(),
                mqttEntity.getTlsClientKey(),
                mqttEntity.getTimeout(),
                mqttEntity.getKeepAlive(),
                mqttEntity.getLwtTopic(),
                mqttEntity.getLwtMessage(),
                mqttEntity.getLwtQos(),
                mqttEntity.isLwtRetain());
        model.setConfigId(mqttEntity.getConfigId());
        model.setPrivateKey(mqttEntity.getPrivateKey());
        model.setPrivatePassphrase(mqttEntity.getPrivatePassphrase());
        model.setCaCertificate(mqttEntity.getCaCertificate());
        model.setCertificate(mqttEntity.getCertificate());
        model.setTypeAuthenticate(mqttEntity.getTypeAuthenticate());
        model.setListPublishTopic(mqttEntity.getPublishTopic());
        model.setListSubscribeTopic(mqttEntity.getSubscribeTopic());
        return model;
    }


    /**
     * deleteUsbPort and deleteMqtt also call this with a null filter. The filter is never read, so
     * the list always holds every stored bridge.
     */
    public Single<List<BridgeConnectionModel>> observeBridgeConnections(String filter) {
        return bridgeDao
                .getAllSingle()
                .flatMapObservable(Observable::fromIterable)
                .map(ConnectionStorageRepository::mapBridgeConnection)
                .toList();
    }

    /**
     * Kept identical to bridgeEntityToModel, and declared to throw so that it fits the map
     * Function.
     */
    private static BridgeConnectionModel mapBridgeConnection(BridgeConnectionEntity bridgeEntity) throws Exception {
        BridgeConnectionModel model = new BridgeConnectionModel(
                bridgeEntity.getName(),
                bridgeEntity.getMqttClientMaps(),
                bridgeEntity.getSerialPortMaps(),
                bridgeEntity.isEnable());
        model.setConfigId(bridgeEntity.getConfigId());
        return model;
    }

    /**
     * Same one-shot pattern applied to observeAll; filter is not used.
     */
    public Single<List<UsbSerialPortModel>> observeSerialPorts(String filter) {
        return serialPortDao
                .observeAll()
                .flatMapObservable(Observable::fromIterable)
                .map(ConnectionStorageRepository::mapSerialPort)
                .toList();
    }

    /**
     * Must match serialPortEntityToModel argument for argument.
     */
    private static UsbSerialPortModel mapSerialPort(UsbSerialPortEntity usbEntity) throws Exception {
        return new UsbSerialPortModel(
                usbEntity.getId(),
                usbEntity.getBaudRate(),
                usbEntity.getDataBits(),
                usbEntity.getStopBits(),
                usbEntity.getParity(),
                usbEntity.getFlowControl(),
                usbEntity.getSplitIndex(),
                usbEntity.getSplitValue(),
                usbEntity.getSplitRegex(),
                usbEntity.getUsbKey(),
                usbEntity.getUsbVid(),
                usbEntity.getUsbPid(),
                usbEntity.getSplitFrameStart(),
                usbEntity.getSplitFrameStop(),
                usbEntity.isUseMatchGroupTopic());
    }

    /**
     * Subscribes to all three reads and waits for one list from each; if any read fails, the
     * snapshot fails. zip passes the lists in bridges, ports, MQTT order, which matches
     * buildSnapshot's parameters.
     */
    @Override
    public Single<SnapshotAllModel> getSnapshot(String filter) {
        return Single.zip(
                observeBridgeConnections(filter),
                observeSerialPorts(filter),
                observeMqttConnections(filter),
                ConnectionStorageRepository::buildSnapshot
        );
    }

    /**
     * Reorders the lists into the ports, MQTT, bridges order the SnapshotAllModel constructor
     * takes. Swapping two of them would not compile, because their element types differ.
     */
    private static SnapshotAllModel buildSnapshot(List<BridgeConnectionModel> bridgeModels, List<UsbSerialPortModel> serialPortModels, List<MqttConnectionModel> mqttConnectionModels) {
        return new SnapshotAllModel(serialPortModels, mqttConnectionModels, bridgeModels);
    }

}
