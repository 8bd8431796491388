/*
 * Stores and reads USB serial port settings in serial_port_table with hand-built Room adapters and
 * queries. The constructor prepares one statement object per write. insert, delete and update each
 * wrap a single adapter call in their own transaction and return its result. Both readers run the
 * same SELECT and map rows with identical column-to-setter code: loadAll's Flowable re-runs when
 * Room reports a change to the table, while observeAll's Single runs once per subscription. usbKey
 * lives in the name column and splitRegex in inputSplitRexgex, so a rename must touch binders,
 * query strings and readers together.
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

import xyz.gardator.embedded.data.storage.db.entity.UsbSerialPortEntity;

public class SerialPortDaoImpl implements SerialPortDao {
    /**
     * Shared by every adapter and query; insert, delete and update also open their transactions on
     * it.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertOrReplaceAdapter;
    private final EntityInsertionAdapter insertOrAbortAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement deleteAllStatement ;

    public SerialPortDaoImpl(RoomDatabase database) {
        this.database = database;

        // Placeholder positions follow the column list in createQuery: 1 configId from getId; 2 to
        // 6 baudRate, dataBits, stopBits, parity and flowControl; 7 usbKey into name; 8 vid; 9
        // pid; 10 and 11 split index and value; 12 split regex; 13 and 14 frame start and stop; 15
        // useMatchGroup.
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<UsbSerialPortEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, UsbSerialPortEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getBaudRate());
                stmt.bindLong(3, value.getDataBits());
                stmt.bindLong(4, value.getStopBits());
                stmt.bindLong(5, value.getParity());
                stmt.bindLong(6, value.getFlowControl());
                // Nullable strings are bound as SQL NULL rather than passed to bindString. The
                // split regex at position 12 is handled the same way.
                if (value.getUsbKey() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUsbKey());
                }
                stmt.bindLong(8, value.getUsbVid());
                stmt.bindLong(9, value.getUsbPid());
                stmt.bindLong(10, value.getSplitIndex());
                stmt.bindLong(11, value.getSplitValue());
                if (value.getSplitRegex() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSplitRegex());
                }
                stmt.bindLong(13, value.getSplitFrameStart());
                stmt.bindLong(14, value.getSplitFrameStop());
                // The boolean is stored as 1 or 0, and the readers turn any non-zero value back
                // into true.
                stmt.bindLong(15, value.isUseMatchGroupTopic() ? 1 : 0);
            }

            public String createQuery() {
                // nullif(?, 0) maps an id of 0 to NULL so SQLite assigns the configId. A non-zero
                // id such as 3 is kept, and OR REPLACE removes any row already conflicting with
                // it, so inserting id 3 again overwrites that row.
                return "INSERT OR REPLACE INTO `serial_port_table`(`configId`,`baudRate`,`dataBits`,`stopBits`,`parity`,`flowControl`,`name`,`vid`,`pid`,`inputSplitIndex`,`inputSplitValue`,`inputSplitRexgex`,`startFrameValue`,`stopFrameValue`,`useMatchGroup`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds exactly like the replace adapter above; only the conflict clause in its query
        // differs.
        this.insertOrAbortAdapter = new EntityInsertionAdapter<UsbSerialPortEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, UsbSerialPortEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getBaudRate());
                stmt.bindLong(3, value.getDataBits());
                stmt.bindLong(4, value.getStopBits());
                stmt.bindLong(5, value.getParity());
                stmt.bindLong(6, value.getFlowControl());
                if (value.getUsbKey() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUsbKey());
                }
                stmt.bindLong(8, value.getUsbVid());
                stmt.bindLong(9, value.getUsbPid());
                stmt.bindLong(10, value.getSplitIndex());
                stmt.bindLong(11, value.getSplitValue());
                if (value.getSplitRegex() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSplitRegex());
                }
                stmt.bindLong(13, value.getSplitFrameStart());
                stmt.bindLong(14, value.getSplitFrameStop());
                stmt.bindLong(15, value.isUseMatchGroupTopic() ? 1 : 0);
            }
            public String createQuery() {
                // With OR ABORT, a conflicting row is left as it is and the insert throws instead.
                return "INSERT OR ABORT INTO `serial_port_table`(`configId`,`baudRate`,`dataBits`,`stopBits`,`parity`,`flowControl`,`name`,`vid`,`pid`,`inputSplitIndex`,`inputSplitValue`,`inputSplitRexgex`,`startFrameValue`,`stopFrameValue`,`useMatchGroup`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            }
        };

        // Rows are matched on configId alone, taken from getId; the entity's other fields play no
        // part.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UsbSerialPortEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, UsbSerialPortEntity value) {
                stmt.bindLong(1, value.getId());
            }

            public String createQuery() {
                return "DELETE FROM `serial_port_table` WHERE `configId` = ?";
            }
        };
        // Binds the fifteen column values in insert order, then binds the id again at position 16
        // for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<UsbSerialPortEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, UsbSerialPortEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getBaudRate());
                stmt.bindLong(3, value.getDataBits());
                stmt.bindLong(4, value.getStopBits());
                stmt.bindLong(5, value.getParity());
                stmt.bindLong(6, value.getFlowControl());
                if (value.getUsbKey() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUsbKey());
                }
                stmt.bindLong(8, value.getUsbVid());
                stmt.bindLong(9, value.getUsbPid());
                stmt.bindLong(10, value.getSplitIndex());
                stmt.bindLong(11, value.getSplitValue());
                if (value.getSplitRegex() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSplitRegex());
                }
                stmt.bindLong(13, value.getSplitFrameStart());
                stmt.bindLong(14, value.getSplitFrameStop());
                stmt.bindLong(15, value.isUseMatchGroupTopic() ? 1 : 0);
                // Positions 1 and 16 carry the same id, so the key never changes. An entity with
                // id 4 overwrites every other column of row 4, and if no row has configId 4 the
                // update touches nothing.
                stmt.bindLong(16, value.getId());
            }

            public String createQuery() {
                return "UPDATE OR ABORT `serial_port_table` SET `configId` = ?,`baudRate` = ?,`dataBits` = ?,`stopBits` = ?,`parity` = ?,`flowControl` = ?,`name` = ?,`vid` = ?,`pid` = ?,`inputSplitIndex` = ?,`inputSplitValue` = ?,`inputSplitRexgex` = ?,`startFrameValue` = ?,`stopFrameValue` = ?,`useMatchGroup` = ? WHERE `configId` = ?";
            }
        };
        // Clears the whole table; the query has no placeholders to bind.
        this.deleteAllStatement  = new  SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM serial_port_table";
            }
        };

    }
    /**
     * Uses the replace adapter, so saving an entity that already has an id overwrites that row
     * instead of failing, and an id of 0 creates a new row. Returns the row id SQLite reports for
     * the insert.
     */
    @Override
    public long insert(UsbSerialPortEntity configEntity) {
        long rowId;
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the transaction back. The exception still reaches the caller.
        this.database.beginTransaction();
        try {
            rowId = this.insertOrReplaceAdapter.insertAndReturnId(configEntity);
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }
    /**
     * Returns the count of rows the DELETE removed, which is 0 when no row has the entity's id.
     */
    @Override
    public int delete(UsbSerialPortEntity configEntity) {
        int total = 0;
        this.database.beginTransaction();
        try {
            total = 0 + this.deleteAdapter.handle(configEntity);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }

    }


    /**
     * Returns the count of rows the UPDATE changed, 0 when no stored row has the entity's id. An
     * OR ABORT failure throws out of the transaction, which then rolls back.
     */
    @Override
    public int update(UsbSerialPortEntity configEntity) {
        this.database.beginTransaction();
        try {
            int total = 0 + this.updateAdapter.handle(configEntity);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Emits the full table as a list, then re-queries and emits again each time Room's
     * invalidation tracker reports a write to serial_port_table.
     */
    @Override
    public Flowable<List<UsbSerialPortEntity>> loadAll() {
        // Acquired once per loadAll call and reused by every re-run of the callable, so it cannot
        // be released at the end of call().
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from serial_port_table", 0);
        return RxRoom.createFlowable(this.database, new String[]{"serial_port_table"}, new Callable<List<UsbSerialPortEntity>>() {
            public List<UsbSerialPortEntity> call() throws Exception {
                Cursor cursor = SerialPortDaoImpl.this.database.query(query);
                try {
                    // Column positions are looked up once before the loop. getColumnIndexOrThrow
                    // throws if the result lacks a named column.
                    int _cursorIndexOfId = cursor.getColumnIndexOrThrow("configId");
                    int _cursorIndexOfBaudRate = cursor.getColumnIndexOrThrow("baudRate");
                    int _cursorIndexOfDataBits = cursor.getColumnIndexOrThrow("dataBits");
                    int _cursorIndexOfStopBits = cursor.getColumnIndexOrThrow("stopBits");
                    int _cursorIndexOfParity = cursor.getColumnIndexOrThrow("parity");
                    int _cursorIndexOfFlowControl = cursor.getColumnIndexOrThrow("flowControl");
                    int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfUsbVid = cursor.getColumnIndexOrThrow("vid");
                    int _cursorIndexOfUsbPid = cursor.getColumnIndexOrThrow("pid");
                    int _cursorIndexOfInputSplitIndex = cursor.getColumnIndexOrThrow("inputSplitIndex");
                    int _cursorIndexOfInputSplitValue = cursor.getColumnIndexOrThrow("inputSplitValue");
                    int _cursorIndexOfInputSplitRexgex = cursor.getColumnIndexOrThrow("inputSplitRexgex");
                    int _cursorIndexOfStartFrameValue = cursor.getColumnIndexOrThrow("startFrameValue");
                    int _cursorIndexOfStopFrameValue = cursor.getColumnIndexOrThrow("stopFrameValue");
                    int _cursorIndexOfUseMatchGroupTopic = cursor.getColumnIndexOrThrow("useMatchGroup");
                    // Presized to the row count; an empty table gives an empty list, not null.
                    List<UsbSerialPortEntity> _result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UsbSerialPortEntity _item;
                        boolean useMatchGroupTopic;
                        _item = new UsbSerialPortEntity();
                        _item.setId(cursor.getInt(_cursorIndexOfId));
                        _item.setBaudRate(cursor.getInt(_cursorIndexOfBaudRate));
                        _item.setDataBits(cursor.getInt(_cursorIndexOfDataBits));
                        _item.setStopBits(cursor.getInt(_cursorIndexOfStopBits));
                        _item.setParity(cursor.getInt(_cursorIndexOfParity));
                        _item.setFlowControl(cursor.getInt(_cursorIndexOfFlowControl));
                        _item.setUsbKey(cursor.getString(_cursorIndexOfName));
                        _item.setUsbVid(cursor.getInt(_cursorIndexOfUsbVid));
                        _item.setUsbPid(cursor.getInt(_cursorIndexOfUsbPid));
                        _item.setSplitIndex(cursor.getInt(_cursorIndexOfInputSplitIndex));
                        // Read with getLong, unlike the other numeric columns, which use getInt,
                        // so a split value beyond int range survives the round trip.
                        _item.setSplitValue(cursor.getLong(_cursorIndexOfInputSplitValue));
                        _item.setSplitRegex(cursor.getString(_cursorIndexOfInputSplitRexgex));
                        _item.setSplitFrameStart(cursor.getInt(_cursorIndexOfStartFrameValue));
                        _item.setSplitFrameStop(cursor.getInt(_cursorIndexOfStopFrameValue));
                        // Any non-zero stored value counts as true, so the 1 written by the
                        // binders reads back as true and 0 as false.
                        if (cursor.getInt(_cursorIndexOfUseMatchGroupTopic) != 0) {
                            useMatchGroupTopic = true;
                        } else {
                            useMatchGroupTopic = false;
                        }
                        _item.setUseMatchGroupTopic(useMatchGroupTopic);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor in finally frees it even when a column lookup or setter
                    // throws.
                    cursor.close();
                }
            }

            // Hands the pooled query back once this callable is collected.
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Reads the whole table once per subscription and completes; unlike loadAll, it does not emit
     * again when the table changes.
     */
    @Override
    public Single<List<UsbSerialPortEntity>> observeAll() {
        // The query is acquired when observeAll is called, not at subscription, and every
        // subscription to the returned Single reuses it.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from serial_port_table", 0);
        return Single.fromCallable(new Callable<List<UsbSerialPortEntity>>() {
            public List<UsbSerialPortEntity> call() throws Exception {
                Cursor cursor = SerialPortDaoImpl.this.database.query(query);
                try {
                    // Same column lookups and row mapping as loadAll, so a change to either copy
                    // must be mirrored in the other.
                    int _cursorIndexOfId = cursor.getColumnIndexOrThrow("configId");
                    int _cursorIndexOfBaudRate = cursor.getColumnIndexOrThrow("baudRate");
                    int _cursorIndexOfDataBits = cursor.getColumnIndexOrThrow("dataBits");
                    int _cursorIndexOfStopBits = cursor.getColumnIndexOrThrow("stopBits");
                    int _cursorIndexOfParity = cursor.getColumnIndexOrThrow("parity");
                    int _cursorIndexOfFlowControl = cursor.getColumnIndexOrThrow("flowControl");
                    int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfUsbVid = cursor.getColumnIndexOrThrow("vid");
                    int _cursorIndexOfUsbPid = cursor.getColumnIndexOrThrow("pid");
                    int _cursorIndexOfInputSplitIndex = cursor.getColumnIndexOrThrow("inputSplitIndex");
                    int _cursorIndexOfInputSplitValue = cursor.getColumnIndexOrThrow("inputSplitValue");
                    int _cursorIndexOfInputSplitRexgex = cursor.getColumnIndexOrThrow("inputSplitRexgex");
                    int _cursorIndexOfStartFrameValue = cursor.getColumnIndexOrThrow("startFrameValue");
                    int _cursorIndexOfStopFrameValue = cursor.getColumnIndexOrThrow("stopFrameValue");
                    int _cursorIndexOfUseMatchGroupTopic = cursor.getColumnIndexOrThrow("useMatchGroup");
                    List<UsbSerialPortEntity> _result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UsbSerialPortEntity _item;
                        boolean useMatchGroupTopic;
                        _item = new UsbSerialPortEntity();
                        _item.setId(cursor.getInt(_cursorIndexOfId));
                        _item.setBaudRate(cursor.getInt(_cursorIndexOfBaudRate));
                        _item.setDataBits(cursor.getInt(_cursorIndexOfDataBits));
                        _item.setStopBits(cursor.getInt(_cursorIndexOfStopBits));
                        _item.setParity(cursor.getInt(_cursorIndexOfParity));
                        _item.setFlowControl(cursor.getInt(_cursorIndexOfFlowControl));
                        _item.setUsbKey(cursor.getString(_cursorIndexOfName));
                        _item.setUsbVid(cursor.getInt(_cursorIndexOfUsbVid));
                        _item.setUsbPid(cursor.getInt(_cursorIndexOfUsbPid));
                        _item.setSplitIndex(cursor.getInt(_cursorIndexOfInputSplitIndex));
                        _item.setSplitValue(cursor.getLong(_cursorIndexOfInputSplitValue));
                        _item.setSplitRegex(cursor.getString(_cursorIndexOfInputSplitRexgex));
                        _item.setSplitFrameStart(cursor.getInt(_cursorIndexOfStartFrameValue));
                        _item.setSplitFrameStop(cursor.getInt(_cursorIndexOfStopFrameValue));
                        if (cursor.getInt(_cursorIndexOfUseMatchGroupTopic) != 0) {
                            useMatchGroupTopic = true;
                        } else {
                            useMatchGroupTopic = false;
                        }
                        _item.setUseMatchGroupTopic(useMatchGroupTopic);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor whether mapping succeeds or throws; an error then reaches
                    // the subscriber through the Single.
                    cursor.close();
                }
            }

            // Hands the pooled query back once this callable is collected.
            protected void finalize() {
                query.release();
            }
        });
    }
}
