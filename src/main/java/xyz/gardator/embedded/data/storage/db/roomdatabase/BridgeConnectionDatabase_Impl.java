/*
 * Defines the SQLite schema for bridge connections, MQTT settings with their publish and subscribe
 * topics, and serial port settings, and hands out the data access objects that read and write
 * them. The open helper built in createOpenHelper creates the five tables on first use. After a
 * migration it checks that every table still has the expected columns, keys and indices. On each
 * open it turns on foreign key enforcement before starting change tracking. The five DAO getters
 * share this database instance, and each builds its object once, lazily, under the instance lock,
 * while clearAllTables empties every table in one transaction off the main thread.
 */
package xyz.gardator.embedded.data.storage.db.roomdatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import xyz.gardator.embedded.data.storage.db.dao.BatchInsertDao;
import xyz.gardator.embedded.data.storage.db.dao.BridgeConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.BridgeConnectionDaoImpl;
import xyz.gardator.embedded.data.storage.db.dao.ConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.MqttConfigDaoImpl;
import xyz.gardator.embedded.data.storage.db.dao.PublishTopicDaoImpl;
import xyz.gardator.embedded.data.storage.db.dao.SerialPortDao;
import xyz.gardator.embedded.data.storage.db.dao.SerialPortDaoImpl;
import xyz.gardator.embedded.data.storage.db.dao.SubscribeTopicDao;
import xyz.gardator.embedded.data.storage.db.dao.SubscribeTopicDaoImpl;

/**
 * The open helper, invalidation tracker, validation and clearing code all name the same five
 * tables as literal strings. A table or column renamed in one place must be renamed in
 * createAllTables, dropAllTables, validateMigration, createInvalidationTracker and clearAllTables
 * alike.
 */
@SuppressWarnings("unchecked")
public class BridgeConnectionDatabase_Impl extends BridgeConnectionDatabase {
  /**
   * Cached DAO instances, each null until its getter first runs and set at most once. They are
   * volatile so that a thread reading a non-null value outside the lock sees a fully constructed
   * object.
   */
  private volatile BridgeConnectionDao bridgeConnectionDao;

  private volatile ConnectionDao mqttConfigDao;

  private volatile BatchInsertDao mqttPublishTopicDao;

  private volatile SubscribeTopicDao mqttSubscribeTopicDao;

  private volatile SerialPortDao serialPortConfigDao;

  /**
   * Wraps the schema callbacks below in a RoomOpenHelper for schema version 1 and passes it two
   * hash strings. The first must equal the identity hash that createAllTables writes into
   * room_master_table, because Room compares the stored value with it when opening and rejects a
   * mismatch.
   */
  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    final android.arch.persistence.room.RoomOpenHelper openHelper = new android.arch.persistence.room.RoomOpenHelper(configuration, new android.arch.persistence.room.RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase db) {
        // Runs when the database file is new. The serial_port_list and mqtt_list columns are plain
        // TEXT rather than foreign keys, so no database rule ties them to rows in the serial port
        // or MQTT tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bridge_connection_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `enable` INTEGER NOT NULL, `serial_port_list` TEXT, `mqtt_list` TEXT, `name` TEXT)");
        // Flags such as cleanSession, tlsConnection and lwtRetain are stored as INTEGER NOT NULL,
        // so they can never be NULL. Every TEXT column, credentials and certificates included,
        // accepts NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `mqtt_table` (`configId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `client_id` TEXT, `host` TEXT, `serverPort` INTEGER NOT NULL, `cleanSession` INTEGER NOT NULL, `username` TEXT, `password` TEXT, `tlsConnection` INTEGER NOT NULL, `tlsServerKey` TEXT, `tlsClientKey` TEXT, `certificate` TEXT, `privateKey` TEXT, `privatePassphrase` TEXT, `caCertificate` TEXT, `timeout` INTEGER NOT NULL, `keepAlive` INTEGER NOT NULL, `lwtTopic` TEXT, `lwtMessage` TEXT, `lwtQos` INTEGER NOT NULL, `lwtRetain` INTEGER NOT NULL, `typeAuthenticate` INTEGER NOT NULL, `subscribe_topic` TEXT, `publish_topic` TEXT)");
        // SQLite rejects a second row with the same host and client_id. Because SQLite treats
        // NULLs as distinct in a unique index, two rows with a NULL host and client_id "c1" both
        // pass.
        db.execSQL("CREATE UNIQUE INDEX `index_mqtt_table_host_client_id` ON `mqtt_table` (`host`, `client_id`)");
        // Deleting an mqtt_table row also deletes its publish topic rows through the CASCADE. This
        // only happens on connections where foreign_keys is ON, which onOpen sets.
        db.execSQL("CREATE TABLE IF NOT EXISTS `mqtt_publish_topic_table` (`configId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topic` TEXT, `qos` INTEGER NOT NULL, `retain` INTEGER NOT NULL, `mqtt_id` INTEGER NOT NULL, FOREIGN KEY(`mqtt_id`) REFERENCES `mqtt_table`(`configId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Topics are unique per MQTT row. The pair (mqtt_id 3, topic "a") may appear once, while
        // "a" may still appear again under mqtt_id 4.
        db.execSQL("CREATE UNIQUE INDEX `index_mqtt_publish_topic_table_mqtt_id_topic` ON `mqtt_publish_topic_table` (`mqtt_id`, `topic`)");
        // Has the same parent link and cascade as the publish table but no retain column. Its
        // unique index below applies the same per-row topic rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS `mqtt_subscribe_topic_table` (`configId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topic` TEXT, `qos` INTEGER NOT NULL, `mqtt_id` INTEGER NOT NULL, FOREIGN KEY(`mqtt_id`) REFERENCES `mqtt_table`(`configId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE UNIQUE INDEX `index_mqtt_subscribe_topic_table_mqtt_id_topic` ON `mqtt_subscribe_topic_table` (`mqtt_id`, `topic`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `serial_port_table` (`configId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `baudRate` INTEGER NOT NULL, `dataBits` INTEGER NOT NULL, `stopBits` INTEGER NOT NULL, `parity` INTEGER NOT NULL, `flowControl` INTEGER NOT NULL, `name` TEXT, `vid` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `inputSplitIndex` INTEGER NOT NULL, `inputSplitValue` INTEGER NOT NULL, `inputSplitRexgex` TEXT, `startFrameValue` INTEGER NOT NULL, `stopFrameValue` INTEGER NOT NULL, `useMatchGroup` INTEGER NOT NULL)");
        // This index is not unique, so several serial port rows may share a name; it only speeds
        // lookups by name.
        db.execSQL("CREATE  INDEX `index_serial_port_table_name` ON `serial_port_table` (`name`)");
        // room_master_table is kept to one row with id 42, and INSERT OR REPLACE overwrites that
        // row instead of adding another. The stored hash must match the first string passed to
        // RoomOpenHelper.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"58cb97c2035e2fc25422371a4e8b9e97\")");
      }

      // Drops the five entity tables but leaves room_master_table in place. Room calls this when
      // it rebuilds the schema from scratch, before createAllTables runs again.
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `bridge_connection_table`");
        db.execSQL("DROP TABLE IF EXISTS `mqtt_table`");
        db.execSQL("DROP TABLE IF EXISTS `mqtt_publish_topic_table`");
        db.execSQL("DROP TABLE IF EXISTS `mqtt_subscribe_topic_table`");
        db.execSQL("DROP TABLE IF EXISTS `serial_port_table`");
      }

      // Runs only right after the tables are first created. It forwards to each registered
      // callback in list order, and mCallbacks is null when none were registered.
      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase db) {
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        BridgeConnectionDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Rebuilds the expected shape of each table after a migration and compares it with what
      // TableInfo.read finds in the live database. The first table that differs throws
      // IllegalStateException listing both shapes, which stops the open. Column arguments are
      // name, type, not-null flag and primary key position. For example, ("id", "INTEGER", true,
      // 1) is a non-null first key column, and position 0 means the column is not part of the key.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase db) {
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsBridgeConnectionTable = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        _columnsBridgeConnectionTable.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBridgeConnectionTable.put("enable", new android.arch.persistence.room.util.TableInfo.Column("enable", "INTEGER", true, 0));
        _columnsBridgeConnectionTable.put("serial_port_list", new android.arch.persistence.room.util.TableInfo.Column("serial_port_list", "TEXT", false, 0));
        _columnsBridgeConnectionTable.put("mqtt_list", new android.arch.persistence.room.util.TableInfo.Column("mqtt_list", "TEXT", false, 0));
        _columnsBridgeConnectionTable.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
        // bridge_connection_table expects no foreign keys and no indices, so an index added to it
        // by a migration fails this check.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysBridgeConnectionTable = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesBridgeConnectionTable = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoBridgeConnectionTable = new android.arch.persistence.room.util.TableInfo("bridge_connection_table", _columnsBridgeConnectionTable, _foreignKeysBridgeConnectionTable, _indicesBridgeConnectionTable);
        final android.arch.persistence.room.util.TableInfo _existingBridgeConnectionTable = android.arch.persistence.room.util.TableInfo.read(db, "bridge_connection_table");
        if (! _infoBridgeConnectionTable.equals(_existingBridgeConnectionTable)) {
          throw new IllegalStateException("Migration didn't properly handle bridge_connection_table(xyz.gardator.embedded.data.storage.db.entity.BridgeConnectionEntity).\n"
                  + " Expected:\n" + _infoBridgeConnectionTable + "\n"
                  + " Found:\n" + _existingBridgeConnectionTable);
        }
        // Lists all 23 columns of the CREATE statement. A column added or dropped by a migration
        // without matching changes here makes equals fail and throws.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMqttTable = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(23);
        _columnsMqttTable.put("configId", new android.arch.persistence.room.util.TableInfo.Column("configId", "INTEGER", true, 1));
        _columnsMqttTable.put("client_id", new android.arch.persistence.room.util.TableInfo.Column("client_id", "TEXT", false, 0));
        _columnsMqttTable.put("host", new android.arch.persistence.room.util.TableInfo.Column("host", "TEXT", false, 0));
        _columnsMqttTable.put("serverPort", new android.arch.persistence.room.util.TableInfo.Column("serverPort", "INTEGER", true, 0));
        _columnsMqttTable.put("cleanSession", new android.arch.persistence.room.util.TableInfo.Column("cleanSession", "INTEGER", true, 0));
        _columnsMqttTable.put("username", new android.arch.persistence.room.util.TableInfo.Column("username", "TEXT", false, 0));
        _columnsMqttTable.put("password", new android.arch.persistence.room.util.TableInfo.Column("password", "TEXT", false, 0));
        _columnsMqttTable.put("tlsConnection", new android.arch.persistence.room.util.TableInfo.Column("tlsConnection", "INTEGER", true, 0));
        _columnsMqttTable.put("tlsServerKey", new android.arch.persistence.room.util.TableInfo.Column("tlsServerKey", "TEXT", false, 0));
        _columnsMqttTable.put("tlsClientKey", new android.arch.persistence.room.util.TableInfo.Column("tlsClientKey", "TEXT", false, 0));
        _columnsMqttTable.put("certificate", new android.arch.persistence.room.util.TableInfo.Column("certificate", "TEXT", false, 0));
        _columnsMqttTable.put("privateKey", new android.arch.persistence.room.util.TableInfo.Column("privateKey", "TEXT", false, 0));
        _columnsMqttTable.put("privatePassphrase", new android.arch.persistence.room.util.TableInfo.Column("privatePassphrase", "TEXT", false, 0));
        _columnsMqttTable.put("caCertificate", new android.arch.persistence.room.util.TableInfo.Column("caCertificate", "TEXT", false, 0));
        _columnsMqttTable.put("timeout", new android.arch.persistence.room.util.TableInfo.Column("timeout", "INTEGER", true, 0));
        _columnsMqttTable.put("keepAlive", new android.arch.persistence.room.util.TableInfo.Column("keepAlive", "INTEGER", true, 0));
        _columnsMqttTable.put("lwtTopic", new android.arch.persistence.room.util.TableInfo.Column("lwtTopic", "TEXT", false, 0));
        _columnsMqttTable.put("lwtMessage", new android.arch.persistence.room.util.TableInfo.Column("lwtMessage", "TEXT", false, 0));
        _columnsMqttTable.put("lwtQos", new android.arch.persistence.room.util.TableInfo.Column("lwtQos", "INTEGER", true, 0));
        _columnsMqttTable.put("lwtRetain", new android.arch.persistence.room.util.TableInfo.Column("lwtRetain", "INTEGER", true, 0));
        _columnsMqttTable.put("typeAuthenticate", new android.arch.persistence.room.util.TableInfo.Column("typeAuthenticate", "INTEGER", true, 0));
        _columnsMqttTable.put("subscribe_topic", new android.arch.persistence.room.util.TableInfo.Column("subscribe_topic", "TEXT", false, 0));
        _columnsMqttTable.put("publish_topic", new android.arch.persistence.room.util.TableInfo.Column("publish_topic", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMqttTable = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMqttTable = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(1);
        // Arguments are the index name, the unique flag and the ordered column list. Name,
        // uniqueness and column order must all match the CREATE UNIQUE INDEX statement for
        // mqtt_table.
        _indicesMqttTable.add(new android.arch.persistence.room.util.TableInfo.Index("index_mqtt_table_host_client_id", true, Arrays.asList("host","client_id")));
        final android.arch.persistence.room.util.TableInfo _infoMqttTable = new android.arch.persistence.room.util.TableInfo("mqtt_table", _columnsMqttTable, _foreignKeysMqttTable, _indicesMqttTable);
        final android.arch.persistence.room.util.TableInfo _existingMqttTable = android.arch.persistence.room.util.TableInfo.read(db, "mqtt_table");
        if (! _infoMqttTable.equals(_existingMqttTable)) {
          throw new IllegalStateException("Migration didn't properly handle mqtt_table(xyz.gardator.embedded.data.storage.db.entity.MqttConfigEntity).\n"
                  + " Expected:\n" + _infoMqttTable + "\n"
                  + " Found:\n" + _existingMqttTable);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMqttPublishTopicTable = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        _columnsMqttPublishTopicTable.put("configId", new android.arch.persistence.room.util.TableInfo.Column("configId", "INTEGER", true, 1));
        _columnsMqttPublishTopicTable.put("topic", new android.arch.persistence.room.util.TableInfo.Column("topic", "TEXT", false, 0));
        _columnsMqttPublishTopicTable.put("qos", new android.arch.persistence.room.util.TableInfo.Column("qos", "INTEGER", true, 0));
        _columnsMqttPublishTopicTable.put("retain", new android.arch.persistence.room.util.TableInfo.Column("retain", "INTEGER", true, 0));
        _columnsMqttPublishTopicTable.put("mqtt_id", new android.arch.persistence.room.util.TableInfo.Column("mqtt_id", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMqttPublishTopicTable = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the delete action, the update action, then local and
        // referenced columns. "CASCADE" here is the ON DELETE rule and "NO ACTION" the ON UPDATE
        // rule, matching the CREATE statement.
        _foreignKeysMqttPublishTopicTable.add(new android.arch.persistence.room.util.TableInfo.ForeignKey("mqtt_table", "CASCADE", "NO ACTION", Arrays.asList("mqtt_id"), Arrays.asList("configId")));
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMqttPublishTopicTable = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(1);
        _indicesMqttPublishTopicTable.add(new android.arch.persistence.room.util.TableInfo.Index("index_mqtt_publish_topic_table_mqtt_id_topic", true, Arrays.asList("mqtt_id","topic")));
        final android.arch.persistence.room.util.TableInfo _infoMqttPublishTopicTable = new android.arch.persistence.room.util.TableInfo("mqtt_publish_topic_table", _columnsMqttPublishTopicTable, _foreignKeysMqttPublishTopicTable, _indicesMqttPublishTopicTable);
        final android.arch.persistence.room.util.TableInfo _existingMqttPublishTopicTable = android.arch.persistence.room.util.TableInfo.read(db, "mqtt_publish_topic_table");
        if (! _infoMqttPublishTopicTable.equals(_existingMqttPublishTopicTable)) {
          throw new IllegalStateException("Migration didn't properly handle mqtt_publish_topic_table(xyz.gardator.embedded.data.storage.db.entity.MqttPublishTopicConfigEntity).\n"
                  + " Expected:\n" + _infoMqttPublishTopicTable + "\n"
                  + " Found:\n" + _existingMqttPublishTopicTable);
        }
        // Sized for four columns because this table has no retain column, unlike the publish table
        // checked above.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMqttSubscribeTopicTable = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(4);
        _columnsMqttSubscribeTopicTable.put("configId", new android.arch.persistence.room.util.TableInfo.Column("configId", "INTEGER", true, 1));
        _columnsMqttSubscribeTopicTable.put("topic", new android.arch.persistence.room.util.TableInfo.Column("topic", "TEXT", false, 0));
        _columnsMqttSubscribeTopicTable.put("qos", new android.arch.persistence.room.util.TableInfo.Column("qos", "INTEGER", true, 0));
        _columnsMqttSubscribeTopicTable.put("mqtt_id", new android.arch.persistence.room.util.TableInfo.Column("mqtt_id", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMqttSubscribeTopicTable = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(1);
        // Uses the same delete and update actions as the publish table, so a migration must keep
        // both child tables cascading from mqtt_table.
        _foreignKeysMqttSubscribeTopicTable.add(new android.arch.persistence.room.util.TableInfo.ForeignKey("mqtt_table", "CASCADE", "NO ACTION", Arrays.asList("mqtt_id"), Arrays.asList("configId")));
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMqttSubscribeTopicTable = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(1);
        _indicesMqttSubscribeTopicTable.add(new android.arch.persistence.room.util.TableInfo.Index("index_mqtt_subscribe_topic_table_mqtt_id_topic", true, Arrays.asList("mqtt_id","topic")));
        final android.arch.persistence.room.util.TableInfo _infoMqttSubscribeTopicTable = new android.arch.persistence.room.util.TableInfo("mqtt_subscribe_topic_table", _columnsMqttSubscribeTopicTable, _foreignKeysMqttSubscribeTopicTable, _indicesMqttSubscribeTopicTable);
        final android.arch.persistence.room.util.TableInfo _existingMqttSubscribeTopicTable = android.arch.persistence.room.util.TableInfo.read(db, "mqtt_subscribe_topic_table");
        if (! _infoMqttSubscribeTopicTable.equals(_existingMqttSubscribeTopicTable)) {
          throw new IllegalStateException("Migration didn't properly handle mqtt_subscribe_topic_table(xyz.gardator.embedded.data.storage.db.entity.MqttSubscribeTopicConfigEntity).\n"
                  + " Expected:\n" + _infoMqttSubscribeTopicTable + "\n"
                  + " Found:\n" + _existingMqttSubscribeTopicTable);
        }
        // The comparison is by name, so each of these 15 column names must match the CREATE
        // statement character for character, inputSplitRexgex included.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsSerialPortTable = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(15);
        _columnsSerialPortTable.put("configId", new android.arch.persistence.room.util.TableInfo.Column("configId", "INTEGER", true, 1));
        _columnsSerialPortTable.put("baudRate", new android.arch.persistence.room.util.TableInfo.Column("baudRate", "INTEGER", true, 0));
        _columnsSerialPortTable.put("dataBits", new android.arch.persistence.room.util.TableInfo.Column("dataBits", "INTEGER", true, 0));
        _columnsSerialPortTable.put("stopBits", new android.arch.persistence.room.util.TableInfo.Column("stopBits", "INTEGER", true, 0));
        _columnsSerialPortTable.put("parity", new android.arch.persistence.room.util.TableInfo.Column("parity", "INTEGER", true, 0));
        _columnsSerialPortTable.put("flowControl", new android.arch.persistence.room.util.TableInfo.Column("flowControl", "INTEGER", true, 0));
        _columnsSerialPortTable.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsSerialPortTable.put("vid", new android.arch.persistence.room.util.TableInfo.Column("vid", "INTEGER", true, 0));
        _columnsSerialPortTable.put("pid", new android.arch.persistence.room.util.TableInfo.Column("pid", "INTEGER", true, 0));
        _columnsSerialPortTable.put("inputSplitIndex", new android.arch.persistence.room.util.TableInfo.Column("inputSplitIndex", "INTEGER", true, 0));
        _columnsSerialPortTable.put("inputSplitValue", new android.arch.persistence.room.util.TableInfo.Column("inputSplitValue", "INTEGER", true, 0));
        _columnsSerialPortTable.put("inputSplitRexgex", new android.arch.persistence.room.util.TableInfo.Column("inputSplitRexgex", "TEXT", false, 0));
        _columnsSerialPortTable.put("startFrameValue", new android.arch.persistence.room.util.TableInfo.Column("startFrameValue", "INTEGER", true, 0));
        _columnsSerialPortTable.put("stopFrameValue", new android.arch.persistence.room.util.TableInfo.Column("stopFrameValue", "INTEGER", true, 0));
        _columnsSerialPortTable.put("useMatchGroup", new android.arch.persistence.room.util.TableInfo.Column("useMatchGroup", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysSerialPortTable = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesSerialPortTable = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(1);
        // The false flag matches the non-unique CREATE INDEX on name. Making that index unique in
        // a migration would fail this check.
        _indicesSerialPortTable.add(new android.arch.persistence.room.util.TableInfo.Index("index_serial_port_table_name", false, Arrays.asList("name")));
        final android.arch.persistence.room.util.TableInfo _infoSerialPortTable = new android.arch.persistence.room.util.TableInfo("serial_port_table", _columnsSerialPortTable, _foreignKeysSerialPortTable, _indicesSerialPortTable);
        final android.arch.persistence.room.util.TableInfo _existingSerialPortTable = android.arch.persistence.room.util.TableInfo.read(db, "serial_port_table");
        if (! _infoSerialPortTable.equals(_existingSerialPortTable)) {
          throw new IllegalStateException("Migration didn't properly handle serial_port_table(xyz.gardator.embedded.data.storage.db.entity.SerialPortConfigEntity).\n"
                  + " Expected:\n" + _infoSerialPortTable + "\n"
                  + " Found:\n" + _existingSerialPortTable);
        }
      }
    }, "58cb97c2035e2fc25422371a4e8b9e97", "26c2c68f1583c9f076fb455c0c76cb65");
    // Names the file from the configuration and installs the RoomOpenHelper as the callback, so
    // its create, open and migrate hooks run whenever the platform helper opens the file.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openHelper)
            .build();
    // The factory in the configuration builds the real open helper, so the choice of SQLite
    // implementation comes from the caller.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Observers are notified of changes only for the tables listed here. A new table left out of
   * this list would never trigger their updates.
   */
  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    return new android.arch.persistence.room.InvalidationTracker(this, "bridge_connection_table","mqtt_table","mqtt_publish_topic_table","mqtt_subscribe_topic_table","serial_port_table");
  }

  /**
   * Empties all five tables in one transaction and leaves room_master_table untouched.
   * assertNotMainThread throws if this is called on the main thread. If any DELETE throws,
   * setTransactionSuccessful is never reached, so endTransaction in the finally block rolls back
   * and the tables stay unchanged.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign keys are checked at commit, so the parent table may be emptied before its topics.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `bridge_connection_table`");
      _db.execSQL("DELETE FROM `mqtt_table`");
      _db.execSQL("DELETE FROM `mqtt_publish_topic_table`");
      _db.execSQL("DELETE FROM `mqtt_subscribe_topic_table`");
      _db.execSQL("DELETE FROM `serial_port_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Returns the cached DAO without locking once it is set. Otherwise it checks again while holding
   * this database's lock, so two threads racing here still create only one
   * BridgeConnectionDaoImpl.
   */
  @Override
  public BridgeConnectionDao bridgeConnectionDao() {
    if (bridgeConnectionDao != null) {
      return bridgeConnectionDao;
    } else {
      synchronized(this) {
        if(bridgeConnectionDao == null) {
          bridgeConnectionDao = new BridgeConnectionDaoImpl(this);
        }
        return bridgeConnectionDao;
      }
    }
  }

  /**
   * Uses the same lazy pattern as above. The field is declared as ConnectionDao but holds a
   * MqttConfigDaoImpl built on this database.
   */
  @Override
  public ConnectionDao mqttConfigDao() {
    if (mqttConfigDao != null) {
      return mqttConfigDao;
    } else {
      synchronized(this) {
        if(mqttConfigDao == null) {
          mqttConfigDao = new MqttConfigDaoImpl(this);
        }
        return mqttConfigDao;
      }
    }
  }

  /**
   * Builds a PublishTopicDaoImpl once under the lock, behind the BatchInsertDao interface, and
   * returns that same instance to every later caller.
   */
  @Override
  public BatchInsertDao mqttPublishTopicDao() {
    if (mqttPublishTopicDao != null) {
      return mqttPublishTopicDao;
    } else {
      synchronized(this) {
        if(mqttPublishTopicDao == null) {
          mqttPublishTopicDao = new PublishTopicDaoImpl(this);
        }
        return mqttPublishTopicDao;
      }
    }
  }

  /**
   * The second null check inside the lock matters here too. Without it, a thread that waited for
   * the lock would replace the SubscribeTopicDaoImpl another thread had just created.
   */
  @Override
  public SubscribeTopicDao mqttSubscribeTopicDao() {
    if (mqttSubscribeTopicDao != null) {
      return mqttSubscribeTopicDao;
    } else {
      synchronized(this) {
        if(mqttSubscribeTopicDao == null) {
          mqttSubscribeTopicDao = new SubscribeTopicDaoImpl(this);
        }
        return mqttSubscribeTopicDao;
      }
    }
  }

  /**
   * Builds the serial port DAO once on this database and caches it in the volatile field, so every
   * caller shares one SerialPortDaoImpl.
   */
  @Override
  public SerialPortDao serialPortConfigDao() {
    if (serialPortConfigDao != null) {
      return serialPortConfigDao;
    } else {
      synchronized(this) {
        if(serialPortConfigDao == null) {
          serialPortConfigDao = new SerialPortDaoImpl(this);
        }
        return serialPortConfigDao;
      }
    }
  }
}
