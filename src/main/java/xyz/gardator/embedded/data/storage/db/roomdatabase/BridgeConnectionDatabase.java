package xyz.gardator.embedded.data.storage.db.roomdatabase;

import android.arch.persistence.room.RoomDatabase;

import xyz.gardator.embedded.data.storage.db.dao.BatchInsertDao;
import xyz.gardator.embedded.data.storage.db.dao.BridgeConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.ConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.SerialPortDao;
import xyz.gardator.embedded.data.storage.db.dao.SubscribeTopicDao;

/**
 * The app's Room database; BridgeConnectionDatabase_Impl builds the schema and the DAOs. The
 * accessor names don't match their DAO types: logDao is the MQTT client DAO, usbSerialPortDao the
 * publish topic DAO, mqttConnectionDao the subscribe topic DAO and topicDao the serial port DAO.
 */
public abstract class BridgeConnectionDatabase extends RoomDatabase {
  public abstract BridgeConnectionDao bridgeConnectionDao();

  public abstract ConnectionDao logDao();

  public abstract BatchInsertDao usbSerialPortDao();

  public abstract SubscribeTopicDao mqttConnectionDao();

  public abstract SerialPortDao topicDao();
}
