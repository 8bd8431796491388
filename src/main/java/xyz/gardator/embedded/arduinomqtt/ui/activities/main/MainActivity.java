/*
 * Builds the screen graph by hand in onCreate, with nine destinations starting at the run screen,
 * then drives it from the view model: navigation events move forward, selection events pop back,
 * toast events show messages and resource states go to handleState. Each change of screen made
 * here, whether from an event, the menu or Back, ends in onDestinationChanged, which keeps the Up
 * arrow and the upload menu item in step with the back stack. The background service is bound in
 * onCreate and unbound in onDestroy, and backgroundService is set in onServiceConnected and
 * cleared in onServiceDisconnected.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.UsbActivity;
import xyz.gardator.embedded.arduinomqtt.common.OpenMode;
import xyz.gardator.embedded.arduinomqtt.service.BackgroundService;
import xyz.gardator.embedded.arduinomqtt.ui.Event;
import xyz.gardator.embedded.arduinomqtt.ui.NavigationAction;
import xyz.gardator.embedded.arduinomqtt.ui.SelectionState;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.devicelist.ShowDeviceListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RoomBridgeListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RoomMqttClientListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RoomSerialPortListFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RunFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.BridgeSettingFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.MqttClientSettingFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.UsbSettingFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.UploadFirmwareFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;

/**
 * The app's only activity. It shows the screens one at a time in its container, moves between them
 * on the view model's navigation events, shows its toasts and states, and is bound to the
 * background service for the run screen.
 */
public class MainActivity extends UsbActivity<MainViewModel> {
    /**
     * Start and stop both send an intent to BackgroundService and differ only in which of these
     * two extras is set to true.
     */
    private static final String START_FOREGROUND = "arduino.mqtt.gardator.xyz.action.startforeground";
    private static final String STOP_FOREGROUND = "arduino.mqtt.gardator.xyz.action.stopforeground";

    /**
     * Null until the binding completes, because bindService returns before onServiceConnected
     * runs, and null again after a disconnect, so any reader must check it.
     */
    public BackgroundService backgroundService;
    private NavController navController;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            backgroundService = ((BackgroundService.LocalBinder) binder).getService();
            // Set after the field, so an observer reacting to true already finds backgroundService
            // filled.
            viewModel.getServiceConnected().setValue(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            backgroundService = null;
            viewModel.getServiceConnected().setValue(false);
        }
    };

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The setting screens read these when a navigation leaves them out, as "add" does.
        Bundle settingDefaults = new Bundle();
        settingDefaults.putInt("index_list", -1);
        settingDefaults.putInt("room_id_key", -1);
        settingDefaults.putSerializable("open_mode", OpenMode.UNDEFINED);
        navController = new NavController(getSupportFragmentManager(), R.id.nav_host_fragment);
        // Graph shape: the run screen leads to the three list screens, each list leads to its own
        // setting screen, and the device list leads to the upload screen; the setting and upload
        // screens register no actions, and the device list is reached from the menu rather than
        // from an action.
        navController.addDestination(R.id.runFragment, RunFragment.class, null)
                .addAction(R.id.action_runFragment_to_roomSerialPortListFragment, R.id.roomSerialPortListFragment)
                .addAction(R.id.action_runFragment_to_roomMqttClientListFragment, R.id.roomMqttClientListFragment)
                .addAction(R.id.action_runFragment_to_roomBridgeListFragment, R.id.roomBridgeListFragment);
        navController.addDestination(R.id.roomSerialPortListFragment, RoomSerialPortListFragment.class, null)
                .addAction(R.id.action_roomSerialPortListFragment_to_usbSettingFragment, R.id.usbSettingFragment);
        navController.addDestination(R.id.roomMqttClientListFragment, RoomMqttClientListFragment.class, null)
                .addAction(R.id.action_roomMqttClientListFragment_to_mqttClientSettingFragment, R.id.mqttClientSettingFragment);
        navController.addDestination(R.id.roomBridgeListFragment, RoomBridgeListFragment.class, null)
                .addAction(R.id.action_roomBridgeListFragment_to_bridgeSettingFragment, R.id.bridgeSettingFragment);
        // The three setting screens share one defaults Bundle, and nothing in this class changes
        // it after this.
        navController.addDestination(R.id.usbSettingFragment, UsbSettingFragment.class, settingDefaults);
        navController.addDestination(R.id.mqttClientSettingFragment, MqttClientSettingFragment.class, settingDefaults);
        navController.addDestination(R.id.bridgeSettingFragment, BridgeSettingFragment.class, settingDefaults);
        navController.addDestination(R.id.showDeviceListFragment, ShowDeviceListFragment.class, null)
                .addAction(R.id.action_showDeviceListFragment_to_uploadFirmwareFragment, R.id.uploadFirmwareFragment);
        navController.addDestination(R.id.uploadFirmwareFragment, UploadFirmwareFragment.class, null);
        navController.setStartDestination(R.id.runFragment);
        // Called once by hand so the Up arrow and menu match the start screen before any
        // navigation.
        onDestinationChanged();

        viewModel.getNavigationEvent().observe(this, this::onNavigationEvent);
        viewModel.getSelectionEvent().observe(this, this::onSelectionEvent);
        viewModel.getToastEvent().observe(this, this::onToastEvent);
        viewModel.getResource().observe(this, this::handleState);
        // BIND_AUTO_CREATE creates the service if it is not running; the result arrives later
        // through serviceConnection.
        bindService(new Intent(this, BackgroundService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Matches the single bindService in onCreate, so the connection does not outlive the
        // activity.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    private void onNavigationEvent(Event<NavigationAction> event) {
        NavigationAction action = event.getContentIfNotHandled();
        // Only non-null content acts; a null from getContentIfNotHandled leaves everything as is.
        if (action != null) {
            navController.navigate(action.getActionId(), action.getArguments(), action.getOptions());
            onDestinationChanged();
        }
    }

    /**
     * A new setting is saved: its screen closes and the one that opened it shows again.
     */
    private void onSelectionEvent(Event<SelectionState> event) {
        // popBackStack runs only when the content is non-null, and the refresh runs only when
        // something was actually popped.
        if (event.getContentIfNotHandled() != null && navController.popBackStack()) {
            onDestinationChanged();
        }
    }

    private void onToastEvent(Event<String> event) {
        String message = event.getContentIfNotHandled();
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void onDestinationChanged() {
        // Up shows only with more than one entry on the back stack: the run screen alone gives 1
        // and no arrow, while the run screen followed by a list screen gives 2 and the arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(navController.getBackStackSize() > 1);
        // Makes onPrepareOptionsMenu run again so the upload item follows the new screen; without
        // it the item would keep the previous screen's visibility.
        supportInvalidateOptionsMenu();
    }

    public void updateTitle(int titleResId) {
        setTitle(titleResId);
    }

    public void startBackgroundService() {
        // ContextCompat picks the foreground-start call where the platform requires it and a plain
        // start otherwise; the service gets the START_FOREGROUND flag.
        ContextCompat.startForegroundService(this,
                new Intent(this, BackgroundService.class).putExtra(START_FOREGROUND, true));
    }

    public void stopBackgroundService() {
        // A plain start carrying the stop flag, not stopService, so the service receives the
        // request as a start command.
        startService(new Intent(this, BackgroundService.class).putExtra(STOP_FOREGROUND, true));
    }

    /**
     * A device that may be used already is handed on at once, as a granted one is; otherwise the
     * permission is asked for, and the grant hands it on.
     */
    public void connectUsbDevice(String deviceName) {
        if (hasUsbPermission(deviceName)) {
            // Looks the device up by name in UsbManager.getDeviceList(), the map keyed by device
            // name.
            onUsbDevice(((UsbManager) getSystemService(USB_SERVICE)).getDeviceList().get(deviceName));
        } else {
            requestUsbPermission(deviceName);
        }
    }

    @Override
    public void onUsbConnectionChanged(ConnectionEvent event, UsbDevice usbDevice) {
        viewModel.setConnectionEvent(event);
    }

    @Override
    public void onUsbDevice(UsbDevice device) {
        viewModel.setUsbDeviceEvent(new Event<>(device));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The upload item shows only while the current destination is the upload screen, which is
        // what makes the cast in onOptionsItemSelected hold.
        menu.findItem(R.id.action_upload).setVisible(navController.getCurrentDestinationId() == R.id.uploadFirmwareFragment);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handled here before the screens see it: the setting screens take Up as their own and do
     * nothing with it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so it pops one screen like Back does and, when
                // nothing can be popped, falls through to the superclass.
                onBackPressed();
                return true;
            case R.id.action_show_device_list:
                // Single-top options keep a second copy of the device list from being stacked when
                // it is already showing.
                navController.navigate(R.id.showDeviceListFragment, null, new NavOptions.Builder().setLaunchSingleTop(true).build());
                onDestinationChanged();
                return true;
            case R.id.action_upload:
                // The current fragment's selected uploader is set as the config first, then the
                // upload is started; the cast relies on the upload screen being current.
                viewModel.setUploadConfig(((UploadFirmwareFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.nav_host_fragment)).getSelectedUploader());
                viewModel.startUpload();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // popBackStack reports whether a screen was popped; false leaves nothing to refresh, and
        // the press goes to the superclass.
        if (navController.popBackStack()) {
            onDestinationChanged();
        } else {
            super.onBackPressed();
        }
    }
}
