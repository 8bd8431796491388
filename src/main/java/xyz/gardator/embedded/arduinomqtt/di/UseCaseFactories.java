/*
 * Holds static provider methods that turn a repository into a domain use case or holder. Each
 * method takes one ConnectionRepository, TransferRepository or DeviceRepository and returns a new
 * object built around it, with no caching, checks or other logic. Factory classes such as
 * ProvideAddMqttConfigUseCaseFactory and ProvideConnectBridgeUseCaseFactory call these methods and
 * add the null check.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import xyz.gardator.embedded.domain.bridge.usecase.BridgeStore;
import xyz.gardator.embedded.domain.bridge.usecase.ConnectBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.DeleteBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.GetBridgesUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.SaveBridgeUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.AddMqttConfigUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.ConnectMqttUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.GetMqttConnectionsUseCase;
import xyz.gardator.embedded.domain.mqtt.usecase.MqttRetryHolder;
import xyz.gardator.embedded.domain.mqtt.usecase.MqttSessionHolder;
import xyz.gardator.embedded.domain.mqtt.usecase.MqttStateHolder;
import xyz.gardator.embedded.domain.mqtt.usecase.SaveMqttUseCase;
import xyz.gardator.embedded.domain.serial.usecase.ConnectSerialPortUseCase;
import xyz.gardator.embedded.domain.serial.usecase.DisconnectSerialPortUseCase;
import xyz.gardator.embedded.domain.serial.usecase.GetSerialPortsUseCase;
import xyz.gardator.embedded.domain.serial.usecase.SerialPortHolder;
import xyz.gardator.embedded.domain.serial.usecase.SerialPortRetryHolder;
import xyz.gardator.embedded.domain.serial.usecase.SerialPortStateHolder;
import xyz.gardator.embedded.domain.serial.usecase.UsbUploadRequest;
import xyz.gardator.embedded.domain.snapshot.usecase.GetSnapshotUseCase;
import xyz.gardator.embedded.domain.usecase.device.DeviceListUseCase;
import xyz.gardator.embedded.domain.usecase.device.UploadUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.ClearUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.DeleteUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.SyncUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.TransferUseCase;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;
import xyz.gardator.embedded.domain.repository.DeviceRepository;
import xyz.gardator.embedded.domain.repository.TransferRepository;

/**
 * The methods are package-private and static with no instance state, so only code in this package
 * can call them. Two calls always yield two distinct objects, so any sharing of a holder comes
 * from how its result is bound, not from here.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UseCaseFactories {
  // Snapshot reads go through the same ConnectionRepository type that the MQTT, serial and bridge
  // methods below take.
  static GetSnapshotUseCase provideGetSnapshotUseCase(
      ConnectionRepository repository) {
    return new GetSnapshotUseCase(repository);
  }

  // The transfer group, which is this method plus the sync, delete and clear methods, all build on
  // TransferRepository, the type TransferUseCaseFactory supplies.
  static TransferUseCase provideTransferUseCase(TransferRepository transferRepository) {
    return new TransferUseCase(transferRepository);
  }

  // Upload and device listing are the only methods here that take a DeviceRepository.
  static UploadUseCase provideUploadUseCase(DeviceRepository deviceRepository) {
    return new UploadUseCase(deviceRepository);
  }

  static SyncUseCase provideSyncUseCase(TransferRepository transferRepository) {
    return new SyncUseCase(transferRepository);
  }

  static DeleteUseCase provideDeleteUseCase(TransferRepository transferRepository) {
    return new DeleteUseCase(transferRepository);
  }

  static ClearUseCase provideClearUseCase(TransferRepository transferRepository) {
    return new ClearUseCase(transferRepository);
  }

  // Each MQTT holder is a new instance per call, so holders built from one repository share
  // nothing through this class beyond that argument.
  static MqttStateHolder provideMqttStateHolder(ConnectionRepository repository) {
    return new MqttStateHolder(repository);
  }

  static SaveMqttUseCase provideSaveMqttUseCase(ConnectionRepository repository) {
    return new SaveMqttUseCase(repository);
  }

  static MqttRetryHolder provideMqttRetryHolder(ConnectionRepository repository) {
    return new MqttRetryHolder(repository);
  }

  static GetMqttConnectionsUseCase provideGetMqttConnectionsUseCase(
      ConnectionRepository repository) {
    return new GetMqttConnectionsUseCase(repository);
  }

  static ConnectMqttUseCase provideConnectMqttUseCase(ConnectionRepository repository) {
    return new ConnectMqttUseCase(repository);
  }

  // This is the method ProvideAddMqttConfigUseCaseFactory calls with the repository its provider
  // yields.
  static AddMqttConfigUseCase provideAddMqttConfigUseCase(ConnectionRepository repository) {
    return new AddMqttConfigUseCase(repository);
  }

  static MqttSessionHolder provideMqttSessionHolder(ConnectionRepository repository) {
    return new MqttSessionHolder(repository);
  }

  static DeviceListUseCase provideDeviceListUseCase(DeviceRepository repository) {
    return new DeviceListUseCase(repository);
  }

  // Built on ConnectionRepository, unlike UploadUseCase above, which takes a DeviceRepository.
  static UsbUploadRequest provideUsbUploadRequest(ConnectionRepository repository) {
    return new UsbUploadRequest(repository);
  }

  // The serial-port methods from here through provideSerialPortStateHolder all wrap
  // ConnectionRepository, the same type as the MQTT and bridge methods.
  static ConnectSerialPortUseCase provideConnectSerialPortUseCase(
      ConnectionRepository repository) {
    return new ConnectSerialPortUseCase(repository);
  }

  static DisconnectSerialPortUseCase provideDisconnectSerialPortUseCase(
      ConnectionRepository repository) {
    return new DisconnectSerialPortUseCase(repository);
  }

  static SerialPortHolder provideSerialPortHolder(ConnectionRepository repository) {
    return new SerialPortHolder(repository);
  }

  static SerialPortRetryHolder provideSerialPortRetryHolder(
      ConnectionRepository repository) {
    return new SerialPortRetryHolder(repository);
  }

  static GetSerialPortsUseCase provideGetSerialPortsUseCase(ConnectionRepository repository) {
    return new GetSerialPortsUseCase(repository);
  }

  static SerialPortStateHolder provideSerialPortStateHolder(
      ConnectionRepository repository) {
    return new SerialPortStateHolder(repository);
  }

  // The bridge methods from here down also wrap ConnectionRepository, which RepositoryFactory
  // assembles from storage and the DAOs.
  static SaveBridgeUseCase provideSaveBridgeUseCase(ConnectionRepository repository) {
    return new SaveBridgeUseCase(repository);
  }

  static BridgeStore provideBridgeStore(ConnectionRepository repository) {
    return new BridgeStore(repository);
  }

  static GetBridgesUseCase provideGetBridgesUseCase(ConnectionRepository repository) {
    return new GetBridgesUseCase(repository);
  }

  static DeleteBridgeUseCase provideDeleteBridgeUseCase(ConnectionRepository repository) {
    return new DeleteBridgeUseCase(repository);
  }

  // Called by ProvideConnectBridgeUseCaseFactory. The repository is passed into the constructor
  // without any null check here.
  static ConnectBridgeUseCase provideConnectBridgeUseCase(
      ConnectionRepository repository) {
    return new ConnectBridgeUseCase(repository);
  }
}
