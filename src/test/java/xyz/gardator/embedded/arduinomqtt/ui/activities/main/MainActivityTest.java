/*
 * Walks MainActivity's navigation under Robolectric. From the run screen it visits each list,
 * settings and upload screen and opens each picker dialog. After every step it checks which
 * fragment fills nav_host_fragment and that the activity title matches that fragment. One fake USB
 * device is attached before launch, so both the device picker and the device list expect exactly
 * one row. The helpers idle the main looper after each click, menu press and back press, so
 * pending navigation has run before the next assertion.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.gardator.embedded.arduinomqtt.ui.activities.main.TestScreens.await;
import static xyz.gardator.embedded.arduinomqtt.ui.activities.main.TestScreens.idle;
import static xyz.gardator.embedded.arduinomqtt.ui.activities.main.TestScreens.registerServiceBinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickMqttClientDialog;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickSerialPortDialog;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickUsbDeviceDialog;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.devicelist.ShowDeviceListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RoomBridgeListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RoomMqttClientListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RoomSerialPortListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RunFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.BridgeSettingFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.MqttClientSettingFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.UsbSettingFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.UploadFirmwareFragment;
import xyz.gardator.embedded.thirdparty.iot.usb.TestUsbDevices;

/**
 * Starts the app as the launcher does and opens every screen and dialog from the run screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The item counts of 1 checked later rest on this single attached device.
        TestUsbDevices.attach(context, "/dev/bus/usb/001/002");
        // Must run before the activity is built, because MainActivity binds BackgroundService on
        // creation.
        registerServiceBinder();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity is resolved from the launcher intent's component rather than named
        // directly. The cast to MainActivity below therefore also checks that the launcher entry
        // points to it.
        Class<? extends Activity> launched = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        activity = (MainActivity) Robolectric.buildActivity(launched, launcher).setup().get();
        // Lets the work posted during launch run before any test asserts.
        idle();
    }

    @Test
    public void launcherOpensTheRunScreenWithItsTitle() {
        assertScreen(RunFragment.class, R.string.run_fragment);
        // Fails if a second fragment is added to the activity's own fragment manager at launch.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void everyScreenAndDialogOpens() throws Exception {
        click(R.id.img_serial_port_source);
        assertScreen(RoomSerialPortListFragment.class, R.string.room_serial_port_list_fragment);
        menu(R.id.action_new);
        assertScreen(UsbSettingFragment.class, R.string.add_new_port_fragment);
        click(R.id.btn_pick_port);
        DialogFragment usbDialog = dialog(PickUsbDeviceDialog.class);
        // The list fills asynchronously, so await polls until the adapter holds the one attached
        // device. It gives up after about five seconds (500 tries, 10 ms apart) and then fails its
        // final assert.
        await(() -> ((RecyclerView) usbDialog.getView().findViewById(R.id.recycler)).getAdapter().getItemCount() == 1);
        usbDialog.dismiss();
        // Dismissing the dialog leaves the settings screen on top. Two back presses then lead
        // first to the serial port list and then to the run screen.
        back(RoomSerialPortListFragment.class);
        back(RunFragment.class);

        click(R.id.img_cloud_source);
        assertScreen(RoomMqttClientListFragment.class, R.string.room_mqtt_client_list_fragment);
        menu(R.id.action_new);
        assertScreen(MqttClientSettingFragment.class, R.string.add_new_mqtt_client_fragment);
        // The toolbar home arrow leaves the client settings screen, and one back press afterwards
        // must land on the run screen.
        menu(android.R.id.home);
        back(RunFragment.class);

        click(R.id.img_bridge_source);
        assertScreen(RoomBridgeListFragment.class, R.string.room_bridge_list_fragment);
        menu(R.id.action_new);
        assertScreen(BridgeSettingFragment.class, R.string.add_new_bride_fragment);
        click(R.id.btn_add_mqtt);
        // dialog() finds each picker by the tag of its simple class name and fails unless that
        // dialog is showing.
        dialog(PickMqttClientDialog.class).dismiss();
        click(R.id.btn_add_serial);
        dialog(PickSerialPortDialog.class).dismiss();
        // Only one back press is made here, so the device list below is opened from the bridge
        // list screen's menu.
        back(RoomBridgeListFragment.class);

        menu(R.id.action_show_device_list);
        assertScreen(ShowDeviceListFragment.class, R.string.show_device_list_fragment);
        RecyclerView devices = activity.findViewById(R.id.recycler);
        await(() -> devices.getAdapter().getItemCount() == 1);
        // Robolectric does not lay views out by itself. The recycler is measured and laid out at
        // 400 by 800 so its first row exists as a child before it is clicked.
        devices.measure(0, 0);
        devices.layout(0, 0, 400, 800);
        // Clicking the single device row must open the firmware upload screen.
        devices.getChildAt(0).performClick();
        assertScreen(UploadFirmwareFragment.class, R.string.upload_firmware_fragment);
        back(ShowDeviceListFragment.class);
    }

    /**
     * Compares the exact class shown in nav_host_fragment, so a subclass would not match, and then
     * compares the activity title with the given string resource.
     */
    private void assertScreen(Class<? extends Fragment> screen, int title) {
        idle();
        Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertEquals(screen, current.getClass());
        assertEquals(activity.getString(title), activity.getTitle().toString());
    }

    private DialogFragment dialog(Class<? extends DialogFragment> type) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /**
     * Idles before the back press so a pending transaction completes first, and idles after it so
     * the pop is applied before the check.
     */
    private void back(Class<? extends Fragment> screen) {
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(screen, activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getClass());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }
}
