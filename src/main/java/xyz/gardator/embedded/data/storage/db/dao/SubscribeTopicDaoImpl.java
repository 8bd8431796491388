/*
 * Inserts lists of EventRecordEntity rows into the subscribe-topic table in one transaction per
 * call, using Room statement adapters that the constructor builds once. Rows carry configId,
 * topic, qos and mqtt_id, bound in that order. insert uses the abort-on-conflict adapter, so a
 * conflict anywhere in the list throws and rolls back the rows added earlier in the same call.
 */
package xyz.gardator.embedded.data.storage.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import java.util.List;

import xyz.gardator.embedded.data.storage.db.entity.EventRecordEntity;

/**
 * Maps EventRecordEntity onto mqtt_subscribe_topic_table.
 */
public class SubscribeTopicDaoImpl implements SubscribeTopicDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertOrReplaceAdapter;
    private final EntityInsertionAdapter insertOrAbortAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement deleteAllStatement ;

    public SubscribeTopicDaoImpl(RoomDatabase database) {
        this.database = database;

        // Positions 1 to 4 must follow the createQuery column order. Unlike the publish-topic
        // layout, this table has no retain column.
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<EventRecordEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, EventRecordEntity value) {
                stmt.bindLong(1, value.getConfigId());
                // A null topic is bound as SQL NULL.
                if (value.getTopic() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTopic());
                }
                stmt.bindLong(3, value.getQos());
                stmt.bindLong(4, value.getMqttId());
            }

            public String createQuery() {
                // nullif(?, 0) turns a configId of 0 into NULL so SQLite assigns it. A non-zero
                // configId is written as given, and OR REPLACE deletes a conflicting row first.
                return "INSERT OR REPLACE INTO `mqtt_subscribe_topic_table`(`configId`,`topic`,`qos`,`mqtt_id`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.insertOrAbortAdapter = new EntityInsertionAdapter<EventRecordEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, EventRecordEntity value) {
                stmt.bindLong(1, value.getConfigId());
                if (value.getTopic() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTopic());
                }
                stmt.bindLong(3, value.getQos());
                stmt.bindLong(4, value.getMqttId());
            }

            public String createQuery() {
                // Differs from the replace query only in its conflict clause: a clash aborts the
                // statement and throws.
                return "INSERT OR ABORT INTO `mqtt_subscribe_topic_table`(`configId`,`topic`,`qos`,`mqtt_id`) VALUES (nullif(?, 0),?,?,?)";

            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<EventRecordEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, EventRecordEntity value) {
                // Deletion matches on configId alone.
                stmt.bindLong(1, value.getConfigId());
            }

            public String createQuery() {
                return "DELETE FROM `mqtt_subscribe_topic_table` WHERE `configId` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EventRecordEntity>(database) {
            public void bind(SupportSQLiteStatement stmt, EventRecordEntity value) {
                stmt.bindLong(1, value.getConfigId());
                if (value.getTopic() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTopic());
                }
                stmt.bindLong(3, value.getQos());
                stmt.bindLong(4, value.getMqttId());
                // configId fills both the SET at position 1 and the WHERE at position 5, so an
                // entity with configId 9 rewrites row 9 in place without changing its key.
                stmt.bindLong(5, value.getConfigId());
            }

            public String createQuery() {
                return "UPDATE OR ABORT `mqtt_subscribe_topic_table` SET `configId` = ?,`topic` = ?,`qos` = ?,`mqtt_id` = ? WHERE `configId` = ?";
            }
        };
        this.deleteAllStatement  = new  SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM mqtt_subscribe_topic_table";
            }
        };
    }
    /**
     * Returns one id per entity, in list order. On an exception, setTransactionSuccessful is
     * skipped, so endTransaction rolls back every row of the batch.
     */
    @Override
    public List<Long> insert(List<EventRecordEntity> entityList) {
        this.database.beginTransaction();
        try {
            List<Long> results = this.insertOrAbortAdapter.insertAndReturnIdsList(entityList);
            this.database.setTransactionSuccessful();
            return results;
        } finally {
            this.database.endTransaction();
        }
    }
}
