/*
 * Shows the bridge connections held by the shared MainViewModel in a vertical list and turns add
 * and edit actions into navigation to the bridge settings screen. setupView builds the list and
 * asks the view model to load bridges, at once when isActive() is true or through a pending task
 * that onResume runs. observeViewModel feeds each LiveData update through handleBridges into
 * updateList, which refills bridgeList, the same object the adapter reads. Clicks become
 * NavigationAction events handed to the view model.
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
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.adapters.BridgeAdapter;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems.BridgeConnectionList;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.domain.model.BridgeConnectionModel;

public class RoomBridgeListFragment extends BaseShareFragment<MainViewModel> implements BridgeAdapter.BridgeClickListener {
    private static String TAG = RoomBridgeListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private BridgeAdapter adapter;

    /**
     * Shared by reference with the adapter and kept across view recreation, so it must be changed
     * in place, never replaced.
     */
    private BridgeConnectionList bridgeList;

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
        return R.string.room_bridge_list_fragment;
    }

    @Override
    public boolean needsInjection() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the add action does not
        // appear.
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
                addBridge();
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
        // Only recyclerView is dropped in onDestroyView, so on a recreated view the existing list
        // and adapter, with their click listener, are reattached rather than rebuilt.
        if( bridgeList == null ){
            bridgeList = new BridgeConnectionList();
        }
        if (adapter == null) {
            adapter = new BridgeAdapter(getContext(), bridgeList );
            adapter.setClickListener(this);
        }
        recyclerView.setAdapter(adapter);

        // A load is requested only while the view model holds no bridge value, so coming back to
        // this screen reuses loaded data; the deferred task repeats the check when it runs, since
        // a value may have arrived meanwhile.
        if( isActive() ) {
            if( viewModel.getBridges().getValue() == null ) {
                viewModel.loadBridges(null);
            }
        } else {
            addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if( viewModel.getBridges().getValue() == null ) {
                        viewModel.loadBridges(null);
                    }
                }
            });
        }


    }

    private void handleBridges(List<BridgeConnectionModel> bridgeConnectionModels){
        updateList( bridgeConnectionModels );
    }

    @Override
    public void observeViewModel() {
        // With the fragment as lifecycle owner, updates arrive only while it is at least started,
        // and the observer is removed on destroy.
        viewModel.getBridges().observe(this, this::handleBridges );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The adapter holds this exact list, so it is cleared and refilled; models must be non-null
     * because the loop would throw, and an empty list empties the screen.
     */
    private void updateList( List<BridgeConnectionModel> models ){
        bridgeList.clear();
        for( BridgeConnectionModel connectionModel : models ){
             bridgeList.add( connectionModel );
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the adapter over bridgeList, so it indexes the same entries.
        BridgeConnectionModel connectionModel = bridgeList.get( position );
        editBridge(position, connectionModel );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = AndroidApplication.getRefWatcher(getActivity());
        // LeakCanary reports if this fragment is still reachable after destruction.
        refWatcher.watch(this);
    }

    @Override
    public void onDestroyView() {
        // Drops queued loads so none runs later against a view that no longer exists.
        pendingTasks.clear();
        // Detaching the adapter lets the old RecyclerView be collected while the fragment keeps
        // the adapter.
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

    private void addBridge(){
        // Refuses once two or more bridges exist: with size 2 the test 2 > 1 holds and only a
        // toast is posted; with 0 or 1 navigation goes ahead.
        if( bridgeList.size() > 1 ){
            viewModel.setToastEvent(new Event<>( "Limit two bridge on this time") );
            return;
        }
        // Navigate to bridge settings for a new bridge
        RoomBridgeListFragmentDirections.ActionToBridgeSettingFragment navAction = RoomBridgeListFragmentDirections.actionToBridgeSetting();
        navAction.setOpenMode( OpenMode.NEW );
        NavigationAction action = new NavigationAction(navAction, null);
        viewModel.setNavigationEvent(new Event<>(action));
    }

    private void editBridge(int index, BridgeConnectionModel connectionModel ){

        // Navigate to edit bridge settings
        RoomBridgeListFragmentDirections.ActionToBridgeSettingFragment navAction = RoomBridgeListFragmentDirections.actionToBridgeSetting();
        navAction.setOpenMode( OpenMode.EDIT );
        // The entry's config id goes in as the room id key, with its list position, so the
        // settings screen can find the entry to edit.
        navAction.setRoomIdKey( connectionModel.getConfigId() );
        navAction.setIndexList( index );
        NavigationAction action = new NavigationAction(navAction, null);
        viewModel.setNavigationEvent(new Event<>(action));
    }
}
