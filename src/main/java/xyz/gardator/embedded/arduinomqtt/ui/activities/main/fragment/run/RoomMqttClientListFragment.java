/*
 * Lists the MQTT client connections held by the shared MainViewModel and sends add and edit
 * requests to the MQTT client settings screen. setupView prepares the RecyclerView and triggers
 * loadMqttClients, directly when isActive() is true or by queuing a task that onResume runs later.
 * observeViewModel routes every LiveData update through handleClients into updateList, which
 * rewrites clientList, the object MqttAdapter displays. Item and menu clicks build
 * NavigationAction events posted on the view model.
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
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.adapters.MqttAdapter;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems.MqttConnectionList;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;

public class RoomMqttClientListFragment extends BaseShareFragment<MainViewModel> implements MqttAdapter.MqttClickListener {
    private static String TAG = RoomMqttClientListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private MqttAdapter adapter;

    /**
     * The adapter reads this same instance, so it is created once and only its contents change.
     */
    private MqttConnectionList clientList;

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
        return R.string.room_mqtt_client_list_fragment;
    }

    @Override
    public boolean needsInjection() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the framework to call onCreateOptionsMenu and show the add item.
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
                addClient();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // These survive onDestroyView, since only recyclerView is cleared, so a recreated view
        // reuses the existing list and adapter.
        if( clientList == null ){
            clientList = new MqttConnectionList();
        }
        if (adapter == null) {
            adapter = new MqttAdapter(getContext(), clientList );
            adapter.setClickListener(this);
        }
        recyclerView.setAdapter(adapter);

        if( isActive() ) {
            // No check of the current value is made, so a load is requested on every view setup,
            // including each return to this screen.
            viewModel.loadMqttClients(null);
        } else {
            addPendingTask(new Runnable() {
                @Override
                public void run() {
                    viewModel.loadMqttClients(null);
                }
            });
        }


    }

    private void handleClients(List<MqttConnectionModel> connectionModels){
        updateList( connectionModels );
    }

    @Override
    public void observeViewModel() {
        // Bound to this fragment's lifecycle: updates come only while it is at least started, and
        // the observer goes away on destroy.
        viewModel.getMqttConnections().observe(this, this::handleClients );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rewrites the adapter's own list in place; a null argument would throw in the loop, and an
     * empty one leaves no rows. The whole list is redrawn because no finer change information is
     * kept.
     */
    private void updateList( List<MqttConnectionModel> models ){
        clientList.clear();
        for( MqttConnectionModel connectionModel : models ){
             clientList.add( connectionModel );
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is produced by the adapter over clientList, so it maps to the same entry.
        MqttConnectionModel connectionModel = clientList.get( position );
        editClient(position, connectionModel );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = AndroidApplication.getRefWatcher(getActivity());
        // Has LeakCanary flag this fragment if it stays reachable after being destroyed.
        refWatcher.watch(this);
    }

    @Override
    public void onDestroyView() {
        // Any load still queued is discarded so it cannot run after the view is gone.
        pendingTasks.clear();
        // Clearing the adapter lets the discarded RecyclerView be garbage collected while the
        // adapter is kept.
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

    private void addClient(){
        // Blocks adding when the list already has two or more clients: size 2 gives 2 > 1 and only
        // a toast; size 0 or 1 continues to settings.
        if( clientList.size() > 1 ){
            viewModel.setToastEvent(new Event<>( "Limit twi MQTT client on this time") );
            return;
        }
        // Navigate to MQTT client settings for a new client
        RoomMqttClientListFragmentDirections.ActionToMqttClientSettingFragment navAction = RoomMqttClientListFragmentDirections.actionToMqttClientSetting();
        // NEW mode is sent without a room id or index, unlike the edit path.
        navAction.setOpenMode( OpenMode.NEW );
        NavigationAction action = new NavigationAction(navAction, null);
        viewModel.setNavigationEvent(new Event<>(action));
    }

    private void editClient(int index, MqttConnectionModel connectionModel ){

        // Navigate to edit MQTT client settings
        RoomMqttClientListFragmentDirections.ActionToMqttClientSettingFragment navAction = RoomMqttClientListFragmentDirections.actionToMqttClientSetting();
        navAction.setOpenMode( OpenMode.EDIT );
        // Passes the client's config id as the room id key plus its position, which lets the
        // settings screen locate what to edit.
        navAction.setRoomIdKey( connectionModel.getConfigId() );
        navAction.setIndexList( index );
        NavigationAction action = new NavigationAction(navAction, null);
        viewModel.setNavigationEvent(new Event<>(action));
    }
}
