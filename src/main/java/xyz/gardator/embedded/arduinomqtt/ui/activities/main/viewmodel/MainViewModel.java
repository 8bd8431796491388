/*
 * Holds the screen state of an app that uploads firmware over USB serial and keeps USB serial,
 * MQTT client and bridge configurations, and turns UI requests into use-case calls. Each public
 * action builds a params object, runs the use case on subscribeScheduler, gets results back on
 * observeScheduler and writes them into LiveData that the screens observe. One-shot outcomes
 * (navigation, selection, toast) are wrapped in Event objects. Progress and results of an upload
 * go to the resource LiveData. Every subscription is kept in one CompositeDisposable, which is
 * cleared when the ViewModel is destroyed.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import androidx.navigation.NavOptions;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscription;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.UsbActivity;
import xyz.gardator.embedded.arduinomqtt.ui.Event;
import xyz.gardator.embedded.arduinomqtt.ui.NavigationAction;
import xyz.gardator.embedded.arduinomqtt.ui.SelectionState;
import xyz.gardator.embedded.arduinomqtt.viewmodel.Resource;
import xyz.gardator.embedded.domain.bridge.usecase.ConnectBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.DeleteBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.BridgeStore;
import xyz.gardator.embedded.domain.bridge.usecase.SaveBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.GetBridgesUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.AddMqttConfigUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.MqttSessionHolder;
import xyz.gardator.embedded.domain.mqtt.usecase.MqttStateHolder;
import xyz.gardator.embedded.domain.mqtt.usecase.ConnectMqttUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.SaveMqttUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.MqttRetryHolder;
import xyz.gardator.embedded.domain.mqtt.usecase.GetMqttConnectionsUseCase;
import xyz.gardator.embedded.domain.serial.usecase.UsbUploadRequest;
import xyz.gardator.embedded.domain.serial.usecase.SerialPortHolder;
import xyz.gardator.embedded.domain.serial.usecase.SerialPortStateHolder;
import xyz.gardator.embedded.domain.serial.usecase.SerialPortRetryHolder;
import xyz.gardator.embedded.domain.serial.usecase.ConnectSerialPortUseCase;
import xyz.gardator.embedded.domain.serial.usecase.GetSerialPortsUseCase;
import xyz.gardator.embedded.domain.serial.usecase.DisconnectSerialPortUseCase;
import xyz.gardator.embedded.domain.snapshot.usecase.GetSnapshotUseCase;
import xyz.gardator.embedded.domain.usecase.device.UploadUseCase;
import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.MqttPublishTopic;
import xyz.gardator.embedded.domain.model.MqttSubscribeTopic;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;
import xyz.gardator.embedded.domain.model.UploadStatusModel;
import xyz.gardator.embedded.domain.model.UsbSerialPortModel;

/**
 * Every use case comes in through the constructor, but the two schedulers are package-private
 * fields with no setter here, so they must be assigned from outside before any action method runs.
 */
public class MainViewModel extends ViewModel {

    /**
     * Log tag used by every error handler below.
     */
    private static final String TAG = "MainViewModel";

    /**
     * Choice between the two upload modes; getUploadMode starts the LiveData at STANDARD.
     */
    public enum UploadMode {STANDARD, CUSTOM}

    /**
     * Collects the Disposable of every use-case subscription started here, so that onCleared can
     * stop all of them at once.
     */
    private final CompositeDisposable disposables;

    Context context;

    /**
     * Passed to subscribeOn in every action, so the use case's work runs on this scheduler. It is
     * null until it is assigned from outside.
     */
    Scheduler subscribeScheduler;

    /**
     * Every callback is delivered here, and the callbacks call LiveData.setValue, which Android
     * allows only on the main thread. So this scheduler has to deliver on the main thread, or
     * setValue throws.
     */
    Scheduler observeScheduler;

    ExecutorService executor = Executors.newSingleThreadExecutor();

    private final UploadUseCase uploadUseCase;

    private final SerialPortStateHolder serialPortStateHolder;
    private final SerialPortHolder serialPortHolder;
    private final UsbUploadRequest usbUploadRequest;
    private final MqttSessionHolder mqttSessionHolder;
    private final AddMqttConfigUseCase addMqttConfigUseCase;
    private final MqttStateHolder mqttStateHolder;
    private final GetSerialPortsUseCase getSerialPortsUseCase;
    private final SerialPortRetryHolder serialPortRetryHolder;
    private final DisconnectSerialPortUseCase disconnectSerialPortUseCase;
    private final ConnectSerialPortUseCase connectSerialPortUseCase;
    private final ConnectMqttUseCase connectMqttUseCase;
    private final SaveMqttUseCase saveMqttUseCase;
    private final MqttRetryHolder mqttRetryHolder;
    private final GetMqttConnectionsUseCase getMqttConnectionsUseCase;
    private final ConnectBridgeUseCase connectBridgeUseCase;
    private final DeleteBridgeUseCase deleteBridgeUseCase;
    private final SaveBridgeUseCase saveBridgeUseCase;
    private final BridgeStore bridgeStore;
    private final GetBridgesUseCase getBridgesUseCase;
    private final GetSnapshotUseCase getSnapshotUseCase;

    /**
     * Each LiveData is created on first access through its getter or setter, not in the
     * constructor, so a field stays null until one of them has run.
     */
    private MutableLiveData<Boolean> loading;
    private MutableLiveData<Boolean> serviceConnected;
    private MutableLiveData<Resource> resource;
    private MutableLiveData<Event<UsbDevice>> usbDeviceEvent;
    private MutableLiveData<Event<NavigationAction>> navigationEvent;
    private MutableLiveData<Event<SelectionState>> selectionEvent;
    private MutableLiveData<Event<String>> toastEvent;
    private MutableLiveData<UsbActivity.ConnectionEvent> connectionEvent;
    private MutableLiveData<UploadMode> uploadMode;
    private MutableLiveData<String> filePath;
    /**
     * Set only through setUploadConfig and read only in startUpload. It must be set before
     * startUpload runs, because its accessors are called there with no null check.
     */
    private ArduinoUploader.b.a_2 uploadConfig;
    private MutableLiveData<List<UsbSerialPortModel>> serialPorts;
    private MutableLiveData<List<MqttConnectionModel>> mqttConnections;
    private MutableLiveData<List<BridgeConnectionModel>> bridges;
    private MutableLiveData<String> usbDeviceKey;

    /**
     * Stores each injected collaborator unchanged. The schedulers are left unset, and so are all
     * LiveData fields, which are created lazily.
     */
    public MainViewModel(UploadUseCase uploadUseCase, SerialPortStateHolder serialPortStateHolder,
                         SerialPortHolder serialPortHolder, UsbUploadRequest usbUploadRequest,
                         MqttStateHolder mqttStateHolder, MqttSessionHolder mqttSessionHolder,
                         AddMqttConfigUseCase addMqttConfigUseCase, GetSerialPortsUseCase getSerialPortsUseCase,
                         SerialPortRetryHolder serialPortRetryHolder, DisconnectSerialPortUseCase disconnectSerialPortUseCase,
                         ConnectSerialPortUseCase connectSerialPortUseCase, ConnectMqttUseCase connectMqttUseCase,
                         SaveMqttUseCase saveMqttUseCase, MqttRetryHolder mqttRetryHolder,
                         GetMqttConnectionsUseCase getMqttConnectionsUseCase, ConnectBridgeUseCase connectBridgeUseCase,
                         DeleteBridgeUseCase deleteBridgeUseCase, SaveBridgeUseCase saveBridgeUseCase,
                         BridgeStore bridgeStore, GetBridgesUseCase getBridgesUseCase, GetSnapshotUseCase getSnapshotUseCase) {
        this.uploadUseCase = uploadUseCase;
        this.serialPortStateHolder = serialPortStateHolder;
        this.serialPortHolder = serialPortHolder;
        this.usbUploadRequest = usbUploadRequest;
        this.mqttSessionHolder = mqttSessionHolder;
        this.addMqttConfigUseCase = addMqttConfigUseCase;
        this.mqttStateHolder = mqttStateHolder;
        this.getSerialPortsUseCase = getSerialPortsUseCase;
        this.serialPortRetryHolder = serialPortRetryHolder;
        this.disconnectSerialPortUseCase = disconnectSerialPortUseCase;
        this.connectSerialPortUseCase = connectSerialPortUseCase;
        this.connectMqttUseCase = connectMqttUseCase;
        this.saveMqttUseCase = saveMqttUseCase;
        this.mqttRetryHolder = mqttRetryHolder;
        this.getMqttConnectionsUseCase = getMqttConnectionsUseCase;
        this.connectBridgeUseCase = connectBridgeUseCase;
        this.deleteBridgeUseCase = deleteBridgeUseCase;
        this.saveBridgeUseCase = saveBridgeUseCase;
        this.bridgeStore = bridgeStore;
        this.getBridgesUseCase = getBridgesUseCase;
        this.getSnapshotUseCase = getSnapshotUseCase;
        // Created last and never replaced, so each later action can add its Disposable to the same
        // container.
        disposables = new CompositeDisposable();
    }

    /**
     * On first call the LiveData is seeded with false, so observers get a value at once instead of
     * nothing.
     */
    public MutableLiveData<Boolean> getLoading() {
        if (loading == null) {
            loading = new MutableLiveData<>();
            loading.setValue(false);
        }
        return loading;
    }

    /**
     * Seeded false: the run screen reads it before MainActivity has bound the background service.
     */
    public MutableLiveData<Boolean> getServiceConnected() {
        if (serviceConnected == null) {
            serviceConnected = new MutableLiveData<>();
            serviceConnected.setValue(false);
        }
        return serviceConnected;
    }

    /**
     * Creates the LiveData without a seed when it is missing, then sets the value. The result is
     * the same whether the getter or this setter runs first.
     */
    public void setLoading(boolean loading) {
        if (this.loading == null) {
            this.loading = new MutableLiveData<>();
        }
        this.loading.setValue(loading);
    }

    /**
     * Same lazy pattern as the other getters. No initial value is set, so observers receive
     * nothing until setUsbDeviceEvent runs.
     */
    public MutableLiveData<Event<UsbDevice>> getUsbDeviceEvent() {
        if (usbDeviceEvent == null) {
            usbDeviceEvent = new MutableLiveData<Event<UsbDevice>>();
        }
        return usbDeviceEvent;
    }

    public void setUsbDeviceEvent(Event<UsbDevice> usbDeviceEvent) {
        if (this.usbDeviceEvent == null) {
            this.usbDeviceEvent = new MutableLiveData<Event<UsbDevice>>();
        }
        this.usbDeviceEvent.setValue(usbDeviceEvent);
    }

    public MutableLiveData<Event<NavigationAction>> getNavigationEvent() {
        if (navigationEvent == null) {
            navigationEvent = new MutableLiveData<Event<NavigationAction>>();
        }
        return navigationEvent;
    }

    /**
     * The action is wrapped in an Event before it reaches here. Every navigate... and emit...
     * handler below ends by calling this.
     */
    public void setNavigationEvent(Event<NavigationAction> navigationEvent) {
        if (this.navigationEvent == null) {
            this.navigationEvent = new MutableLiveData<Event<NavigationAction>>();
        }
        this.navigationEvent.setValue(navigationEvent);
    }

    public MutableLiveData<Event<SelectionState>> getSelectionEvent() {
        if (selectionEvent == null) {
            selectionEvent = new MutableLiveData<Event<SelectionState>>();
        }
        return selectionEvent;
    }

    /**
     * Called only by emitUsbResult and emitMqttResult here, each time before any navigation event
     * is set.
     */
    public void setSelectionEvent(Event<SelectionState> selectionState) {
        if (this.selectionEvent == null) {
            this.selectionEvent = new MutableLiveData<Event<SelectionState>>();
        }
        this.selectionEvent.setValue(selectionState);
    }

    public MutableLiveData<Event<String>> getToastEvent() {
        if (toastEvent == null) {
            toastEvent = new MutableLiveData<Event<String>>();
        }
        return toastEvent;
    }

    /**
     * Used by every error handler. Some pass a fixed text, others pass or append the throwable's
     * message.
     */
    public void setToastEvent(Event<String> toastEvent) {
        if (this.toastEvent == null) {
            this.toastEvent = new MutableLiveData<Event<String>>();
        }
        this.toastEvent.setValue(toastEvent);
    }

    /**
     * Unlike the other getters, this returns the read-only LiveData type, so observers cannot push
     * values. Only setConnectionEvent writes to it.
     */
    public LiveData<UsbActivity.ConnectionEvent> getConnectionEvent() {
        if (connectionEvent == null) {
            connectionEvent = new MutableLiveData<UsbActivity.ConnectionEvent>();
        }
        return connectionEvent;
    }

    public void setConnectionEvent(UsbActivity.ConnectionEvent event) {
        if (connectionEvent == null) {
            connectionEvent = new MutableLiveData<UsbActivity.ConnectionEvent>();
        }
        connectionEvent.setValue(event);
    }

    /**
     * startUpload reads this value and passes it to upload as the port argument, so it must be set
     * before an upload starts.
     */
    public void setUsbDeviceKey(String usbDeviceKey) {
        if (this.usbDeviceKey == null) {
            this.usbDeviceKey = new MutableLiveData<>();
        }
        this.usbDeviceKey.setValue(usbDeviceKey);
    }

    public MutableLiveData<String> getUsbDeviceKey() {
        if (usbDeviceKey == null) {
            usbDeviceKey = new MutableLiveData<>();
        }
        return usbDeviceKey;
    }

    /**
     * The ViewModel is finished at this point. Clearing the container disposes every pending
     * subscription, so no callback writes to LiveData or fires navigation for a screen that is
     * gone.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes the current members but leaves the container usable. dispose would reject
        // later adds.
        disposables.clear();
    }

    /**
     * Stored as given, with no copy and no check. startUpload reads it.
     */
    public void setUploadConfig(ArduinoUploader.b.a_2 uploadConfig) {
        this.uploadConfig = uploadConfig;
    }

    /**
     * Seeded with STANDARD on first access, so a screen that only reads it still sees a mode.
     */
    public MutableLiveData<UploadMode> getUploadMode() {
        if (uploadMode == null) {
            uploadMode = new MutableLiveData<>();
            uploadMode.setValue(UploadMode.STANDARD);
        }
        return uploadMode;
    }

    public void setUploadMode(UploadMode uploadMode) {
        if (this.uploadMode == null) {
            this.uploadMode = new MutableLiveData<>();
        }
        this.uploadMode.setValue(uploadMode);
    }

    /**
     * This getter is the only place that creates filePath. setFilePathValue and startUpload use
     * the field directly, so this getter must run before them.
     */
    public MutableLiveData<String> getFilePath() {
        if (filePath == null) {
            filePath = new MutableLiveData<>();
        }
        return filePath;
    }

    public MutableLiveData<List<UsbSerialPortModel>> getSerialPorts() {
        if (serialPorts == null) {
            serialPorts = new MutableLiveData<>();
        }
        return serialPorts;
    }

    /**
     * loadSerialPorts' onNext handler calls this, so each emitted list replaces the previous one
     * as a whole.
     */
    public void setSerialPorts(List<UsbSerialPortModel> serialPorts) {
        if (this.serialPorts == null) {
            this.serialPorts = new MutableLiveData<>();
        }
        this.serialPorts.setValue(serialPorts);
    }

    public MutableLiveData<List<MqttConnectionModel>> getMqttConnections() {
        if (mqttConnections == null) {
            mqttConnections = new MutableLiveData<>();
        }
        return mqttConnections;
    }

    public void setMqttConnections(List<MqttConnectionModel> mqttConnections) {
        if (this.mqttConnections == null) {
            this.mqttConnections = new MutableLiveData<>();
        }
        this.mqttConnections.setValue(mqttConnections);
    }

    public MutableLiveData<List<BridgeConnectionModel>> getBridges() {
        if (bridges == null) {
            bridges = new MutableLiveData<>();
        }
        return bridges;
    }

    public void setBridges(List<BridgeConnectionModel> bridges) {
        if (this.bridges == null) {
            this.bridges = new MutableLiveData<>();
        }
        this.bridges.setValue(bridges);
    }

    /**
     * Carries the upload state (loading, updating, error, success). The upload callbacks write to
     * the field directly, so it must exist before an upload starts, either through this getter or
     * through setResource.
     */
    public MutableLiveData<Resource> getResource() {
        if (resource == null) {
            resource = new MutableLiveData<>();
        }
        return resource;
    }

    public void setResource(Resource resource) {
        if (this.resource == null) {
            this.resource = new MutableLiveData<>();
        }
        this.resource.setValue(resource);
    }

    /**
     * The arguments are passed into UploadParams, the port (the device key) before the file and the
     * rest in the same order. Progress, errors and completion all go to the resource LiveData.
     */
    public void upload(String hexFile, String portName, int baudRate,
                       String protocol, String board,
                       String preProcess, String preUpload,
                       String postUpload) {
        // The params are built when this call is made. The use case's work starts only on
        // subscribe at the end of the chain, and its Disposable goes into the container.
        disposables.add(uploadUseCase.execute(UploadUseCase.UploadParams.of(portName, hexFile,
                baudRate, protocol, board, preProcess, preUpload, postUpload))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler, false, 1024)
                .doOnSubscribe(this::onSubscribe)
                .subscribe(this::onUploadStatus, this::onUploadError, this::onUploadComplete));
    }

    /**
     * Sets Resource.loading() directly on the field with no null check. The Subscription is not
     * used.
     */
    private void onSubscribe(Subscription subscription) throws Exception {
        resource.setValue(Resource.loading());
    }

    /**
     * Runs once for each status item emitted during the upload. Each item overwrites the previous
     * one in resource, so observers see only the latest message.
     */
    private void onUploadStatus(UploadStatusModel uploadStatusModel) throws Exception {
        resource.setValue(Resource.updating(uploadStatusModel.getMessage()));
    }

    /**
     * A Flowable ends after onError, so this is the last write of a failed upload.
     * onUploadComplete does not follow it.
     */
    private void onUploadError(Throwable throwable) throws Exception {
        resource.setValue(Resource.error(throwable));
    }

    /**
     * Runs only when the stream completes without error, and writes a fixed success text.
     */
    private void onUploadComplete() throws Exception {
        resource.setValue(Resource.success("Upload Success!"));
    }

    /**
     * Writes straight to the field, so getFilePath must already have created it.
     */
    public void setFilePathValue(String file) {
        filePath.setValue(file);
    }

    /**
     * Collects the stored state and hands it to upload: the selected file path, the device key,
     * and the values from the stored upload config. The file path and device key are read with
     * getValue(), so an unset value is passed on as null.
     */
    public void startUpload() {
        System.out.println("MainViewModel:filePath:" + filePath.getValue());
        // Prints the LiveData object itself, not its value.
        System.out.println("MainViewModel:usbDeviceKey:" + usbDeviceKey);
        // The uploadConfig accessor results fill upload's parameters in order after the port: the
        // first goes to baudRate, the two enum results are turned into their names for protocol
        // and board, and the last three fill the three script parameters.
        upload(filePath.getValue(), usbDeviceKey.getValue(), uploadConfig.c(),
                uploadConfig.j().name(), uploadConfig.b().name(),
                uploadConfig.d(), uploadConfig.e(),
                uploadConfig.f());
    }

    /**
     * Saves a USB serial device configuration through usbUploadRequest. On success the caller's
     * next selection and navigation are emitted, and any null one is skipped. This lets one method
     * serve callers that only want to save and callers that also move on.
     */
    public void addUsbDeviceConfig(int vendorId, int productId,
                                   int deviceClass, int deviceSubclass, int deviceProtocol,
                                   int interfaceCount, int endpointCount, String productName,
                                   String deviceId, int baudRate, int dataBits, int stopBits,
                                   int parity, boolean autoReconnect,
                                   NavigationAction nextNavigation, SelectionState nextSelection) {
        // The execute result is subscribed with one action and one error consumer, so it is a
        // Completable-style source that signals only success or failure.
        Disposable d = usbUploadRequest.execute(UsbUploadRequest.UsbUploadParams.of(
                vendorId, productId, deviceClass, deviceSubclass, deviceProtocol, interfaceCount, endpointCount, productName,
                deviceId, baudRate, dataBits, stopBits, parity, autoReconnect))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        () -> emitUsbResult(nextSelection, nextNavigation),
                        this::onAddUsbDeviceError
                );

        // Added after subscribe returns. If the ViewModel is cleared first, the save is disposed
        // and the result callbacks never run.
        disposables.add(d);
    }

    /**
     * The selection event is set before the navigation event, so an observer that reacts to
     * navigation already finds the new selection in place.
     */
    private void emitUsbResult(SelectionState nextSelection, NavigationAction nextNavigation) throws Exception {
        if (nextSelection != null) {
            setSelectionEvent(new Event<>(nextSelection));
        }
        if (nextNavigation != null) {
            setNavigationEvent(new Event<>(nextNavigation));
        }
    }

    /**
     * The toast shows the throwable's message as is. If that message is null, the Event wraps
     * null.
     */
    private void onAddUsbDeviceError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error add usb device config:" + throwable.toString());
        setToastEvent(new Event<>(throwable.getMessage()));
    }

    /**
     * Builds a full UsbSerialPortModel that includes configId, so the model names the existing
     * configuration, and passes it to disconnectSerialPortUseCase. On completion it navigates back
     * to the serial-port list. No Event parameters are taken, unlike addUsbDeviceConfig.
     */
    public void updateUsbDeviceConfig(int configId, int vendorId, int productId,
                                      int deviceClass, int deviceSubclass, int deviceProtocol, int interfaceCount,
                                      int endpointCount, String productName, String deviceId,
                                      int baudRate, int dataBits, int stopBits,
                                      int parity, boolean autoReconnect) {
        // The arguments go to the model constructor in the same order as this method's parameters,
        // with configId first.
        UsbSerialPortModel usbSerialPortModel = new UsbSerialPortModel(configId, vendorId, productId,
                deviceClass, deviceSubclass, deviceProtocol, interfaceCount, endpointCount, productName,
                deviceId, baudRate, dataBits, stopBits, parity, autoReconnect);

        // Runs disconnectSerialPortUseCase with the model. Only its completion drives the
        // navigation, and failures end in a fixed toast.
        Disposable d = disconnectSerialPortUseCase.execute(
                DisconnectSerialPortUseCase.DisconnectSerialPortParams.of(usbSerialPortModel))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        () -> navigateToSerialPortListAfterUpdate(),
                        this::onUpdateUsbDeviceError
                );

        disposables.add(d);
    }

    /**
     * Navigates to the serial-port list. setPopUpTo with inclusive true pops the back stack up to
     * and including the USB settings screen, so Back from the list does not return to the edited
     * form, and setLaunchSingleTop avoids stacking a second list on top of an existing one.
     */
    private void navigateToSerialPortListAfterUpdate() throws Exception {
        NavOptions navOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.usbSettingFragment, true)
                .build();
        NavigationAction nextNavigation = new NavigationAction(R.id.roomSerialPortListFragment,
                null, navOptions);
        setNavigationEvent(new Event<>(nextNavigation));
    }

    /**
     * The toast uses a fixed text. The throwable only goes to the log.
     */
    private void onUpdateUsbDeviceError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error update usb device config:" + throwable.toString());
        setToastEvent(new Event<>("Error update serial port!"));
    }

    /**
     * Runs connectSerialPortUseCase with the given model and, on completion, navigates to the
     * serial-port list in the same way as after an update.
     */
    public void deleteUsbDeviceConfig(UsbSerialPortModel usbSerialPortModel) {
        Disposable d = connectSerialPortUseCase.execute(
                ConnectSerialPortUseCase.ConnectSerialPortParams.of(usbSerialPortModel))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        () -> navigateToSerialPortListAfterDelete(),
                        this::onDeleteUsbDeviceError
                );

        disposables.add(d);
    }

    /**
     * Same NavOptions as navigateToSerialPortListAfterUpdate: the USB settings screen is popped
     * inclusively and the list opens single-top.
     */
    private void navigateToSerialPortListAfterDelete() throws Exception {
        NavOptions navOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.usbSettingFragment, true)
                .build();
        NavigationAction nextNavigation = new NavigationAction(R.id.roomSerialPortListFragment,
                null, navOptions);
        setNavigationEvent(new Event<>(nextNavigation));
    }

    /**
     * This error toast appends the throwable's message after a line break, so the user sees the
     * cause under the fixed text.
     */
    private void onDeleteUsbDeviceError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error delete usb device config:" + throwable.toString());
        setToastEvent(new Event<>("Error delete serial port!\n" + throwable.getMessage()));
    }

    /**
     * Subscribes with onNext, onError and onComplete consumers, so the source may emit more than
     * one list. Each emission replaces serialPorts.
     */
    public void loadSerialPorts(String deviceId) {
        Disposable d = getSerialPortsUseCase.execute(
                GetSerialPortsUseCase.GetSerialPortsParams.of(deviceId))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        this::onSerialPortsLoaded,
                        this::onGetSerialPortsError,
                        this::onSerialPortsLoadedComplete
                );
        disposables.add(d);
    }

    /**
     * Takes a raw List and passes it to setSerialPorts unchecked. The use case is expected to emit
     * UsbSerialPortModel items.
     */
    private void onSerialPortsLoaded(List list) throws Exception {
        setSerialPorts(list);
    }

    /**
     * After onError the subscription ends, so later changes are not delivered until
     * loadSerialPorts is called again.
     */
    private void onGetSerialPortsError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error get all usb device config:" + throwable.toString());
        setToastEvent(new Event<>("Error get all serial port!"));
    }

    /**
     * Completion needs no handling, because each list is already published in onNext.
     */
    private void onSerialPortsLoadedComplete() throws Exception {

    }

    /**
     * Saves a new MQTT client configuration from the given fields and topic lists through
     * addMqttConfigUseCase. On success it emits the optional selection and navigation in the same
     * way as addUsbDeviceConfig.
     */
    public void addMqttConfig(String name, String server, int port, boolean useTls,
                              String username, String password, boolean autoReconnect,
                              String clientId, String trustStore, int connectionTimeout,
                              int keepAlive, String lastWillTopic, String lastWillPayload,
                              int lastWillQos, boolean cleanSession, int typeAuthenticate,
                              List<MqttPublishTopic> listPublishTopic,
                              List<MqttSubscribeTopic> listSubscribeTopic,
                              NavigationAction nextNavigation, SelectionState nextSelection) {

        // All eighteen configuration arguments go into AddMqttConfigParams in parameter order.
        // nextNavigation and nextSelection are kept out of the params and used only in the success
        // callback.
        Disposable d = addMqttConfigUseCase.execute(AddMqttConfigUseCase.AddMqttConfigParams.of(name,
                server, port, useTls, username, password, autoReconnect, clientId, trustStore,
                connectionTimeout, keepAlive, lastWillTopic, lastWillPayload,
                lastWillQos, cleanSession, typeAuthenticate,
                listPublishTopic, listSubscribeTopic))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        () -> emitMqttResult(nextSelection, nextNavigation),
                        this::onAddMqttClientError
                );
        disposables.add(d);
    }

    /**
     * Same order as emitUsbResult: the selection goes out before the navigation, and a null
     * argument skips its event.
     */
    private void emitMqttResult(SelectionState nextSelection, NavigationAction nextNavigation) throws Exception {
        if (nextSelection != null) {
            setSelectionEvent(new Event<>(nextSelection));
        }
        if (nextNavigation != null) {
            setNavigationEvent(new Event<>(nextNavigation));
        }
    }

    private void onAddMqttClientError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error add mqtt client config:" + throwable.toString());
        setToastEvent(new Event<>("Error add mqtt client!"));
    }

    /**
     * Rebuilds the MQTT configuration from the edited fields and saves it with saveMqttUseCase. On
     * success it returns to the MQTT client list.
     */
    public void updateMqttConfig(int configId, String name, String server, int port,
                                 boolean useTls, String username, String password, boolean autoReconnect,
                                 String clientId, String trustStore, int connectionTimeout,
                                 int keepAlive, String lastWillTopic, String lastWillPayload,
                                 int lastWillQos, boolean cleanSession, int typeAuthenticate,
                                 List<MqttPublishTopic> listPublishTopic,
                                 List<MqttSubscribeTopic> listSubscribeTopic) {

        // The constructor takes only the connection fields. The config id, authentication type and
        // topic lists are set after construction, before the model is saved.
        MqttConnectionModel mqttConnectionModel = new MqttConnectionModel(
                name, server, port, useTls, username, password, autoReconnect, clientId, trustStore,
                connectionTimeout, keepAlive, lastWillTopic, lastWillPayload,
                lastWillQos, cleanSession);
        // Carries the id of the configuration being edited inside the saved model.
        mqttConnectionModel.setConfigId(configId);
        mqttConnectionModel.setTypeAuthenticate(typeAuthenticate);
        mqttConnectionModel.setListPublishTopic(listPublishTopic);
        mqttConnectionModel.setListSubscribeTopic(listSubscribeTopic);

        // The model is complete at this point, so the save sees every field set above.
        Disposable d = saveMqttUseCase.execute(
                SaveMqttUseCase.SaveMqttParams.of(mqttConnectionModel))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        () -> navigateToMqttClientListAfterUpdate(),
                        this::onUpdateMqttClientError
                );

        disposables.add(d);
    }

    /**
     * Opens the MQTT client list with the MQTT settings screen popped inclusively and single-top
     * launch, so Back does not reopen the form.
     */
    private void navigateToMqttClientListAfterUpdate() throws Exception {
        NavOptions navOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.mqttClientSettingFragment, true)
                .build();
        NavigationAction nextNavigation = new NavigationAction(R.id.roomMqttClientListFragment,
                null, navOptions);
        setNavigationEvent(new Event<>(nextNavigation));
    }

    /**
     * Fixed toast text. Details go only to the log.
     */
    private void onUpdateMqttClientError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error update mqtt client config:" + throwable.toString());
        setToastEvent(new Event<>("Error update mqtt client!"));
    }

    /**
     * Runs connectMqttUseCase with the given model and, on completion, navigates to the MQTT
     * client list.
     */
    public void deleteMqttClientConfig(MqttConnectionModel mqttConnectionModel) {
        Disposable d = connectMqttUseCase.execute(
                ConnectMqttUseCase.ConnectMqttParams.of(mqttConnectionModel))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        () -> navigateToMqttClientListAfterDelete(),
                        this::onDeleteMqttClientError
                );
        disposables.add(d);
    }

    /**
     * Same NavOptions and destination as navigateToMqttClientListAfterUpdate.
     */
    private void navigateToMqttClientListAfterDelete() throws Exception {
        NavOptions navOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.mqttClientSettingFragment, true)
                .build();
        NavigationAction nextNavigation = new NavigationAction(R.id.roomMqttClientListFragment,
                null, navOptions);
        setNavigationEvent(new Event<>(nextNavigation));
    }

    /**
     * The toast appends the throwable's message on a new line after the fixed text.
     */
    private void onDeleteMqttClientError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error delete mqtt client config:" + throwable.toString());
        setToastEvent(new Event<>("Error delete mqtt Client\n" + throwable.getMessage()));
    }

    /**
     * May emit many lists. Each emission replaces mqttConnections, and an error ends the
     * subscription until the next call.
     */
    public void loadMqttClients(String deviceId) {
        Disposable d = getMqttConnectionsUseCase.execute(
                GetMqttConnectionsUseCase.GetMqttParams.of(deviceId))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        this::onMqttClientsLoaded,
                        this::onGetMqttClientsError,
                        this::onMqttClientsLoadedComplete
                );
        disposables.add(d);
    }

    /**
     * A raw List is passed through to setMqttConnections without a type check.
     */
    private void onMqttClientsLoaded(List list) throws Exception {
        setMqttConnections(list);
    }

    private void onGetMqttClientsError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error get all mqtt client config:" + throwable.toString());
        setToastEvent(new Event<>("Error get all mqtt client bridge!"));
    }

    /**
     * Completion needs no handling, because each list is already published in onNext.
     */
    private void onMqttClientsLoadedComplete() throws Exception {

    }

    /**
     * Runs connectBridgeUseCase with the product name, the lists of MQTT and serial-port
     * references and the reconnect flag. On completion it moves to the bridge list.
     */
    public void addBridgeConfig(String productName, List<MqttConnectionMap> mqttClientConfigRef,
                                List<SerialPortConnectionMap> usbDeviceConfigRef,
                                boolean autoReconnect) {
        Disposable d = connectBridgeUseCase.execute(
                ConnectBridgeUseCase.ConnectBridgeParams.of(productName, mqttClientConfigRef,
                        usbDeviceConfigRef, autoReconnect))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        () -> navigateToBridgeListAfterAdd(),
                        this::onAddBridgeError
                );
        disposables.add(d);
    }

    /**
     * Opens the bridge list with the bridge settings screen popped inclusively and single-top
     * launch.
     */
    private void navigateToBridgeListAfterAdd() throws Exception {
        NavOptions navOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.bridgeSettingFragment, true)
                .build();
        NavigationAction nextNavigation = new NavigationAction(R.id.roomBridgeListFragment,
                null, navOptions);
        setNavigationEvent(new Event<>(nextNavigation));
    }

    /**
     * Fixed toast text. The throwable goes only to the log.
     */
    private void onAddBridgeError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error add bridge config:" + throwable.toString());
        setToastEvent(new Event<>("Error add bridge!"));
    }

    /**
     * Builds a BridgeConnectionModel from the edited values, sets its config id after construction
     * because the constructor takes none, and saves it with saveBridgeUseCase.
     */
    public void updateBridgeConfig(int configId, String productName,
                                   List<MqttConnectionMap> mqttClientConfigRef,
                                   List<SerialPortConnectionMap> usbDeviceConfigRef,
                                   boolean autoReconnect) {
        BridgeConnectionModel bridgeConnectionModel = new BridgeConnectionModel(productName,
                mqttClientConfigRef, usbDeviceConfigRef, autoReconnect);
        // Must run before execute, so the saved model carries the id of the edited bridge.
        bridgeConnectionModel.setConfigId(configId);
        Disposable d = saveBridgeUseCase.execute(SaveBridgeUseCase.SaveBridgeParams
                .of(bridgeConnectionModel))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        () -> navigateToBridgeListAfterUpdate(),
                        this::onUpdateBridgeError
                );
        disposables.add(d);
    }

    private void navigateToBridgeListAfterUpdate() throws Exception {
        NavOptions navOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.bridgeSettingFragment, true)
                .build();
        NavigationAction nextNavigation = new NavigationAction(R.id.roomBridgeListFragment,
                null, navOptions);
        setNavigationEvent(new Event<>(nextNavigation));
    }

    private void onUpdateBridgeError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error update bridge config:" + throwable.toString());
        setToastEvent(new Event<>("Error update bridge!"));
    }

    /**
     * Runs deleteBridgeUseCase with the given model and, on completion, returns to the bridge
     * list.
     */
    public void deleteBridgeConfig(BridgeConnectionModel bridgeConnectionModel) {
        Disposable d = deleteBridgeUseCase.execute(DeleteBridgeUseCase.DeleteBridgeParams
                .of(bridgeConnectionModel))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        () -> navigateToBridgeListAfterDelete(),
                        this::onDeleteBridgeError
                );
        disposables.add(d);
    }

    /**
     * Same NavOptions and destination as after an update, so the settings screen is removed from
     * the back stack.
     */
    private void navigateToBridgeListAfterDelete() throws Exception {
        NavOptions navOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.bridgeSettingFragment, true)
                .build();
        NavigationAction nextNavigation = new NavigationAction(R.id.roomBridgeListFragment,
                null, navOptions);
        setNavigationEvent(new Event<>(nextNavigation));
    }

    private void onDeleteBridgeError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error delete bridge config:" + throwable.toString());
        setToastEvent(new Event<>("Error delete bridge!"));
    }

    /**
     * Same three-callback pattern as the other load methods: every emitted list replaces bridges,
     * and errors become a toast.
     */
    public void loadBridges(String bridgeId) {
        Disposable d = getBridgesUseCase.execute(GetBridgesUseCase
                .GetBridgesParams.of(bridgeId))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        this::onBridgesLoaded,
                        this::onGetBridgesError,
                        this::onBridgesLoadedComplete
                );

        disposables.add(d);
    }

    /**
     * Unlike the other handlers, this one declares no checked exception. It passes the raw List to
     * setBridges.
     */
    private void onBridgesLoaded(List list){
        setBridges(list);
    }

    private void onGetBridgesError(Throwable throwable) throws Exception {
        Log.e(TAG, "Error get all bridge config:" + throwable.toString());
        setToastEvent(new Event<>("Error get all bridge!"));
    }

    /**
     * Completion needs no handling, because every list is already published through
     * onBridgesLoaded.
     */
    private void onBridgesLoadedComplete() throws Exception {

    }

}
