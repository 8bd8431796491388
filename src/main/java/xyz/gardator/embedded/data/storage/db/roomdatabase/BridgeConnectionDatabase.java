/*
 * Declares the Room database that hands out the five DAOs behind the storage repository.
 * RunFragmentTest opens it under the name bridge_connection_database, builds a
 * ConnectionStorageRepository over all five DAOs and closes it once its rows are saved.
 */
package xyz.gardator.embedded.data.storage.db.roomdatabase;

import android.arch.persistence.room.RoomDatabase;

import xyz.gardator.embedded.data.storage.db.dao.BatchInsertDao;
import xyz.gardator.embedded.data.storage.db.dao.BridgeConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.ConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.SerialPortDao;
import xyz.gardator.embedded.data.storage.db.dao.SubscribeTopicDao;

/**
 * The app's Room database; BridgeConnectionDatabase_Impl builds the schema and the DAOs.
 */
public abstract class BridgeConnectionDatabase extends RoomDatabase {
  public abstract BridgeConnectionDao bridgeConnectionDao();

  public abstract ConnectionDao mqttConfigDao();

  /**
   * The accessor's name and its BatchInsertDao return type do not match, so callers have to go by
   * the type.
   */
  public abstract BatchInsertDao mqttPublishTopicDao();

  public abstract SubscribeTopicDao mqttSubscribeTopicDao();

  public abstract SerialPortDao serialPortConfigDao();
}
