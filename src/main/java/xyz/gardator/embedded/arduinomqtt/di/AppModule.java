/*
 * Static provider methods that build the app's object graph: preference storage, a Room database
 * and its DAOs, the USB serial device stack, and the transfer layer. The factory classes in this
 * package call these methods from their get(), passing in values pulled from other providers, so
 * the wiring order lives in those factories rather than here. Data flows Context →
 * BridgeConnectionDatabase → DAOs → ConnectionStorageRepository for storage, and Context →
 * UsbDeviceManager → UsbSerialHelper → DeviceRepositoryImpl for the device side. The class keeps
 * no fields, so nothing is cached between calls.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.SharedPreferences;

import xyz.gardator.embedded.business.ConnectionManager;
import xyz.gardator.embedded.business.TransferFacade;
import xyz.gardator.embedded.business.transfer.TransferService;
import xyz.gardator.embedded.business.transfer.TransferServiceImpl;
import xyz.gardator.embedded.data.common.DefaultStorageContract;
import xyz.gardator.embedded.data.common.StorageContract;
import xyz.gardator.embedded.data.storage.ConnectionStorageRepository;
import xyz.gardator.embedded.data.storage.cache.PrefsStorage;
import xyz.gardator.embedded.data.storage.cache.Storage;
import xyz.gardator.embedded.data.storage.db.dao.BatchInsertDao;
import xyz.gardator.embedded.data.storage.db.dao.BridgeConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.ConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.SerialPortDao;
import xyz.gardator.embedded.data.storage.db.dao.SubscribeTopicDao;
import xyz.gardator.embedded.data.storage.db.roomdatabase.BridgeConnectionDatabase;
import xyz.gardator.embedded.device.DeviceRepositoryImpl;
import xyz.gardator.embedded.device.parser.DeviceParser;
import xyz.gardator.embedded.device.parser.DeviceParserImpl;
import xyz.gardator.embedded.device.usbdevice.UsbSerialHelper;
import xyz.gardator.embedded.device.usbdevice.UsbSerialSource;
import xyz.gardator.embedded.domain.repository.DeviceRepository;
import xyz.gardator.embedded.domain.repository.TransferRepository;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

public abstract class AppModule {

  /**
   * MODE_PRIVATE limits the file to this app; on Android, calls with the same name return one
   * shared SharedPreferences per process.
   */
  static SharedPreferences provideSharedPreferences(Context context, String preferencesName) {
    return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
  }

  /**
   * Builds a new database handle on every call. fallbackToDestructiveMigration makes Room drop and
   * recreate tables when the schema version changes without a migration, so stored data is lost on
   * such an upgrade. allowMainThreadQueries lifts Room's check that otherwise throws
   * IllegalStateException for queries on the main thread.
   */
  static BridgeConnectionDatabase provideDatabase(Context context) {
    return Room.databaseBuilder(context,
        BridgeConnectionDatabase.class, "bridge_connection_database")
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build();
  }

  /**
   * Each DAO provider only forwards to an accessor on the given database, so the DAOs share
   * whichever database instance the caller passes.
   */
  static BridgeConnectionDao provideBridgeConnectionDao(BridgeConnectionDatabase db) {
    return db.bridgeConnectionDao();
  }

  /**
   * ConnectionDao comes from the accessor named mqttConfigDao, so match by return type when
   * editing the database class.
   */
  static ConnectionDao provideConnectionDao(BridgeConnectionDatabase db) {
    return db.mqttConfigDao();
  }

  static BatchInsertDao provideBatchInsertDao(BridgeConnectionDatabase db) {
    return db.mqttPublishTopicDao();
  }

  static SubscribeTopicDao provideSubscribeTopicDao(BridgeConnectionDatabase db) {
    return db.mqttSubscribeTopicDao();
  }

  static SerialPortDao provideSerialPortDao(BridgeConnectionDatabase db) {
    return db.serialPortConfigDao();
  }

  /**
   * Provide application name for shared preference
   */
  static String provideAppPreferencesName() {
    // Read through ApplicationNameFactory; changing it opens a different, empty preferences file
    // and leaves old values unread.
    return "u2m_pref";
  }

  static StorageContract provideDataSource() {
    return new DefaultStorageContract();
  }

  static Storage providePreferenceStore(SharedPreferences pref, StorageContract source) {
    return new PrefsStorage(pref, source);
  }

  static ConnectionRepository provideBridgeRepository(Storage store,
      BridgeConnectionDao bridgeConnectionDao,
      ConnectionDao connectionDao,
      BatchInsertDao batchInsertDao,
      SubscribeTopicDao subscribeTopicDao,
      SerialPortDao serialPortDao) {
    // Arguments follow the constructor's order, with serialPortDao placed second among the DAOs,
    // ahead of connectionDao, unlike this method's parameter order.
    return new ConnectionStorageRepository(store, bridgeConnectionDao, serialPortDao, connectionDao, batchInsertDao, subscribeTopicDao);
  }

  /**
   * provideUsbDevice and provideConnectionService both take a UsbDeviceManager; they share one
   * only if the caller passes the same object to both.
   */
  static UsbDeviceManager provideIotClient(Context appContext) {
    return new UsbDeviceManager(appContext);
  }

  static UsbSerialSource provideUsbDevice(Context appContext,
      UsbDeviceManager usbDeviceManager,
      DeviceParser parser) {
    return new UsbSerialHelper(appContext, usbDeviceManager, parser);
  }

  /**
   * Each call creates a separate DeviceParserImpl, which is passed to both UsbSerialHelper and
   * DeviceRepositoryImpl.
   */
  static DeviceParser provideDeviceParser() {
    return new DeviceParserImpl();
  }

  static DeviceRepository provideDeviceRepository(UsbSerialSource serialSource,
      DeviceParser parser) {
    return new DeviceRepositoryImpl(serialSource, parser);
  }

  /**
   * provideConnectionService builds the ConnectionManager, this wraps it in TransferServiceImpl,
   * and provideTransferGateway exposes that as a TransferRepository through TransferFacade.
   */
  static TransferService provideTransferService(ConnectionManager connectionManager) {
    return new TransferServiceImpl(connectionManager);
  }

  static ConnectionManager provideConnectionService(Context context,
      UsbDeviceManager usbDeviceManager) {
    return new ConnectionManager(context, usbDeviceManager);
  }

  static TransferRepository provideTransferGateway(TransferService transferService) {
    return new TransferFacade(transferService);
  }
}
