/*
 * Builds MainViewModel instances from injected Providers. It covers twenty-one constructor
 * dependencies for the serial-port, MQTT, bridge, snapshot and upload use cases, plus three values
 * injected as fields. The constructor and the static create method only store the Providers.
 * Nothing is resolved until get or createViewModel runs, and each such call asks every Provider
 * for a value once, then builds a new MainViewModel. Whether those values are shared between view
 * models depends on how each Provider is bound, not on this class.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel;

import android.content.Context;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import xyz.gardator.embedded.domain.serial.usecase.GetSerialPortsUseCase;
import xyz.gardator.embedded.domain.serial.usecase.SerialPortRetryHolder;
import xyz.gardator.embedded.domain.serial.usecase.SerialPortStateHolder;
import xyz.gardator.embedded.domain.serial.usecase.DisconnectSerialPortUseCase;
import xyz.gardator.embedded.domain.serial.usecase.SerialPortHolder;
import xyz.gardator.embedded.domain.serial.usecase.UsbUploadRequest;
import xyz.gardator.embedded.domain.serial.usecase.ConnectSerialPortUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.MqttStateHolder;
import xyz.gardator.embedded.domain.mqtt.usecase.MqttSessionHolder;
import xyz.gardator.embedded.domain.mqtt.usecase.AddMqttConfigUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.ConnectMqttUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.GetMqttConnectionsUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.MqttRetryHolder;
import xyz.gardator.embedded.domain.mqtt.usecase.SaveMqttUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.ConnectBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.DeleteBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.SaveBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.BridgeStore;
import xyz.gardator.embedded.domain.bridge.usecase.GetBridgesUseCase;
import xyz.gardator.embedded.domain.snapshot.usecase.GetSnapshotUseCase;
import xyz.gardator.embedded.domain.usecase.device.UploadUseCase;

/**
 * Implements Dagger's Factory, which is itself a javax.inject.Provider, so this object can be
 * handed anywhere a Provider of MainViewModel is expected.
 */
public final class MainViewModelFactory implements Factory<MainViewModel> {
  private final Provider<UploadUseCase> uploadUseCaseProvider;

  private final Provider<SerialPortStateHolder> serialPortStateHolderProvider;

  private final Provider<SerialPortHolder> serialPortHolderProvider;

  private final Provider<UsbUploadRequest> usbUploadRequestProvider;

  private final Provider<MqttStateHolder> mqttStateHolderProvider;

  private final Provider<MqttSessionHolder> mqttSessionHolderProvider;

  private final Provider<AddMqttConfigUseCase> addMqttConfigUseCaseProvider;

  private final Provider<GetSerialPortsUseCase> getSerialPortsUseCaseProvider;

  private final Provider<SerialPortRetryHolder> serialPortRetryHolderProvider;

  private final Provider<DisconnectSerialPortUseCase> disconnectSerialPortUseCaseProvider;

  private final Provider<ConnectSerialPortUseCase> connectSerialPortUseCaseProvider;

  private final Provider<ConnectMqttUseCase> connectMqttUseCaseProvider;

  private final Provider<SaveMqttUseCase> saveMqttUseCaseProvider;

  private final Provider<MqttRetryHolder> mqttRetryHolderProvider;

  private final Provider<GetMqttConnectionsUseCase> getMqttConnectionsUseCaseProvider;

  private final Provider<ConnectBridgeUseCase> connectBridgeUseCaseProvider;

  private final Provider<DeleteBridgeUseCase> deleteBridgeUseCaseProvider;

  private final Provider<SaveBridgeUseCase> saveBridgeUseCaseProvider;

  private final Provider<BridgeStore> bridgeStoreProvider;

  private final Provider<GetBridgesUseCase> getBridgesUseCaseProvider;

  private final Provider<GetSnapshotUseCase> getSnapshotUseCaseProvider;

  /**
   * Both scheduler providers have the same type, so the compiler cannot catch them being swapped.
   * Only their position in the constructor and create parameter lists tells subscribe from
   * observe.
   */
  private final Provider<Scheduler> subscribeSchedulerProvider;

  private final Provider<Scheduler> observeSchedulerProvider;

  private final Provider<Context> contextProvider;

  /**
   * Parameter order must match the create method and the call sites that build this factory.
   * Several parameters share a type, so a reordering can compile and still wire the wrong
   * dependency.
   */
  public MainViewModelFactory(
      Provider<UploadUseCase> uploadUseCaseProvider,
      Provider<SerialPortStateHolder> serialPortStateHolderProvider,
      Provider<SerialPortHolder> serialPortHolderProvider,
      Provider<UsbUploadRequest> usbUploadRequestProvider,
      Provider<MqttStateHolder> mqttStateHolderProvider,
      Provider<MqttSessionHolder> mqttSessionHolderProvider,
      Provider<AddMqttConfigUseCase> addMqttConfigUseCaseProvider,
      Provider<GetSerialPortsUseCase> getSerialPortsUseCaseProvider,
      Provider<SerialPortRetryHolder> serialPortRetryHolderProvider,
      Provider<DisconnectSerialPortUseCase> disconnectSerialPortUseCaseProvider,
      Provider<ConnectSerialPortUseCase> connectSerialPortUseCaseProvider,
      Provider<ConnectMqttUseCase> connectMqttUseCaseProvider,
      Provider<SaveMqttUseCase> saveMqttUseCaseProvider,
      Provider<MqttRetryHolder> mqttRetryHolderProvider,
      Provider<GetMqttConnectionsUseCase> getMqttConnectionsUseCaseProvider,
      Provider<ConnectBridgeUseCase> connectBridgeUseCaseProvider,
      Provider<DeleteBridgeUseCase> deleteBridgeUseCaseProvider,
      Provider<SaveBridgeUseCase> saveBridgeUseCaseProvider,
      Provider<BridgeStore> bridgeStoreProvider,
      Provider<GetBridgesUseCase> getBridgesUseCaseProvider,
      Provider<GetSnapshotUseCase> getSnapshotUseCaseProvider,
      Provider<Scheduler> subscribeSchedulerProvider,
      Provider<Scheduler> observeSchedulerProvider,
      Provider<Context> contextProvider) {
    // Only stores the Providers; calling get here would resolve dependencies once and tie every
    // built view model to those values.
    this.uploadUseCaseProvider = uploadUseCaseProvider;
    this.serialPortStateHolderProvider = serialPortStateHolderProvider;
    this.serialPortHolderProvider = serialPortHolderProvider;
    this.usbUploadRequestProvider = usbUploadRequestProvider;
    this.mqttStateHolderProvider = mqttStateHolderProvider;
    this.mqttSessionHolderProvider = mqttSessionHolderProvider;
    this.addMqttConfigUseCaseProvider = addMqttConfigUseCaseProvider;
    this.getSerialPortsUseCaseProvider = getSerialPortsUseCaseProvider;
    this.serialPortRetryHolderProvider = serialPortRetryHolderProvider;
    this.disconnectSerialPortUseCaseProvider = disconnectSerialPortUseCaseProvider;
    this.connectSerialPortUseCaseProvider = connectSerialPortUseCaseProvider;
    this.connectMqttUseCaseProvider = connectMqttUseCaseProvider;
    this.saveMqttUseCaseProvider = saveMqttUseCaseProvider;
    this.mqttRetryHolderProvider = mqttRetryHolderProvider;
    this.getMqttConnectionsUseCaseProvider = getMqttConnectionsUseCaseProvider;
    this.connectBridgeUseCaseProvider = connectBridgeUseCaseProvider;
    this.deleteBridgeUseCaseProvider = deleteBridgeUseCaseProvider;
    this.saveBridgeUseCaseProvider = saveBridgeUseCaseProvider;
    this.bridgeStoreProvider = bridgeStoreProvider;
    this.getBridgesUseCaseProvider = getBridgesUseCaseProvider;
    this.getSnapshotUseCaseProvider = getSnapshotUseCaseProvider;
    this.subscribeSchedulerProvider = subscribeSchedulerProvider;
    this.observeSchedulerProvider = observeSchedulerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MainViewModel get() {
    return createViewModel();
  }

  public MainViewModel createViewModel() {
    // Arguments are passed positionally and must follow MainViewModel's constructor parameter
    // order exactly. The Providers are called left to right, so if one throws, the ones before it
    // have already been asked for a value and no view model is returned.
    MainViewModel instance =
        new MainViewModel(
            uploadUseCaseProvider.get(),
            serialPortStateHolderProvider.get(),
            serialPortHolderProvider.get(),
            usbUploadRequestProvider.get(),
            mqttStateHolderProvider.get(),
            mqttSessionHolderProvider.get(),
            addMqttConfigUseCaseProvider.get(),
            getSerialPortsUseCaseProvider.get(),
            serialPortRetryHolderProvider.get(),
            disconnectSerialPortUseCaseProvider.get(),
            connectSerialPortUseCaseProvider.get(),
            connectMqttUseCaseProvider.get(),
            saveMqttUseCaseProvider.get(),
            mqttRetryHolderProvider.get(),
            getMqttConnectionsUseCaseProvider.get(),
            connectBridgeUseCaseProvider.get(),
            deleteBridgeUseCaseProvider.get(),
            saveBridgeUseCaseProvider.get(),
            bridgeStoreProvider.get(),
            getBridgesUseCaseProvider.get(),
            getSnapshotUseCaseProvider.get());
    // The two schedulers and the Context are set only after the constructor returns. Code running
    // inside MainViewModel's constructor therefore cannot yet see these three values.
    MainViewModelFieldSetter.setSubscribeScheduler(instance, subscribeSchedulerProvider.get());
    MainViewModelFieldSetter.setObserveScheduler(instance, observeSchedulerProvider.get());
    // The Context comes from its Provider unchanged; which Context that is depends on the binding,
    // not on this factory.
    MainViewModelFieldSetter.setContext(instance, contextProvider.get());
    // Returned only once all three field setters have run, so callers always receive a view model
    // with its schedulers and Context assigned.
    return instance;
  }

  /**
   * Static entry point that wraps the same twenty-four Providers in a new factory, returned as the
   * Factory interface rather than the concrete class.
   */
  public static Factory<MainViewModel> create(
      Provider<UploadUseCase> uploadUseCaseProvider,
      Provider<SerialPortStateHolder> serialPortStateHolderProvider,
      Provider<SerialPortHolder> serialPortHolderProvider,
      Provider<UsbUploadRequest> usbUploadRequestProvider,
      Provider<MqttStateHolder> mqttStateHolderProvider,
      Provider<MqttSessionHolder> mqttSessionHolderProvider,
      Provider<AddMqttConfigUseCase> addMqttConfigUseCaseProvider,
      Provider<GetSerialPortsUseCase> getSerialPortsUseCaseProvider,
      Provider<SerialPortRetryHolder> serialPortRetryHolderProvider,
      Provider<DisconnectSerialPortUseCase> disconnectSerialPortUseCaseProvider,
      Provider<ConnectSerialPortUseCase> connectSerialPortUseCaseProvider,
      Provider<ConnectMqttUseCase> connectMqttUseCaseProvider,
      Provider<SaveMqttUseCase> saveMqttUseCaseProvider,
      Provider<MqttRetryHolder> mqttRetryHolderProvider,
      Provider<GetMqttConnectionsUseCase> getMqttConnectionsUseCaseProvider,
      Provider<ConnectBridgeUseCase> connectBridgeUseCaseProvider,
      Provider<DeleteBridgeUseCase> deleteBridgeUseCaseProvider,
      Provider<SaveBridgeUseCase> saveBridgeUseCaseProvider,
      Provider<BridgeStore> bridgeStoreProvider,
      Provider<GetBridgesUseCase> getBridgesUseCaseProvider,
      Provider<GetSnapshotUseCase> getSnapshotUseCaseProvider,
      Provider<Scheduler> subscribeSchedulerProvider,
      Provider<Scheduler> observeSchedulerProvider,
      Provider<Context> contextProvider) {
    return new MainViewModelFactory(
        uploadUseCaseProvider,
        serialPortStateHolderProvider,
        serialPortHolderProvider,
        usbUploadRequestProvider,
        mqttStateHolderProvider,
        mqttSessionHolderProvider,
        addMqttConfigUseCaseProvider,
        getSerialPortsUseCaseProvider,
        serialPortRetryHolderProvider,
        disconnectSerialPortUseCaseProvider,
        connectSerialPortUseCaseProvider,
        connectMqttUseCaseProvider,
        saveMqttUseCaseProvider,
        mqttRetryHolderProvider,
        getMqttConnectionsUseCaseProvider,
        connectBridgeUseCaseProvider,
        deleteBridgeUseCaseProvider,
        saveBridgeUseCaseProvider,
        bridgeStoreProvider,
        getBridgesUseCaseProvider,
        getSnapshotUseCaseProvider,
        subscribeSchedulerProvider,
        observeSchedulerProvider,
        contextProvider);
  }
}
