/*
 * Builds the app's object graph by hand from Dagger runtime helpers. AppComponentBuilder takes the
 * Application. Its build method runs the private constructor, which calls initialize to chain
 * providers in dependency order; most are wrapped in DoubleCheck, so one instance is shared for
 * the component's life. The application, BackgroundService and MainActivity are injected through
 * DispatchingAndroidInjector maps whose entries hand out fresh builders.
 * MainActivitySubcomponentImpl holds the activity, dispatches to six fragment and dialog
 * injectors, and reads app-level providers such as viewModelFactoryProvider through the enclosing
 * instance. Every builder here needs its instance before build, or build throws
 * IllegalStateException.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.arch.lifecycle.ViewModel;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import xyz.gardator.embedded.arduinomqtt.AndroidApplication;
import xyz.gardator.embedded.arduinomqtt.AndroidInjectorSetter;
import xyz.gardator.embedded.arduinomqtt.BaseActivityMembersInjector;
import xyz.gardator.embedded.arduinomqtt.BaseDialogMembersInjector;
import xyz.gardator.embedded.arduinomqtt.BaseShareFragmentMembersInjector;
import xyz.gardator.embedded.arduinomqtt.UsbActivityMembersInjector;
import xyz.gardator.embedded.arduinomqtt.scheduler.SchedulerModule;
import xyz.gardator.embedded.arduinomqtt.scheduler.SchedulerModule_IoFactory;
import xyz.gardator.embedded.arduinomqtt.scheduler.SchedulerModule_MainThreadFactory;
import xyz.gardator.embedded.arduinomqtt.service.BackgroundService;
import xyz.gardator.embedded.arduinomqtt.service.BackgroundServiceInjector;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.BridgeSettingFragmentModule;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MqttClientSettingFragmentModule;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.PickUsbDeviceDialogModule;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.RunFragmentModule;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.UploadFirmwareFragmentModule;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.UsbSettingFragmentModule;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickUsbDeviceDialog;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickUsbDeviceFragmentViewModel;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickUsbDeviceViewModelFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RunFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RunFragmentInjector;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.ArrayAdapterInjector;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.BridgeSettingFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.ControlCharNamesFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.DropdownLayoutResId_Factory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.MqttClientSettingFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.RegexKeyMapFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.SplitInputOptionsAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.SpinnerAdapter_Factory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.SpinnerLayoutResId_Factory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.UsbSettingFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.UsbSettingFragmentSetter;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.BaudRateAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.CloseAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.DataSizeAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.HandshakeAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.McuAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.ParityAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.PostOpenAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.PreOpenAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.ProtocolAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.SpinnerLayoutIdFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.StopBitAdapterFactory;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.UploadFirmwareFragment;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.UploadFirmwareFragmentSetter;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModelFactory;
import xyz.gardator.embedded.arduinomqtt.viewmodel.ViewModelFactory;
import xyz.gardator.embedded.arduinomqtt.viewmodel.ViewModelFactory_Factory;
import xyz.gardator.embedded.business.ConnectionManager;
import xyz.gardator.embedded.business.transfer.TransferService;
import xyz.gardator.embedded.data.common.StorageContract;
import xyz.gardator.embedded.data.storage.cache.Storage;
import xyz.gardator.embedded.data.storage.db.dao.BatchInsertDao;
import xyz.gardator.embedded.data.storage.db.dao.BridgeConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.ConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.SerialPortDao;
import xyz.gardator.embedded.data.storage.db.dao.SubscribeTopicDao;
import xyz.gardator.embedded.data.storage.db.roomdatabase.BridgeConnectionDatabase;
import xyz.gardator.embedded.device.parser.DeviceParser;
import xyz.gardator.embedded.device.usbdevice.UsbSerialSource;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;
import xyz.gardator.embedded.domain.repository.DeviceRepository;
import xyz.gardator.embedded.domain.repository.TransferRepository;
import xyz.gardator.embedded.domain.bridge.usecase.BridgeStore;
import xyz.gardator.embedded.domain.bridge.usecase.ConnectBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.DeleteBridgeUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.GetBridgesUseCase;
import xyz.gardator.embedded.domain.bridge.usecase.SaveBridgeUseCase;
import xyz.gardator.embedded.domain.usecase.device.DeviceListUseCase;
import xyz.gardator.embedded.domain.usecase.device.UploadUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.ClearUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.DeleteUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.SyncUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.TransferUseCase;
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
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

/**
 * Each Provider field is assigned exactly once, inside initialize. Each factory's create call
 * receives whatever provider object the field holds at that moment, so the order of assignments in
 * initialize is what matters. The order of declarations below differs and has no effect.
 */
public final class AppComponentImpl implements AppComponent {
  private Provider<SerialPortRetryHolder> serialPortRetryHolderProvider;

  private Provider<DisconnectSerialPortUseCase> disconnectSerialPortUseCaseProvider;

  private Provider<ConnectSerialPortUseCase> connectSerialPortUseCaseProvider;

  private Provider<ConnectMqttUseCase> connectMqttUseCaseProvider;

  private Provider<SaveMqttUseCase> saveMqttUseCaseProvider;

  private Provider<MqttRetryHolder> mqttRetryHolderProvider;

  private Provider<GetMqttConnectionsUseCase> getMqttConnectionsUseCaseProvider;

  private Provider<ConnectBridgeUseCase> connectBridgeUseCaseProvider;

  private Provider<DeleteBridgeUseCase> deleteBridgeUseCaseProvider;

  private Provider<SaveBridgeUseCase> saveBridgeUseCaseProvider;

  private Provider<BridgeStore> bridgeStoreProvider;

  private Provider<GetBridgesUseCase> getBridgesUseCaseProvider;

  private Provider<GetSnapshotUseCase> getSnapshotUseCaseProvider;

  private Provider<MainViewModel> mainViewModelProvider;

  private Provider<DeviceListUseCase> deviceListUseCaseProvider;

  private Provider<PickUsbDeviceFragmentViewModel> pickUsbDeviceFragmentViewModelProvider;

  /**
   * Maps each ViewModel class to the provider that builds it. viewModelFactoryProvider is the only
   * reader, so a new view model type needs an entry here before any screen can obtain it through
   * the factory.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<ConnectionManager> connectionManagerProvider;

  private Provider<TransferService> transferServiceProvider;

  private Provider<TransferRepository> transferRepositoryProvider;

  private Provider<ClearUseCase> clearUseCaseProvider;

  private Provider<DeleteUseCase> deleteUseCaseProvider;

  private Provider<TransferUseCase> transferUseCaseProvider;

  private Provider<SyncUseCase> syncUseCaseProvider;

  /**
   * Read through activityInjectors under the MainActivity key. Its get returns a new builder on
   * every call, so each MainActivity injection gets its own subcomponent and its own
   * fragment-level state.
   */
  private Provider<MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder> mainActivityBuilderProvider;

  private Provider<ServiceBindingModule.BackgroundServiceInjector.BackgroundServiceInjectorBuilder> serviceBuilderProvider;

  /**
   * Wraps the Application passed to the builder. AppComponentBuilder.build has already rejected a
   * missing application, and setApplication has rejected null, so this provider always has an
   * instance to return.
   */
  private Provider<Application> applicationProvider;

  private Provider<Context> contextProvider;

  /**
   * Memoized, and read by three consumers: usbDeviceProvider, connectionManagerProvider and
   * MainActivity injection. All three therefore receive the same UsbDeviceManager.
   */
  private Provider<UsbDeviceManager> iotClientProvider;

  private Provider<DeviceParser> deviceParserProvider;

  private Provider<UsbSerialSource> usbDeviceProvider;

  private Provider<DeviceRepository> deviceRepositoryProvider;

  private Provider<UploadUseCase> uploadUseCaseProvider;

  private Provider<SharedPreferences> preferencesProvider;

  private Provider<StorageContract> storageContractProvider;

  private Provider<Storage> settingsStoreProvider;

  private Provider<BridgeConnectionDatabase> databaseProvider;

  private Provider<BridgeConnectionDao> bridgeDaoProvider;

  private Provider<ConnectionDao> connectionDaoProvider;

  private Provider<BatchInsertDao> batchInsertDaoProvider;

  private Provider<SubscribeTopicDao> subscribeTopicDaoProvider;

  private Provider<SerialPortDao> serialPortDaoProvider;

  private Provider<ConnectionRepository> repositoryProvider;

  private Provider<SerialPortStateHolder> serialPortStateHolderProvider;

  private Provider<SerialPortHolder> serialPortHolderProvider;

  private Provider<UsbUploadRequest> usbUploadRequestProvider;

  private Provider<MqttStateHolder> mqttStateHolderProvider;

  private Provider<MqttSessionHolder> mqttSessionHolderProvider;

  private Provider<AddMqttConfigUseCase> addMqttConfigUseCaseProvider;

  private Provider<GetSerialPortsUseCase> getSerialPortsUseCaseProvider;

  /**
   * Both scheduler providers are memoized over builder.schedulerModule. The view models, the
   * pick-device view model and BackgroundService therefore share one io Scheduler and one main
   * Scheduler.
   */
  private Provider<Scheduler> ioScheduler;

  private Provider<Scheduler> mainScheduler;

  /**
   * Private, so AppComponentBuilder.build is the only way in. build has already defaulted
   * schedulerModule and checked application, and initialize relies on both being set.
   */
  private AppComponentImpl(AppComponentBuilder builder) {
    initialize(builder);
  }

  /**
   * Returns a new builder on each call. Two builders would produce two separate components, each
   * with its own set of memoized singletons.
   */
  public static AppComponent.Builder builder() {
    return new AppComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> activityInjectors() {
    return Collections
        .<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>singletonMap(MainActivity.class, (Provider) mainActivityBuilderProvider);
  }

  /**
   * Builds a new DispatchingAndroidInjector over a fresh map on every call. injectApplication and
   * injectDaggerApplication each call this, so each gets its own dispatcher object backed by the
   * same builder provider.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(activityInjectors());
  }

  @SuppressWarnings("unchecked")
  private Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>> serviceInjectors() {
    return Collections
        .<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>singletonMap(BackgroundService.class, (Provider) serviceBuilderProvider);
  }

  private DispatchingAndroidInjector<Service> serviceInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(serviceInjectors());
  }

  @SuppressWarnings("unchecked")
  private DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
    return DispatchingAndroidInjector_Factory.<BroadcastReceiver>newDispatchingAndroidInjector(Collections.<Class<? extends BroadcastReceiver>, Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>emptyMap());
  }

  @SuppressWarnings("unchecked")
  private DispatchingAndroidInjector<Fragment> fragmentInjector() {
    return DispatchingAndroidInjector_Factory.<Fragment>newDispatchingAndroidInjector(Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>emptyMap());
  }

  @SuppressWarnings("unchecked")
  private DispatchingAndroidInjector<ContentProvider> contentProviderInjector() {
    return DispatchingAndroidInjector_Factory.<ContentProvider>newDispatchingAndroidInjector(Collections.<Class<? extends ContentProvider>, Provider<AndroidInjector.Factory<? extends ContentProvider>>>emptyMap());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppComponentBuilder builder) {
    // Not memoized: each get creates a new MainActivityBuilder, so a recreated activity is seeded
    // and built separately instead of reusing an earlier activity's subcomponent.
    this.mainActivityBuilderProvider = new Provider<MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder>() {
      @Override
      public MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder get() {
        return new MainActivityBuilder();
      }
    };
    this.serviceBuilderProvider = new Provider<ServiceBindingModule.BackgroundServiceInjector.BackgroundServiceInjectorBuilder>() {
      @Override
      public ServiceBindingModule.BackgroundServiceInjector.BackgroundServiceInjectorBuilder get() {
        return new ServiceInjectorBuilder();
      }
    };
    this.applicationProvider = InstanceFactory.create(builder.application);
    // The application instance itself is bound as the Context.
    this.contextProvider = DoubleCheck.provider((Provider) applicationProvider);
    // Memoized, so the UsbDeviceManager is created from the application Context once. The same
    // instance is later passed to usbDeviceProvider, connectionManagerProvider and MainActivity.
    this.iotClientProvider = DoubleCheck.provider(IotFactory.create(contextProvider));
    this.deviceParserProvider = DoubleCheck.provider(DeviceFactory.create());
    // usbDeviceProvider and deviceRepositoryProvider share the same deviceParserProvider instance.
    // Because it is memoized, both see one DeviceParser, not two.
    this.usbDeviceProvider = DoubleCheck.provider(UsbDeviceFactory.create(contextProvider, iotClientProvider, deviceParserProvider));
    this.deviceRepositoryProvider = DoubleCheck.provider(BridgeRepositoryFactory.create(usbDeviceProvider, deviceParserProvider));
    // The UploadUseCase reads only deviceRepositoryProvider. deviceListUseCaseProvider below takes
    // the same provider, so both use cases work against one DeviceRepository.
    this.uploadUseCaseProvider = DoubleCheck.provider(ConnectionStateFactory.create(deviceRepositoryProvider));
    // SharedPreferences are created from the application Context plus the value from
    // ApplicationNameFactory. Memoization means every reader of settingsStoreProvider goes through
    // the same preferences object.
    this.preferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(contextProvider, ApplicationNameFactory.create()));
    this.storageContractProvider = DoubleCheck.provider(DataFactory.create());
    this.settingsStoreProvider = DoubleCheck.provider(PreferenceStoreFactory.create(preferencesProvider, storageContractProvider));
    // One memoized database provider feeds all five DAO providers below. Whichever DAO is
    // requested first triggers creation of the database, and the other four reuse that same
    // instance.
    this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(contextProvider));
    this.bridgeDaoProvider = DoubleCheck.provider(BridgeDaoFactory.create(databaseProvider));
    this.connectionDaoProvider = DoubleCheck.provider(ConnectionDaoFactory.create(databaseProvider));
    this.batchInsertDaoProvider = DoubleCheck.provider(BatchInsertDaoFactory.create(databaseProvider));
    this.subscribeTopicDaoProvider = DoubleCheck.provider(SubscribeTopicDaoFactory.create(databaseProvider));
    this.serialPortDaoProvider = DoubleCheck.provider(SerialPortDaoFactory.create(databaseProvider));
    // All six inputs are memoized providers, so however many times RepositoryFactory reads them,
    // it sees one Storage and one instance of each DAO for the life of the component.
    this.repositoryProvider = DoubleCheck.provider(RepositoryFactory.create(settingsStoreProvider, bridgeDaoProvider, connectionDaoProvider, batchInsertDaoProvider, subscribeTopicDaoProvider, serialPortDaoProvider));
    // This line and the nineteen after it, down to getSnapshotUseCaseProvider, all take
    // repositoryProvider. All twenty holders and use cases therefore work against one shared
    // ConnectionRepository.
    this.serialPortStateHolderProvider = DoubleCheck.provider(DeviceSessionFactory.create(repositoryProvider));
    this.serialPortHolderProvider = DoubleCheck.provider(ProvideSerialPortHolderFactory.create(repositoryProvider));
    this.usbUploadRequestProvider = DoubleCheck.provider(ProvideUsbUploadRequestFactory.create(repositoryProvider));
    this.mqttStateHolderProvider = DoubleCheck.provider(DomainActionFactory.create(repositoryProvider));
    this.mqttSessionHolderProvider = DoubleCheck.provider(ProvideMqttSessionHolderFactory.create(repositoryProvider));
    this.addMqttConfigUseCaseProvider = DoubleCheck.provider(ProvideAddMqttConfigUseCaseFactory.create(repositoryProvider));
    this.getSerialPortsUseCaseProvider = DoubleCheck.provider(ProvideGetSerialPortsUseCaseFactory.create(repositoryProvider));
    this.serialPortRetryHolderProvider = DoubleCheck.provider(ProvideSerialPortRetryHolderFactory.create(repositoryProvider));
    this.disconnectSerialPortUseCaseProvider = DoubleCheck.provider(DeviceStatusFactory.create(repositoryProvider));
    this.connectSerialPortUseCaseProvider = DoubleCheck.provider(ProvideConnectSerialPortUseCaseFactory.create(repositoryProvider));
    this.connectMqttUseCaseProvider = DoubleCheck.provider(ProvideConnectMqttUseCaseFactory.create(repositoryProvider));
    this.saveMqttUseCaseProvider = DoubleCheck.provider(NotificationFactory.create(repositoryProvider));
    this.mqttRetryHolderProvider = DoubleCheck.provider(ProvideMqttRetryHolderFactory.create(repositoryProvider));
    this.getMqttConnectionsUseCaseProvider = DoubleCheck.provider(ProvideGetMqttConnectionsUseCaseFactory.create(repositoryProvider));
    this.connectBridgeUseCaseProvider = DoubleCheck.provider(ProvideConnectBridgeUseCaseFactory.create(repositoryProvider));
    this.deleteBridgeUseCaseProvider = DoubleCheck.provider(ProvideDeleteBridgeUseCaseFactory.create(repositoryProvider));
    this.saveBridgeUseCaseProvider = DoubleCheck.provider(SettingsFactory.create(repositoryProvider));
    this.bridgeStoreProvider = DoubleCheck.provider(ProvideBridgeStoreFactory.create(repositoryProvider));
    this.getBridgesUseCaseProvider = DoubleCheck.provider(ProvideGetBridgesUseCaseFactory.create(repositoryProvider));
    this.getSnapshotUseCaseProvider = DoubleCheck.provider(TransferFactory.create(repositoryProvider));
    // builder.schedulerModule is never null here, because build replaces a missing module with a
    // new SchedulerModule before calling the constructor.
    this.ioScheduler = DoubleCheck.provider(SchedulerModule_IoFactory.create(builder.schedulerModule));
    this.mainScheduler = DoubleCheck.provider(SchedulerModule_MainThreadFactory.create(builder.schedulerModule));
    // Unlike its twenty-four inputs, this provider is not wrapped in DoubleCheck. The arguments
    // are positional, and ioScheduler and mainScheduler share the type Provider<Scheduler>, so
    // swapping those two would still compile but would hand the view model the wrong scheduler for
    // each role.
    this.mainViewModelProvider = MainViewModelFactory.create(uploadUseCaseProvider, serialPortStateHolderProvider, serialPortHolderProvider, usbUploadRequestProvider, mqttStateHolderProvider, mqttSessionHolderProvider, addMqttConfigUseCaseProvider, getSerialPortsUseCaseProvider, serialPortRetryHolderProvider, disconnectSerialPortUseCaseProvider, connectSerialPortUseCaseProvider, connectMqttUseCaseProvider, saveMqttUseCaseProvider, mqttRetryHolderProvider, getMqttConnectionsUseCaseProvider, connectBridgeUseCaseProvider, deleteBridgeUseCaseProvider, saveBridgeUseCaseProvider, bridgeStoreProvider, getBridgesUseCaseProvider, getSnapshotUseCaseProvider, ioScheduler, mainScheduler, contextProvider);
    // Placed after mainViewModelProvider but before the pick-device view model that reads it. It
    // shares deviceRepositoryProvider with uploadUseCaseProvider.
    this.deviceListUseCaseProvider = DoubleCheck.provider(ConnectionPolicyFactory.create(deviceRepositoryProvider));
    // Like mainViewModelProvider, this provider is unscoped, so each request yields a new view
    // model. It must come after deviceListUseCaseProvider and the scheduler providers it captures.
    this.pickUsbDeviceFragmentViewModelProvider = PickUsbDeviceViewModelFactory.create(deviceListUseCaseProvider, ioScheduler, mainScheduler, contextProvider);
    // The size hint 2 matches the two entries. Each entry casts a typed view model provider to a
    // raw Provider so that it fits the map's Provider<ViewModel> value type. A lookup by
    // MainViewModel.class returns mainViewModelProvider itself, not a cached instance.
    this.viewModelProviders = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(MainViewModel.class, (Provider) mainViewModelProvider).put(PickUsbDeviceFragmentViewModel.class, (Provider) pickUsbDeviceFragmentViewModelProvider).build();
    // Memoized, so MainActivity and every fragment and dialog injected below receive the same
    // ViewModelFactory, backed by the single viewModelProviders map.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(viewModelProviders));
    // connectionManagerProvider is shared by two consumers: the transfer chain below and
    // the injection of RunFragment. Both therefore receive the same ConnectionManager.
    this.connectionManagerProvider = DoubleCheck.provider(ConnectionServiceFactory.create(contextProvider, iotClientProvider));
    // The transfer chain runs ConnectionManager, then TransferService, then TransferRepository,
    // with each step memoized. That gives one TransferService and one TransferRepository for the
    // component.
    this.transferServiceProvider = DoubleCheck.provider(ProvideTransferServiceFactory.create(connectionManagerProvider));
    this.transferRepositoryProvider = DoubleCheck.provider(TransferUseCaseFactory.create(transferServiceProvider));
    // The four use cases from here to syncUseCaseProvider all take transferRepositoryProvider, so
    // they share one TransferRepository. BackgroundService is their only consumer in this class.
    this.clearUseCaseProvider = DoubleCheck.provider(ClientFactory.create(transferRepositoryProvider));
    this.deleteUseCaseProvider = DoubleCheck.provider(ReportFactory.create(transferRepositoryProvider));
    this.transferUseCaseProvider = DoubleCheck.provider(ProvideTransferUseCaseFactory.create(transferRepositoryProvider));
    this.syncUseCaseProvider = DoubleCheck.provider(StatusFactory.create(transferRepositoryProvider));
  }

  @Override
  public void inject(AndroidApplication application) {
    injectApplication(application);
  }

  @Override
  public void inject(DaggerApplication instance) {
    injectDaggerApplication(instance);
  }

  private AndroidApplication injectApplication(AndroidApplication instance) {
    // activityInjector and serviceInjector each build a new dispatcher per call. Calling this
    // method twice installs new dispatcher objects over the same builder providers.
    AndroidInjectorSetter.setActivityInjector(instance, activityInjector());
    AndroidInjectorSetter.setServiceInjector(instance, serviceInjector());
    return instance;
  }

  private DaggerApplication injectDaggerApplication(DaggerApplication instance) {
    DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjector());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, broadcastReceiverInjector());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjector());
    DaggerApplication_MembersInjector.injectContentProviderInjector(instance, contentProviderInjector());
    // Runs after all five dispatchers are in place, so the flag is set only once every injector
    // field has been filled.
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    return instance;
  }

  /**
   * Created by ServiceInjectorBuilder.build for one BackgroundService. It keeps no state of its
   * own and reads every dependency from the enclosing component.
   */
  private final class ServiceInjectorImpl implements ServiceBindingModule.BackgroundServiceInjector {
    private ServiceInjectorImpl(ServiceInjectorBuilder builder) {
    }

    @Override
    public void inject(BackgroundService service) {
      injectService(service);
    }

    /**
     * All seven values come from memoized app-level providers. A BackgroundService that is
     * recreated and injected again receives the same scheduler and use case instances as the
     * previous one, for as long as this component lives.
     */
    private BackgroundService injectService(BackgroundService instance) {
      BackgroundServiceInjector.injectIoScheduler(instance, AppComponentImpl.this.ioScheduler.get());
      BackgroundServiceInjector.injectMainThreadScheduler(instance, AppComponentImpl.this.mainScheduler.get());
      BackgroundServiceInjector.injectClearUseCase(instance, AppComponentImpl.this.clearUseCaseProvider.get());
      BackgroundServiceInjector.injectDeleteUseCase(instance, AppComponentImpl.this.deleteUseCaseProvider.get());
      BackgroundServiceInjector.injectTransferUseCase(instance, AppComponentImpl.this.transferUseCaseProvider.get());
      BackgroundServiceInjector.injectSyncUseCase(instance, AppComponentImpl.this.syncUseCaseProvider.get());
      BackgroundServiceInjector.injectGetSnapshotUseCase(instance, AppComponentImpl.this.getSnapshotUseCaseProvider.get());
      return instance;
    }
  }

  /**
   * A new instance comes from serviceBuilderProvider on each service injection. seedInstance must
   * run before build.
   */
  private final class ServiceInjectorBuilder extends ServiceBindingModule.BackgroundServiceInjector.BackgroundServiceInjectorBuilder {
    private BackgroundService service;

    @Override
    public ServiceBindingModule.BackgroundServiceInjector build() {
      // Guards against build being called without seedInstance. It fails with the service's
      // canonical class name in the message rather than producing an injector with no target.
      if (service == null) {
        throw new IllegalStateException(BackgroundService.class.getCanonicalName() + " must be set");
      }
      return new ServiceInjectorImpl(this);
    }

    @Override
    public void seedInstance(BackgroundService service) {
      // Preconditions.checkNotNull throws NullPointerException for a null service, so a null
      // argument fails here rather than passing the check in build.
      this.service = Preconditions.checkNotNull(service);
    }
  }

  /**
   * Collects the Application and the optional SchedulerModule. build validates them and hands the
   * whole builder to the component constructor, which reads both fields in initialize.
   */
  private static final class AppComponentBuilder implements AppComponent.Builder {
    private SchedulerModule schedulerModule;

    private Application application;

    @Override
    public AppComponentBuilder application(Application application) {
      return setApplication(application);
    }

    @Override
    public AppComponent build() {
      // Nothing in this class assigns schedulerModule, so on every build shown here the default
      // SchedulerModule is used.
      if (schedulerModule == null) {
        this.schedulerModule = new SchedulerModule();
      }
      // Application is mandatory because applicationProvider, and through it contextProvider and
      // every Context-based factory, depend on it.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }

    /**
     * Rejects null through checkNotNull and returns the same builder so calls can be chained.
     * application() delegates here, so both routes apply the same check.
     */
    public AppComponentBuilder setApplication(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  /**
   * One instance per MainActivity injection, created by MainActivityBuilder.build. Its memoized
   * activityProvider and the fragment injectors it creates are tied to that one activity.
   */
  private final class MainActivitySubcomponentImpl implements MainActivityModule.MainActivitySubcomponent {
    private Provider<UsbSettingFragmentModule.UsbSettingFragmentSubcomponent.UsbSettingFragmentSubcomponentBuilder> usbSettingFragmentBuilderProvider;

    private Provider<MqttClientSettingFragmentModule.MqttClientSettingFragmentSubcomponent.MqttClientSettingFragmentSubcomponentBuilder> mqttClientSettingFragmentBuilderProvider;

    private Provider<BridgeSettingFragmentModule.BridgeSettingFragmentSubcomponent.BridgeSettingFragmentSubcomponentBuilder> bridgeSettingFragmentBuilderProvider;

    private Provider<UploadFirmwareFragmentModule.UploadFirmwareFragmentSubcomponent.UploadFirmwareFragmentSubcomponentBuilder> uploadFirmwareFragmentBuilderProvider;

    private Provider<RunFragmentModule.RunFragmentSubcomponent.RunFragmentSubcomponentBuilder> runFragmentBuilderProvider;

    private Provider<PickUsbDeviceDialogModule.PickUsbDeviceDialogSubcomponent.PickUsbDeviceDialogSubcomponentBuilder> pickUsbDeviceDialogBuilderProvider;

    private Provider<MainActivity> activityInstance;

    /**
     * Memoized over activityInstance, so every adapter factory in the fragment injectors below
     * receives this one MainActivity as its AppCompatActivity.
     */
    private Provider<AppCompatActivity> activityProvider;

    private MainActivitySubcomponentImpl(MainActivityBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends android.support.v4.app.Fragment>, Provider<AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>> fragmentInjectors() {
      return MapBuilder.<Class<? extends android.support.v4.app.Fragment>, Provider<AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>newMapBuilder(6).put(UsbSettingFragment.class, (Provider) usbSettingFragmentBuilderProvider).put(MqttClientSettingFragment.class, (Provider) mqttClientSettingFragmentBuilderProvider).put(BridgeSettingFragment.class, (Provider) bridgeSettingFragmentBuilderProvider).put(UploadFirmwareFragment.class, (Provider) uploadFirmwareFragmentBuilderProvider).put(RunFragment.class, (Provider) runFragmentBuilderProvider).put(PickUsbDeviceDialog.class, (Provider) pickUsbDeviceDialogBuilderProvider).build();
    }

    /**
     * Builds a new dispatcher on each call. MainActivity and every fragment and dialog injected
     * below each receive their own dispatcher object over the same six builder providers.
     */
    private DispatchingAndroidInjector<android.support.v4.app.Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectors());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MainActivityBuilder builder) {
      // Not memoized: each fragment injection gets a new builder, and therefore a new
      // UsbSettingFragmentInjectorImpl with its own memoized adapters.
      this.usbSettingFragmentBuilderProvider = new Provider<UsbSettingFragmentModule.UsbSettingFragmentSubcomponent.UsbSettingFragmentSubcomponentBuilder>() {
        @Override
        public UsbSettingFragmentModule.UsbSettingFragmentSubcomponent.UsbSettingFragmentSubcomponentBuilder get() {
          return new UsbSettingFragmentBuilder();
        }
      };
      this.mqttClientSettingFragmentBuilderProvider = new Provider<MqttClientSettingFragmentModule.MqttClientSettingFragmentSubcomponent.MqttClientSettingFragmentSubcomponentBuilder>() {
        @Override
        public MqttClientSettingFragmentModule.MqttClientSettingFragmentSubcomponent.MqttClientSettingFragmentSubcomponentBuilder get() {
          return new MqttClientSettingFragmentBuilder();
        }
      };
      this.bridgeSettingFragmentBuilderProvider = new Provider<BridgeSettingFragmentModule.BridgeSettingFragmentSubcomponent.BridgeSettingFragmentSubcomponentBuilder>() {
        @Override
        public BridgeSettingFragmentModule.BridgeSettingFragmentSubcomponent.BridgeSettingFragmentSubcomponentBuilder get() {
          return new BridgeSettingFragmentBuilder();
        }
      };
      this.uploadFirmwareFragmentBuilderProvider = new Provider<UploadFirmwareFragmentModule.UploadFirmwareFragmentSubcomponent.UploadFirmwareFragmentSubcomponentBuilder>() {
        @Override
        public UploadFirmwareFragmentModule.UploadFirmwareFragmentSubcomponent.UploadFirmwareFragmentSubcomponentBuilder get() {
          return new UploadFirmwareFragmentBuilder();
        }
      };
      this.runFragmentBuilderProvider = new Provider<RunFragmentModule.RunFragmentSubcomponent.RunFragmentSubcomponentBuilder>() {
        @Override
        public RunFragmentModule.RunFragmentSubcomponent.RunFragmentSubcomponentBuilder get() {
          return new RunFragmentBuilder();
        }
      };
      this.pickUsbDeviceDialogBuilderProvider = new Provider<PickUsbDeviceDialogModule.PickUsbDeviceDialogSubcomponent.PickUsbDeviceDialogSubcomponentBuilder>() {
        @Override
        public PickUsbDeviceDialogModule.PickUsbDeviceDialogSubcomponent.PickUsbDeviceDialogSubcomponentBuilder get() {
          return new PickUsbDeviceDialogBuilder();
        }
      };
      // builder.activity was checked for null by MainActivityBuilder.build before this constructor
      // ran.
      this.activityInstance = InstanceFactory.create(builder.activity);
      // The activity instance itself is bound as the AppCompatActivity.
      this.activityProvider = DoubleCheck.provider((Provider) activityInstance);
    }

    @Override
    public void inject(MainActivity activity) {
      injectActivity(activity);
    }

    private MainActivity injectActivity(MainActivity instance) {
      // The fragment dispatcher goes to the activity, so fragments attached to it can be routed to
      // the six builders. The view model factory and UsbDeviceManager are the app-wide memoized
      // instances.
      BaseActivityMembersInjector.injectFragmentInjector(instance, fragmentInjector());
      BaseActivityMembersInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());
      UsbActivityMembersInjector.injectSerialConnection(instance, AppComponentImpl.this.iotClientProvider.get());
      return instance;
    }

    private final class RunFragmentBuilder extends RunFragmentModule.RunFragmentSubcomponent.RunFragmentSubcomponentBuilder {
      private RunFragment fragment;

      @Override
      public RunFragmentModule.RunFragmentSubcomponent build() {
        // Rejects build without seedInstance. The same seed-then-build rule applies to each of the
        // fragment and dialog builders that follow.
        if (fragment == null) {
          throw new IllegalStateException(RunFragment.class.getCanonicalName() + " must be set");
        }
        return new RunFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(RunFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    private final class UsbSettingFragmentBuilder extends UsbSettingFragmentModule.UsbSettingFragmentSubcomponent.UsbSettingFragmentSubcomponentBuilder {
      private UsbSettingFragment fragment;

      @Override
      public UsbSettingFragmentModule.UsbSettingFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(UsbSettingFragment.class.getCanonicalName() + " must be set");
        }
        return new UsbSettingFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(UsbSettingFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Seeded with the dialog instance. build refuses to produce PickUsbDeviceDialogInjectorImpl
     * until seedInstance has stored a non-null value.
     */
    private final class PickUsbDeviceDialogBuilder extends PickUsbDeviceDialogModule.PickUsbDeviceDialogSubcomponent.PickUsbDeviceDialogSubcomponentBuilder {
      private PickUsbDeviceDialog dialog;

      @Override
      public PickUsbDeviceDialogModule.PickUsbDeviceDialogSubcomponent build() {
        if (dialog == null) {
          throw new IllegalStateException(PickUsbDeviceDialog.class.getCanonicalName() + " must be set");
        }
        return new PickUsbDeviceDialogInjectorImpl(this);
      }

      @Override
      public void seedInstance(PickUsbDeviceDialog dialog) {
        this.dialog = Preconditions.checkNotNull(dialog);
      }
    }

    private final class UploadFirmwareFragmentBuilder extends UploadFirmwareFragmentModule.UploadFirmwareFragmentSubcomponent.UploadFirmwareFragmentSubcomponentBuilder {
      private UploadFirmwareFragment fragment;

      @Override
      public UploadFirmwareFragmentModule.UploadFirmwareFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(UploadFirmwareFragment.class.getCanonicalName() + " must be set");
        }
        return new UploadFirmwareFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(UploadFirmwareFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    private final class MqttClientSettingFragmentBuilder extends MqttClientSettingFragmentModule.MqttClientSettingFragmentSubcomponent.MqttClientSettingFragmentSubcomponentBuilder {
      private MqttClientSettingFragment fragment;

      @Override
      public MqttClientSettingFragmentModule.MqttClientSettingFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(MqttClientSettingFragment.class.getCanonicalName() + " must be set");
        }
        return new MqttClientSettingFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(MqttClientSettingFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    private final class BridgeSettingFragmentBuilder extends BridgeSettingFragmentModule.BridgeSettingFragmentSubcomponent.BridgeSettingFragmentSubcomponentBuilder {
      private BridgeSettingFragment fragment;

      @Override
      public BridgeSettingFragmentModule.BridgeSettingFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(BridgeSettingFragment.class.getCanonicalName() + " must be set");
        }
        return new BridgeSettingFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(BridgeSettingFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Created fresh for each UsbSettingFragment injection. Its DoubleCheck providers therefore
     * memoize only within this one injector, and a second fragment instance gets its own set of
     * adapters.
     */
    private final class UsbSettingFragmentInjectorImpl implements UsbSettingFragmentModule.UsbSettingFragmentSubcomponent {
      private Provider<Integer> itemLayoutIdProvider;

      private Provider<Integer> dropdownLayoutIdProvider;

      private Provider<ArrayAdapter> dataBitsAdapterProvider;

      private Provider<ArrayAdapter> stopBitsAdapterProvider;

      private Provider<ArrayAdapter> parityAdapterProvider;

      private Provider<ArrayAdapter> flowControlAdapterProvider;

      private Provider<ArrayAdapter> splitInputAdapterProvider;

      private Provider<ArrayAdapter> baudRateAdapterProvider;

      private Provider<HashMap<String, String>> regexKeyMapProvider;

      private Provider<List<String>> controlCharNamesProvider;

      private UsbSettingFragmentInjectorImpl(UsbSettingFragmentBuilder builder) {
        initialize(builder);
      }

      @SuppressWarnings("unchecked")
      private void initialize(final UsbSettingFragmentBuilder builder) {
        this.itemLayoutIdProvider = DoubleCheck.provider(SpinnerLayoutResId_Factory.create());
        this.dropdownLayoutIdProvider = DoubleCheck.provider(DropdownLayoutResId_Factory.create());
        // Uses the adapter factories from the upload package with itemLayoutIdProvider, so these
        // adapters are built with this subcomponent's item layout and the activity as Context.
        this.dataBitsAdapterProvider = DoubleCheck.provider(DataSizeAdapterFactory.create(activityProvider, itemLayoutIdProvider));
        this.stopBitsAdapterProvider = DoubleCheck.provider(StopBitAdapterFactory.create(activityProvider, itemLayoutIdProvider));
        this.parityAdapterProvider = DoubleCheck.provider(ParityAdapterFactory.create(activityProvider, itemLayoutIdProvider));
        this.flowControlAdapterProvider = DoubleCheck.provider(HandshakeAdapterFactory.create(activityProvider, itemLayoutIdProvider));
        // The only adapter in this injector built with both the item and the dropdown layout ids.
        // The other five adapters receive only the item layout.
        this.splitInputAdapterProvider = DoubleCheck.provider(SplitInputOptionsAdapterFactory.create(activityProvider, itemLayoutIdProvider, dropdownLayoutIdProvider));
        this.baudRateAdapterProvider = DoubleCheck.provider(BaudRateAdapterFactory.create(activityProvider, itemLayoutIdProvider));
        // The regex key map and the control-character name list take no inputs. They are still
        // memoized per injector, so one fragment instance sees one map and one list.
        this.regexKeyMapProvider = DoubleCheck.provider(RegexKeyMapFactory.create());
        this.controlCharNamesProvider = DoubleCheck.provider(ControlCharNamesFactory.create());
      }

      @Override
      public void inject(UsbSettingFragment fragment) {
        injectFragment(fragment);
      }

      private UsbSettingFragment injectFragment(UsbSettingFragment instance) {
        // Base members are set first, then the eight fragment-specific values. Each get on a
        // memoized provider here builds its value on first use only.
        BaseShareFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseShareFragmentMembersInjector.injectFragmentInjector(instance, fragmentInjector());
        UsbSettingFragmentSetter.injectDataBitsAdapter(instance, dataBitsAdapterProvider.get());
        UsbSettingFragmentSetter.injectStopBitsAdapter(instance, stopBitsAdapterProvider.get());
        UsbSettingFragmentSetter.injectParityAdapter(instance, parityAdapterProvider.get());
        UsbSettingFragmentSetter.injectFlowControlAdapter(instance, flowControlAdapterProvider.get());
        UsbSettingFragmentSetter.injectSplitInputAdapter(instance, splitInputAdapterProvider.get());
        UsbSettingFragmentSetter.injectBaudRateAdapter(instance, baudRateAdapterProvider.get());
        UsbSettingFragmentSetter.injectRegexKeyMap(instance, regexKeyMapProvider.get());
        UsbSettingFragmentSetter.injectControlCharNames(instance, controlCharNamesProvider.get());
        return instance;
      }
    }

    /**
     * Built per MqttClientSettingFragment injection. It owns a single memoized spinner adapter
     * that combines the item and dropdown layouts.
     */
    private final class MqttClientSettingFragmentInjectorImpl implements MqttClientSettingFragmentModule.MqttClientSettingFragmentSubcomponent {
      private Provider<Integer> spinnerLayoutIdProvider;

      private Provider<Integer> dropdownLayoutIdProvider;

      private Provider<ArrayAdapter> spinnerAdapterProvider;

      private MqttClientSettingFragmentInjectorImpl(MqttClientSettingFragmentBuilder builder) {
        initialize(builder);
      }

      @SuppressWarnings("unchecked")
      private void initialize(final MqttClientSettingFragmentBuilder builder) {
        // Uses the same layout factories as UsbSettingFragmentInjectorImpl, but through separate
        // DoubleCheck wrappers, so the two fragments never share layout id or adapter instances.
        this.spinnerLayoutIdProvider = DoubleCheck.provider(SpinnerLayoutResId_Factory.create());
        this.dropdownLayoutIdProvider = DoubleCheck.provider(DropdownLayoutResId_Factory.create());
        this.spinnerAdapterProvider = DoubleCheck.provider(SpinnerAdapter_Factory.create(activityProvider, spinnerLayoutIdProvider, dropdownLayoutIdProvider));
      }

      @Override
      public void inject(MqttClientSettingFragment fragment) {
        injectFragment(fragment);
      }

      private MqttClientSettingFragment injectFragment(MqttClientSettingFragment instance) {
        BaseShareFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseShareFragmentMembersInjector.injectFragmentInjector(instance, fragmentInjector());
        // ArrayAdapterInjector sets the one spinner adapter. It is the only fragment-specific
        // member this fragment receives beyond the base members.
        ArrayAdapterInjector.injectAdapter(instance, spinnerAdapterProvider.get());
        return instance;
      }
    }

    /**
     * Created per UploadFirmwareFragment injection. All ten adapters use SpinnerLayoutIdFactory
     * from the upload package rather than SpinnerLayoutResId_Factory, and none of them receives a
     * dropdown layout.
     */
    private final class UploadFirmwareFragmentInjectorImpl implements UploadFirmwareFragmentModule.UploadFirmwareFragmentSubcomponent {
      private Provider<Integer> spinnerLayoutIdProvider;

      private Provider<ArrayAdapter> baudRateAdapterProvider;

      private Provider<ArrayAdapter> dataSizeAdapterProvider;

      private Provider<ArrayAdapter> stopBitAdapterProvider;

      private Provider<ArrayAdapter> parityAdapterProvider;

      private Provider<ArrayAdapter> handshakeAdapterProvider;

      private Provider<ArrayAdapter> mcuAdapterProvider;

      private Provider<ArrayAdapter> protocolAdapterProvider;

      private Provider<ArrayAdapter> preOpenAdapterProvider;

      private Provider<ArrayAdapter> closeAdapterProvider;

      private Provider<ArrayAdapter> postOpenAdapterProvider;

      private UploadFirmwareFragmentInjectorImpl(UploadFirmwareFragmentBuilder builder) {
        initialize(builder);
      }

      @SuppressWarnings("unchecked")
      private void initialize(final UploadFirmwareFragmentBuilder builder) {
        this.spinnerLayoutIdProvider = DoubleCheck.provider(SpinnerLayoutIdFactory.create());
        // The baud-rate, data-size, stop-bit, parity and handshake factories are the same ones
        // UsbSettingFragmentInjectorImpl uses. Here they get this injector's layout id, and each
        // memoized wrapper yields an adapter separate from the ones given to UsbSettingFragment.
        this.baudRateAdapterProvider = DoubleCheck.provider(BaudRateAdapterFactory.create(activityProvider, spinnerLayoutIdProvider));
        this.dataSizeAdapterProvider = DoubleCheck.provider(DataSizeAdapterFactory.create(activityProvider, spinnerLayoutIdProvider));
        this.stopBitAdapterProvider = DoubleCheck.provider(StopBitAdapterFactory.create(activityProvider, spinnerLayoutIdProvider));
        this.parityAdapterProvider = DoubleCheck.provider(ParityAdapterFactory.create(activityProvider, spinnerLayoutIdProvider));
        this.handshakeAdapterProvider = DoubleCheck.provider(HandshakeAdapterFactory.create(activityProvider, spinnerLayoutIdProvider));
        this.mcuAdapterProvider = DoubleCheck.provider(McuAdapterFactory.create(activityProvider, spinnerLayoutIdProvider));
        this.protocolAdapterProvider = DoubleCheck.provider(ProtocolAdapterFactory.create(activityProvider, spinnerLayoutIdProvider));
        this.preOpenAdapterProvider = DoubleCheck.provider(PreOpenAdapterFactory.create(activityProvider, spinnerLayoutIdProvider));
        this.closeAdapterProvider = DoubleCheck.provider(CloseAdapterFactory.create(activityProvider, spinnerLayoutIdProvider));
        this.postOpenAdapterProvider = DoubleCheck.provider(PostOpenAdapterFactory.create(activityProvider, spinnerLayoutIdProvider));
      }

      @Override
      public void inject(UploadFirmwareFragment fragment) {
        injectFragment(fragment);
      }

      private UploadFirmwareFragment injectFragment(UploadFirmwareFragment instance) {
        // The base members come first, then the ten adapters through UploadFirmwareFragmentSetter,
        // each read once from its memoized provider.
        BaseShareFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseShareFragmentMembersInjector.injectFragmentInjector(instance, fragmentInjector());
        UploadFirmwareFragmentSetter.setBaudAdapter(instance, baudRateAdapterProvider.get());
        UploadFirmwareFragmentSetter.setDataSizeAdapter(instance, dataSizeAdapterProvider.get());
        UploadFirmwareFragmentSetter.setStopBitAdapter(instance, stopBitAdapterProvider.get());
        UploadFirmwareFragmentSetter.setParityAdapter(instance, parityAdapterProvider.get());
        UploadFirmwareFragmentSetter.setHandshakeAdapter(instance, handshakeAdapterProvider.get());
        UploadFirmwareFragmentSetter.setMcuAdapter(instance, mcuAdapterProvider.get());
        UploadFirmwareFragmentSetter.setProtocolAdapter(instance, protocolAdapterProvider.get());
        UploadFirmwareFragmentSetter.setPreOpenAdapter(instance, preOpenAdapterProvider.get());
        UploadFirmwareFragmentSetter.setCloseAdapter(instance, closeAdapterProvider.get());
        UploadFirmwareFragmentSetter.setPostOpenAdapter(instance, postOpenAdapterProvider.get());
        return instance;
      }
    }

    /**
     * Holds no providers of its own. Injection sets only the shared view model factory and a new
     * fragment dispatcher.
     */
    private final class BridgeSettingFragmentInjectorImpl implements BridgeSettingFragmentModule.BridgeSettingFragmentSubcomponent {
      private BridgeSettingFragmentInjectorImpl(BridgeSettingFragmentBuilder builder) {
      }

      @Override
      public void inject(BridgeSettingFragment fragment) {
        injectFragment(fragment);
      }

      private BridgeSettingFragment injectFragment(BridgeSettingFragment instance) {
        BaseShareFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseShareFragmentMembersInjector.injectFragmentInjector(instance, fragmentInjector());
        return instance;
      }
    }

    private final class RunFragmentInjectorImpl implements RunFragmentModule.RunFragmentSubcomponent {
      private RunFragmentInjectorImpl(RunFragmentBuilder builder) {
      }

      @Override
      public void inject(RunFragment fragment) {
        injectFragment(fragment);
      }

      private RunFragment injectFragment(RunFragment instance) {
        // Besides the base members, RunFragment receives the app-scoped ConnectionManager. That
        // object outlives this fragment and the activity subcomponent.
        BaseShareFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseShareFragmentMembersInjector.injectFragmentInjector(instance, fragmentInjector());
        RunFragmentInjector.injectService(instance, AppComponentImpl.this.connectionManagerProvider.get());
        return instance;
      }
    }

    /**
     * Like the fragment injectors, but the dialog's members are set through
     * BaseDialogMembersInjector instead of BaseShareFragmentMembersInjector.
     */
    private final class PickUsbDeviceDialogInjectorImpl implements PickUsbDeviceDialogModule.PickUsbDeviceDialogSubcomponent {
      private PickUsbDeviceDialogInjectorImpl(PickUsbDeviceDialogBuilder builder) {
      }

      @Override
      public void inject(PickUsbDeviceDialog dialog) {
        injectDialog(dialog);
      }

      private PickUsbDeviceDialog injectDialog(PickUsbDeviceDialog instance) {
        // The shared ViewModelFactory is backed by the map that includes
        // PickUsbDeviceFragmentViewModel.class, so the dialog can obtain its view model through
        // the same factory the activity uses.
        BaseDialogMembersInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseDialogMembersInjector.injectFragmentInjector(instance, fragmentInjector());
        return instance;
      }
    }
  }

  /**
   * A new instance comes from mainActivityBuilderProvider for each activity injection.
   * seedInstance stores the activity, and build passes this builder to
   * MainActivitySubcomponentImpl, which reads the stored activity.
   */
  private final class MainActivityBuilder extends MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder {
    private MainActivity activity;

    @Override
    public MainActivityModule.MainActivitySubcomponent build() {
      // Fails fast when seedInstance was skipped. Without this check, activityInstance would be
      // created from a null activity.
      if (activity == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MainActivity activity) {
      // checkNotNull rejects a null activity at seeding time, so the later null check in build
      // only catches a builder that was never seeded.
      this.activity = Preconditions.checkNotNull(activity);
    }
  }
}
