/*
 * Shows the firmware upload screen and turns its controls into an ArduinoUploader.b.a_2
 * configuration. onCreate reads the USB device key from the navigation arguments and stores it in
 * the shared MainViewModel. It then builds one configuration per BoardDefinition. setupView binds
 * the injected adapters, plus a board list made from those configurations, to their spinners. A
 * radio group switches between the standard and custom layouts and records the mode in the view
 * model. A picked file is copied to the cache and its path is stored there too.
 * getSelectedUploader checks the mode to decide whether to return a prebuilt board configuration
 * or build one from the custom spinners.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.leakcanary.RefWatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import xyz.gardator.embedded.arduinomqtt.AndroidApplication;
import xyz.gardator.embedded.arduinomqtt.BaseShareFragment;
import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.BoardDefinition;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.arduinomqtt.views.anim.DayPickerViewAnimator;
import xyz.gardator.embedded.thirdparty.iot.serial.SerialPortSettings;

public class UploadFirmwareFragment extends BaseShareFragment<MainViewModel> {

    private static String TAG = "UploadFirmwareFragment";
    /**
     * Request code that links the document picker, launched by the pick-file button, to
     * onActivityResult. Results with any other code are ignored there.
     */
    private static final int PICK_FILE = 503;
    private Spinner baudSpinner;
    private Spinner dataSizeSpinner;
    private Spinner stopBitSpinner;
    private Spinner paritySpinner;
    private Spinner handshakeSpinner;
    private Spinner mcuSpinner;
    private Spinner protocolSpinner;

    private TextView fileNameText;
    private Button pickFileButton;

    private Spinner preOpenSpinner;
    private Spinner postOpenSpinner;
    private Spinner closeSpinner;

    private DayPickerViewAnimator layoutAnimator;

    private RadioGroup methodGroup;
    private Spinner boardSpinner;
    private ArrayAdapter boardAdapter;
    /**
     * Filled in BoardDefinition.values() order, and setupView lists the entries in the board
     * spinner in that same order. A spinner position therefore indexes straight into this list.
     */
    private List<ArduinoUploader.b.a_2> uploaders;
    private String deviceKey = null;


    /**
     * These ten adapters are filled by injection, which needsInjection() returning true requests.
     * setupView dereferences every one of them, so injection has to have happened first.
     */
    @Inject
    ArrayAdapter baudAdapter;

    @Inject
    ArrayAdapter dataSizeAdapter;

    @Inject
    ArrayAdapter stopBitAdapter;

    @Inject
    ArrayAdapter parityAdapter;

    @Inject
    ArrayAdapter handshakeAdapter;

    @Inject
    ArrayAdapter mcuAdapter;

    @Inject
    ArrayAdapter protocolAdapter;

    @Inject
    ArrayAdapter preOpenAdapter;

    @Inject
    ArrayAdapter postOpenAdapter;

    @Inject
    ArrayAdapter closeAdapter;


    private void initUploaders() {
        uploaders = new ArrayList<>();

        for (BoardDefinition board : BoardDefinition.values()) {
            ArduinoUploader.b.a_2 uploader = new ArduinoUploader.b.a_2(board.name, board.chipType, board.uploadBaudrate,
                    board.uploadProtocol);

            // Reset strings are passed only when the board defines a non-empty value, so empty or
            // null settings are never passed on.
            if (!TextUtils.isEmpty(board.preOpenReset)) uploader.a(board.preOpenReset);
            if (!TextUtils.isEmpty(board.postOpenReset)) uploader.b(board.postOpenReset);
            if (!TextUtils.isEmpty(board.closeResetBehavior)) uploader.c(board.closeResetBehavior);

            // Avr109 gets 0 through a(int) and every other protocol gets 250. getSelectedUploader
            // repeats the same rule for custom setups, so changing one means changing both.
            if (board.uploadProtocol == ArduinoUploader.b.c_2.Avr109) {
                uploader.a(0);
            }
            else {
                uploader.a(250);
            }
            uploaders.add(uploader);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // fromBundle throws IllegalArgumentException if the key is present but null. If the key is
        // absent, getUsbDeviceKey returns null and that null is stored in the view model.
        UploadFirmwareFragmentArgs args = UploadFirmwareFragmentArgs.fromBundle(getArguments());
        deviceKey = args.getUsbDeviceKey();

        viewModel.setUsbDeviceKey(deviceKey);
        // setupView reads uploaders to build the board list, so this list has to exist before the
        // view is set up.
        initUploaders();
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        baudSpinner = view.findViewById(R.id.baude_spinner);
        dataSizeSpinner = view.findViewById(R.id.data_size_spinner);
        stopBitSpinner = view.findViewById(R.id.stop_bit_spinner);
        paritySpinner = view.findViewById(R.id.parity_spinner);
        handshakeSpinner = view.findViewById(R.id.handshake_spinner);
        mcuSpinner = view.findViewById(R.id.mcu_spinner);
        protocolSpinner = view.findViewById(R.id.protocol_spinner);

        preOpenSpinner = view.findViewById(R.id.pre_open_spinner);
        postOpenSpinner = view.findViewById(R.id.post_open_spinner);
        closeSpinner = view.findViewById(R.id.close_spinner);

        baudAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        baudSpinner.setAdapter(baudAdapter);

        dataSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataSizeSpinner.setAdapter(dataSizeAdapter);

        stopBitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stopBitSpinner.setAdapter(stopBitAdapter);

        parityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paritySpinner.setAdapter(parityAdapter);


        handshakeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        handshakeSpinner.setAdapter(handshakeAdapter);

        mcuAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mcuSpinner.setAdapter(mcuAdapter);

        protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        protocolSpinner.setAdapter(protocolAdapter);

        preOpenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        preOpenSpinner.setAdapter(preOpenAdapter);

        postOpenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        postOpenSpinner.setAdapter(postOpenAdapter);

        closeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        closeSpinner.setAdapter(closeAdapter);

        fileNameText = view.findViewById(R.id.txt_name_file);
        pickFileButton = view.findViewById(R.id.btn_pick_file);
        pickFileButton.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE));

        // Add listeners.
        layoutAnimator = view.findViewById(R.id.bsp_month_animator);
        methodGroup = view.findViewById(R.id.radio_method_group);

        // Only this listener sets the upload mode from the screen. An id that matches neither
        // radio button leaves both the layout and the mode unchanged.
        methodGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int selectedId = group.getCheckedRadioButtonId();
            selectUploadMode(selectedId);
        });

        boardSpinner = view.findViewById(R.id.board_spinner);

        // Labels come from a() on each configuration in uploaders order, so spinner position i is
        // uploaders.get(i).
        List list = new ArrayList();
        for (ArduinoUploader.b.a_2 uploader : uploaders) {
                list.add(uploader.a());
        }

        boardAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, list);
        boardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        boardSpinner.setAdapter(boardAdapter);
    }

    /**
     * The chosen file is copied into the cache, so the uploader can read it by path whichever
     * provider it comes from.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FILE || resultCode != Activity.RESULT_OK) return;
        // The cache copy is named after the last segment of the URI path. Picking a second file
        // with the same name overwrites the earlier copy.
        File file = new File(getContext().getCacheDir(), new File(data.getData().getPath()).getName());
        // try-with-resources closes both the source and the sink. The path is published only after
        // writeAll finishes, so an IOException leaves the previous path in the view model and
        // shows a toast instead.
        try (Source source = Okio.source(getContext().getContentResolver().openInputStream(data.getData()));
             BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(source);
            viewModel.setFilePathValue(file.getPath());
        } catch (IOException e) {
            Toast.makeText(getContext(), "Cannot read file!", Toast.LENGTH_SHORT).show();
        }
    }

    private void showFileName(String name) {
        fileNameText.setText(name);
    }

    @Override
    public void observeViewModel() {
        // Observing with the fragment as owner keeps the file name text in step with every path
        // that onActivityResult stores.
        viewModel.getFilePath().observe(this,filePath -> {
                showFileName(filePath);
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload;
    }

    @Override
    public boolean needsInjection() {
        return true;
    }

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public int getTitleResId() {
        return R.string.upload_firmware_fragment;
    }

    private void selectUploadMode(int uploadMode) {

        // Shows the animator child holding the matching controls and records the mode that
        // getSelectedUploader branches on.
        switch (uploadMode) {
            case R.id.radio_standard:
                layoutAnimator.setModeAndDisplayedChildById(R.id.standard_layout, 2);
                viewModel.setUploadMode(MainViewModel.UploadMode.STANDARD);
                break;

            case R.id.radio_custom:
                layoutAnimator.setModeAndDisplayedChildById(R.id.custom_layout, 2);
                viewModel.setUploadMode(MainViewModel.UploadMode.CUSTOM);
                break;
        }
    }
    public ArduinoUploader.b.a_2 getSelectedUploader() {

        // Standard mode returns the instance held in uploaders at the board spinner's position; no
        // new configuration is built.
        if (viewModel.getUploadMode().getValue() == MainViewModel.UploadMode.STANDARD) {
            int index = boardSpinner.getSelectedItemPosition();
            return uploaders.get(index);
        } else if (viewModel.getUploadMode().getValue() == MainViewModel.UploadMode.CUSTOM) {
            // The baud position indexes baudRates directly, which relies on baudRateLabels and
            // baudRates sharing order and length. For example, position 3 yields baudRates[3].
            int index = baudSpinner.getSelectedItemPosition();
            int baudRate = SerialPortSettings.SerialPortOptions.baudRates[index];
            // valueOf works because these spinners hold the constants' name() strings from
            // UploadAdapterFactory. Any other text makes it throw IllegalArgumentException.
            ArduinoUploader.b.c_2 protocol = ArduinoUploader.b.c_2.valueOf((String) protocolSpinner.getSelectedItem());
            ArduinoUploader.b.b_2 mcu = ArduinoUploader.b.b_2.valueOf((String)mcuSpinner.getSelectedItem());

            String preOpenReset = (String) preOpenSpinner.getSelectedItem();
            // "None" becomes an empty string, so the isEmpty checks below skip it.
            if (preOpenReset.equalsIgnoreCase("none")) preOpenReset = "";


            String postOpenReset = (String) postOpenSpinner.getSelectedItem();
            if (postOpenReset.equalsIgnoreCase("none")) postOpenReset = "";

            String closeReset = (String) closeSpinner.getSelectedItem();
            if (closeReset.equalsIgnoreCase("none")) closeReset = "";

            ArduinoUploader.b.a_2 uploader = new ArduinoUploader.b.a_2("Custom", mcu, baudRate, protocol);

            if (!TextUtils.isEmpty(preOpenReset)) uploader.a(preOpenReset);
            if (!TextUtils.isEmpty(postOpenReset)) uploader.b(postOpenReset);
            if (!TextUtils.isEmpty(closeReset)) uploader.c(closeReset);

            if (protocol == ArduinoUploader.b.c_2.Avr109) {
                uploader.a(0);
            }
            else {
                uploader.a(250);
            }
            return uploader;
        }
        else {
            // Any other mode value, including a null one when no mode has been set, returns null,
            // so callers must check the result.
            return null;
        }
    }

    @Override
    public void onDestroy(){
        // After destruction, LeakCanary's RefWatcher watches this fragment and reports a leak if
        // it stays reachable.
        super.onDestroy();
        RefWatcher refWatcher = AndroidApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }
}
