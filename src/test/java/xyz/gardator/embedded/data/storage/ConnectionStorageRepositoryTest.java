/*
 * Runs the storage use cases against one ConnectionStorageRepository to check add, list, edit and
 * delete for MQTT clients, serial ports and bridges. It also checks that a client or port a bridge
 * refers to cannot be deleted. Each test gets a fresh Room database and a repository over five
 * DAOs and shared preferences. The tests call the use cases with blocking calls and read results
 * back through the get helpers or by counting table rows. Some use cases are called for an action
 * other than the one their name suggests; ConnectMqttUseCase, for example, is used for deletion.
 */
package xyz.gardator.embedded.data.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import xyz.gardator.embedded.data.common.DefaultStorageContract;
import xyz.gardator.embedded.data.storage.cache.PrefsStorage;
import xyz.gardator.embedded.data.storage.db.roomdatabase.BridgeConnectionDatabase;
import xyz.gardator.embedded.domain.bridge.usecase.ConnectBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.DeleteBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.GetBridgesUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.SaveBridgeUseCase;
import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.MqttPublishTopic;
import xyz.gardator.embedded.domain.model.MqttSubscribeTopic;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;
import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.domain.mqtt.usecase.AddMqttConfigUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.ConnectMqttUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.GetMqttConnectionsUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.SaveMqttUseCase;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;
import xyz.gardator.embedded.domain.serial.usecase.ConnectSerialPortUseCase;
import xyz.gardator.embedded.domain.serial.usecase.DisconnectSerialPortUseCase;
import xyz.gardator.embedded.domain.serial.usecase.GetSerialPortsUseCase;
import xyz.gardator.embedded.domain.serial.usecase.UsbUploadRequest;
import xyz.gardator.embedded.domain.snapshot.usecase.GetSnapshotUseCase;

/**
 * Stores MQTT clients, serial ports and bridges in Room on Robolectric's SQLite, with the database
 * and repository built as di/AppModule builds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionStorageRepositoryTest {
    /**
     * The database is kept so tearDown can close it and rows can query tables directly.
     */
    private BridgeConnectionDatabase db;
    private ConnectionRepository repository;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // allowMainThreadQueries lets the blocking calls run on the test thread.
        // fallbackToDestructiveMigration drops the data instead of failing when the schema version
        // changes.
        db = Room.databaseBuilder(context, BridgeConnectionDatabase.class, "bridge_connection_database")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
        repository = new ConnectionStorageRepository(
                new PrefsStorage(context.getSharedPreferences("u2m_pref", Context.MODE_PRIVATE), new DefaultStorageContract()),
                db.bridgeConnectionDao(), db.serialPortConfigDao(), db.mqttConfigDao(), db.mqttPublishTopicDao(), db.mqttSubscribeTopicDao());
    }

    @After
    public void tearDown() {
        db.close();
    }

    private List<MqttConnectionModel> clients() {
        // blockingFirst takes only the first emitted list, which is a snapshot at the time of the
        // call.
        return new GetMqttConnectionsUseCase(repository).execute(GetMqttConnectionsUseCase.GetMqttParams.of(null)).blockingFirst();
    }

    private List<UsbSerialPortModel> ports() {
        return new GetSerialPortsUseCase(repository).execute(GetSerialPortsUseCase.GetSerialPortsParams.of(null)).blockingFirst();
    }

    private List<BridgeConnectionModel> bridges() {
        return new GetBridgesUseCase(repository).execute(GetBridgesUseCase.GetBridgesParams.of(null)).blockingFirst();
    }

    private int rows(String table) {
        // This counts the raw rows in a table, which lets tests check topic rows the use cases do
        // not list on their own. The table name is concatenated into the query, so only fixed
        // names are passed.
        try (Cursor c = db.query("SELECT * FROM " + table, null)) {
            return c.getCount();
        }
    }

    private void addClient(String clientId) {
        // This adds a client with one retained publish topic at QoS 1 and one subscribe topic at
        // QoS 2. The test below reads back the lwt message bye and auth type 2.
        new AddMqttConfigUseCase(repository).execute(AddMqttConfigUseCase.AddMqttConfigParams.of(
                clientId, "broker.local", 1883, true, "user", "pw", false, "sk", "ck", 30, 60,
                "lwt/t", "bye", 1, true, 2,
                Collections.singletonList(new MqttPublishTopic("out/t", 1, true)),
                Collections.singletonList(new MqttSubscribeTopic("in/t", 2)))).blockingAwait();
    }

    private void addPort(String usbKey) {
        // This adds a port for usbKey with baud value 4, split value 13 and split regex (\\d+),
        // which the assertions below read back.
        new UsbUploadRequest(repository).execute(UsbUploadRequest.UsbUploadParams.of(
                4, 3, 0, 1, 0, 2, 13L, "(\\d+)", usbKey, 0x2341, 0x43, 2, 3, true)).blockingAwait();
    }

    @Test
    public void mqttClientIsAddedListedEditedAndDeleted() {
        addClient("c1");
        MqttConnectionModel c = clients().get(0);
        assertEquals("c1", c.getClientId());
        assertEquals("broker.local", c.getServerHostName());
        assertEquals(1883, c.getServerPort());
        assertEquals("bye", c.getLwtMessage());
        assertEquals(2, c.getTypeAuthenticate());
        assertEquals("out/t", c.getListPublishTopic().get(0).getTopic());
        assertTrue(c.getListPublishTopic().get(0).isRetain());
        assertEquals(2, c.getListSubscribeTopic().get(0).getQos());
        // The unique key is MQTT followed by the config id Room assigned, so id 1 gives MQTT1.
        assertEquals("MQTT" + c.getConfigId(), c.getKeyUnique());
        // There is one row in each table, for the single publish topic and the single subscribe
        // topic added.
        assertEquals(1, rows("mqtt_publish_topic_table"));
        assertEquals(1, rows("mqtt_subscribe_topic_table"));

        // Edited the way MainViewModel.updateMqttConfig does it.
        MqttConnectionModel edit = new MqttConnectionModel("c2", "other.host", 8883, false, "u", "p",
                true, null, null, 10, 20, null, null, 0, false);
        // Reusing the stored config id makes the save update the existing row instead of adding
        // one, as the size check of 1 confirms.
        edit.setConfigId(c.getConfigId());
        edit.setListPublishTopic(Collections.emptyList());
        new SaveMqttUseCase(repository).execute(SaveMqttUseCase.SaveMqttParams.of(edit)).blockingAwait();
        List<MqttConnectionModel> list = clients();
        assertEquals(1, list.size());
        assertEquals("other.host", list.get(0).getServerHostName());
        // The empty publish list replaced the stored topic rather than being merged with it.
        assertTrue(list.get(0).getListPublishTopic().isEmpty());

        // ConnectMqttUseCase deletes; the topic rows go with the client.
        new ConnectMqttUseCase(repository).execute(ConnectMqttUseCase.ConnectMqttParams.of(list.get(0))).blockingAwait();
        assertTrue(clients().isEmpty());
        assertEquals(0, rows("mqtt_publish_topic_table"));
        assertEquals(0, rows("mqtt_subscribe_topic_table"));
    }

    @Test
    public void serialPortIsAddedListedEditedAndDeleted() {
        addPort("dev-1");
        UsbSerialPortModel p = ports().get(0);
        assertEquals("dev-1", p.getUsbKey());
        assertEquals(4, p.getBaudRate());
        // The split value is a long, so it is compared as 13L.
        assertEquals(13L, p.getSplitValue());
        assertEquals("(\\d+)", p.getSplitRegex());
        assertEquals(3, p.getSplitFrameStop());
        assertTrue(p.isUseMatchGroupTopic());

        // DisconnectSerialPortUseCase writes the edit (see MainViewModel.updateUsbDeviceConfig).
        UsbSerialPortModel edit = new UsbSerialPortModel(p.getConfigId(), 7, 3, 0, 1, 0, 1, 500L, null,
                "dev-1", 0x2341, 0x43, 2, 3, false);
        new DisconnectSerialPortUseCase(repository).execute(DisconnectSerialPortUseCase.DisconnectSerialPortParams.of(edit)).blockingAwait();
        List<UsbSerialPortModel> list = ports();
        assertEquals(1, list.size());
        assertEquals(7, list.get(0).getBaudRate());
        assertEquals(500L, list.get(0).getSplitValue());
        // The null regex in the edit cleared the stored regex rather than keeping it.
        assertNull(list.get(0).getSplitRegex());

        // ConnectSerialPortUseCase deletes it (see MainViewModel.deleteUsbDeviceConfig).
        new ConnectSerialPortUseCase(repository).execute(ConnectSerialPortUseCase.ConnectSerialPortParams.of(list.get(0))).blockingAwait();
        assertTrue(ports().isEmpty());
    }

    @Test
    public void serialPortWithoutDeviceIsRefused() {
        // blockingGet on the Completable returns the error instead of throwing it, and it returns
        // null on success, which the last test relies on.
        Throwable error = new UsbUploadRequest(repository).execute(UsbUploadRequest.UsbUploadParams.of(
                4, 3, 0, 1, 0, 0, 0L, null, "", 0, 0, 2, 3, false)).blockingGet();
        // An empty usbKey is refused before anything is stored.
        assertEquals("No usb device selected!", error.getMessage());
        assertTrue(ports().isEmpty());
    }

    @Test
    public void bridgeIsAddedListedEditedAndDeleted() {
        addClient("c1");
        addPort("dev-1");
        int clientId = clients().get(0).getConfigId();
        int portId = ports().get(0).getConfigId();
        // The bridge has an empty name and one client map and one port map, both referring to the
        // stored config ids.
        new ConnectBridgeUseCase(repository).execute(ConnectBridgeUseCase.ConnectBridgeParams.of("",
                Collections.singletonList(new MqttConnectionMap("c1", clientId, true)),
                Collections.singletonList(new SerialPortConnectionMap("dev-1", portId, true)), true)).blockingAwait();
        BridgeConnectionModel b = bridges().get(0);
        // The empty name was stored as No name.
        assertEquals("No name", b.getName());
        assertTrue(b.isEnable());
        assertEquals(clientId, b.getMqttClientMapList().get(0).getRoomId());
        assertEquals(portId, b.getSerialPortMapList().get(0).getRoomId());

        // The snapshot holds all stored ports, clients and bridges together, the same kind of
        // model that run in MqttBridgeTest passes to TransferUseCase.
        SnapshotAllModel snapshot = new GetSnapshotUseCase(repository).execute(GetSnapshotUseCase.GetSnapshotParams.of(null)).blockingGet();
        assertEquals(1, snapshot.getBridgeConnectionModels().size());
        assertEquals("dev-1", snapshot.getUsbSerialPortModels().get(0).getUsbKey());

        // The edit drops the client map, keeps the port maps and disables the bridge; the config
        // id set next makes the save an update.
        BridgeConnectionModel edit = new BridgeConnectionModel("Kitchen", Collections.emptyList(),
                b.getSerialPortMapList(), false);
        edit.setConfigId(b.getConfigId());
        new SaveBridgeUseCase(repository).execute(SaveBridgeUseCase.SaveBridgeParams.of(edit)).blockingAwait();
        List<BridgeConnectionModel> list = bridges();
        assertEquals(1, list.size());
        assertEquals("Kitchen", list.get(0).getName());
        assertTrue(list.get(0).getMqttClientMapList().isEmpty());

        new DeleteBridgeUseCase(repository).execute(DeleteBridgeUseCase.DeleteBridgeParams.of(list.get(0))).blockingAwait();
        assertTrue(bridges().isEmpty());
    }

    @Test
    public void clientAndPortUsedByBridgeAreNotDeleted() {
        addClient("c1");
        addClient("c2");
        addPort("dev-1");
        List<MqttConnectionModel> clients = clients();
        UsbSerialPortModel port = ports().get(0);
        // Only c1 and the port are mapped to the bridge, so c2 remains unused.
        new ConnectBridgeUseCase(repository).execute(ConnectBridgeUseCase.ConnectBridgeParams.of("b",
                Collections.singletonList(new MqttConnectionMap("c1", clients.get(0).getConfigId(), true)),
                Arrays.asList(new SerialPortConnectionMap("dev-1", port.getConfigId(), true)), true)).blockingAwait();

        // Both refused deletions return their error through blockingGet instead of throwing, and
        // neither removes a row, as the size checks show.
        Throwable clientError = new ConnectMqttUseCase(repository).execute(ConnectMqttUseCase.ConnectMqttParams.of(clients.get(0))).blockingGet();
        Throwable portError = new ConnectSerialPortUseCase(repository).execute(ConnectSerialPortUseCase.ConnectSerialPortParams.of(port)).blockingGet();
        // Only the prefix of the client message is checked; whatever follows it is not asserted.
        assertTrue(clientError.getMessage().startsWith("Client is used in"));
        assertEquals("Port is used in bridge, please remove first!", portError.getMessage());
        assertEquals(2, clients().size());
        assertEquals(1, ports().size());

        // A client no bridge uses is still deleted.
        assertNull(new ConnectMqttUseCase(repository).execute(ConnectMqttUseCase.ConnectMqttParams.of(clients.get(1))).blockingGet());
        // The count drops from 2 to 1 after the unused c2 is deleted.
        assertEquals(1, clients().size());

        new DeleteBridgeUseCase(repository).execute(DeleteBridgeUseCase.DeleteBridgeParams.of(bridges().get(0))).blockingAwait();
        // Once the bridge is gone the port has no users, so its deletion returns null, meaning it
        // succeeded.
        assertNull(new ConnectSerialPortUseCase(repository).execute(ConnectSerialPortUseCase.ConnectSerialPortParams.of(port)).blockingGet());
        assertTrue(ports().isEmpty());
    }
}
