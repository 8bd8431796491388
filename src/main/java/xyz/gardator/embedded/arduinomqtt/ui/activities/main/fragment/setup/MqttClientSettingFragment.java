/*
 * Provides the form for creating or editing one MQTT client connection. onCreate reads the
 * navigation arguments (open mode, list index, connection id and an optional return route).
 * setupView finds the input widgets and, in edit mode, fills them from the chosen connection,
 * either at once or through a queued task that onResume runs. The options menu drives the rest:
 * save reads every widget into the view model's add or update call, and delete passes the stored
 * model to the view model. At most one publish topic and one subscribe topic are edited, and
 * bindConnection and saveSettings mirror each other field by field.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.navigation.NavOptions;

import java.util.ArrayList;
import java.util.List;

import xyz.gardator.embedded.arduinomqtt.AndroidApplication;
import xyz.gardator.embedded.arduinomqtt.BaseShareFragment;
import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.common.OpenMode;
import xyz.gardator.embedded.arduinomqtt.ui.NavigationAction;
import xyz.gardator.embedded.arduinomqtt.ui.SelectionState;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.MqttPublishTopic;
import xyz.gardator.embedded.domain.model.MqttSubscribeTopic;

/**
 * Screen for adding a new MQTT client connection or editing an existing one.
 */
public class MqttClientSettingFragment extends BaseShareFragment<MainViewModel> {
    private static String logTag = "MqttClientSettingFragment";

    /**
     * Database key of the connection being edited. It is passed to updateMqttConfig, while
     * connectionIndex is used only to look the model up in the view model's list.
     */
    private int connectionId;
    /**
     * Position of the edited connection in the list held by viewModel.getMqttConnections(); it
     * must be a valid index there when openMode is EDIT.
     */
    private int connectionIndex;
    /**
     * Chooses the screen's behaviour: NEW adds, EDIT binds, updates and allows delete. Any other
     * value leaves save and delete as no-ops and shows the app name as title.
     */
    private OpenMode openMode;
    /**
     * Stays null when no hand-over bundle was given, and is then passed to addMqttConfig as null.
     */
    private NavigationAction navigationCommand;
    //bind with view model
    MqttConnectionModel connectionModel;
    ArrayAdapter adapter;

    //connection parameter
    private EditText clientIdEdit;
    private EditText hostnameEdit;
    private EditText portEdit;
    private CheckBox cleanSessionSwitch;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText tlsServerKeyEdit;
    private EditText tlsClientKeyEdit;
    private EditText timeoutEdit;
    private EditText keepAliveEdit;
    private EditText lwtTopicEdit;
    private EditText lwtMessageEdit;
    private Spinner lwtQosSpinner;
    private CheckBox retainSwitch;
    private CheckBox sslCheckBox;

    //publish parameter
    private EditText publishTopicEdit;
    private Spinner publishQosSpinner;
    private CheckBox publishRetainSwitch;


    //Subscription parameter
    private EditText subscriptionTopicEdit;
    private Spinner subscriptionQosSpinner;

    /**
     * Captured when the menu is inflated so that onPrepareOptionsMenu can toggle it without
     * searching the menu again.
     */
    private MenuItem deleteMenuItem;

    int state = 0;


    @Override
    public int getTitleResId() {
        // For example, NEW gives the "add" title and EDIT gives the "edit" title; a null or other
        // mode falls through to the app name.
        if (openMode == OpenMode.NEW) {
            return R.string.add_new_mqtt_client_fragment;
        } else if (openMode == OpenMode.EDIT) {
            return R.string.edit_mqtt_client_fragment;
        } else {
            return R.string.app_name;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_mqtt_client;
    }

    @Override
    public boolean needsInjection() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four values come from the same generated argument class, so this fragment expects to
        // be reached through a navigation action that supplies those arguments.
        connectionIndex = UsbSettingFragmentArgs.fromBundle(getArguments()).getIndexList();
        openMode = UsbSettingFragmentArgs.fromBundle(getArguments()).getOpenMode();
        connectionId = UsbSettingFragmentArgs.fromBundle(getArguments()).getRoomIdKey();
        Bundle handOverBundle = UsbSettingFragmentArgs.fromBundle(getArguments()).getNavigateArg();
        if (handOverBundle != null) {
            // The hand-over bundle is read by fixed keys; both nested bundles must be present,
            // because desOption is dereferenced directly.
            Bundle desArg = handOverBundle.getBundle("DesArg");
            Bundle desOption = handOverBundle.getBundle("DesOption");
            NavOptions navOptions = new NavOptions.Builder()
                    .setLaunchSingleTop(desOption.getBoolean("SingleTop"))
                    .setPopUpTo(desOption.getInt("PopUpTo"), desOption.getBoolean("PopUpToInclusive"))
                    .build();
            int idTo = handOverBundle.getInt("DesIdTo");
            // The return route, taken once a new client is saved.
            navigationCommand = new NavigationAction(idTo, desArg, navOptions);
        }

        // The model is taken from the current LiveData value, so the list must already be loaded
        // when this edit screen is created. It is kept for both binding and delete.
        if (openMode == OpenMode.EDIT) {
            connectionModel = viewModel.getMqttConnections().getValue().get(connectionIndex);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        clientIdEdit = view.findViewById(R.id.client_id);
        hostnameEdit = view.findViewById(R.id.hostname);
        portEdit = view.findViewById(R.id.add_connection_port);
        cleanSessionSwitch = view.findViewById(R.id.clean_session_switch);
        usernameEdit = view.findViewById(R.id.username);
        passwordEdit = view.findViewById(R.id.password);
        tlsServerKeyEdit = view.findViewById(R.id.tls_server_key);
        tlsClientKeyEdit = view.findViewById(R.id.tls_client_key);
        timeoutEdit = view.findViewById(R.id.timeout);
        keepAliveEdit = view.findViewById(R.id.keepalive);
        lwtTopicEdit = view.findViewById(R.id.lwt_topic);

        publishTopicEdit=view.findViewById(R.id.publish_topic_edit_text);
        subscriptionTopicEdit=view.findViewById(R.id.subscription_topic_edit_text);
        lwtMessageEdit = view.findViewById(R.id.lwt_message);
        lwtQosSpinner = view.findViewById(R.id.lwt_qos_spinner);
        publishQosSpinner = view.findViewById(R.id.publish_qos_spinner);
        subscriptionQosSpinner = view.findViewById(R.id.subscription_qos_spinner);
        retainSwitch = view.findViewById(R.id.retain_switch);
        publishRetainSwitch = view.findViewById(R.id.publish_retain_switch);
        sslCheckBox = view.findViewById(R.id.checkbox_ssl);
        // All three QoS spinners share the one adapter field, so their positions, read back later
        // as QoS numbers, follow the same item order.
        lwtQosSpinner.setAdapter(adapter);
        publishQosSpinner.setAdapter(adapter);
        subscriptionQosSpinner.setAdapter(adapter);

        if (openMode == OpenMode.EDIT) {
            // Binding needs live widgets. If the fragment is not active yet, the bind is queued
            // and onResume runs it; onDestroyView drops it if the view goes away first.
            if (isActive()) {
                bindConnection(connectionModel);
            } else {
                addPendingTask(new Runnable() {
                    @Override
                    public void run() {
                        bindConnection(connectionModel);
                    }
                });
            }
        }
    }

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public void observeViewModel() {
    }

    @Override
    public void onDestroy() {
        // Hands this fragment to the application's reference watcher at destruction, before the
        // superclass finishes tearing it down.
        AndroidApplication.getRefWatcher(getActivity()).watch(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The queue is copied and cleared before running, so a task that queues another does not
        // alter the list being iterated. Such a task then waits for the next resume instead of
        // running twice.
        ArrayList<Runnable> copy = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (Runnable r : copy) {
            r.run();
        }
    }

    private void saveSettings() {
        // Each topic list gets at most one entry, and only when its text is non-empty. For
        // example, "sensors/temp" with QoS spinner position 1 becomes
        // MqttPublishTopic("sensors/temp", 1, retain); blank text gives an empty list.
        List<MqttPublishTopic> publishTopicList=new ArrayList<>();
        if (!TextUtils.isEmpty(String.valueOf(publishTopicEdit.getText().toString()))){
            publishTopicList.add(new MqttPublishTopic(String.valueOf(publishTopicEdit.getText().toString()),publishQosSpinner.getSelectedItemPosition(),publishRetainSwitch.isChecked()));
        }
        List<MqttSubscribeTopic> subscribeTopicList=new ArrayList<>();
        if (!TextUtils.isEmpty(String.valueOf(subscriptionTopicEdit.getText().toString()))){
            subscribeTopicList.add(new MqttSubscribeTopic(String.valueOf(subscriptionTopicEdit.getText().toString()),subscriptionQosSpinner.getSelectedItemPosition()));
        }
        // The QoS values are spinner positions, not item text, so the adapter's item order defines
        // the QoS numbers stored.
        if (openMode == OpenMode.NEW) {
            // Port, timeout and keep-alive go through Integer.parseInt. Empty or non-numeric text
            // throws NumberFormatException before the view model is called, so nothing is added
            // and the menu handler shows why.
            viewModel.addMqttConfig(String.valueOf(clientIdEdit.getText().toString()),
                    String.valueOf(hostnameEdit.getText().toString()),
                    Integer.parseInt(portEdit.getText().toString()),
                    cleanSessionSwitch.isChecked(),
                    String.valueOf(usernameEdit.getText().toString()),
                    String.valueOf(passwordEdit.getText().toString()),
                    sslCheckBox.isChecked(),
                    String.valueOf(tlsServerKeyEdit.getText().toString()),
                    String.valueOf(tlsClientKeyEdit.getText().toString()),
                    Integer.parseInt(timeoutEdit.getText().toString()),
                    Integer.parseInt(keepAliveEdit.getText().toString()),
                    String.valueOf(lwtTopicEdit.getText().toString()),
                    String.valueOf(lwtMessageEdit.getText().toString()),
                    lwtQosSpinner.getSelectedItemPosition(),
                    retainSwitch.isChecked(),
                    0,
                    publishTopicList,
                    subscribeTopicList,
                    navigationCommand,
                    SelectionState.initial());
        } else if (openMode == OpenMode.EDIT) {
            // The same parse rules apply in edit mode, so bad numeric text also aborts the update
            // before the view model sees it. The connection is updated by its id, not by its list
            // index.
            viewModel.updateMqttConfig(connectionId,String.valueOf(clientIdEdit.getText().toString()),
                    String.valueOf(hostnameEdit.getText().toString()),
                    Integer.parseInt(portEdit.getText().toString()),
                    cleanSessionSwitch.isChecked(),
                    String.valueOf(usernameEdit.getText().toString()),
                    String.valueOf(passwordEdit.getText().toString()),
                    sslCheckBox.isChecked(),
                    String.valueOf(tlsServerKeyEdit.getText().toString()),
                    String.valueOf(tlsClientKeyEdit.getText().toString()),
                    Integer.parseInt(timeoutEdit.getText().toString()),
                    Integer.parseInt(keepAliveEdit.getText().toString()),
                    String.valueOf(lwtTopicEdit.getText().toString()),
                    String.valueOf(lwtMessageEdit.getText().toString()),
                    lwtQosSpinner.getSelectedItemPosition(),
                    retainSwitch.isChecked(),
                    0,
                    publishTopicList,
                    subscribeTopicList);
        }
    }

    private void deleteConnection() {
        // Only an existing connection can be deleted. In NEW mode the delete item is hidden and
        // connectionModel was never set, so nothing happens.
        if (openMode == OpenMode.EDIT) {
            viewModel.deleteMqttClientConfig(connectionModel);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting_save, menu);
        // The framework calls onCreateOptionsMenu before onPrepareOptionsMenu, which is what makes
        // deleteMenuItem non-null there.
        deleteMenuItem = menu.findItem(R.id.action_delete_setting);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs each time the menu is prepared, so the delete item's visibility tracks openMode. A
        // mode that is neither NEW nor EDIT keeps the visibility from the menu resource.
        if (openMode == OpenMode.NEW) {
            deleteMenuItem.setVisible(false);
        } else if (openMode == OpenMode.EDIT) {
            deleteMenuItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save_setting) {
            ((MainActivity) getActivity()).hideKeyboard();
            try {
                // Only NumberFormatException is caught, so a failed parse ends in a short toast
                // and the form keeps its text for correction.
                saveSettings();
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), "Port, timeout and keep-alive must be numbers", Toast.LENGTH_SHORT).show();
            }

            return true;
        } else if (id == R.id.action_delete_setting) {
            ((MainActivity) getActivity()).hideKeyboard();
            deleteConnection();
            return true;
        } else if (id == android.R.id.home) {
            // The Up button is reported as handled here, so the superclass never receives it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroyView() {
        // Drops any bind still queued, so no task runs later against widgets of a view that no
        // longer exists.
        pendingTasks.clear();
        super.onDestroyView();
    }


    public void bindConnection(MqttConnectionModel connectionModel) {
        // Fills every widget from the model. Integers are written with Integer.toString so that
        // saveSettings can parse them back unchanged.
        Log.d(logTag, "onBridgeConfigRetrieved:" + connectionModel.toString());
        clientIdEdit.setText(connectionModel.getClientId());
        hostnameEdit.setText(connectionModel.getServerHostName());
        portEdit.setText(Integer.toString(connectionModel.getServerPort()));
        cleanSessionSwitch.setChecked(connectionModel.isCleanSession());
        usernameEdit.setText(connectionModel.getUsername());
        passwordEdit.setText(connectionModel.getPassword());
        tlsServerKeyEdit.setText(connectionModel.getTlsServerKey());
        tlsClientKeyEdit.setText(connectionModel.getTlsClientKey());
        timeoutEdit.setText(Integer.toString(connectionModel.getTimeout()));
        keepAliveEdit.setText(Integer.toString(connectionModel.getKeepAlive()));
        lwtTopicEdit.setText(connectionModel.getLwtTopic());
        lwtMessageEdit.setText(connectionModel.getLwtMessage());
        // The stored QoS value is used directly as the spinner position, which is the reverse of
        // how saveSettings reads it.
        lwtQosSpinner.setSelection(connectionModel.getLwtQos());
        retainSwitch.setChecked(connectionModel.isLwtRetain());
        sslCheckBox.setChecked(connectionModel.isTlsConnection());
        // Only the first publish topic is shown. An empty list or a null first entry leaves the
        // publish widgets as the layout created them.
        if (connectionModel.getListPublishTopic().isEmpty()||connectionModel.getListPublishTopic().get(0)==null){
            //do nothing
        }else {
            publishTopicEdit.setText(connectionModel.getListPublishTopic().get(0).getTopic());
            publishQosSpinner.setSelection(connectionModel.getListPublishTopic().get(0).getQos());
            publishRetainSwitch.setChecked((connectionModel.getListPublishTopic().get(0).isRetain()));

        }

        // Only the first subscribe topic is shown; saving writes back at most that one topic, so
        // any further topics the model held are not kept by an edit.
        if (connectionModel.getListSubscribeTopic().isEmpty()||connectionModel.getListSubscribeTopic().get(0)==null){
            //do nothing
        }else {
            subscriptionTopicEdit.setText(connectionModel.getListSubscribeTopic().get(0).getTopic());
            subscriptionQosSpinner.setSelection(connectionModel.getListSubscribeTopic().get(0).getQos());

        }


    }


}
