/*
 * Lists the connected USB devices in a RecyclerView and reacts to row taps, connection events and
 * device-selection events. Rows flow from PickUsbDeviceFragmentViewModel's device LiveData into
 * one BridgeItemList that ThreeLineAdapter also holds, and the load status is forwarded to
 * MainViewModel. Loads requested while the fragment is not active wait in the inherited
 * pendingTasks and run at the next onResume. A USB device event from MainViewModel becomes a
 * navigation event to the firmware upload screen, keyed by the device name.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.devicelist;

import android.arch.lifecycle.ViewModelProviders;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import xyz.gardator.embedded.arduinomqtt.AndroidApplication;
import xyz.gardator.embedded.arduinomqtt.BaseShareFragment;
import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.UsbActivity;
import xyz.gardator.embedded.arduinomqtt.ui.Event;
import xyz.gardator.embedded.arduinomqtt.ui.NavigationAction;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.bridgeitems.BridgeItem;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickUsbDeviceFragmentViewModel;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.threeline.ThreeLineAdapter;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.bridgeitems.BridgeItemList;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;

public class ShowDeviceListFragment extends BaseShareFragment<MainViewModel> implements ThreeLineAdapter.ThreeLineClickListener {
    private static String logTag = ShowDeviceListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ThreeLineAdapter adapter;
    private BridgeItemList usbDeviceList;
    private PickUsbDeviceFragmentViewModel usbDeviceViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The devices come through the same chain as in the USB pick dialog.
        this.usbDeviceViewModel = ViewModelProviders.of(this, ((MainActivity) getActivity()).getViewModelFactory()).get(PickUsbDeviceFragmentViewModel.class);
        // The load status is forwarded to MainViewModel through setResource.
        usbDeviceViewModel.getResultLiveData().observe(this, viewModel::setResource);
        usbDeviceViewModel.getDeviceListLiveData().observe(this, this::onUsbDevicesChanged);
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState){
        recyclerView= view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        // The list and the adapter outlive view recreation, because onDestroyView only detaches
        // the adapter; reusing them keeps the rows already loaded.
        if(usbDeviceList==null) usbDeviceList= new BridgeItemList();
        if(adapter==null)
        {
            adapter=new ThreeLineAdapter(getContext(), usbDeviceList);
            adapter.setClickListener(this);
        }
        recyclerView.setAdapter(adapter);

        // When the fragment is not active the device list is loaded on resume.
        if(!isActive()){
            this.addPendingTask(new Runnable() {
                @Override
                public void run() {
                    usbDeviceViewModel.loadDevices();
                }
            });
        }
    }
    /**
     * Refills the same BridgeItemList object the adapter holds, instead of replacing it, so
     * notifyDataSetChanged redraws the new contents.
     */
    private void onUsbDevicesChanged(List<BridgeItem> devices) {
        usbDeviceList.clear();
        for (BridgeItem device : devices) usbDeviceList.add(device);
        adapter.notifyDataSetChanged();
    }

    private void onConnectionEvent(UsbActivity.ConnectionEvent connectionEvent) {
        handleConnectionEvent(connectionEvent);
    }
    @Override
    public void observeViewModel() {
        // Both observers use the fragment as lifecycle owner, so events are delivered only while
        // it is at least started.
        this.viewModel.getConnectionEvent().observe(this,  connectionEvent -> onConnectionEvent(connectionEvent));
        this.viewModel.getUsbDeviceEvent().observe(this,  event -> navigateToUploadFirmware(event));
    }

    private void navigateToUploadFirmware(Event usbDeviceEvent)
    {
        // A null content skips navigation; otherwise the device name becomes the usbDeviceKey
        // argument.
        UsbDevice usbDevice = (UsbDevice) usbDeviceEvent.getContentIfNotHandled();
        if(usbDevice!=null)
        {
            ShowDeviceListFragmentDirections.UploadFirmwareAction uploadFirmwareAction = ShowDeviceListFragmentDirections.actionToUploadFirmware();
            uploadFirmwareAction.setUsbDeviceKey(usbDevice.getDeviceName());
            NavigationAction navigationAction = new NavigationAction(uploadFirmwareAction, null);
            // Navigation does not happen here; the action is wrapped in an Event and passed
            // through MainViewModel, with null as the second NavigationAction argument.
            this.viewModel.setNavigationEvent(new Event<NavigationAction>(navigationAction));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }




    private void handleConnectionEvent(UsbActivity.ConnectionEvent connectionEvent) {
        // On CONNECT the list is reloaded, at once if the fragment is active and otherwise queued
        // for onResume; every other event clears the list.
        if (connectionEvent == UsbActivity.ConnectionEvent.CONNECT) {
            if (!isActive()) {

                this.addPendingTask(new Runnable() {
                    public void run() {
                        usbDeviceViewModel.loadDevices();
                    }
                });
            } else {
                usbDeviceViewModel.loadDevices();
            }
        } else {
            // As in the USB pick dialog, a detached device empties the list.
            usbDeviceViewModel.clearDeviceList();
        }

    }
    @Override
    public Class<MainViewModel> getViewModelClass()
    {
        return MainViewModel.class;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_list_device, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id= item.getItemId();

        return super.onOptionsItemSelected(item);
    }




    @Override
    public boolean needsInjection() {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the adapter, and an empty list shows a toast instead of
        // connecting.
        if(usbDeviceList.size()>0) {
            // The row's device name is the key handed to the activity; for example, position 1
            // passes the second row's name.
            String key = usbDeviceList.get(position).getDeviceName();
            System.out.println("MainActivity:keySelect:" + key);
            // The activity asks for USB permission when the device has none, and hands the device
            // on once it may be used; the activity must be a MainActivity.
            ((MainActivity)getActivity()).connectUsbDevice(key);

        }
        else
        {
            Toast.makeText(getActivity(),"No usb device!",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();

        // Hands the destroyed fragment to the application's reference watcher, so it can be
        // reported if it stays reachable.
        AndroidApplication.getRefWatcher(getActivity()).watch(this);
    }
    @Override
    public void onDestroyView(){
        // Queued loads are dropped with the view, so a later onResume runs no work meant for a
        // view that no longer exists.
        pendingTasks.clear();
        // Detaching the adapter releases its hold on the RecyclerView; the adapter itself is kept
        // for the next view.
        recyclerView.setAdapter(null);
        recyclerView=null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tasks are copied and the list is cleared before any of them runs, so a task that
        // queues another adds it for the next resume instead of changing the list being iterated.
        ArrayList<Runnable> tempTasks = new ArrayList<Runnable>(pendingTasks);
        pendingTasks.clear();
        for (Runnable runnable :
                tempTasks) {
            runnable.run();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_show_device_list;
    }
    @Override
    public int getTitleResId() {
        return R.string.show_device_list_fragment;
    }
}
