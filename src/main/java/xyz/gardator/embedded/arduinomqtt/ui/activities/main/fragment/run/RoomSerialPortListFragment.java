/*
 * Displays the USB serial port configurations held by the shared MainViewModel and forwards add
 * and edit actions to the USB settings screen. setupView wires the RecyclerView to SerialAdapter
 * and calls loadSerialPorts, directly when isActive() is true or through a pending task that
 * onResume executes. observeViewModel delivers each LiveData update to handlePorts, and updateList
 * refreshes portList, the list the adapter shows. Both editPort and addPort express navigation as
 * NavigationAction events set on the view model.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;
import java.util.List;

import xyz.gardator.embedded.arduinomqtt.AndroidApplication;
import xyz.gardator.embedded.arduinomqtt.BaseShareFragment;
import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.common.OpenMode;
import xyz.gardator.embedded.arduinomqtt.ui.Event;
import xyz.gardator.embedded.arduinomqtt.ui.NavigationAction;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.adapters.SerialAdapter;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems.UsbSerialPortList;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;

public class RoomSerialPortListFragment extends BaseShareFragment<MainViewModel> implements SerialAdapter.SerialClickListener {
    private static String TAG = RoomSerialPortListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SerialAdapter adapter;

    /**
     * Created once and shared with the adapter by reference, so updates go into this instance
     * rather than a new list.
     */
    private UsbSerialPortList portList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_show_device_list;
    }

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public int getTitleResId() {
        return R.string.room_serial_port_list_fragment;
    }

    @Override
    public boolean needsInjection() {
        return false;
    }

    private void addPort(){
        // Stops at two or more ports: with size 2 the test 2 > 1 is true and only a toast appears;
        // sizes 0 and 1 reach the settings screen.
        if( portList.size() > 1 ){
            viewModel.setToastEvent(new Event<>( "Limit two Serial Port on this time") );
            return;
        }
        // Navigate to add connection
        RoomSerialPortListFragmentDirections.ActionToUsbSettingFragment navAction = RoomSerialPortListFragmentDirections.actionToUsbSetting();
        // NEW mode carries no room id or index, so the settings screen creates a port instead of
        // loading one.
        navAction.setOpenMode( OpenMode.NEW );
        NavigationAction action = new NavigationAction(navAction, null);
        viewModel.setNavigationEvent(new Event<>(action));
    }

    private void editPort( int index ){
        // index is an adapter position over portList, so it reads the entry the user tapped.
        UsbSerialPortModel connectionModel = portList.get(index);
        // Navigate to edit serial port settings
        RoomSerialPortListFragmentDirections.ActionToUsbSettingFragment navAction = RoomSerialPortListFragmentDirections.actionToUsbSetting();
        navAction.setOpenMode( OpenMode.EDIT );
        // The port's config id serves as the room id key, sent with the list position so the
        // settings screen can find the entry.
        navAction.setRoomIdKey( connectionModel.getConfigId() );
        navAction.setIndexList( index );
        NavigationAction action = new NavigationAction(navAction, null);
        viewModel.setNavigationEvent(new Event<>(action));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables onCreateOptionsMenu, without which the add item is never inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list_device, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.action_new:
                addPort();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        editPort(position);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Kept through onDestroyView, which clears only recyclerView, so a new view reattaches the
        // same list and adapter.
        if( portList == null ){
            portList = new UsbSerialPortList();
        }
        if (adapter == null) {
            adapter = new SerialAdapter(getContext(), portList );
            adapter.setClickListener(this);
        }
        recyclerView.setAdapter(adapter);

        if( isActive() ) {
            // Runs unconditionally, so every view setup asks for a fresh load of ports.
            viewModel.loadSerialPorts(null);
        } else {
            addPendingTask(new Runnable() {
                @Override
                public void run() {
                    viewModel.loadSerialPorts(null);
                }
            });
        }


    }

    private void handlePorts( List<UsbSerialPortModel> serialPortModels){
        updateList(serialPortModels);
    }

    @Override
    public void observeViewModel() {
        // The observer is tied to this fragment's lifecycle, receiving updates only while started
        // and removed on destroy.
        viewModel.getSerialPorts().observe(this, this::handlePorts);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Refills the shared list in place; models must not be null since the loop would throw, and an
     * empty list clears the screen. All rows are redrawn as no per-item change is tracked.
     */
    private void updateList( List<UsbSerialPortModel> models ){
        portList.clear();
        for( UsbSerialPortModel connectionModel : models ){
             portList.add( connectionModel );
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = AndroidApplication.getRefWatcher(getActivity());
        // LeakCanary reports this fragment if it remains reachable after onDestroy.
        refWatcher.watch(this);
    }

    @Override
    public void onDestroyView() {
        // Prevents a queued load from running after the view is destroyed.
        pendingTasks.clear();
        // Releasing the adapter lets the old RecyclerView be collected while the fragment keeps
        // the adapter for the next view.
        recyclerView.setAdapter(null);
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run the tasks queued while the fragment was not active
        ArrayList<Runnable> tmp = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for(Runnable r: tmp){
            r.run();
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

}
