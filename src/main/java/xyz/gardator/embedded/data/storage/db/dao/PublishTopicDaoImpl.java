/*
 * Inserts lists of RecordEntity rows into the publish-topic table in one transaction per call,
 * using Room statement adapters that the constructor builds once. Each adapter binds an entity's
 * getters to numbered placeholders in the order its createQuery text lists the columns. insertAll
 * uses the abort-on-conflict insert, so a batch is written whole or not at all.
 */
package xyz.gardator.embedded.data.storage.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import java.util.List;

import xyz.gardator.embedded.data.storage.db.entity.RecordEntity;

/**
 * Maps RecordEntity onto mqtt_publish_topic_table.
 */
public class PublishTopicDaoImpl implements BatchInsertDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertOrReplaceAdapter;
    private final EntityInsertionAdapter insertOrAbortAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement deleteAllStatement ;


    public PublishTopicDaoImpl(RoomDatabase database) {
        this.database = database;
        // Placeholder order must match the column list in createQuery: 1 configId, 2 topic, 3 qos,
        // 4 retain, 5 mqtt_id. Moving a column in one without the other writes values into the
        // wrong columns.
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<RecordEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, RecordEntity value) {
                stmt.bindLong(1, value.getConfigId());
                // A null topic is bound as SQL NULL rather than passed to bindString.
                if (value.getTopic() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTopic());
                }
                stmt.bindLong(3, value.getQos());
                // SQLite has no boolean type, so retain is stored as 1 for true and 0 for false.
                stmt.bindLong(4, value.isRetain() ? 1 : 0);
                stmt.bindLong(5, value.getMqttId());
            }

            public String createQuery() {
                // nullif(?, 0) turns a configId of 0 into NULL so SQLite assigns the value itself.
                // Any other configId, say 12, is written as given, and OR REPLACE first deletes a
                // row that conflicts with it.
                return "INSERT OR REPLACE INTO `mqtt_publish_topic_table`(`configId`,`topic`,`qos`,`retain`,`mqtt_id`) VALUES (nullif(?, 0),?,?,?,?)";

            }
        };
        this.insertOrAbortAdapter = new EntityInsertionAdapter<RecordEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, RecordEntity value) {
                stmt.bindLong(1, value.getConfigId());
                if (value.getTopic() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTopic());
                }
                stmt.bindLong(3, value.getQos());
                stmt.bindLong(4, value.isRetain() ? 1 : 0);
                stmt.bindLong(5, value.getMqttId());
            }

            public String createQuery() {
                // Binds the same way as the replace adapter above, but a conflict aborts the
                // statement and throws instead of overwriting the existing row.
                return "INSERT OR ABORT INTO `mqtt_publish_topic_table`(`configId`,`topic`,`qos`,`retain`,`mqtt_id`) VALUES (nullif(?, 0),?,?,?,?)";

            }
        };

        // Only configId is bound, so rows are matched on that column alone and the entity's other
        // fields are ignored.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RecordEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, RecordEntity value) {
                stmt.bindLong(1, value.getConfigId());
            }

            public String createQuery() {
                return "DELETE FROM `mqtt_publish_topic_table` WHERE `configId` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecordEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, RecordEntity value) {
                stmt.bindLong(1, value.getConfigId());
                if (value.getTopic() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTopic());
                }
                stmt.bindLong(3, value.getQos());
                stmt.bindLong(4, value.isRetain() ? 1 : 0);
                stmt.bindLong(5, value.getMqttId());
                // configId is bound twice: position 1 sets it and position 6 selects the row, so
                // an update never changes the key. An entity with configId 7 rewrites the row
                // whose configId is 7, or touches nothing if there is none.
                stmt.bindLong(6, value.getConfigId());
            }

            public String createQuery() {
                return "UPDATE OR ABORT `mqtt_publish_topic_table` SET `configId` = ?,`topic` = ?,`qos` = ?,`retain` = ?,`mqtt_id` = ? WHERE `configId` = ?";
            }
        };
        this.deleteAllStatement  = new  SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM mqtt_publish_topic_table";
            }
        };
    }

    /**
     * Returns one inserted id per entity, in the order of the list.
     */
    @Override
    public List<Long> insertAll(List<RecordEntity> list) {
        // Every insert in the list runs inside one transaction. setTransactionSuccessful() marks it as successful only
        // after all the rows are in. If any insert throws, endTransaction() ends it before that has
        // run.
        this.database.beginTransaction();
        try {
            List<Long> results = this.insertOrAbortAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
            return results;
        } finally {
            this.database.endTransaction();
        }


    }
}
