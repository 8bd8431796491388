/*
 * Abstract activity that adds USB device handling and progress and error feedback on top of
 * BaseActivity. A receiver registered for the whole activity lifetime turns permission replies and
 * device attach and detach broadcasts into calls to the abstract onUsbDevice and
 * onUsbConnectionChanged, and rebroadcasts each as a status action. A second receiver, registered
 * only between onResume and onPause, shows those status actions as toasts. handleState drives a
 * non-cancelable progress dialog and maps Resource errors to toast messages, while the injected
 * serialConnection answers permission queries.
 */
package xyz.gardator.embedded.arduinomqtt;

import ArduinoUploader.ArduinoUploaderException;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import xyz.gardator.embedded.arduinomqtt.viewmodel.Resource;
import xyz.gardator.embedded.device.usbdevice.ParseDataException;
import xyz.gardator.embedded.thirdparty.iot.UsbSerialException;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

public abstract class UsbActivity<VM extends ViewModel> extends BaseActivity<VM> {
    /**
     * Log tag used by logExtras.
     */
    private static String TAG = "f";
    /**
     * Set by UsbActivityMembersInjector; requestUsbPermission and hasUsbPermission dereference it,
     * so neither may run before injection.
     */
    UsbDeviceManager serialConnection;
    /**
     * Created in onCreate, so handleState must not be called before onCreate.
     */
    private ProgressDialog progressDialog;
    /**
     * Set true on LOADING and false on each other status that handleState handles.
     */
    private boolean loading = false;
    // Shows USB status broadcasts as toasts
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every extra is logged before the action is matched; the switch covers exactly the
            // eight actions admitted by registerStatusReceiver's filter, each mapped to one short
            // toast.
            Bundle extras = intent.getExtras();
            logExtras(extras);
            switch (intent.getAction()) {
                case "xyz.gardator.embedded.device.USB_PERMISSION_NOT_GRANTED":
                    Toast.makeText(context, "USB Permission denied", Toast.LENGTH_SHORT).show();
                    break;
                case "xyz.gardator.embedded.device.USB_PERMISSION_GRANTED":
                    Toast.makeText(context, "USB permission granted", Toast.LENGTH_SHORT).show();
                    break;
                case "xyz.gardator.embedded.device.NO_USB":
                    Toast.makeText(context, "No USB connected", Toast.LENGTH_SHORT).show();
                    break;
                case "xyz.gardator.embedded.device.ACTION_USB_DISCONNECTED":
                    Toast.makeText(context, "USB disconnected", Toast.LENGTH_SHORT).show();
                    break;
                case "xyz.gardator.embedded.device.ACTION_USB_CONNECT":
                    Toast.makeText(context, "USB connected", Toast.LENGTH_SHORT).show();
                    break;
                case "xyz.gardator.embedded.device.USB_NOT_SUPPORTED":
                    Toast.makeText(context, "USB device not supported", Toast.LENGTH_SHORT).show();
                    break;
                case "xyz.gardator.embedded.device.USB_READY":
                    Toast.makeText(context, "Usb device ready", Toast.LENGTH_SHORT).show();
                    break;
                case "xyz.gardator.embedded.device.ACTION_USB_DEVICE_NOT_WORKING":
                    Toast.makeText(context, "USB device not working", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so it hears permission replies and attach
     * and detach events for the whole activity lifetime, even while paused.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A permission reply carries a boolean "permission" extra; when it is true the
            // UsbDevice under "device" goes to onUsbDevice before the GRANTED status is broadcast.
            if (intent.getAction().equals("xyz.gardator.embedded.device.ACTION_USB_PERMISSION_REQUEST")) {
                boolean granted = intent.getExtras().getBoolean("permission");
                if (granted) {
                    UsbDevice device = intent.getExtras().getParcelable("device");
                    UsbActivity.this.onUsbDevice(device);
                    // statusReceiver turns this into a toast only while the activity is resumed,
                    // since that receiver is unregistered in onPause.
                    context.sendBroadcast(new Intent("xyz.gardator.embedded.device.USB_PERMISSION_GRANTED"));
                } else {
                    // The user refused the USB permission
                    context.sendBroadcast(new Intent("xyz.gardator.embedded.device.USB_PERMISSION_NOT_GRANTED"));
                }
            } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                // Usb device was connected
                context.sendBroadcast(new Intent("xyz.gardator.embedded.device.ACTION_USB_CONNECT"));
                UsbDevice device = intent.getExtras().getParcelable("device");
                // Attach and detach both pass the device from the "device" extra to
                // onUsbConnectionChanged, with CONNECT or DISCONNECTED as the event, after the
                // status broadcast is sent.
                onUsbConnectionChanged(ConnectionEvent.CONNECT, device);
            } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                // Usb device was disconnected
                context.sendBroadcast(new Intent("xyz.gardator.embedded.device.ACTION_USB_DISCONNECTED"));
                UsbDevice device = intent.getExtras().getParcelable("device");
                onUsbConnectionChanged(ConnectionEvent.DISCONNECTED, device);
            }
        }
    };

    /**
     * Writes one debug line per extra, giving the key, the value's toString and the value's class
     * name; a null bundle logs nothing.
     */
    private void logExtras(Bundle extras) {
        if (extras != null) {
            java.util.Iterator<String> iterator = extras.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object extra = extras.get(key);
                Log.d(TAG, String.format("Key:%s -Value:%s -Class:(%s)", key, extra.toString(), extra.getClass().getName()));
            }
        }
    }

    /**
     * Listens for the permission reply action plus the system attach and detach actions; the
     * matching unregister is in onDestroy.
     */
    private void registerPermissionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("xyz.gardator.embedded.device.ACTION_USB_PERMISSION_REQUEST");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(permissionReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, so the activity is injected and its layout set before this
        // receiver can invoke subclass callbacks.
        registerPermissionReceiver();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        // Not cancelable, so the dialog stays up until handleState dismisses it on SUCCESS or
        // ERROR.
        progressDialog.setCancelable(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(permissionReceiver);
    }

    /**
     * LOADING shows the dialog with the default message; UPDATING replaces the message only if the
     * dialog is already showing, so an UPDATING with no earlier LOADING shows nothing; SUCCESS
     * toasts state.message and dismisses the dialog.
     */
    protected void handleState(Resource state) {
        switch (state.status) {
            case LOADING:
                loading = true;
                progressDialog.setMessage("Please wait");
                progressDialog.show();
                break;
            case SUCCESS:
                loading = false;
                Toast.makeText(this, state.message, Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            case UPDATING:
                loading = false;
                if (progressDialog.isShowing()) {
                    progressDialog.setMessage(state.message);
                }
                break;
            case ERROR:
                loading = false;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (state.throwable instanceof UsbSerialException) {
                    UsbSerialException exception = (UsbSerialException) state.throwable;
                    // Codes map as 0 not connected, 1 no permission, 3 read error and 4 write
                    // error; any other code, for example 2, gets the unknown-error toast.
                    if (1 == exception.getErrorCode()) {
                        Toast.makeText(this, "USB not permission!", Toast.LENGTH_SHORT).show();
                    } else if (exception.getErrorCode() == 0) {
                        Toast.makeText(this, "USB not connect!", Toast.LENGTH_SHORT).show();
                    } else if (3 == exception.getErrorCode()) {
                        Toast.makeText(this, "Data received error!", Toast.LENGTH_SHORT).show();
                    } else if (4 == exception.getErrorCode()) {
                        Toast.makeText(this, "Data write error!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "USB unknown error!", Toast.LENGTH_SHORT).show();
                    }
                } else if (state.throwable instanceof ParseDataException) {
                    ParseDataException exception = (ParseDataException) state.throwable;
                    // Position 0 shows the CMD_START message, 1 the CMD_STOP one and 2 a device
                    // execution error; every other position gets a generic parse error plus a stack trace.
                    if (exception.getPosition() == 0) {
                        Toast.makeText(this, "Not found CMD_START!", Toast.LENGTH_SHORT).show();
                    } else if (exception.getPosition() == 1) {
                        Toast.makeText(this, "Not found CMD_STOP!", Toast.LENGTH_SHORT).show();
                    } else if (2 == exception.getPosition()) {
                        Toast.makeText(this, "Device excute error !", Toast.LENGTH_SHORT).show();
                    } else {
                        state.throwable.printStackTrace();
                        Toast.makeText(this, "Parse data error!", Toast.LENGTH_SHORT).show();
                    }
                } else if (state.throwable instanceof ArduinoUploaderException) {
                    Toast.makeText(this, "Upload error:" + state.throwable.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    // Any throwable outside the three known types lands here; state.throwable must
                    // be non-null, since printStackTrace is called on it.
                    state.throwable.printStackTrace();
                    Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Admits exactly the eight status actions handled in statusReceiver; called from onResume and
     * undone in onPause.
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("xyz.gardator.embedded.device.USB_PERMISSION_GRANTED");
        filter.addAction("xyz.gardator.embedded.device.NO_USB");
        filter.addAction("xyz.gardator.embedded.device.ACTION_USB_DISCONNECTED");
        filter.addAction("xyz.gardator.embedded.device.ACTION_USB_CONNECT");
        filter.addAction("xyz.gardator.embedded.device.USB_NOT_SUPPORTED");
        filter.addAction("xyz.gardator.embedded.device.USB_PERMISSION_NOT_GRANTED");
        filter.addAction("xyz.gardator.embedded.device.USB_READY");
        filter.addAction("xyz.gardator.embedded.device.ACTION_USB_DEVICE_NOT_WORKING");
        registerReceiver(statusReceiver, filter);
    }

    public void requestUsbPermission(String portName) {
        // Passes the port name to the injected manager's ensurePermission; serialConnection must
        // already be injected.
        serialConnection.ensurePermission(portName);
    }

    public boolean hasUsbPermission(String portName) {
        // Delegates to the injected manager with the same port name; like requestUsbPermission it
        // needs serialConnection set.
        return serialConnection.hasPermission(portName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, this limits status toasts to the time the
        // activity is in the foreground.
        registerStatusReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(statusReceiver);
    }

    /**
     * Called from permissionReceiver with CONNECT on a system attach event and DISCONNECTED on a
     * detach.
     */
    public abstract void onUsbConnectionChanged(ConnectionEvent event, UsbDevice usbDevice);

    /**
     * Called only after a permission reply whose "permission" extra is true, with the device
     * carried by that reply.
     */
    public abstract void onUsbDevice(UsbDevice device);

    public static enum ConnectionEvent {DISCONNECTED, CONNECT}
}
