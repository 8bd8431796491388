/*
 * Drives MainActivity under Robolectric from the device list menu item, through the USB permission
 * answer and file chooser, to the firmware upload. The Board shadow replaces UsbDeviceConnection's
 * bulk and control transfers, so each test can check the bytes the upload wrote and the baud rate
 * it set. Board's fields are static and shared by all tests; setUp clears the written bytes, and a
 * test reads baud only after its own upload has set it. openDeviceList builds the activity, and
 * answerPermission, pickFile, select and upload then act on that activity the way the system or
 * the user would.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.gardator.embedded.arduinomqtt.ui.activities.main.TestScreens.await;
import static xyz.gardator.embedded.arduinomqtt.ui.activities.main.TestScreens.idle;
import static xyz.gardator.embedded.arduinomqtt.ui.activities.main.TestScreens.registerServiceBinder;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.devicelist.ShowDeviceListFragment;
import xyz.gardator.embedded.arduinomqtt.viewmodel.Resource;
import xyz.gardator.embedded.device.usbdevice.ParseDataException;
import xyz.gardator.embedded.thirdparty.iot.usb.TestUsbDevices;

/**
 * The USB device list and the firmware upload screen as a user goes through them: menu, device
 * row, USB permission, file chooser, board or custom settings, Upload, with the firmware arriving
 * at a Robolectric USB device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadFirmwareFragmentTest.Board.class)
public class UploadFirmwareFragmentTest {
    private static final String PORT = "/dev/bus/usb/001/002";
    /**
     * The action of the app's permission PendingIntent; answerPermission looks that intent up by
     * this action to reply to it.
     */
    private static final String PERMISSION = "xyz.gardator.embedded.device.ACTION_USB_PERMISSION_REQUEST";
    /**
     * One data record carrying the sixteen bytes 00 to 0F, then the end record; the first test
     * expects exactly those bytes at the board.
     */
    private static final String HEX = ":10000000000102030405060708090A0B0C0D0E0F78\n:00000001FF\n";

    /** The board end of the cable: keeps the bytes sent to it and the last baud rate set. */
    @Implements(UsbDeviceConnection.class)
    public static class Board extends ShadowUsbDeviceConnection {
        /**
         * Static so the tests can read what the shadow of whichever connection the app opened
         * received.
         */
        static final ByteArrayOutputStream flashed = new ByteArrayOutputStream();
        static int baud;

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // Keeps every bulk write in order and reports the whole length as sent.
            flashed.write(buffer, offset, length);
            return length;
        }

        @Implementation
        protected int controlTransfer(int type, int request, int value, int index, byte[] buffer, int length, int timeout) {
            // For request 0x20 the first four buffer bytes, read little-endian, become the baud
            // rate; any other request just succeeds.
            if (request == 0x20) baud = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
            return length;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        Board.flashed.reset();
        registerServiceBinder();
    }

    @Test(timeout = 60000)
    public void uploadsAPickedHexFileToTheBoardTheUserAllows() throws Exception {
        UsbDevice device = TestUsbDevices.attach(app, PORT);
        // Permission is taken away so that tapping the row has to ask for it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).revokePermission(device, app.getPackageName());
        RecyclerView list = openDeviceList();
        await(() -> list.getAdapter().getItemCount() == 1);
        // Laid out so the first row exists as a child.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        View row = list.getChildAt(0);
        assertEquals("ARDUINO", text(row, R.id.textview_title));
        assertEquals("UNO R3", text(row, R.id.textview_subtitle_1));
        assertEquals(PORT, text(row, R.id.textview_subtitle_2));

        // no permission yet: the system asks the user, who first refuses, then allows
        row.performClick();
        answerPermission(device, false);
        assertTrue(ShadowToast.showedToast("USB Permission denied"));
        assertEquals(ShowDeviceListFragment.class, screen().getClass());
        row.performClick();
        // The shadow UsbManager is granted permission before the answer arrives, so the app's
        // later checks agree with it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        answerPermission(device, true);
        assertTrue(ShadowToast.showedToast("USB permission granted"));
        assertEquals(UploadFirmwareFragment.class, screen().getClass());

        pickFile(HEX);
        assertTrue(text(activity.findViewById(android.R.id.content), R.id.txt_name_file).endsWith("blink.hex"));
        click(R.id.radio_standard);
        // The chosen board sets the 57600 rate checked at the end.
        select(R.id.board_spinner, "Arduino Nano (old bootloader)");
        ProgressDialog progress = upload();
        awaitToast("Upload Success!");
        assertFalse(progress.isShowing());
        assertEquals("Upload progress: 100.00%", shadowOf(progress).getMessage().toString());
        // The expected image is the bytes 0 to 15, as carried by HEX.
        byte[] image = new byte[16];
        for (int k = 0; k < 16; k++) image[k] = (byte) k;
        assertArrayEquals(image, Board.flashed.toByteArray());
        assertEquals(57600, Board.baud);
    }

    @Test(timeout = 60000)
    public void uploadsWithCustomSettings() throws Exception {
        openUploadScreen();
        pickFile(HEX);
        // Custom settings take their values from the spinners instead of a board entry; the 38400
        // chosen here is the rate the board then reads.
        click(R.id.radio_custom);
        select(R.id.mcu_spinner, "ATMega2560");
        select(R.id.protocol_spinner, "Stk500v2");
        select(R.id.baude_spinner, "38400");
        select(R.id.pre_open_spinner, "None");
        upload();
        awaitToast("Upload Success!");
        assertEquals(16, Board.flashed.size());
        assertEquals(38400, Board.baud);
    }

    @Test(timeout = 60000)
    public void aMalformedFileEndsInTheUploadError() throws Exception {
        openUploadScreen();
        pickFile(":10000000000102030405060708090A0B0C0D0E0F00\n:00000001FF\n");
        ProgressDialog progress = upload();
        await(() -> !progress.isShowing());
        assertEquals("Upload error:ArduinoUploader.ArduinoUploaderException: Bad length or checksum on line 1",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, Board.flashed.size());
    }

    @Test(timeout = 60000)
    public void withNoDeviceTheListStaysEmptyUntilOneIsAttached() throws Exception {
        RecyclerView list = openDeviceList();
        // With no device, a toast is shown, the list stays empty and the latest dialog is already
        // closed.
        awaitToast("USB not connect!");
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The device is added to the shadow manager and then announced by the attach broadcast.
        UsbDevice device = TestUsbDevices.attach(app, PORT);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        awaitToast("USB connected");
        await(() -> list.getAdapter().getItemCount() == 1);
        // Removed from the shadow manager before the detach broadcast, so the list empties.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        awaitToast("USB disconnected");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void parseErrorsShowWhichPartWasMissing() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] toasts = {"Not found CMD_START!", "Not found CMD_STOP!", "Device excute error !"};
        for (int position = 0; position < toasts.length; position++) {
            // The position field set by reflection selects the toast: 0, 1 and 2 map in order to
            // the messages above. Each toast is checked without waiting.
            ParseDataException error = new ParseDataException();
            ReflectionHelpers.setField(error, "position", position);
            activity.viewModel.setResource(Resource.error(error));
            assertEquals(toasts[position], ShadowToast.getTextOfLatestToast());
        }
    }

    private RecyclerView openDeviceList() {
        // A fresh activity for each test that opens the list.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_show_device_list);
        idle();
        return activity.findViewById(R.id.recycler);
    }

    /** A device the app may already use opens the upload screen straight from its row. */
    private void openUploadScreen() throws Exception {
        // Permission is left as attached, so tapping the row opens the upload screen directly.
        TestUsbDevices.attach(app, PORT);
        RecyclerView list = openDeviceList();
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        list.getChildAt(0).performClick();
        idle();
        assertEquals(UploadFirmwareFragment.class, screen().getClass());
    }

    /** The system's answer to the app's permission request, sent through the app's own intent. */
    private void answerPermission(UsbDevice device, boolean granted) throws Exception {
        idle();
        // FLAG_NO_CREATE returns only a PendingIntent the app already made, so a non-null result
        // shows the app asked for permission.
        PendingIntent request = PendingIntent.getBroadcast(app, 0, new Intent(PERMISSION), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(request);
        // The extras are filled into the app's own intent, as the system's answer would be.
        request.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        idle();
    }

    private void pickFile(String content) {
        click(R.id.btn_pick_file);
        // The pick button starts the chooser for a result; the test takes that intent back.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/blink.hex");
        // The file content is served at the uri before the uri is handed back as the chooser's
        // result.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content.getBytes(StandardCharsets.US_ASCII)));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private void select(int spinner, String item) {
        Spinner view = activity.findViewById(spinner);
        // If the item appears more than once, the last match is selected; if it is missing, the
        // check below fails.
        for (int k = 0; k < view.getCount(); k++) {
            if (item.equals(view.getItemAtPosition(k))) view.setSelection(k);
        }
        assertEquals(item, view.getSelectedItem());
    }

    /** Upload from the menu: the "Please wait" dialog shows while it runs. */
    private ProgressDialog upload() {
        shadowOf(activity).clickMenuItem(R.id.action_upload);
        // The dialog is shown as soon as the menu item is handled, before the upload finishes.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Please wait", shadowOf(progress).getMessage().toString());
        return progress;
    }

    private Fragment screen() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void awaitToast(String text) throws Exception {
        await(() -> ShadowToast.showedToast(text));
    }
}
