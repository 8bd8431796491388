/*
 * Maps BridgeConnectionEntity objects to rows of bridge_connection_table through Room statement
 * adapters. Each write method wraps one adapter call in a transaction that commits only if the
 * call returns without throwing. A row stores the enable flag as 1 or 0 and the serial port and
 * MQTT lists as JSON text from the converter classes, and the read methods rebuild entities by
 * reversing those steps. Both read methods share the same cursor-to-entity mapping, but the
 * Flowable one re-queries whenever Room reports a change to the table, while the Single one
 * queries once per subscription.
 */
package xyz.gardator.embedded.data.storage.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import xyz.gardator.embedded.data.storage.db.converters.MqttConnectionConverter;
import xyz.gardator.embedded.data.storage.db.converters.SerialPortConnectionConverter;
import xyz.gardator.embedded.data.storage.db.entity.BridgeConnectionEntity;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;

/**
 * The adapter fields are held as raw types, so calls on them raise the unchecked warnings silenced
 * here.
 */
@SuppressWarnings("unchecked")
public class BridgeConnectionDaoImpl implements BridgeConnectionDao {

    /**
     * Shared by every adapter and statement below, and used directly to open transactions and run
     * the read queries.
     */
    private final RoomDatabase database;

    /**
     * Used by insert(); because of OR REPLACE, a row whose id already exists is overwritten
     * instead of rejected.
     */
    private final EntityInsertionAdapter     insertOrReplaceAdapter;
    private final EntityInsertionAdapter     insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Removes every row of the table in one statement that Room compiles once and reuses across
     * calls.
     */
    private final SharedSQLiteStatement      deleteAllStatement;

    /**
     * Builds all adapters up front; each pairs a SQL string with a bind method whose placeholder
     * positions must match the column order in that SQL.
     */
    public BridgeConnectionDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<BridgeConnectionEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes a configId of 0 as NULL so the key can be generated, while a
                // configId of 7 is written as 7 and replaces any row already holding id 7.
                return "INSERT OR REPLACE INTO `bridge_connection_table`(`id`,`enable`,`serial_port_list`,`mqtt_list`,`name`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BridgeConnectionEntity value) {
                stmt.bindLong(1, value.getConfigId());
                // Booleans are stored as integers, true as 1 and false as 0; the readers below
                // treat any nonzero value as true.
                stmt.bindLong(2, value.isEnable() ? 1 : 0);
                // The serial port list is kept as one JSON text column; a null result from the
                // converter is stored as SQL NULL.
                final String serialPortListJson = SerialPortConnectionConverter.toJson(value.getSerialPortMaps());
                if (serialPortListJson == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, serialPortListJson);
                }
                final String mqttListJson = MqttConnectionConverter.toJson(value.getMqttClientMaps());
                if (mqttListJson == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, mqttListJson);
                }
                // Name is optional, so a null name binds NULL instead of reaching bindString,
                // which does not accept null.
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
            }
        };
        this.insertAdapter = new EntityInsertionAdapter<BridgeConnectionEntity>(database) {
            @Override
            public String createQuery() {
                // Same binding as the replacing adapter, but OR ABORT makes an id clash fail the
                // statement and leaves the existing row untouched.
                return "INSERT OR ABORT INTO `bridge_connection_table`(`id`,`enable`,`serial_port_list`,`mqtt_list`,`name`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BridgeConnectionEntity value) {
                stmt.bindLong(1, value.getConfigId());
                stmt.bindLong(2, value.isEnable() ? 1 : 0);
                final String serialPortListJson = SerialPortConnectionConverter.toJson(value.getSerialPortMaps());
                if (serialPortListJson == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, serialPortListJson);
                }
                final String mqttListJson = MqttConnectionConverter.toJson(value.getMqttClientMaps());
                if (mqttListJson == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, mqttListJson);
                }
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<BridgeConnectionEntity>(database) {
            @Override
            public String createQuery() {
                // Only the id is bound, so an entity whose configId matches a row deletes that row
                // whatever its other fields hold.
                return "DELETE FROM `bridge_connection_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BridgeConnectionEntity value) {
                stmt.bindLong(1, value.getConfigId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<BridgeConnectionEntity>(database) {
            @Override
            public String createQuery() {
                // The id is bound twice: position 1 sets it and position 6 selects the row in
                // WHERE; both take configId, so the row keeps its id. OR ABORT fails the statement
                // on a constraint clash.
                return "UPDATE OR ABORT `bridge_connection_table` SET `id` = ?,`enable` = ?,`serial_port_list` = ?,`mqtt_list` = ?,`name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                             BridgeConnectionEntity value) {
                stmt.bindLong(1, value.getConfigId());
                stmt.bindLong(2, value.isEnable() ? 1 : 0);
                final String serialPortListJson = SerialPortConnectionConverter.toJson(value.getSerialPortMaps());
                if (serialPortListJson == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, serialPortListJson);
                }
                final String mqttListJson = MqttConnectionConverter.toJson(value.getMqttClientMaps());
                if (mqttListJson == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, mqttListJson);
                }
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                stmt.bindLong(6, value.getConfigId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of the table is removed.
                return "DELETE FROM bridge_connection_table";
            }
        };
    }

    @Override
    public long insert(BridgeConnectionEntity connectionEntity) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        database.beginTransaction();
        try {
            // Returns the row id SQLite reports for the written row.
            long id = insertOrReplaceAdapter.insertAndReturnId(connectionEntity);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(BridgeConnectionEntity connectionEntity) {
        // The count stays 0 when no row has the entity's id, so callers can tell a missing row
        // from a deleted one.
        int total = 0;
        database.beginTransaction();
        try {
            total += deleteAdapter.handle(connectionEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return total;
    }

    @Override
    public int update(BridgeConnectionEntity connectionEntity) {
        int total = 0;
        database.beginTransaction();
        try {
            // handle returns how many rows the WHERE id match changed; 0 means nothing was
            // updated.
            total += updateAdapter.handle(connectionEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return total;
    }

    @Override
    public Flowable<List<BridgeConnectionEntity>> getAllFlowable() {
        final String _sql = "SELECT * from bridge_connection_table";
        // The query has no arguments, hence 0 bind slots; it is acquired once and reused by every
        // re-run of the callable below.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 0);
        // Room watches bridge_connection_table and runs the callable again after each change to
        // it, emitting a fresh list every time.
        return RxRoom.createFlowable(database, new String[]{"bridge_connection_table"}, new Callable<List<BridgeConnectionEntity>>() {
            @Override
            public List<BridgeConnectionEntity> call() throws Exception {
                final Cursor _cursor = database.query(query);
                try {
                    // Column indexes are looked up by name on each run; getColumnIndexOrThrow
                    // throws when a column is missing, which fails the stream.
                    final int idColumn = _cursor.getColumnIndexOrThrow("id");
                    final int enableColumn = _cursor.getColumnIndexOrThrow("enable");
                    final int serialPortListColumn = _cursor.getColumnIndexOrThrow("serial_port_list");
                    final int mqttListColumn = _cursor.getColumnIndexOrThrow("mqtt_list");
                    final int nameColumn = _cursor.getColumnIndexOrThrow("name");

                    // Sized to the row count so the list does not need to grow while rows are
                    // added.
                    final List<BridgeConnectionEntity> result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BridgeConnectionEntity item = new BridgeConnectionEntity();
                        final int idField = _cursor.getInt(idColumn);
                        item.setConfigId(idField);

                        // Reverses the 1/0 encoding written by the adapters.
                        final boolean enableField = _cursor.getInt(enableColumn) != 0;
                        item.setEnable(enableField);

                        // Rebuilds the list from its stored JSON; a NULL column yields a null
                        // string, which Gson turns into a null list.
                        ArrayList<SerialPortConnectionMap> serialPortField = SerialPortConnectionConverter.fromJson(_cursor.getString(serialPortListColumn));
                        item.setSerialPortMaps(serialPortField);

                        ArrayList<MqttConnectionMap> mqttField = MqttConnectionConverter.fromJson(_cursor.getString(mqttListColumn));
                        item.setMqttClientMaps(mqttField);

                        item.setName(_cursor.getString(nameColumn));

                        result.add(item);
                    }
                    return result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or a JSON
                    // parse throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // All runs share the acquired query, so it is released only once the callable
                // itself is collected.
                query.release();
            }
        });
    }

    @Override
    public Single<List<BridgeConnectionEntity>> getAllSingle() {
        final String _sql = "SELECT * from bridge_connection_table";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs the same mapping once per subscriber and does not watch the table, so later changes
        // are not delivered.
        return Single.fromCallable(new Callable<List<BridgeConnectionEntity>>() {
            @Override
            public List<BridgeConnectionEntity> call() throws Exception {
                final Cursor _cursor = database.query(query);
                try {
                    final int idColumn = _cursor.getColumnIndexOrThrow("id");
                    final int enableColumn = _cursor.getColumnIndexOrThrow("enable");
                    final int serialPortListColumn = _cursor.getColumnIndexOrThrow("serial_port_list");
                    final int mqttListColumn = _cursor.getColumnIndexOrThrow("mqtt_list");
                    final int nameColumn = _cursor.getColumnIndexOrThrow("name");

                    final List<BridgeConnectionEntity> result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BridgeConnectionEntity item = new BridgeConnectionEntity();
                        final int idField = _cursor.getInt(idColumn);
                        item.setConfigId(idField);

                        final boolean enableField = _cursor.getInt(enableColumn) != 0;
                        item.setEnable(enableField);

                        ArrayList<SerialPortConnectionMap> serialPortField = SerialPortConnectionConverter.fromJson(_cursor.getString(serialPortListColumn));
                        item.setSerialPortMaps(serialPortField);

                        ArrayList<MqttConnectionMap> mqttField = MqttConnectionConverter.fromJson(_cursor.getString(mqttListColumn));
                        item.setMqttClientMaps(mqttField);

                        item.setName(_cursor.getString(nameColumn));

                        result.add(item);
                    }
                    return result;
                } finally {
                    // Closed in finally so a failed parse still frees the cursor.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the acquired query once the callable is collected.
                query.release();
            }
        });
    }
}
