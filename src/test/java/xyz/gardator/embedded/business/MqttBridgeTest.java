/*
 * Integration tests that bridge one simulated USB serial device to one or more MQTT clients
 * through TransferUseCase, with traffic checked on a real local broker. setUp attaches the device
 * and joins ConnectionManager, TransferServiceImpl and TransferFacade. It then connects a probe
 * client subscribed to everything under the run's id prefix, so each message it sees lands in the
 * received queue as the topic suffix plus the payload. run builds a SnapshotAllModel from the
 * client models and one port and starts the transfer. feed pushes bytes in from the device side,
 * and readOutgoingData collects what the bridge writes back. tearDown stops transfer 0 before it
 * disconnects the probe, and it stops any broker a test launched itself.
 */
package xyz.gardator.embedded.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.subscribers.TestSubscriber;
import xyz.gardator.embedded.business.transfer.SocketParseDataException;
import xyz.gardator.embedded.business.transfer.TransferServiceImpl;
import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.MqttPublishTopic;
import xyz.gardator.embedded.domain.model.MqttSubscribeTopic;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;
import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.TransferModel;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.domain.read.TriggerMode;
import xyz.gardator.embedded.domain.usecase.transfer.TransferUseCase;
import xyz.gardator.embedded.thirdparty.iot.usb.TestUsbDevices;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

/**
 * Bridges run against mosquitto on 127.0.0.1 at the port test.broker.port gives (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttBridgeTest {
    /**
     * The broker port comes from the test.broker.port system property and falls back to 1883 when
     * that property is unset.
     */
    private static final int BROKER_PORT = Integer.getInteger("test.broker.port", 1883);
    /**
     * The same path is attached in setUp and named in the port model that run builds, so the
     * bridge opens this device.
     */
    private static final String DEVICE = "/dev/bus/usb/001/002";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The probe's callback thread fills this queue while the tests drain it with poll timeouts,
     * which is why it is a thread-safe blocking queue.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /** Keeps the topics and client ids of runs sharing the broker apart. */
    private final String id = "bridge" + System.nanoTime();
    private ConnectionManager manager;
    private TransferFacade facade;
    /**
     * run sets this field and connection() reads it to look up the connector for the device.
     */
    private UsbSerialPortModel port;
    private MqttClient probe;
    /**
     * Only logsInWithTheClientsCredentials sets this field; tearDown destroys the process when the
     * field is non-null.
     */
    private Process ownBroker;

    @Before
    public void setUp() throws Exception {
        TestUsbDevices.attach(context, DEVICE);
        // as the app's AppModule joins them
        manager = new ConnectionManager(context, new UsbDeviceManager(context));
        facade = new TransferFacade(new TransferServiceImpl(manager));
        probe = new MqttClient("tcp://127.0.0.1:" + BROKER_PORT, id + "probe", new MemoryPersistence());
        probe.connect();
        // The QoS 1 subscription to id/# catches every topic the bridge publishes in this run.
        // Stripping the id prefix turns payload t=21 on id/out into "/out t=21\n".
        probe.subscribe(id + "/#", 1, (topic, message) -> received.add(topic.substring(id.length()) + " " + new String(message.getPayload())));
    }

    @After
    public void tearDown() throws Exception {
        // This runs after every test, including tests such as bridgesFramesBothWaysUntilStopped
        // that already stopped the transfer themselves.
        facade.stopTransfer(0).blockingAwait();
        probe.disconnect();
        probe.close();
        if (ownBroker != null) {
            ownBroker.destroy();
            // waitFor blocks until the broker process has actually exited.
            ownBroker.waitFor();
        }
    }

    /** Each further client of the bridge comes with its own topics. */
    private TestSubscriber<TransferModel> run(MqttConnectionModel client, TriggerMode mode, MqttConnectionModel... more) {
        // The first client always gets config id 1 and the id/out and id/in topics. Any extra
        // clients keep whatever topics the caller set.
        client.setConfigId(1);
        client.setListPublishTopic(list(new MqttPublishTopic(id + "/out", 1, false)));
        client.setListSubscribeTopic(list(new MqttSubscribeTopic(id + "/in", 1)));
        List<MqttConnectionModel> clients = list(client);
        List<MqttConnectionMap> maps = list(new MqttConnectionMap("client", 1));
        for (MqttConnectionModel other : more) {
            // With one extra client, clients.size() is 1 here, so that client gets id 2 and the
            // new bridge map refers to 2.
            other.setConfigId(clients.size() + 1);
            clients.add(other);
            maps.add(new MqttConnectionMap("client", other.getConfigId()));
        }
        // The port gets config id 2, which is the id the bridge's SerialPortConnectionMap refers
        // to; the trigger mode goes in by its ordinal.
        port = new UsbSerialPortModel(2, 10, 0, 0, 0, 0, mode.ordinal(), '\n', null, DEVICE, 0x2341, 0x0043, 2, 3, false);
        BridgeConnectionModel bridge = new BridgeConnectionModel("bridge", maps, list(new SerialPortConnectionMap("port", 2)));
        SnapshotAllModel snapshot = new SnapshotAllModel(list(port), clients, list(bridge));
        // test() subscribes at once, so the returned subscriber holds the status events emitted
        // while the transfer starts.
        return new TransferUseCase(facade).execute(TransferUseCase.SnapshotRequest.of(snapshot)).test();
    }

    private MqttConnectionModel client(int port, String user, String password) {
        return new MqttConnectionModel(id, "127.0.0.1", port, true, user, password,
                false, "", "", 30, 60, "", "", 0, false);
    }

    private UsbDeviceConnection connection() {
        // This reads the private connection field of the connector's serial device so the test can
        // drive the Robolectric shadow directly.
        return ReflectionHelpers.getField(manager.getOrCreateUsbPort(port, null, null).serialDevice, "connection");
    }

    /**
     * The device sends whole 8-byte packets (Robolectric's UsbRequest fills the buffer), so the
     * data is padded with spaces.
     */
    private void feed(String data) {
        StringBuilder packets = new StringBuilder(data);
        while (packets.length() % 8 != 0) packets.append(' ');
        shadowOf(connection()).writeIncomingData(packets.toString().getBytes());
    }

    private static List<String> statuses(TestSubscriber<TransferModel> events) {
        List<String> result = new ArrayList<>();
        for (TransferModel event : events.values()) {
            // Each entry is the tag plus the status name, such as "MQTT_CLIENT CONNECTED", so the
            // order of events can be asserted as a list.
            result.add(event.tag + " " + event.status.name());
        }
        return result;
    }

    @SafeVarargs
    private static <T> List<T> list(T... items) {
        // The items are copied into an ArrayList because run adds to these lists, and the list
        // from Arrays.asList alone has a fixed size.
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test(timeout = 60000)
    public void bridgesFramesBothWaysUntilStopped() throws Exception {
        TestSubscriber<TransferModel> events = run(client(BROKER_PORT, "", ""), TriggerMode.ON_CHARACTER);
        // The client must report CONNECTING and then CONNECTED before the serial port reports
        // CONNECTED, with no other event in between.
        assertEquals(Arrays.asList("MQTT_CLIENT CONNECTING", "MQTT_CLIENT CONNECTED", "SERIAL_PORT CONNECTED"), statuses(events));

        feed("t=21\n");
        // The published frame keeps its newline delimiter, and the padding spaces added by feed do
        // not appear in it.
        assertEquals("/out t=21\n", received.poll(10, TimeUnit.SECONDS));

        probe.publish(id + "/in", "led=1\n".getBytes(), 1, false);
        // Six bytes is exactly the length of led=1\n, the payload the probe published on id/in.
        byte[] written = new byte[6];
        shadowOf(connection()).readOutgoingData(written);
        assertArrayEquals("led=1\n".getBytes(), written);

        // Stopping the transfer completes the event stream, so the subscriber sees onComplete
        // rather than an error.
        facade.stopTransfer(0).blockingAwait();
        events.awaitTerminalEvent(10, TimeUnit.SECONDS);
        events.assertComplete();
    }

    @Test(timeout = 60000)
    public void publishesAFrameThroughEveryClientOfTheBridge() throws Exception {
        // The second client has its own client id and only a publish topic, id/b; run gives it
        // config id 2.
        MqttConnectionModel second = new MqttConnectionModel(id + "b", "127.0.0.1", BROKER_PORT, true, "", "",
                false, "", "", 30, 60, "", "", 0, false);
        second.setListPublishTopic(list(new MqttPublishTopic(id + "/b", 1, false)));
        run(client(BROKER_PORT, "", ""), TriggerMode.ON_CHARACTER, second).assertNoErrors();
        feed("hum=41\n");
        // The two polls go into a set because the two clients publish independently and their
        // messages may arrive in either order.
        Set<String> both = new HashSet<>(Arrays.asList(received.poll(10, TimeUnit.SECONDS), received.poll(10, TimeUnit.SECONDS)));
        assertEquals(new HashSet<>(Arrays.asList("/out hum=41\n", "/b hum=41\n")), both);
    }

    @Test(timeout = 60000)
    public void publishesAJsonFrameOnItsOwnTopic() throws Exception {
        run(client(BROKER_PORT, "", ""), TriggerMode.JSON_OBJECT).assertNoErrors();
        // In JSON_OBJECT mode the frame's own topic field picks the target. The message therefore
        // arrives on id/room with the d value 21 as its payload, not on id/out.
        feed("{\"topic\":\"" + id + "/room\",\"qos\":1,\"retain\":false,\"d\":21}");
        assertEquals("/room 21", received.poll(10, TimeUnit.SECONDS));
    }

    @Test(timeout = 60000)
    public void reportsAnUnreachableBrokerAsAnError() throws Exception {
        // freePort returns a port whose socket was just closed, so nothing is listening there and
        // the connect fails.
        TestSubscriber<TransferModel> events = run(client(freePort(), "", ""), TriggerMode.NONE);
        events.awaitTerminalEvent(10, TimeUnit.SECONDS);
        events.assertError(SocketParseDataException.class);
    }

    @Test(timeout = 60000)
    public void stopMqttAndStopUsbEachEndTheirSide() throws Exception {
        TestSubscriber<TransferModel> events = run(client(BROKER_PORT, "", ""), TriggerMode.NONE);
        events.assertNoErrors();
        UsbDeviceConnector connector = manager.getOrCreateUsbPort(port, null, null);
        // stopMqtt alone completes the event stream, while the serial side changes only after
        // stopUsb, as the two e() checks show.
        manager.stopMqtt();
        events.assertComplete();
        assertTrue(connector.serialDevice.e());
        manager.stopUsb();
        assertFalse(connector.serialDevice.e());
    }

    @Test(timeout = 60000)
    public void connectingAgainClosesTheClientOfAFailedConnect() throws Exception {
        // The gateway's client points at a port with no listener, so the first connect fails.
        MqttGateway gateway = manager.getOrCreateGateway(client(freePort(), "", ""), new HashSet<>(), null);
        gateway.connect();
        // The client object from the first attempt is kept so it can be inspected after the second
        // connect.
        Object failed = ReflectionHelpers.getField(gateway, "gwClient");
        gateway.connect();
        try {
            ((MqttAsyncClient) ReflectionHelpers.getField(failed, "mqttClient")).connect();
            fail();
        } catch (MqttException e) {
            assertEquals(MqttException.REASON_CODE_CLIENT_CLOSED, e.getReasonCode());
        }
    }

    @Test(timeout = 60000)
    public void logsInWithTheClientsCredentials() throws Exception {
        int authPort = freePort();
        // The file names include the port, so runs that pick different ports do not share files.
        File passwords = new File(System.getProperty("java.io.tmpdir"), "bridge-test-" + authPort + ".pw");
        File conf = new File(passwords.getPath() + ".conf");
        // This creates the password file with one user in batch mode, and waitFor makes sure the
        // file exists before the broker starts.
        new ProcessBuilder("mosquitto_passwd", "-c", "-b", passwords.getPath(), "alice", "s3cret").start().waitFor();
        // readable by the broker after it drops root privileges
        passwords.setReadable(true, false);
        passwords.deleteOnExit();
        conf.deleteOnExit();
        Files.write(conf.toPath(), ("listener " + authPort + " 127.0.0.1\nallow_anonymous false\npassword_file "
                + passwords.getPath() + "\n").getBytes());
        // The output goes to /dev/null so an unread pipe cannot fill up and block the broker. The
        // loop that follows polls every 100 ms until the port accepts connections.
        ownBroker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(new File("/dev/null")).start();
        while (!accepts(authPort)) Thread.sleep(100);

        TestSubscriber<TransferModel> events = run(client(authPort, "alice", "s3cret"), TriggerMode.NONE);
        events.assertNoErrors();
        // Index 1 is the status that follows CONNECTING, as in bridgesFramesBothWaysUntilStopped.
        assertEquals("MQTT_CLIENT CONNECTED", statuses(events).get(1));
    }

    private static int freePort() throws Exception {
        // Port 0 asks the system for any free port, and closing the socket releases that port
        // again before the test uses it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static boolean accepts(int port) {
        // Any exception, such as connection refused, counts as the broker not listening yet.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
