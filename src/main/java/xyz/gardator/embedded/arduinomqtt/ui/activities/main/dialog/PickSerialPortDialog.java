/*
 * Dialog that lists the USB serial ports held by the shared MainViewModel and lets the user pick
 * one or ask to add another. The view model's LiveData feeds updateSerialPorts, which copies the
 * ports into a local UsbSerialPortList that the SerialAdapter reads. A row tap or the add row
 * reports to the target fragment, which must implement SerialPortPickListener. The listener is set
 * in onAttach and cleared after its first notification, so each attach delivers at most one pick
 * or add. Every resume sizes the window to 80% by 90% of the display, centered.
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
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.adapters.SerialAdapter;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems.UsbSerialPortList;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;

public class PickSerialPortDialog extends BaseDialog<MainViewModel> implements SerialAdapter.SerialClickListener {

    private static final String TAG = PickSerialPortDialog.class.getSimpleName();
    private SerialAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout addLayout;
    private ImageView iconView;
    private TextView addLabel;
    private TextView titleView;
    /**
     * Backing list shared with the adapter; it must be changed in place because the adapter keeps
     * this object.
     */
    private UsbSerialPortList serialPorts;
    private SerialPortPickListener pickListener;

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    private void onSerialPortsChanged(List<UsbSerialPortModel> serialPorts) {
        updateSerialPorts(serialPorts);
    }

    @Override
    public void observeViewModel() {
        // The fragment is the lifecycle owner, so port lists arrive only while it is started.
        viewModel.getSerialPorts().observe(this, this::onSerialPortsChanged);
    }

    /**
     * Dismisses before notifying, then drops the listener so a second tap does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        // After one pick the listener is null, so a second tap returns here.
        if (pickListener == null) return;
        dismissAndNotify(TAG);
        pickListener.onSerialPortPicked(serialPorts.get(position));
        pickListener = null;
    }

    public interface SerialPortPickListener {
        void onSerialPortPicked(UsbSerialPortModel port);
        void onAddClicked(View view);
    }

    public static PickSerialPortDialog newInstance() {
        PickSerialPortDialog dialog = new PickSerialPortDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        // A target that does not implement SerialPortPickListener makes this cast throw
        // ClassCastException; with no target the listener stays null and taps do nothing.
        pickListener = (SerialPortPickListener) getTargetFragment();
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

    private void updateSerialPorts(List<UsbSerialPortModel> serialPorts) {
        // Clears and refills in place so the adapter sees the new ports, then redraws all rows.
        this.serialPorts.clear();
        for (UsbSerialPortModel port : serialPorts) {
            this.serialPorts.add(port);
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
        titleView.setText("Pick a serial port");

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both fields are nulled in onDestroyView, so a rebuilt view normally creates a new list
        // and adapter here.
        if (serialPorts == null) serialPorts = new UsbSerialPortList();
        if (adapter == null) {
            adapter = new SerialAdapter(getContext(), serialPorts);
            adapter.setClickListener(this);
        }
        recyclerView.setAdapter(adapter);

        addLayout.setOnClickListener(view -> onAddClicked(view));

        // Asks for a load only if the LiveData holds no value; otherwise the existing list is
        // delivered to the observer.
        if (viewModel.getSerialPorts().getValue() == null)
            viewModel.loadSerialPorts(null);
    }

    private void onAddClicked(View view) {
        // Blocks adding once two or more ports are listed: size 2 shows the toast and returns,
        // size 1 continues.
        if (serialPorts.size() > 1) {
            Toast.makeText(getListener(), "Limit two Serial Port on this time", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pickListener == null) return;
        // Same order as a row pick: dismiss, notify, then drop the listener.
        dismissAndNotify(TAG);
        pickListener.onAddClicked(view);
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
        // Truncating casts: a 720 by 1280 display yields a 576 by 1152 window.
        int width = (int) (size.x * 0.8);
        int height = (int) (size.y * 0.9);
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Releases the list, adapter, views and listener with the view, and unlinks the target
        // fragment.
        serialPorts = null;
        adapter = null;
        recyclerView = null;
        addLayout = null;
        iconView = null;
        addLabel = null;
        titleView = null;
        if (pickListener != null) pickListener = null;
        setTargetFragment(null, 502);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Passes this fragment to the application's ref watcher during destruction.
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
