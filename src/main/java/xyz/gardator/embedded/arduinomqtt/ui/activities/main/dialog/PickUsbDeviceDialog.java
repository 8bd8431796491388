/*
 * Dialog that lists attached USB devices as BridgeItem rows and returns the chosen one to its
 * target fragment. A dialog-scoped PickUsbDeviceFragmentViewModel loads the device list and
 * results; the list is copied into a local BridgeItemList read by the ThreeLineAdapter, and
 * results are forwarded to the shared MainViewModel. Connection events from the shared model
 * either reload or clear the list. A row tap returns the device at once when permission for it is
 * already held; otherwise it asks MainActivity for permission, and the USB device event from the
 * shared model completes the pick later.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.List;

import xyz.gardator.embedded.arduinomqtt.BaseDialog;
import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.UsbActivity;
import xyz.gardator.embedded.arduinomqtt.ui.Event;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.threeline.ThreeLineAdapter;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.bridgeitems.BridgeItem;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.bridgeitems.BridgeItemList;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.arduinomqtt.viewmodel.Resource;

public class PickUsbDeviceDialog extends BaseDialog<MainViewModel>
        implements ThreeLineAdapter.ThreeLineClickListener {
    private static final String TAG = PickUsbDeviceDialog.class.getSimpleName();
    private ThreeLineAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout addLayout;
    private BridgeItemList usbDevices;
    private UsbDevicePickListener pickListener;
    /**
     * Private to this dialog and built in onCreate with the factory from getViewModelFactory.
     */
    private PickUsbDeviceFragmentViewModel deviceListViewModel;

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    private void onUsbActionChanged(UsbActivity.ConnectionEvent usbActionEvent) {
        dispatchEvent(usbActionEvent);
    }

    @Override
    public void observeViewModel() {
        viewModel.getConnectionEvent().observe(this, this::onUsbActionChanged);
        viewModel.getUsbDeviceEvent().observe(this, this::handleUsbEvent);
    }

    private void handleUsbEvent(Event usbDeviceEvent) {
        // The event content is cast to UsbDevice; a null content skips the pick.
        UsbDevice usbDevice = (UsbDevice) usbDeviceEvent.getContentIfNotHandled();
        // The device is delivered only while the dialog is on screen and not being removed;
        // otherwise it is ignored here.
        if (usbDevice != null && isDialogActive()) {
            // The vendor id goes in first, as the device list gives it.
            pickListener.onUsbDevicePicked(new BridgeItem(usbDevice.getVendorId(), usbDevice.getDeviceName(),
                    usbDevice.getProductId()));
            dismissAndNotify(TAG);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Casts the host activity to MainActivity and checks permission by device name.
        if (((MainActivity) getActivity()).hasUsbPermission(usbDevices.get(position).getDeviceName())) {
            // Notifies before dismissing, the reverse of the MQTT and serial pickers.
            pickListener.onUsbDevicePicked(usbDevices.get(position));
            dismissAndNotify(TAG);
        }
        else {
            ((MainActivity) getActivity()).requestUsbPermission(usbDevices.get(position).getDeviceName());
        }
    }

    public interface UsbDevicePickListener {
        void onUsbDevicePicked(BridgeItem usbDeviceMap);
    }

    public static PickUsbDeviceDialog newInstance() {
        PickUsbDeviceDialog dialog = new PickUsbDeviceDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * True only when a dialog exists, is showing, and the fragment is not being removed.
     */
    boolean isDialogActive() {
        return  getDialog() != null && getDialog().isShowing() && !isRemoving();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are registered here with the fragment as owner, so they last for the whole
        // fragment across view rebuilds, unlike the view references.
        deviceListViewModel = ViewModelProviders.of(this, getViewModelFactory()).get(PickUsbDeviceFragmentViewModel.class);

        deviceListViewModel.getResultLiveData().observe(this, this::handleResource);

        deviceListViewModel.getDeviceListLiveData().observe(this, this::onUsbDevicesChanged);

        setHasOptionsMenu(true);
    }

    private void handleResource(Resource resource) {
        // Passes each result unchanged to the shared MainViewModel.
        viewModel.setResource(resource);
    }

    private void onUsbDevicesChanged(List<BridgeItem> bridgeDevices) {
        updateUsbDevices(bridgeDevices);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void updateUsbDevices(List<BridgeItem> bridgeDevices) {
        // Lists that arrive before the fragment reaches STARTED are skipped here rather than
        // stored.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            this.usbDevices.clear();
            for (BridgeItem device : bridgeDevices) {
                this.usbDevices.add(device);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    private void dispatchEvent(UsbActivity.ConnectionEvent usbActionEvent) {
        // CONNECT reloads the device list; every other event clears it.
        if (usbActionEvent == UsbActivity.ConnectionEvent.CONNECT) {
            deviceListViewModel.loadDevices();
        } else {
            deviceListViewModel.clearDeviceList();
        }
    }

    @Override
    public void setupView(View rootView, Bundle savedInstanceState) {
        // Read here rather than in onAttach; a target that does not implement
        // UsbDevicePickListener throws ClassCastException.
        pickListener = (UsbDevicePickListener) getTargetFragment();

        addLayout = rootView.findViewById(R.id.add_layout);
        recyclerView = rootView.findViewById(R.id.recycler);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // onDestroyView nulls both, so each new view normally builds a fresh list and adapter.
        if (usbDevices == null) usbDevices = new BridgeItemList();
        if (adapter == null) {
            adapter = new ThreeLineAdapter(getContext(), usbDevices);
            adapter.setClickListener(this);
        }
        recyclerView.setAdapter(adapter);
        // Starts a fresh device load every time the view is built.
        deviceListViewModel.loadDevices();

        addLayout.setOnClickListener(view -> onAddClicked(view));
    }

    private void onAddClicked(View view) {
        // The add row here only reloads the device list.
        deviceListViewModel.loadDevices();
    }

    @Override
    public boolean needsInjection() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // Releases the device list, adapter, views and listener along with the view.
        usbDevices = null;
        adapter = null;
        recyclerView = null;
        addLayout = null;
        if (pickListener != null) pickListener = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        //Tweak dialog dimension
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = (int) (size.x * 0.8);
        // The casts truncate, so a 1080 by 1920 display gives an 864 by 1728 window.
        int height = (int) (size.y * 0.9);
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    public void showDialog(FragmentManager fragmentMgr) {
        super.show(fragmentMgr, TAG);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_list;
    }

}
