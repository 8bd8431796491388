/*
 * Runs the bridge end to end under Robolectric. Each test saves an MQTT client, a USB serial port
 * and a bridge that joins them, opens MainActivity with BackgroundService bound from a controller
 * the test holds, and then presses Start or Stop. Robolectric only records startService calls, so
 * the helpers pass each recorded intent to the service by hand and then poll the on-screen log for
 * the expected line. A probe client subscribed under a per-test topic prefix checks that one
 * serial line reaches the broker. The third test starts with nothing saved.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.arch.persistence.room.Room;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.service.BackgroundService;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.business.UsbDeviceConnector;
import xyz.gardator.embedded.data.common.DefaultStorageContract;
import xyz.gardator.embedded.data.storage.ConnectionStorageRepository;
import xyz.gardator.embedded.data.storage.cache.PrefsStorage;
import xyz.gardator.embedded.data.storage.db.roomdatabase.BridgeConnectionDatabase;
import xyz.gardator.embedded.domain.bridge.usecase.ConnectBridgeUseCase;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.MqttPublishTopic;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;
import xyz.gardator.embedded.domain.mqtt.usecase.AddMqttConfigUseCase;
import xyz.gardator.embedded.domain.read.TriggerMode;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;
import xyz.gardator.embedded.domain.serial.usecase.UsbUploadRequest;
import xyz.gardator.embedded.thirdparty.iot.usb.TestUsbDevices;

/**
 * Start and Stop on the run screen, with the app's BackgroundService bound to MainActivity (as
 * Robolectric binds it) and the bridge running against mosquitto at test.broker.port.
 */
@RunWith(RobolectricTestRunner.class)
public class RunFragmentTest {
    /**
     * Read from the JVM system property test.broker.port, falling back to 1883. saveBridge and the
     * probe both use it, so they reach the same broker.
     */
    private static final int BROKER_PORT = Integer.getInteger("test.broker.port", 1883);
    /**
     * Used both as the attached device path and as the saved port's usbKey, and the Connected log
     * line is checked against this same path.
     */
    private static final String DEVICE = "/dev/bus/usb/001/002";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * System.nanoTime makes the client id and topic prefix differ per run, so runs sharing a
     * broker do not see each other's messages.
     */
    private final String id = "run" + System.nanoTime();
    /**
     * Filled on Paho's callback thread and read with a timed poll on the test thread; the blocking
     * queue hands each message across.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private ServiceController<BackgroundService> service;
    private MainActivity activity;
    private MqttClient probe;

    @Before
    public void setUp() {
        TestUsbDevices.attach(app, DEVICE);
        // Only create() runs here; start commands come later through deliverStartedIntent.
        // onBind's binder is registered so that MainActivity's binding reaches this same service
        // instance.
        service = Robolectric.buildService(BackgroundService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        if (probe != null) {
            probe.disconnect();
            probe.close();
        }
    }

    private void saveBridge() throws Exception {
        // Robolectric runs the test on the main thread, and Room refuses queries there unless
        // allowMainThreadQueries is set.
        BridgeConnectionDatabase db = Room.databaseBuilder(app, BridgeConnectionDatabase.class, "bridge_connection_database").allowMainThreadQueries().build();
        ConnectionRepository repository = new ConnectionStorageRepository(new PrefsStorage(app.getSharedPreferences("u2m_pref", Context.MODE_PRIVATE), new DefaultStorageContract()),
                db.bridgeConnectionDao(), db.serialPortConfigDao(), db.mqttConfigDao(), db.mqttPublishTopicDao(), db.mqttSubscribeTopicDao());
        // The bridge saved below refers to this client and to the port by id 1, which holds only
        // while each is the first row of its table. The client publishes to id/out at QoS 1 and
        // subscribes to nothing.
        new AddMqttConfigUseCase(repository).execute(AddMqttConfigUseCase.AddMqttConfigParams.of(id, "127.0.0.1", BROKER_PORT, true, "", "", false,
                "", "", 30, 60, "", "", 0, false, 0, Collections.singletonList(new MqttPublishTopic(id + "/out", 1, false)), Collections.emptyList())).blockingAwait();
        // The newline character is widened to the long split value 10, and the trigger mode is
        // passed as its enum ordinal.
        new UsbUploadRequest(repository).execute(UsbUploadRequest.UsbUploadParams.of(10, 0, 0, 0, 0, TriggerMode.ON_CHARACTER.ordinal(), '\n', null,
                DEVICE, 0x2341, 0x0043, 0, 0, false)).blockingAwait();
        // Joins client row 1 and port row 1 into the single bridge that Start is expected to load.
        new ConnectBridgeUseCase(repository).execute(ConnectBridgeUseCase.ConnectBridgeParams.of("b",
                Collections.singletonList(new MqttConnectionMap("c", 1, true)), Collections.singletonList(new SerialPortConnectionMap("p", 1, true)), true)).blockingAwait();
        db.close();
        probe = new MqttClient("tcp://127.0.0.1:" + BROKER_PORT, id + "probe", new MemoryPersistence());
        probe.connect();
        // Subscribes at QoS 1 to everything under the per-test prefix and records topic and
        // payload joined by a space, the form the first test compares against.
        probe.subscribe(id + "/#", 1, (topic, message) -> received.add(topic + " " + new String(message.getPayload())));
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the binding and the first screen settle before any click.
        shadowOf(Looper.getMainLooper()).idle();
        // the binding's intent
        shadowOf(app).clearStartedServices();
    }

    /** Hands the intent the app started the service with to the service, as the system would. */
    private void deliverStartedIntent() {
        // launch cleared the binding's intent, so this is the start request the latest click or
        // notification action made.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), intent.getComponent().getClassName());
        // startCommand with flags 0 and startId 1 runs onStartCommand on the controller's service,
        // the same instance MainActivity is bound to.
        service.withIntent(intent).startCommand(0, 1);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Start and Stop both start the service, so each click is followed by delivery. A click
        // that started nothing fails here on a null intent.
        deliverStartedIntent();
    }

    private String log() {
        return ((TextView) activity.findViewById(R.id.txt_long_status)).getText().toString();
    }

    private void awaitLog(String part) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds in all, idling the main looper each
        // time so posted log updates reach the TextView.
        for (int i = 0; i < 200 && !log().contains(part); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The log text serves as the failure message, so a failed wait shows what the screen
        // printed.
        assertTrue(log(), log().contains(part));
    }

    /**
     * Running means Stop is visible and Start is gone; any other mix counts as not running.
     */
    private boolean running() {
        return activity.findViewById(R.id.btn_stop).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.btn_start).getVisibility() == View.GONE;
    }

    @Test(timeout = 60000)
    public void startRunsTheBridgeAndStopEndsIt() throws Exception {
        saveBridge();
        launch();
        assertFalse(running());
        click(R.id.btn_start);
        awaitLog("[" + DEVICE + "]>>Connected");
        assertTrue(running());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // Reaches through RunFragment's service field and the connector's private fields by
        // reflection to get the shadowed USB connection. Renaming usbPorts, serialDevice or
        // connection breaks this test.
        Map<String, UsbDeviceConnector> ports = ReflectionHelpers.getField(((RunFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).service, "usbPorts");
        UsbDeviceConnection connection = ReflectionHelpers.getField(ReflectionHelpers.getField(ports.values().iterator().next(), "serialDevice"), "connection");
        // Feeds serial input as the device would. With newline as the trigger character, the text
        // up to and including '\n' forms one message, and the three trailing spaces stay
        // unterminated, so exactly one payload "t=21\n" is expected.
        shadowOf(connection).writeIncomingData("t=21\n   ".getBytes());
        // poll waits at most 10 seconds and returns null if nothing arrived, which fails the
        // equality.
        assertEquals(id + "/out t=21\n", received.poll(10, TimeUnit.SECONDS));

        click(R.id.btn_stop);
        awaitLog("Stopped transfer data!");
        assertFalse(running());
        // Stop must also make the service stop itself, not only change the buttons.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test(timeout = 60000)
    public void notificationStopEndsTheBridge() throws Exception {
        saveBridge();
        launch();
        click(R.id.btn_start);
        awaitLog("[" + DEVICE + "]>>Connected");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification's channel has to be registered, since Android 8 and later do
        // not show notifications on a missing channel.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // Fires the first action's PendingIntent. Robolectric only records the service start, so
        // the intent is delivered by hand next.
        notification.actions[0].actionIntent.send();
        deliverStartedIntent();
        awaitLog("Stopped transfer data!");
        assertFalse(running());
    }

    @Test(timeout = 60000)
    public void startWithNoBridgeSavedEndsWithNoBridgeConfig() throws Exception {
        // Nothing is saved, so no probe client is made, and tearDown skips the probe because it is
        // null.
        launch();
        click(R.id.btn_start);
        awaitLog("No bridge config!");
        assertFalse(running());
        // Even with no bridge config, the service must stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
