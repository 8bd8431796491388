/*
 * Edits one bridge: its name, an enabled flag, and a set of MQTT and serial port connections held
 * in two maps keyed by room id. onCreate reads the navigation arguments and, in EDIT mode, seeds
 * both maps from the view model's bridge list. setupView rebuilds the list rows from those maps
 * each time the view is created. The picker dialogs call back into onMqttClientPicked and
 * onSerialPortPicked, which add entries unless the id is already present. The save menu item
 * passes the collected lists to the view model as an add or an update, and delete acts only in
 * EDIT mode.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.navigation.NavOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xyz.gardator.embedded.arduinomqtt.AndroidApplication;
import xyz.gardator.embedded.arduinomqtt.BaseShareFragment;
import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.common.OpenMode;
import xyz.gardator.embedded.arduinomqtt.ui.Event;
import xyz.gardator.embedded.arduinomqtt.ui.NavigationAction;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickMqttClientDialog;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickSerialPortDialog;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.thirdparty.iot.serial.SerialPortSettings;

public class BridgeSettingFragment extends BaseShareFragment<MainViewModel> implements PickMqttClientDialog.MqttClientPickListener, PickSerialPortDialog.SerialPortPickListener {
    private static String TAG = "BridgeSettingFragment";
    /**
     * Position of the bridge in the view model's bridge list, used only in EDIT mode to fetch
     * bridgeModel; bridgeId is what updateBridgeConfig receives.
     */
    private int bridgeIndex;
    private int bridgeId;
    private OpenMode openMode;

    private MenuItem deleteMenuItem;
    private BridgeConnectionModel bridgeModel;

    private LinearLayout mqttLayout;
    private LinearLayout serialPortLayout;
    private EditText nameInput;
    private CheckBox enableCheckBox;
    private ImageButton addMqttButton;
    private ImageButton addSerialButton;
    private TextInputLayout nameLayout;

    /**
     * Keyed by room id, so a connection can appear only once. These maps live on the fragment
     * rather than the view and are not cleared in onDestroyView, so user additions and removals
     * survive view recreation and setupView redraws them.
     */
    private HashMap<Integer,MqttConnectionMap> mqttMaps = new HashMap<>();
    private HashMap<Integer,SerialPortConnectionMap> serialPortMaps = new HashMap<>();

    /**
     * A key that is already present only shows a toast; otherwise the row is drawn first and then
     * the entry is stored, keeping the view and the map in step.
     */
    private void addMqttClient(MqttConnectionMap mqttClientModel){
        if(mqttMaps.get(mqttClientModel.getRoomId()) != null){
            Toast.makeText(getActivity(),getString(R.string.mqtt_is_duplicate), Toast.LENGTH_SHORT).show();
            return;
        }
        addMqttView(mqttClientModel);
        mqttMaps.put(mqttClientModel.getRoomId(),mqttClientModel);
    }

    /**
     * Inflated with no parent and then inserted at the entry's view index; ViewGroup.addView
     * appends on -1 and throws for an index beyond the current child count.
     */
    private View addMqttView(MqttConnectionMap mqttClientModel) {
        ViewGroup mqttView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_list_1line,null,false);
        TextView mqttName = mqttView.findViewById(R.id.textview_title);
        ImageButton mqttDeleteButton = mqttView.findViewById(R.id.image_button);

        mqttName.setText(mqttClientModel.getName());
        mqttDeleteButton.setImageDrawable(getResources().getDrawable(R.drawable.close));
        // Material Red A200
        mqttDeleteButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.material_red_a200));

        // The listener captures this row and its entry, so one tap removes both the view and the
        // map key together.
        mqttDeleteButton.setOnClickListener((v)->{
            removeMqttView(mqttView,mqttClientModel,v);
        });

        mqttLayout.addView(mqttView,mqttClientModel.getViewIndex());

        return mqttView;
    }

    private void removeMqttView(ViewGroup mqttView, MqttConnectionMap mqttClientModel, View v) {
        mqttLayout.removeView(mqttView);
        mqttMaps.remove(mqttClientModel.getRoomId());
    }

    /**
     * Same duplicate rule as addMqttClient, applied to serial ports by room id.
     */
    private void addSerialPort(SerialPortConnectionMap serialPortConnectionMap){
        if(serialPortMaps.get(serialPortConnectionMap.getRoomId()) != null){
            Toast.makeText(getActivity(),getString(R.string.serial_port_is_duplicate), Toast.LENGTH_SHORT).show();
            return;
        }
        addSerialPortView(serialPortConnectionMap);
        serialPortMaps.put(serialPortConnectionMap.getRoomId(),serialPortConnectionMap);
    }

    /**
     * Mirrors addMqttView for serial ports, including the view index rule for insertion.
     */
    private View addSerialPortView(SerialPortConnectionMap serialPortConnectionMap){
        ViewGroup serialPortView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_list_1line,null,false);
        TextView serialPortName = serialPortView.findViewById(R.id.textview_title);
        ImageButton serialPortDeleteButton = serialPortView.findViewById(R.id.image_button);

        serialPortName.setText(serialPortConnectionMap.getName());
        serialPortDeleteButton.setImageDrawable(getResources().getDrawable(R.drawable.close));
        // Material Red A200
        serialPortDeleteButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.material_red_a200));

        serialPortDeleteButton.setOnClickListener((v)->{
            removeSerialPortView(serialPortView,serialPortConnectionMap,v);
        });

        serialPortLayout.addView(serialPortView,serialPortConnectionMap.getViewIndex());

        return serialPortView;
    }

    private void removeSerialPortView(ViewGroup serialPortView, SerialPortConnectionMap serialPortConnectionMap, View v) {
        serialPortLayout.removeView(serialPortView);
        serialPortMaps.remove(serialPortConnectionMap.getRoomId());
    }

    @Override
    public int getTitleResId() {
        // The title follows the open mode; any other mode, including null, falls back to the app
        // name.
        if (openMode == OpenMode.NEW)
            return R.string.add_new_bride_fragment;
        else if (openMode == OpenMode.EDIT)
            return R.string.edit_new_bride_freagment;
        return R.string.app_name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three arguments are read through UsbSettingFragmentArgs from the same argument
        // bundle.
        bridgeIndex = UsbSettingFragmentArgs.fromBundle(getArguments()).getIndexList();
        openMode = UsbSettingFragmentArgs.fromBundle(getArguments()).getOpenMode();
        bridgeId = UsbSettingFragmentArgs.fromBundle(getArguments()).getRoomIdKey();
        if(openMode == OpenMode.EDIT){
            // Requires the view model's bridge list to be loaded and bridgeIndex to be in range,
            // otherwise this throws. Seeding here rather than in setupView means it happens once
            // per fragment instance.
            bridgeModel = viewModel.getBridges().getValue().get(bridgeIndex);
            for (MqttConnectionMap mqttConnectionMap : bridgeModel.getMqttClientMapList()){
                mqttMaps.put(mqttConnectionMap.getRoomId(),mqttConnectionMap);
            }
            for (SerialPortConnectionMap serialPortConnectionMap : bridgeModel.getSerialPortMapList()){
                serialPortMaps.put(serialPortConnectionMap.getRoomId(),serialPortConnectionMap);
            }
        }
        // Without this the fragment never receives onCreateOptionsMenu, so no save or delete items
        // appear.
        setHasOptionsMenu(true);
    }



    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        mqttLayout = view.findViewById(R.id.mqtt_layout_include);
        serialPortLayout = view.findViewById(R.id.serial_port_layout_include);

        nameInput = view.findViewById(R.id.txt_name);
        nameLayout = view.findViewById(R.id.layoutBridgeName);
        enableCheckBox = view.findViewById(R.id.enable_checkbox);

        addMqttButton = view.findViewById(R.id.btn_add_mqtt);
        addSerialButton = view.findViewById(R.id.btn_add_serial);

        addMqttButton.setOnClickListener(this::onAddMqttClick);
        addSerialButton.setOnClickListener(this::onAddSerialClick);

        // Clearing first keeps a recreated view from showing rows twice. Rows are re-added in
        // HashMap iteration order, each at its own view index.
        mqttLayout.removeAllViews();
        for (MqttConnectionMap mqttConnectionMap : mqttMaps.values()) {
            addMqttView(mqttConnectionMap);
        }

        serialPortLayout.removeAllViews();
        for (SerialPortConnectionMap serialPortConnectionMap : serialPortMaps.values()) {
            addSerialPortView(serialPortConnectionMap);
        }

        // Fills the name and checkbox only when editing. If the fragment is not yet active, the
        // fill is queued and run by onResume.
        if (openMode == OpenMode.EDIT) {
            if (isActive()) {
                showBridge(bridgeModel);
            } else {
                // defer until the fragment is active
                addPendingTask(new Runnable() {
                    @Override
                    public void run() {
                        showBridge(bridgeModel);
                    }

                });
            }
        }
    }

    private void onAddMqttClick(View v){
        PickMqttClientDialog pickMqttClientDialog = PickMqttClientDialog.newInstance();
        // Registers this fragment as the dialog's target with request code 501, so the dialog can
        // reach the MqttClientPickListener callback; 502 plays the same role for serial ports.
        pickMqttClientDialog.setTargetFragment(this,501);
        pickMqttClientDialog.showDialog(getFragmentManager());
    }

    private void onAddSerialClick(View v){
        PickSerialPortDialog pickSerialPortDialog = PickSerialPortDialog.newInstance();
        pickSerialPortDialog.setTargetFragment(this,502);
        pickSerialPortDialog.showDialog(getFragmentManager());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_bridge;
    }

    @Override
    public boolean needsInjection() {
        return false;
    }

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public void onDestroy() {
        // Hands the destroyed fragment to the application's ref watcher so a lingering reference
        // to it can be reported.
        AndroidApplication.getRefWatcher(getActivity()).watch(this);
        super.onDestroy();
    }

    @Override
    public void observeViewModel() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Execute all runnables
        ArrayList<Runnable> pendingTasksCopy = new ArrayList<>(pendingTasks);
        pendingTasks.clear();

        for (Runnable runnable : pendingTasksCopy) {
            runnable.run();
        }
    }

    // actions bar
    private void saveBridge() {
        // An empty name shows an error and saves nothing. Otherwise the map values are copied into
        // lists, whose order follows HashMap iteration rather than the order shown on screen.
        if(!TextUtils.isEmpty(nameLayout.getEditText().getText().toString())){
            nameLayout.setErrorEnabled(false);
            List<MqttConnectionMap> mqttConnectionList = new ArrayList<MqttConnectionMap>();
            mqttConnectionList.addAll(mqttMaps.values());
            List<SerialPortConnectionMap> serialPortConnectionList = new ArrayList<SerialPortConnectionMap>();
            serialPortConnectionList.addAll(serialPortMaps.values());
            // NEW adds a bridge and EDIT updates the one with bridgeId; any other mode passes
            // validation but saves nothing.
            if (openMode == OpenMode.NEW){
                viewModel.addBridgeConfig(String.valueOf(nameInput.getText().toString()), mqttConnectionList,
                        serialPortConnectionList, enableCheckBox.isChecked());
            } else if (openMode == OpenMode.EDIT) {
                viewModel.updateBridgeConfig(bridgeId,String.valueOf(nameInput.getText().toString()),
                        mqttConnectionList, serialPortConnectionList, enableCheckBox.isChecked());
            }
        } else {
            nameLayout.setError("Input required");
            nameLayout.setErrorEnabled(true);
        }

    }


    private void deleteBridge(){
        // Only an existing bridge can be deleted; in NEW mode bridgeModel is never set and the
        // delete item is hidden.
        if(openMode == OpenMode.EDIT){
            viewModel.deleteBridgeConfig(bridgeModel);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting_save, menu);
        // Kept so onPrepareOptionsMenu can show or hide delete by open mode. It must be set before
        // that call runs.
        deleteMenuItem = menu.findItem(R.id.action_delete_setting);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (openMode == OpenMode.NEW){
            deleteMenuItem.setVisible(false);
        } else if (openMode == OpenMode.EDIT){
            deleteMenuItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Save and delete both hide the keyboard first. Home is consumed here without any
        // navigation of its own.
        if (itemId == R.id.action_save_setting) {
            ((MainActivity) getActivity()).hideKeyboard();
            saveBridge();
            return true;

        } else if (itemId == R.id.action_delete_setting) {
            ((MainActivity) getActivity()).hideKeyboard();
            deleteBridge();
            return true;

        } else if (itemId == android.R.id.home) {
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        // Queued tasks are dropped so showBridge never runs against the view fields nulled below.
        // The connection maps are deliberately left intact.
        pendingTasks.clear();
        mqttLayout = null;
        serialPortLayout = null;
        nameLayout = null;
        nameInput = null;
        enableCheckBox = null;
        addMqttButton = null;
        addSerialButton = null;
        super.onDestroyView();
    }

    /**
     * Copies only the name and enabled flag into the inputs; the connection rows come from the
     * maps in setupView.
     */
    public void showBridge(BridgeConnectionModel bridgeModel) {
        nameInput.setText(bridgeModel.getName());
        enableCheckBox.setChecked(bridgeModel.isEnable());
    }

    @Override
    public void onAddClicked(View v) {
        // Opens the USB setting screen in NEW mode, popping any existing instance of it,
        // inclusive, from the back stack.
        NavOptions options = new NavOptions.Builder().setLaunchSingleTop(false).setPopUpTo(R.id.usbSettingFragment, true).build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("open_mode", OpenMode.NEW);
        viewModel.setNavigationEvent(new Event<>(new NavigationAction(R.id.usbSettingFragment, bundle, options)));
    }

    @Override
    public void onMqttClientPicked(MqttConnectionModel mqttClientModel){
        MqttConnectionMap mqttMap = new MqttConnectionMap();
        mqttMap.setRoomId(mqttClientModel.getConfigId());
        // The room id comes from the config id, so picking the same config twice is rejected as a
        // duplicate. For example, client "c1" on host "broker" port 1883 is labelled
        // "c1@broker:1883".
        mqttMap.setName(mqttClientModel.getClientId()+"@"+mqttClientModel.getServerHostName()+":"+Integer.toString(mqttClientModel.getServerPort()));
        addMqttClient(mqttMap);
    }

    @Override
    public void onAddMqttClientClicked(View v) {
        // Options for navigating back to this fragment
        Bundle desOption = new Bundle();
        desOption.putBoolean("SingleTop", true);
        desOption.putInt("PopUpTo", R.id.mqttClientSettingFragment);
        desOption.putBoolean("PopUpToInclusive", true);
        desOption.putInt("EnterAnim", -1);
        desOption.putInt("ExitAnim", -1);
        desOption.putInt("PopEnterAnim", -1);
        desOption.putInt("PopExitAnim", -1);
        Bundle desArgs = new Bundle();
        desArgs.putInt("DesIdTo",R.id.bridgeSettingFragment);
        desArgs.putBundle("DesOption",desOption);
        desArgs.putBundle("DesArg",null);
        // Reconfig nav option
        NavOptions options = new NavOptions.Builder().setLaunchSingleTop(false).setPopUpTo(R.id.mqttClientSettingFragment, true).build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("open_mode", OpenMode.NEW);
        bundle.putBundle("navigate_arg", desArgs);
        viewModel.setNavigationEvent(new Event<>(new NavigationAction(R.id.mqttClientSettingFragment, bundle, options)));
    }

    @Override
    public void onSerialPortPicked(UsbSerialPortModel usbSerialPortModel){
        SerialPortConnectionMap serialPortMap = new SerialPortConnectionMap();
        serialPortMap.setRoomId(usbSerialPortModel.getConfigId());
        // The baud rate index, data bits, stop bits and parity each index a label table, so each
        // value must lie within its table or this throws. For example, if the labels were 9600, 8,
        // 1 and N, port key "k" would read "k@9600 8-1-N".
        serialPortMap.setName(usbSerialPortModel.getUsbKey()+"@"+SerialPortSettings.SerialPortOptions.baudRateLabels[usbSerialPortModel.getBaudRateIndex()]+" "+SerialPortSettings.SerialPortOptions.dataBitCodes[usbSerialPortModel.getDataBits()]+"-"+SerialPortSettings.SerialPortOptions.stopBitCodes[usbSerialPortModel.getStopBits()]+"-"+SerialPortSettings.SerialPortOptions.parityCodes[usbSerialPortModel.getParity()]);
        addSerialPort(serialPortMap);
    }

}
