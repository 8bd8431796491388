/*
 * Runs the main screen that starts and stops the host activity's background service and shows its
 * log. Three images navigate to the bridge, serial port and MQTT client room lists by posting
 * navigation events to the view model. Once the view model's connected flag turns true, the
 * fragment subscribes to the service's log messages and running state, appends messages to a text
 * view capped at 50 lines, and keeps exactly one of the Start and Stop buttons visible. The host
 * must be MainActivity, since every service call casts getActivity() to it.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.navigation.NavDirections;

import xyz.gardator.embedded.arduinomqtt.AndroidApplication;
import xyz.gardator.embedded.arduinomqtt.BaseShareFragment;
import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.ui.Event;
import xyz.gardator.embedded.arduinomqtt.ui.NavigationAction;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.business.ConnectionManager;

public class RunFragment extends BaseShareFragment<MainViewModel> {
    private static String logTag = RunFragment.class.getSimpleName();
    /**
     * Package-private so RunFragmentInjector.injectService, in the same package, can assign it.
     */
    ConnectionManager service;
    private ImageView imgBridgeSource;
    private ImageView imgCloudSource;
    private ImageView imgSerialPortSource;
    private TextView txtLongStatus;
    private ScrollView scrollView;
    private Button btnClearLog;


    private Button btnStart;
    private Button btnStop;

    public RunFragment() {
//        Required empty public constructor
    }

    private void navigateToRoomBridgeList(View view) {
        // Navigation goes through the view model as an Event wrapping the direction; this fragment
        // never calls a NavController itself.
        NavDirections action = RunFragmentDirections.actionToRoomBridgeList();
        NavigationAction navigationAction = new NavigationAction(action, null);
        viewModel.setNavigationEvent(new Event<>(navigationAction));
    }

    private void navigateToRoomSerialPortList(View view) {
        NavDirections action = RunFragmentDirections.actionToRoomSerialPortList();
        NavigationAction navigationAction = new NavigationAction(action, null);
        viewModel.setNavigationEvent(new Event<>(navigationAction));
    }

    private void navigateToRoomMqttClientList(View view) {
        NavDirections action = RunFragmentDirections.actionToRoomMqttClientList();
        NavigationAction navigationAction = new NavigationAction(action, null);
        viewModel.setNavigationEvent(new Event<>(navigationAction));
    }

    /**
     * Start has the activity start the background service in the foreground, which runs the bridges.
     */
    private void onStartClick(View view) {
        ((MainActivity) getActivity()).startBackgroundService();
    }

    private void onStopClick(View view) {
        ((MainActivity) getActivity()).stopBackgroundService();
    }

    private void onClearLogClick(View view) {
        // Empties only the visible text; appendLog then counts lines afresh from the next message.
        txtLongStatus.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // Every id must exist in the given view, or findViewById returns null and the
        // setOnClickListener calls below throw.
        imgBridgeSource = view.findViewById(R.id.img_bridge_source);
        imgCloudSource = view.findViewById(R.id.img_cloud_source);
        imgSerialPortSource = view.findViewById(R.id.img_serial_port_source);
        txtLongStatus = view.findViewById(R.id.txt_long_status);
        scrollView = view.findViewById(R.id.scrollView);

        btnStart = view.findViewById(R.id.btn_start);
        btnStop = view.findViewById(R.id.btn_stop);
        btnClearLog = view.findViewById(R.id.btn_clear_log);

        // Method references adapt each handler to OnClickListener; the clicked view is passed
        // through.
        imgBridgeSource.setOnClickListener(this::navigateToRoomBridgeList);
        imgSerialPortSource.setOnClickListener(this::navigateToRoomSerialPortList);
        imgCloudSource.setOnClickListener(this::navigateToRoomMqttClientList);

        btnStart.setOnClickListener(this::onStartClick);
        btnStop.setOnClickListener(this::onStopClick);
        btnClearLog.setOnClickListener(this::onClearLogClick);


    }

    private void onConnectionStateChanged(Boolean isConnected) {
        onServiceConnected(isConnected);
    }

    @Override
    public void observeViewModel() {
        // With the fragment as owner, LiveData stops delivering once the fragment is destroyed and
        // sends the latest value when it becomes active.
        viewModel.getServiceConnected().observe(this, this::onConnectionStateChanged);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public void onServiceConnected(Boolean isConnected) {
        Log.d(logTag, "onServiceConnected:" + isConnected);
        // Only a true value subscribes to the service; a null Boolean would throw when unboxed by
        // this if.
        if (isConnected) {
            ((MainActivity) getActivity()).backgroundService.getLogMessages().observe(this, this::logMessage);
            ((MainActivity) getActivity()).backgroundService.getRunningState().observe(this, this::onRunningChanged);
            // The value is unboxed into updateRunButtons' boolean parameter, so a null
            // running state throws here.
            updateRunButtons(((MainActivity) getActivity()).backgroundService.getRunningState().getValue());
        }
    }

    private void logMessage(String message) {
        appendLog(message);
    }

    private void onRunningChanged(Boolean running) {
        updateRunButtons(running);
    }

    public void updateRunButtons(boolean isRunning) {
        // Exactly one of the two buttons shows; GONE also removes the hidden one from the layout.
        if (isRunning) {
            btnStop.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.GONE);
        } else {
            btnStop.setVisibility(View.GONE);
            btnStart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unboxing requires the connected flag to already hold a value; when it is true the
        // buttons are synced to the service's current running state.
        boolean connected = viewModel.getServiceConnected().getValue();
        if (connected) {
            updateRunButtons(((MainActivity) getActivity()).backgroundService.getRunningState().getValue());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_run;
    }

    @Override
    public boolean needsInjection() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.run_fragment;
    }

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public void onDestroy() {
        AndroidApplication.getRefWatcher(getActivity()).watch(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // View references are dropped so the fragment, which can outlive its view, does not hold
        // the old hierarchy; appendLog or updateRunButtons called after this would hit null.
        pendingTasks.clear();
        imgBridgeSource = null;
        imgCloudSource = null;
        imgSerialPortSource = null;
        txtLongStatus = null;
        scrollView = null;
        btnClearLog = null;
        btnStop = null;
        btnStart = null;
        super.onDestroyView();
    }

    private void appendLog(String log) {
        txtLongStatus.append(log);
        // Keep only the last 50 lines of the log
        int maxLine = 50;
        // getLineCount counts laid-out lines, so a wrapped message counts more than once, while
        // the loop below removes text up to newline characters.
        int linesToRemove = txtLongStatus.getLineCount() - maxLine;
        if (linesToRemove > 0) {
            CharSequence fullText = txtLongStatus.getText();
            // i ends on the newline that closes the last line to drop: with 53 lines,
            // linesToRemove is 3, i stops on the third '\n', and delete(0, i+1) removes those
            // three lines with their newlines.
            int i = -1;
            for (int lineToRemove = 0; lineToRemove < linesToRemove; lineToRemove++) {
                do{
                    i++;
                }while (i < fullText.length() && fullText.charAt(i) != '\n');
            }
            // If the text holds fewer newlines than lines to drop, i runs to the end and the whole
            // log is cleared instead.
            if (i < fullText.length())
                txtLongStatus.getEditableText().delete(0,i + 1);
            else txtLongStatus.setText("");
        }
        // Scrolling is posted so it runs after the appended text is laid out, leaving the newest
        // line in view.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

}
