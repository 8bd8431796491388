/*
 * Drives MainActivity under Robolectric through the settings screens for MQTT clients, serial
 * ports and bridges, using clicks, menu items and typed text and checking the screens, list rows
 * and toasts that follow. Before each test, launch attaches one test USB device, registers the
 * service binder and builds the activity, which every helper then reads through the activity
 * field. Helpers that look up a screen or dialog idle the main looper first, so pending fragment
 * transactions are committed before the lookup. rows lays a RecyclerView out so its rows exist as
 * children and flattens each row into one line of text. awaitRows and awaitScreen pass their
 * checks to await for results that appear after a save or delete.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.gardator.embedded.arduinomqtt.ui.activities.main.TestScreens.await;
import static xyz.gardator.embedded.arduinomqtt.ui.activities.main.TestScreens.idle;
import static xyz.gardator.embedded.arduinomqtt.ui.activities.main.TestScreens.registerServiceBinder;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickMqttClientDialog;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickSerialPortDialog;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickUsbDeviceDialog;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RoomBridgeListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RoomMqttClientListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RoomSerialPortListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RunFragment;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.domain.read.TriggerMode;
import xyz.gardator.embedded.thirdparty.iot.usb.TestUsbDevices;

/**
 * The MQTT client, serial port and bridge settings used from the run screen as a new user would:
 * list, add, edit and delete, the pick dialogs, and the rules a bridge puts on them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Used both to attach the test device and as the path expected in pick rows, list rows and the
     * serial port name field.
     */
    private static final String DEVICE = "/dev/bus/usb/001/002";
    private final Application app = RuntimeEnvironment.getApplication();
    private UsbDevice device;
    private MainActivity activity;

    @Before
    public void launch() {
        // The device is attached before the activity is built, so it is already present when the
        // screens first ask for USB devices.
        device = TestUsbDevices.attach(app, DEVICE);
        registerServiceBinder();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup() so the first screen is in place before any click.
        idle();
    }

    @Test
    public void mqttClientsAreAddedEditedAndDeletedUpToTwo() throws Exception {
        click(R.id.img_cloud_source);
        menu(R.id.action_new);
        // An empty port field makes the save fail with the toast checked below and adds no client.
        type(R.id.add_connection_port, "");
        menu(R.id.action_save_setting);
        assertEquals("Port, timeout and keep-alive must be numbers", ShadowToast.getTextOfLatestToast());
        // Saving from a screen opened with the list's "new" item returns to the client list.
        saveClient("c1", "broker", "1883", RoomMqttClientListFragment.class);
        menu(R.id.action_new);
        saveClient("c2", "other", "1884", RoomMqttClientListFragment.class);
        awaitRows("c1 broker:1883", "c2 other:1884");
        // A third client is refused once two exist, and the screen stays on the list.
        menu(R.id.action_new);
        assertEquals("Limit twi MQTT client on this time", ShadowToast.getTextOfLatestToast());
        assertScreen(RoomMqttClientListFragment.class);

        // Rows keep the order the clients were saved in, so row 1 is c2.
        tap(list(), 1);
        assertScreen(MqttClientSettingFragment.class);
        assertEquals("other", text(R.id.hostname));
        type(R.id.hostname, "changed");
        menu(R.id.action_save_setting);
        awaitRows("c1 broker:1883", "c2 changed:1884");
        // Deleting c1 leaves only c2, still with the host edited above.
        tap(list(), 0);
        menu(R.id.action_delete_setting);
        awaitRows("c2 changed:1884");
    }

    @Test
    public void serialPortsTakeThePickedDeviceAskingPermissionAndAreEditedAndDeleted() throws Exception {
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // Without permission, tapping the device row must go through the permission request.
        shadowOf(usb).revokePermission(device, app.getPackageName());
        click(R.id.img_serial_port_source);
        menu(R.id.action_new);
        click(R.id.btn_pick_port);
        DialogFragment picker = dialog(PickUsbDeviceDialog.class);
        RecyclerView devices = picker.getView().findViewById(R.id.recycler);
        // The picker shows one row: the device's descriptive texts followed by its path.
        await(() -> rows(devices).equals(Arrays.asList("ARDUINO UNO R3 " + DEVICE)));
        tap(devices, 0);
        // The picker stays open while the permission answer is pending.
        assertTrue(picker.getDialog().isShowing());
        // the user grants the permission the tap asked for
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent("xyz.gardator.embedded.device.ACTION_USB_PERMISSION_REQUEST")
                .putExtra("permission", true).putExtra("device", device));
        idle();
        assertFalse(picker.isAdded());
        // Once permission is granted, the picker closes and the picked path fills the name field.
        assertEquals(DEVICE, text(R.id.serial_port_name));
        // The split type is set before typing the value, because the layout pass below empties the
        // value field; typing first would lose the 200.
        Spinner split = activity.findViewById(R.id.split_input_spinner);
        split.setSelection(TriggerMode.ON_CHARACTER.ordinal());
        // the layout that reports the new split type, which empties the value field
        split.measure(0, 0);
        split.layout(0, 0, 500, 100);
        idle();
        type(R.id.txt_split_value, "200");
        menu(R.id.action_save_setting);
        // With the baud spinner left at its first entry, the row shows 600 and the 8-1-N frame.
        awaitRows(DEVICE + " 600 8-1-N");
        // The saved model keeps the ids reported by the picked device and the split value typed
        // above; it is the only port, so it is at index 0.
        UsbSerialPortModel saved = activity.viewModel.getSerialPorts().getValue().get(0);
        assertEquals(0x2341, saved.getUsbVid());
        assertEquals(0x0043, saved.getUsbPid());
        assertEquals(200, saved.getSplitValue());

        tap(list(), 0);
        assertScreen(UsbSettingFragment.class);
        assertEquals(DEVICE, text(R.id.serial_port_name));
        ((Spinner) activity.findViewById(R.id.baude_spinner)).setSelection(4);
        menu(R.id.action_save_setting);
        awaitRows(DEVICE + " 9600 8-1-N");
        tap(list(), 0);
        menu(R.id.action_delete_setting);
        // No arguments means the list is waited on until it has no rows.
        awaitRows();
    }

    @Test
    public void bridgesTakeClientsAndPortsFromThePickDialogsAndKeepWhatTheyUse() throws Exception {
        click(R.id.img_bridge_source);
        menu(R.id.action_new);
        BridgeSettingFragment bridge = (BridgeSettingFragment) screen();
        // A bridge with no name is not saved: the name layout shows the error and the screen
        // stays.
        menu(R.id.action_save_setting);
        assertEquals("Input required", ((TextInputLayout) activity.findViewById(R.id.layoutBridgeName)).getError());
        assertScreen(BridgeSettingFragment.class);
        type(R.id.txt_name, "b1");
        click(R.id.enable_checkbox);

        // "add new" from each pick dialog, and back to this bridge once saved
        click(R.id.btn_add_mqtt);
        // The "add new" row opens the client settings screen, and saving goes back to this same
        // bridge screen, not to the client list.
        doubleTap(dialog(PickMqttClientDialog.class).getView().findViewById(R.id.add_layout));
        saveClient("c1", "broker", "1883", BridgeSettingFragment.class);
        for (int i = 0; i < 2; i++) {
            click(R.id.btn_add_serial);
            doubleTap(dialog(PickSerialPortDialog.class).getView().findViewById(R.id.add_layout));
            assertScreen(UsbSettingFragment.class);
            ((Spinner) activity.findViewById(R.id.baude_spinner)).setSelection(4 * i);
            click(R.id.btn_pick_port);
            RecyclerView devices = dialog(PickUsbDeviceDialog.class).getView().findViewById(R.id.recycler);
            await(() -> rows(devices).size() == 1);
            tap(devices, 0);
            menu(R.id.action_save_setting);
            awaitScreen(BridgeSettingFragment.class);
        }
        // The bridge fragment is the same instance after both detours, so the name typed before is
        // still there.
        assertSame(bridge, screen());
        assertEquals("b1", text(R.id.txt_name));

        // Row 0 of each pick dialog is picked twice; the second pick adds no row.
        pickTwice(R.id.btn_add_mqtt, PickMqttClientDialog.class, 0, R.string.mqtt_is_duplicate);
        pickTwice(R.id.btn_add_serial, PickSerialPortDialog.class, 0, R.string.serial_port_is_duplicate);
        // Row 1 of the serial port picker is the other port, giving the bridge two port rows.
        pick(R.id.btn_add_serial, PickSerialPortDialog.class, 1);
        ViewGroup ports = activity.findViewById(R.id.serial_port_layout_include);
        assertEquals(2, ports.getChildCount());
        List<String> kept = texts(ports.getChildAt(0));
        // Removing the second port row leaves the first row's texts unchanged.
        click(ports.getChildAt(1).findViewById(R.id.image_button));
        assertEquals(kept, texts(ports.getChildAt(0)));
        assertEquals(1, ports.getChildCount());
        menu(R.id.action_save_setting);
        awaitScreen(RoomBridgeListFragment.class);
        // The first text of the kept row is the port label the bridge list row shows between the
        // name and the client.
        String port = kept.get(0);
        awaitRows("b1 " + port + " c1@broker:1883");

        // what the bridge uses can't be deleted, and its screen says why
        activity.onBackPressed();
        click(R.id.img_cloud_source);
        awaitRows("c1 broker:1883");
        tap(list(), 0);
        menu(R.id.action_delete_setting);
        // The refusal toast is awaited, and the client's settings screen stays open because
        // nothing was deleted.
        await(() -> ("Error delete mqtt Client\nClient is used in bride, please remove first!").equals(ShadowToast.getTextOfLatestToast()));
        assertScreen(MqttClientSettingFragment.class);
        // Two back presses: from the settings screen to the list, then to the run screen.
        activity.onBackPressed();
        activity.onBackPressed();
        click(R.id.img_serial_port_source);
        await(() -> rows(list()).size() == 2);
        menu(R.id.action_new);
        assertEquals("Limit two Serial Port on this time", ShadowToast.getTextOfLatestToast());
        // The serial port list shows the label with a space where the bridge row has "@", so the
        // label is converted to find the row.
        tap(list(), rows(list()).indexOf(port.replace("@", " ")));
        menu(R.id.action_delete_setting);
        await(() -> ("Error delete serial port!\nPort is used in bridge, please remove first!").equals(ShadowToast.getTextOfLatestToast()));
        assertScreen(UsbSettingFragment.class);
        activity.onBackPressed();
        activity.onBackPressed();

        click(R.id.img_bridge_source);
        tap(list(), 0);
        assertScreen(BridgeSettingFragment.class);
        assertEquals("b1", text(R.id.txt_name));
        assertTrue(((CheckBox) activity.findViewById(R.id.enable_checkbox)).isChecked());
        type(R.id.txt_name, "b2");
        // Removes the bridge's only client, so the saved row lists just the port.
        click(((ViewGroup) activity.findViewById(R.id.mqtt_layout_include)).getChildAt(0).findViewById(R.id.image_button));
        menu(R.id.action_save_setting);
        awaitRows("b2 " + port);
        tap(list(), 0);
        menu(R.id.action_delete_setting);
        awaitRows();
    }

    /**
     * Fills all five fields; timeout and keep-alive must be numbers for the save to pass. Then it
     * saves and waits for the screen given by back, which is the client list or the bridge that
     * opened the form.
     */
    private void saveClient(String id, String host, String port, Class<? extends Fragment> back) throws Exception {
        assertScreen(MqttClientSettingFragment.class);
        type(R.id.client_id, id);
        type(R.id.hostname, host);
        type(R.id.add_connection_port, port);
        type(R.id.timeout, "30");
        type(R.id.keepalive, "60");
        menu(R.id.action_save_setting);
        awaitScreen(back);
    }

    /** Picks the row of a pick dialog; picking it again leaves one row and the duplicate's toast. */
    private void pickTwice(int button, Class<? extends DialogFragment> type, int row, int duplicate) throws Exception {
        pick(button, type, row);
        // Client picks add rows to the MQTT container; every other button here adds to the serial
        // port container.
        ViewGroup rows = activity.findViewById(button == R.id.btn_add_mqtt ? R.id.mqtt_layout_include : R.id.serial_port_layout_include);
        // The count after the first pick, so the duplicate pick can be shown to add nothing.
        int count = rows.getChildCount();
        pick(button, type, row);
        assertEquals(activity.getString(duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(count, rows.getChildCount());
    }

    private void pick(int button, Class<? extends DialogFragment> type, int row) throws Exception {
        click(button);
        RecyclerView recycler = dialog(type).getView().findViewById(R.id.recycler);
        // Waits until the dialog's adapter holds the wanted row.
        await(() -> rows(recycler).size() > row);
        // Called for its layout pass, so that getChildAt(row) returns a laid-out row.
        rows(recycler);
        doubleTap(recycler.getChildAt(row));
    }

    private Fragment screen() {
        idle();
        // Whatever screen the navigation host currently shows.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private void assertScreen(Class<? extends Fragment> type) {
        assertEquals(type, screen().getClass());
    }

    private void awaitScreen(Class<? extends Fragment> type) throws Exception {
        await(() -> screen().getClass() == type);
    }

    private DialogFragment dialog(Class<? extends DialogFragment> type) {
        idle();
        // Pick dialogs are found by the tag equal to their simple class name, and must be showing.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private RecyclerView list() {
        // Each list screen keeps its rows under the same id; it can be null while screens change,
        // which awaitRows checks for.
        return activity.findViewById(R.id.recycler);
    }

    private void awaitRows(String... expected) throws Exception {
        // Order counts: the rows must match the expected texts one for one, and no arguments means
        // an empty list.
        await(() -> list() != null && rows(list()).equals(Arrays.asList(expected)));
    }

    /** Each shown row's texts, joined by spaces. */
    private static List<String> rows(RecyclerView recycler) {
        // getChildCount counts only laid-out children, so the list is laid out tall enough for
        // every row these tests create.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(String.join(" ", texts(recycler.getChildAt(i))));
        return rows;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        // Depth first, in child order, so a row's texts come out in the order they appear in its
        // layout.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private void tap(RecyclerView recycler, int row) {
        // Laid out first so the tapped row exists as a child.
        rows(recycler);
        click(recycler.getChildAt(row));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // Idles first so the view from the last transaction exists before it is looked up.
        idle();
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** The second tap comes before the dialog it closes is gone. */
    private static void doubleTap(View view) {
        // Clicked without idling, so the second click reaches the view before the dialog is
        // dismissed.
        view.performClick();
        click(view);
    }

    private void menu(int id) {
        // Sends the menu item to the activity's options-item handling, then runs what it posted.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }
}
