/*
 * Dialog that lists the MQTT clients held by the shared MainViewModel and lets the user pick one
 * or ask to add another. LiveData from the view model feeds updateClients, which copies the models
 * into a local MqttConnectionList that the MqttAdapter reads. A row tap or the add row reports
 * back to the target fragment, which must implement MqttClientPickListener. The listener is taken
 * in onAttach and dropped after the first notification, so each attach delivers at most one pick
 * or add. The window is resized to 80% by 90% of the display on every resume.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import xyz.gardator.embedded.arduinomqtt.AndroidApplication;
import xyz.gardator.embedded.arduinomqtt.BaseDialog;
import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.adapters.MqttAdapter;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems.MqttConnectionList;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;

public class PickMqttClientDialog extends BaseDialog<MainViewModel> implements MqttAdapter.MqttClickListener {

    private static final String TAG = PickMqttClientDialog.class.getSimpleName();
    private MqttAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout addLayout;
    private ImageView iconView;
    private TextView addLabel;
    private TextView titleView;
    /**
     * The adapter is built on this object, so updates must change it in place rather than replace
     * it.
     */
    private MqttConnectionList mqttClients;
    private MqttClientPickListener pickListener;

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    private void onClientsChanged(List<MqttConnectionModel> mqttClients) {
        updateClients(mqttClients);
    }

    @Override
    public void observeViewModel() {
        // Observed with the fragment as lifecycle owner, so lists arrive only while it is at least
        // started.
        viewModel.getMqttConnections().observe(this, this::onClientsChanged);
    }

    /**
     * Dismisses before notifying, then drops the listener so a second tap does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        // A null listener, after a first pick or before attach, turns further taps into no-ops.
        if (pickListener == null) return;
        dismissAndNotify(TAG);
        pickListener.onMqttClientPicked(mqttClients.get(position));
        pickListener = null;
    }

    public interface MqttClientPickListener {
        void onMqttClientPicked(MqttConnectionModel client);
        void onAddMqttClientClicked(View view);
    }

    public static PickMqttClientDialog newInstance() {
        PickMqttClientDialog dialog = new PickMqttClientDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        // Throws ClassCastException if the target fragment does not implement
        // MqttClientPickListener; a null target leaves pickListener null, which makes both taps
        // no-ops.
        pickListener = (MqttClientPickListener) getTargetFragment();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        if (pickListener != null) pickListener = null;
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void updateClients(List<MqttConnectionModel> mqttClients) {
        // Clears and refills in place because the adapter reads this same list;
        // notifyDataSetChanged then redraws every row.
        this.mqttClients.clear();
        for (MqttConnectionModel client : mqttClients) {
            this.mqttClients.add(client);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setupView(View rootView, Bundle savedInstanceState) {
        Log.d(TAG, "initLayout");

        addLayout = rootView.findViewById(R.id.add_layout);
        recyclerView = rootView.findViewById(R.id.recycler);
        iconView = rootView.findViewById(R.id.imageview_icon);
        addLabel = rootView.findViewById(R.id.textview_title);
        titleView = rootView.findViewById(R.id.title);

        iconView.setImageDrawable(getResources().getDrawable(R.drawable.plus));
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.dividerColor));
        addLabel.setText("Add new");
        titleView.setText("Pick a client");

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // onDestroyView nulls both fields, so each newly built view normally gets a fresh list and
        // adapter wired to this dialog as click listener.
        if (mqttClients == null) mqttClients = new MqttConnectionList();
        if (adapter == null) {
            adapter = new MqttAdapter(getContext(), mqttClients);
            adapter.setClickListener(this);
        }
        recyclerView.setAdapter(adapter);

        addLayout.setOnClickListener(view -> onAddClicked(view));

        // Loads only when the LiveData has no value yet; if clients were loaded earlier, the
        // observer simply receives the existing list.
        if (viewModel.getMqttConnections().getValue() == null)
            viewModel.loadMqttClients(null);
    }

    private void onAddClicked(View view) {
        // Refuses once two or more clients exist: with size 2 the toast shows and nothing else
        // happens, while with size 1 the add goes ahead.
        if (mqttClients.size() > 1) {
            Toast.makeText(getListener(), "Limit two MQTT client on this time", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pickListener == null) return;
        // Dismisses, then notifies and drops the listener, the same order as a row pick.
        dismissAndNotify(TAG);
        pickListener.onAddMqttClientClicked(view);
        pickListener = null;
    }

    @Override
    public boolean needsInjection() {
        return false;
    }

    @Override
    public void onResume() {
        //Tweak dialog dimension
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // The casts truncate, so a 1080 by 1920 display gives an 864 by 1728 window.
        int width = (int) (size.x * 0.8);
        int height = (int) (size.y * 0.9);
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // Drops the list, adapter, views and listener so the destroyed view hierarchy is no longer
        // reachable from this fragment, and unlinks the target fragment.
        mqttClients = null;
        adapter = null;
        recyclerView = null;
        addLayout = null;
        iconView = null;
        addLabel = null;
        titleView = null;
        if (pickListener != null) pickListener = null;
        setTargetFragment(null, 501);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Hands this fragment to the application's ref watcher as it is destroyed.
        AndroidApplication.getRefWatcher(getActivity()).watch(this);
        super.onDestroy();
    }

    public void showDialog(FragmentManager fragmentMgr) {
        super.show(fragmentMgr, TAG);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_list;
    }

}
