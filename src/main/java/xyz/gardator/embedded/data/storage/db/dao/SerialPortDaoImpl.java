package xyz.gardator.embedded.data.storage.db.dao;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.c_2;
import android.arch.persistence.room.f;
import android.arch.persistence.room.i;
import android.arch.persistence.room.j;
import android.arch.persistence.room.k;
import android.database.Cursor;

import io.reactivex.o;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import xyz.gardator.embedded.data.storage.db.entity.UsbSerialPortEntity;

public class SerialPortDaoImpl implements SerialPortDao {
    private final f database;
    private final c_2 insertOrReplaceAdapter;
    private final c_2 insertOrAbortAdapter;
    private final b_2 deleteAdapter;
    private final b_2 updateAdapter;
    private final k deleteAllStatement ;

    public SerialPortDaoImpl(f database) {
        this.database = database;

        this.insertOrReplaceAdapter = new c_2<UsbSerialPortEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, UsbSerialPortEntity value) {
                // An id of 0 becomes NULL through nullif, which lets the table assign configId on
                // insert.
                stmt.a(1, (long) value.getId());
                stmt.a(2, (long) value.getBaudRate());
                stmt.a(3, (long) value.getDataBits());
                stmt.a(4, (long) value.getStopBits());
                stmt.a(5, (long) value.getParity());
                stmt.a(6, (long) value.getFlowControl());
                if (value.getUsbKey() == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.getUsbKey());
                }
                stmt.a(8, (long) value.getUsbVid());
                stmt.a(9, (long) value.getUsbPid());
                // Slots 10 to 14 follow the column order in the SQL, not the order of the entity's
                // fields.
                stmt.a(10, (long) value.getSplitIndex());
                stmt.a(11, (long) value.getSplitValue());
                if (value.getSplitRegex() == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, value.getSplitRegex());
                }
                stmt.a(13, (long) value.getSplitFrameStart());
                stmt.a(14, (long) value.getSplitFrameStop());
                // The boolean is stored as 1 or 0. When the value is read back, any nonzero number
                // counts as true.
                stmt.a(15, value.isUseMatchGroupTopic() ? 1 : 0);
            }

            public String a() {
                return "INSERT OR REPLACE INTO `serial_port_table`(`configId`,`baudRate`,`dataBits`,`stopBits`,`parity`,`flowControl`,`name`,`vid`,`pid`,`inputSplitIndex`,`inputSplitValue`,`inputSplitRexgex`,`startFrameValue`,`stopFrameValue`,`useMatchGroup`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // This insert-or-abort adapter is built here, but insert() uses the replace adapter
        // instead.
        this.insertOrAbortAdapter = new c_2<UsbSerialPortEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, UsbSerialPortEntity value) {
                stmt.a(1, (long) value.getId());
                stmt.a(2, (long) value.getBaudRate());
                stmt.a(3, (long) value.getDataBits());
                stmt.a(4, (long) value.getStopBits());
                stmt.a(5, (long) value.getParity());
                stmt.a(6, (long) value.getFlowControl());
                if (value.getUsbKey() == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.getUsbKey());
                }
                stmt.a(8, (long) value.getUsbVid());
                stmt.a(9, (long) value.getUsbPid());
                stmt.a(10, (long) value.getSplitIndex());
                stmt.a(11, (long) value.getSplitValue());
                if (value.getSplitRegex() == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, value.getSplitRegex());
                }
                stmt.a(13, (long) value.getSplitFrameStart());
                stmt.a(14, (long) value.getSplitFrameStop());
                stmt.a(15, value.isUseMatchGroupTopic() ? 1 : 0);
            }
            public String a() {
                return "INSERT OR ABORT INTO `serial_port_table`(`configId`,`baudRate`,`dataBits`,`stopBits`,`parity`,`flowControl`,`name`,`vid`,`pid`,`inputSplitIndex`,`inputSplitValue`,`inputSplitRexgex`,`startFrameValue`,`stopFrameValue`,`useMatchGroup`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            }
        };

        this.deleteAdapter = new b_2<UsbSerialPortEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, UsbSerialPortEntity value) {
                stmt.a(1, (long) value.getId());
            }

            public String a() {
                return "DELETE FROM `serial_port_table` WHERE `configId` = ?";
            }
        };
        this.updateAdapter = new b_2<UsbSerialPortEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, UsbSerialPortEntity value) {
                stmt.a(1, (long) value.getId());
                stmt.a(2, (long) value.getBaudRate());
                stmt.a(3, (long) value.getDataBits());
                stmt.a(4, (long) value.getStopBits());
                stmt.a(5, (long) value.getParity());
                stmt.a(6, (long) value.getFlowControl());
                if (value.getUsbKey() == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.getUsbKey());
                }
                stmt.a(8, (long) value.getUsbVid());
                stmt.a(9, (long) value.getUsbPid());
                stmt.a(10, (long) value.getSplitIndex());
                stmt.a(11, (long) value.getSplitValue());
                if (value.getSplitRegex() == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, value.getSplitRegex());
                }
                stmt.a(13, (long) value.getSplitFrameStart());
                stmt.a(14, (long) value.getSplitFrameStop());
                stmt.a(15, value.isUseMatchGroupTopic() ? 1 : 0);
                // Slot 16 is the WHERE key. Because it repeats slot 1, the configId itself stays
                // the same.
                stmt.a(16, (long) value.getId());
            }

            public String a() {
                return "UPDATE OR ABORT `serial_port_table` SET `configId` = ?,`baudRate` = ?,`dataBits` = ?,`stopBits` = ?,`parity` = ?,`flowControl` = ?,`name` = ?,`vid` = ?,`pid` = ?,`inputSplitIndex` = ?,`inputSplitValue` = ?,`inputSplitRexgex` = ?,`startFrameValue` = ?,`stopFrameValue` = ?,`useMatchGroup` = ? WHERE `configId` = ?";
            }
        };
        this.deleteAllStatement  = new  k(database) {
            public String a() {
                return "DELETE FROM serial_port_table";
            }
        };

    }
    @Override
    public long insert(UsbSerialPortEntity configEntity) {
        long rowId;
        this.database.f();
        try {
            // Replace semantics mean that inserting an entity whose id already exists overwrites
            // that row. A zero id always produces a new row.
            rowId = this.insertOrReplaceAdapter.a(configEntity);
            this.database.h();
            return rowId;
        } finally {
            this.database.g();
        }
    }
    @Override
    public int delete(UsbSerialPortEntity configEntity) {
        int total = 0;
        this.database.f();
        try {
            // The value returned is the number of rows deleted, which is 0 when no row has this
            // configId.
            total = 0 + this.deleteAdapter.a(configEntity);
            this.database.h();
            return total;
        } finally {
            this.database.g();
        }

    }


    @Override
    public int update(UsbSerialPortEntity configEntity) {
        this.database.f();
        try {
            // The value returned is the number of rows changed, which is 0 when the id matches no
            // row.
            int total = 0 + this.updateAdapter.a(configEntity);
            this.database.h();
            return total;
        } finally {
            this.database.g();
        }
    }

    @Override
    public io.reactivex.g<List<UsbSerialPortEntity>> loadAll() {
        // The query has no bound arguments, which is why its argument count is 0.
        final i query = i.a("SELECT * from serial_port_table", 0);
        // The table-name array tells the wrapper which tables to track, so changes to
        // serial_port_table can cause the query to run again.
        return j.a(this.database, new String[]{"serial_port_table"}, new Callable<List<UsbSerialPortEntity>>() {
            public List<UsbSerialPortEntity> call() throws Exception {
                // The query runs inside the callable, so it happens on whichever thread
                // subscribes, not when this method is called.
                Cursor cursor = SerialPortDaoImpl.this.database.a(query);
                try {
                    // Column indexes are looked up once, before the loop. getColumnIndexOrThrow
                    // fails fast if the schema no longer has one of these columns.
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
                    // cursor.getCount() is used to presize the list. An empty table gives an empty
                    // list, not null.
                    List<UsbSerialPortEntity> _result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UsbSerialPortEntity _item;
                        boolean z;
                        _item = new UsbSerialPortEntity();
                        _item.setId(cursor.getInt(_cursorIndexOfId));
                        _item.setBaudRate(cursor.getInt(_cursorIndexOfBaudRate));
                        _item.setDataBits(cursor.getInt(_cursorIndexOfDataBits));
                        _item.setStopBits(cursor.getInt(_cursorIndexOfStopBits));
                        _item.setParity(cursor.getInt(_cursorIndexOfParity));
                        _item.setFlowControl(cursor.getInt(_cursorIndexOfFlowControl));
                        // Text columns can be NULL, in which case getString returns null and that
                        // null is stored on the entity.
                        _item.setUsbKey(cursor.getString(_cursorIndexOfName));
                        _item.setUsbVid(cursor.getInt(_cursorIndexOfUsbVid));
                        _item.setUsbPid(cursor.getInt(_cursorIndexOfUsbPid));
                        _item.setSplitIndex(cursor.getInt(_cursorIndexOfInputSplitIndex));
                        // inputSplitValue is the only column read with getLong. The other numeric
                        // columns are read with getInt.
                        _item.setSplitValue(cursor.getLong(_cursorIndexOfInputSplitValue));
                        _item.setSplitRegex(cursor.getString(_cursorIndexOfInputSplitRexgex));
                        _item.setSplitFrameStart(cursor.getInt(_cursorIndexOfStartFrameValue));
                        _item.setSplitFrameStop(cursor.getInt(_cursorIndexOfStopFrameValue));
                        if (cursor.getInt(_cursorIndexOfUseMatchGroupTopic) != 0) {
                            z = true;
                        } else {
                            z = false;
                        }
                        _item.setUseMatchGroupTopic(z);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if reading a row throws.
                    cursor.close();
                }
            }

            // Hands the pooled query back once this callable is collected.
            protected void finalize() {
                query.b();
            }
        });
    }

    @Override
    public o<List<UsbSerialPortEntity>> observeAll() {
        final i query = i.a("SELECT * from serial_port_table", 0);
        // Unlike loadAll, this method has no table list, so the query runs once per subscription
        // and does not react to later changes.
        return o.b(new Callable<List<UsbSerialPortEntity>>() {
            public List<UsbSerialPortEntity> call() throws Exception {
                Cursor cursor = SerialPortDaoImpl.this.database.a(query);
                try {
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
                        boolean z;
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
                            z = true;
                        } else {
                            z = false;
                        }
                        _item.setUseMatchGroupTopic(z);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            // Hands the pooled query back once this callable is collected.
            protected void finalize() {
                query.b();
            }
        });
    }
}
