/*
 * Form for adding or editing one USB serial port setting, backed by MainViewModel. onCreate reads
 * the open mode, port key and list index from the navigation arguments and, in EDIT mode, takes
 * the stored UsbSerialPortModel from the view model's port list. setupView binds the views and
 * injected adapters, then fills the form, or defers the fill to onResume through the pending task
 * list when the fragment is not active. The split type spinner decides which value fields show and
 * how the value is typed, and the save and delete menu actions turn the form back into view model
 * calls, with spinner positions stored as indexes.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import xyz.gardator.embedded.arduinomqtt.BaseShareFragment;
import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.common.OpenMode;
import xyz.gardator.embedded.arduinomqtt.ui.SelectionState;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.bridgeitems.BridgeItem;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickUsbDeviceDialog;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.domain.read.TriggerMode;

public class UsbSettingFragment extends BaseShareFragment<MainViewModel> implements PickUsbDeviceDialog.UsbDevicePickListener {
    private static String TAG = "UsbSettingFragment";
    /**
     * NEW or EDIT, read once in onCreate; it picks the title, the menu items, whether the form is
     * filled and which view model call a save makes.
     */
    private OpenMode openMode;
    /**
     * The room_id_key argument, passed to updateUsbDeviceConfig as the key of the port being
     * edited; -1 when the argument is absent.
     */
    private int portKey;
    /**
     * Position of the edited port in viewModel.getSerialPorts(); read only in EDIT mode.
     */
    private int portIndex;

    /**
     * The port being edited; stays null in NEW mode.
     */
    private UsbSerialPortModel serialPortModel;
    /**
     * Device chosen for this port. It is set from the stored model in EDIT mode, replaced by
     * onUsbDevicePicked, and saved together with usbVid and usbPid.
     */
    private String usbKey = null;
    private int usbVid, usbPid;
    private TextView serialPortNameView;
    private EditText splitValueEdit;
    private EditText frameStartEdit;
    private EditText frameStopEdit;
    private MenuItem deleteMenuItem;
    private Button pickPortButton;
    private TextView splitLabel;
    private LinearLayout splitValueLayout;
    private LinearLayout frameStartStopLayout;
    /**
     * Split type the spinner reported last; the selection listener compares against it to tell a
     * real change from a repeated report.
     */
    private TriggerMode selectedSplitType;
    /**
     * Split type loaded by populateForm; the split value text is kept only while the spinner shows
     * this type.
     */
    private TriggerMode originalSplitType;


    /**
     * Fills every control from a stored model. Spinner selections use the stored values directly
     * as positions, which matches saveSettings storing getSelectedItemPosition, and false skips
     * the selection animation. The split index also picks the TriggerMode through values(), so the
     * split spinner's entries must follow the enum order.
     */
    public void populateForm(UsbSerialPortModel model) {
        serialPortNameView.setText(model.getUsbKey());
        baudRateSpinner.setSelection(model.getBaudRateIndex(),false);
        dataBitsSpinner.setSelection(model.getDataBits(),false);
        stopBitsSpinner.setSelection(model.getStopBits(),false);
        paritySpinner.setSelection(model.getParity(),false);
        flowControlSpinner.setSelection(model.getFlowControl(),false);
        splitInputSpinner.setSelection(model.getSplitIndex(),false);
        selectedSplitType = TriggerMode.values()[model.getSplitIndex()];
        originalSplitType = selectedSplitType;
        if (selectedSplitType == TriggerMode.CUSTOM_REGEX) {
            String expr = model.getSplitRegex();
            // show control characters in the expression by their names
            HashMap<String,String> selectedControlCharacters = new HashMap<>();
            // Collects each distinct byte from 0 to 31 in the regex, mapping the one-character
            // string to its entry in controlCharNames, which is indexed by character code. The map
            // holds one entry per character however often it occurs. Bytes with the high bit set
            // are negative in Java and are skipped.
            for (byte b: expr.getBytes()) {
                byte[] bb = new byte[1];
                if (b >= 0 && b<=31) {
                    bb[0] = b;
                    selectedControlCharacters.put(new String(bb),controlCharNames.get(b));
                }
            }

            Iterator it = selectedControlCharacters.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                System.out.println(pair.getKey() + " = " + pair.getValue());
                // Replaces every occurrence of the control character with its name; the key is
                // used as a regex, and a single character in this range matches only itself.
                // Example: a regex holding byte 10 once and byte 13 twice gives a map of two
                // entries, and the text shows names in place of all three characters.
                expr = expr.replaceAll((String) pair.getKey(), (String) pair.getValue());
                it.remove(); // avoids a ConcurrentModificationException
            }

            splitValueEdit.setText(expr);
        } else {
            // Other types show the numeric split value; for NONE and JSON_OBJECT this text sits in
            // a field the listener hides.
            splitValueEdit.setText(Long.toString(model.getSplitValue()));
        }
        // Frame start and stop are filled for every split type, though their layout is visible
        // only for FRAME_START_STOP.
        frameStartEdit.setText(Integer.toString(model.getSplitFrameStart()));
        frameStopEdit.setText(Integer.toString(model.getSplitFrameStop()));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openMode = UsbSettingFragmentArgs.fromBundle(getArguments()).getOpenMode();
        portKey = UsbSettingFragmentArgs.fromBundle(getArguments()).getRoomIdKey();
        portIndex=UsbSettingFragmentArgs.fromBundle(getArguments()).getIndexList();
        viewModel.setUsbDeviceKey(usbKey);
        if (openMode == OpenMode.EDIT) {
            serialPortModel = viewModel.getSerialPorts().getValue().get(portIndex);
            usbKey = serialPortModel.getUsbKey();
            usbVid=serialPortModel.getUsbVid();
            usbPid=serialPortModel.getUsbPid();
        }
        // Needed for onCreateOptionsMenu to be called, which adds the save and delete actions.
        setHasOptionsMenu(true);


    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        serialPortNameView = view.findViewById(R.id.serial_port_name);
        splitLabel = view.findViewById(R.id.split_label);
        splitValueLayout = view.findViewById(R.id.layout_split_value);
        frameStartStopLayout = view.findViewById(R.id.layout_frame_start_stop);
        splitValueEdit = view.findViewById(R.id.txt_split_value);
        frameStartEdit = view.findViewById(R.id.txt_frame_start_value);
        frameStopEdit = view.findViewById(R.id.txt_frame_stop_value);
        baudRateSpinner = view.findViewById(R.id.baude_spinner);
        dataBitsSpinner = view.findViewById(R.id.data_size_spinner);
        stopBitsSpinner = view.findViewById(R.id.stop_bit_spinner);
        paritySpinner = view.findViewById(R.id.parity_spinner);
        flowControlSpinner = view.findViewById(R.id.handshake_spinner);
        splitInputSpinner = view.findViewById(R.id.split_input_spinner);
        pickPortButton = view.findViewById(R.id.btn_pick_port);
        pickPortButton.setOnClickListener(v -> onPickPortClick(v));
        baudRateSpinner.setAdapter(baudRateAdapter);
        dataBitsSpinner.setAdapter(dataBitsAdapter);
        stopBitsSpinner.setAdapter(stopBitsAdapter);
        paritySpinner.setAdapter(parityAdapter);
        flowControlSpinner.setAdapter(flowControlAdapter);
        splitInputSpinner.setAdapter(splitInputAdapter);
        // Adjusts the split value field to the chosen TriggerMode: which layouts show, the label
        // text, and whether the keyboard is numeric or text.
        splitInputSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TriggerMode splitType =
                        TriggerMode.values()[splitInputSpinner.getSelectedItemPosition()];
                // True only when the reported type differs from the last one seen, so a repeated
                // report of the same type does not restore the value again.
                boolean changed = splitType != selectedSplitType;
                if (changed) {
                    selectedSplitType = splitType;
                }

                // Switching away from the loaded type clears the value. Switching back restores
                // the stored value; the call that reports the type populateForm set keeps the
                // text it shows. In NEW mode serialPortModel is null, so the restore branch
                // would throw if it ran.
                if (originalSplitType != splitType) {
                    splitValueEdit.setText("");
                }else if (changed) {
                    if(splitType== TriggerMode.CUSTOM_REGEX){
                        splitValueEdit.setText(serialPortModel.getSplitRegex());
                    }else {
                        splitValueEdit.setText(Long.toString(serialPortModel.getSplitValue()));
                    }
                }

                // The frame start and stop fields appear only for FRAME_START_STOP.
                if (splitType == TriggerMode.FRAME_START_STOP) {
                    frameStartStopLayout.setVisibility(View.VISIBLE);
                } else {
                    frameStartStopLayout.setVisibility(View.GONE);
                }


                // These three types take no single split value, so its field is hidden;
                // FRAME_START_STOP uses the frame fields instead.
                if (splitType == TriggerMode.NONE
                        || splitType == TriggerMode.JSON_OBJECT
                        || splitType == TriggerMode.FRAME_START_STOP) {
                    splitValueLayout.setVisibility(View.GONE);
                } else {
                    splitValueLayout.setVisibility(View.VISIBLE);
                }

                // Sets the label and input type per split type; NONE leaves the previous label and
                // input type in place. ON_CHARACTER, the two time modes and FIXED_LENGTH accept
                // digits only, while CUSTOM_REGEX needs free text.
                if (splitType != TriggerMode.NONE) {
                    if (splitType == TriggerMode.ON_CHARACTER) {
                        splitLabel.setText("Dec value");
                        splitValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

                    } else if (splitType == TriggerMode.AFTER_TIMEOUT) {
                        splitLabel.setText("Time (ms)");
                        splitValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

                    } else if (splitType == TriggerMode.AFTER_SILENCE) {
                        splitLabel.setText("Time (ms)");
                        splitValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

                    } else if (splitType == TriggerMode.FIXED_LENGTH) {
                        splitValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                        splitLabel.setText("Length)");
                    } else if (splitType == TriggerMode.JSON_OBJECT
                            || splitType == TriggerMode.FRAME_START_STOP) {

                    } else if (splitType == TriggerMode.CUSTOM_REGEX) {
                        splitValueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                        splitLabel.setText("Expression");
                    }


                }
            }

            // No action; the form keeps the layout of the last split type.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // In EDIT mode the form is filled now if the fragment is active; otherwise the fill is
        // queued, and onResume runs it.
        if (openMode == OpenMode.EDIT) {

            Log.d(TAG, "Edit mode for key:" + portKey);
            if (isActive()) {
                populateForm(serialPortModel);
            } else {
                addPendingTask(new Runnable() {
                    @Override
                    public void run() {
                        populateForm(serialPortModel);
                    }
                });
            }
        }
    }

    /**
     * Field-injected; each adapter must be set before setupView assigns it to its spinner.
     */
    @Inject
    ArrayAdapter baudRateAdapter;
    @Inject
    ArrayAdapter dataBitsAdapter;
    @Inject
    ArrayAdapter stopBitsAdapter;
    @Inject
    ArrayAdapter parityAdapter;
    @Inject
    ArrayAdapter flowControlAdapter;
    @Inject
    ArrayAdapter splitInputAdapter;
    /**
     * Maps upper-case tokens of the form <NAME> typed into a custom regex to the text that
     * replaces them on save.
     */
    @Inject
    HashMap<String, String> regexKeyMap;
    /**
     * Control character names indexed by character code; populateForm reads entries 0 to 31.
     */
    @Inject
    List<String> controlCharNames;

    private Spinner baudRateSpinner;
    private Spinner dataBitsSpinner;
    private Spinner stopBitsSpinner;
    private Spinner paritySpinner;
    private Spinner flowControlSpinner;
    private Spinner splitInputSpinner;

    /**
     * Opens a dialog to pick a USB device; the picked device is applied to this port setting.
     */
    private void onPickPortClick(View view) {
        PickUsbDeviceDialog dialog = PickUsbDeviceDialog.newInstance();
        // Registers this fragment, which is a UsbDevicePickListener, as the dialog's target with
        // request code 500 before the dialog is shown.
        dialog.setTargetFragment(this, 500);
        dialog.showDialog(getFragmentManager());
    }

    @Override
    public Class getViewModelClass() {
        return MainViewModel.class;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_serial_port;
    }

    @Override
    public int getTitleResId() {
        // Falls back to app_name when openMode is neither NEW nor EDIT, which includes null.
        if (openMode == OpenMode.NEW) {
            return R.string.add_new_port_fragment;
        } else if (openMode == OpenMode.EDIT) {
            return R.string.edit_new_port_freagment;
        }
        return R.string.app_name;

    }

    private void setPortName(String name) {
        serialPortNameView.setText(name);
    }

    @Override
    public void observeViewModel() {
        // Shows the view model's current device key in the name field whenever it changes; the
        // observer is tied to this fragment's lifecycle.
        viewModel.getUsbDeviceKey().observe(this, name -> setPortName(name));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the tasks queued while the fragment was inactive. The loop works on a copy and the
        // list is cleared first, so later changes to pendingTasks cannot disturb the iteration and
        // each queued task runs once.
        final ArrayList<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (final Runnable r : tasks) {
            r.run();
        }
    }

    /**
     * Saves the port setting entered in the form.
     */
    private void saveSettings() {
        // Reads the form into a split value, an optional regex and frame bounds, then adds or
        // updates the port according to the mode. Empty fields take defaults, while text that does
        // not parse as an int, such as a number beyond int range, makes parseInt throw
        // NumberFormatException. NONE, JSON_OBJECT and FRAME_START_STOP save splitValue 0 and a
        // null regex.
        int splitValue = 0;
        String splitRegex = null;
        String frameStartStr;
        String frameStopStr;
        String splitStr = splitValueEdit.getText().toString().trim();
        // The spinner position indexes TriggerMode.values(), and the same position is saved as the
        // split index.
        TriggerMode splitType = TriggerMode.values()[splitInputSpinner.getSelectedItemPosition()];
        if (splitType != TriggerMode.NONE) {
            if (splitType == TriggerMode.ON_CHARACTER) {
                // The byte's unsigned value, as FrameReader compares it, so "200" is a delimiter too.
                splitValue = TextUtils.isEmpty(splitStr) ? 13 : Integer.parseInt(splitStr);
            } else if (splitType == TriggerMode.AFTER_TIMEOUT) {
                // An empty field falls back to 1000; AFTER_SILENCE below uses the same default.
                splitValue = TextUtils.isEmpty(splitStr) ? 1000 : Integer.parseInt(splitStr);
            } else if (splitType == TriggerMode.AFTER_SILENCE) {
                splitValue = TextUtils.isEmpty(splitStr) ? 1000 : Integer.parseInt(splitStr);
            } else if (splitType == TriggerMode.FIXED_LENGTH) {
                // An empty length falls back to 10.
                splitValue = TextUtils.isEmpty(splitStr) ? 10 : Integer.parseInt(splitStr);
            } else if (splitType == TriggerMode.JSON_OBJECT) {

            } else if (splitType == TriggerMode.CUSTOM_REGEX) {
                // An empty expression becomes the default .*\s before its tokens are resolved.
                splitStr = TextUtils.isEmpty(splitStr) ? ".*\\s" : splitStr;
                //split the regex to identify control characters
                Pattern pattern = Pattern.compile("(<\\w+>)");
                // Finds tokens of word characters in angle brackets. Matching runs on the typed
                // text while replacement works on the copy in splitRegex, so each token is looked
                // up by its upper-case form and all its occurrences are replaced; unknown tokens
                // stay as typed. Example: in "<cr><lf>", if regexKeyMap holds "<CR>" but not
                // "<LF>", only "<cr>" is replaced.
                Matcher matcher = pattern.matcher(splitStr);
                splitRegex = splitStr;
                while (matcher.find()) {
                    String foundKey = matcher.group();
                    Log.d(TAG, "foundKey:" + foundKey);
                    String convertedChar = regexKeyMap.get(foundKey.toUpperCase());
                    if (convertedChar != null) {
                        splitRegex = splitRegex.replace(foundKey, convertedChar);
                    }
                }
                Log.d(TAG, "CUSTOM_REGEX:" + splitRegex);
            }
        }

        frameStartStr = frameStartEdit.getText().toString().trim();
        // Frame bounds are parsed for every split type; empty fields default to 2 and 3.
        int frameStart = TextUtils.isEmpty(frameStartStr) ? 2 : Integer.parseInt(frameStartStr);

        frameStopStr = frameStopEdit.getText().toString().trim();
        int frameStop = TextUtils.isEmpty(frameStopStr) ? 3 : Integer.parseInt(frameStopStr);

        // NEW adds a port and passes false, null and SelectionState.initial() as its last three
        // arguments; EDIT updates the entry at portKey, with false as its last argument. Both
        // store spinner positions as indexes, which populateForm later selects directly.
        if (openMode == OpenMode.NEW) {
            viewModel.addUsbDeviceConfig(baudRateSpinner.getSelectedItemPosition(),
                    dataBitsSpinner.getSelectedItemPosition(),
                    stopBitsSpinner.getSelectedItemPosition(),
                    paritySpinner.getSelectedItemPosition(),
                    flowControlSpinner.getSelectedItemPosition(),
                    splitInputSpinner.getSelectedItemPosition(),
                    splitValue,
                    splitRegex,
                    usbKey,
                    usbVid,
                    usbPid,
                    frameStart,
                    frameStop,
                    false,
                    null,
                    SelectionState.initial());
        } else if (openMode == OpenMode.EDIT) {
            viewModel.updateUsbDeviceConfig(portKey,
                    baudRateSpinner.getSelectedItemPosition(),
                    dataBitsSpinner.getSelectedItemPosition(),
                    stopBitsSpinner.getSelectedItemPosition(),
                    paritySpinner.getSelectedItemPosition(),
                    flowControlSpinner.getSelectedItemPosition(),
                    splitInputSpinner.getSelectedItemPosition(),
                    splitValue,
                    splitRegex,
                    usbKey,
                    usbVid,
                    usbPid,
                    frameStart,frameStop,
                    false);
        }


    }

    /**
     * To delete a port
     */
    private void deleteSettings() {
        //call viewmodel to delete the port
        if (openMode == OpenMode.EDIT) {
            // Only EDIT mode has a stored model to delete; in NEW mode the action does nothing,
            // and the delete item is hidden in that mode.
            viewModel.deleteUsbDeviceConfig(serialPortModel);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting_save, menu);
        // Kept so onPrepareOptionsMenu can show or hide the delete item, which needs this method
        // to run first.
        deleteMenuItem = menu.findItem(R.id.action_delete_setting);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Delete is hidden for a new port and shown when editing; any other mode leaves it as
        // inflated.
        if (openMode == OpenMode.NEW) {
            deleteMenuItem.setVisible(false);
        } else if (openMode == OpenMode.EDIT) {
            deleteMenuItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Save and delete first hide the keyboard through MainActivity, so the hosting activity
        // must be a MainActivity.
        if (itemId == R.id.action_save_setting) {
            ((MainActivity) getActivity()).hideKeyboard();
            saveSettings();
            return true;
        } else if (itemId == R.id.action_delete_setting) {
            ((MainActivity) getActivity()).hideKeyboard();
            deleteSettings();
            return true;
        } else if (itemId == android.R.id.home) {
            // Home is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroyView() {
        // Clears queued fills so none runs against the views released below; nulling the fields
        // stops the destroyed view hierarchy from being held.
        pendingTasks.clear();
        serialPortNameView = null;
        splitValueEdit = null;
        frameStartEdit = null;
        frameStopEdit = null;
        deleteMenuItem = null;
        pickPortButton = null;
        splitLabel = null;
        splitValueLayout = null;
        frameStartStopLayout = null;
        super.onDestroyView();
    }

    @Override
    public boolean needsInjection() {
        // Returning true marks this fragment as needing the field injection that its @Inject
        // members rely on.
        return true;
    }

    @Override
    public void onUsbDevicePicked(BridgeItem bridgeItem) {
        // The picked item's vendor id is stored as usbVid and its product id as usbPid.
        usbKey = bridgeItem.getDeviceName();
        usbVid = bridgeItem.getVendorId();
        usbPid = bridgeItem.getProductId();
        // A pick only updates these fields and the name text; it reaches the view model when the
        // form is saved.
        serialPortNameView.setText(usbKey);


    }


}
