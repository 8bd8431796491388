package xyz.gardator.embedded.data.storage.db.dao;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.c_2;
import android.arch.persistence.room.f;
import android.arch.persistence.room.k;

import java.util.List;

import xyz.gardator.embedded.data.storage.db.entity.RecordEntity;

/**
 * Maps RecordEntity onto mqtt_publish_topic_table. The entity getters and the table columns have
 * different names, and the only link between them is the order in which the placeholders are
 * bound.
 */
public class PublishTopicDaoImpl implements BatchInsertDao {
    private final f database;
    private final c_2 insertOrReplaceAdapter;
    private final c_2 insertOrAbortAdapter;
    private final b_2 deleteAdapter;
    private final b_2 updateAdapter;
    private final k deleteAllStatement ;


    public PublishTopicDaoImpl(f database) {
        this.database = database;
        this.insertOrReplaceAdapter = new c_2<RecordEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, RecordEntity value) {
                // Slot 1 feeds nullif(?, 0), so a record id of 0 is stored as NULL and the table
                // picks the configId. Any nonzero id is written as given.
                stmt.a(1, (long) value.getRecordId());
                if (value.getLabel() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getLabel());
                }
                stmt.a(3, (long) value.getCount());
                // retain is stored as an integer, with 1 for true and 0 for false.
                stmt.a(4, value.isActive() ? 1 : 0);
                stmt.a(5, value.getUpdatedAt());
            }

            public String a() {
                return "INSERT OR REPLACE INTO `mqtt_publish_topic_table`(`configId`,`topic`,`qos`,`retain`,`mqtt_id`) VALUES (nullif(?, 0),?,?,?,?)";

            }
        };
        this.insertOrAbortAdapter = new c_2<RecordEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, RecordEntity value) {
                stmt.a(1, (long) value.getRecordId());
                if (value.getLabel() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getLabel());
                }
                stmt.a(3, (long) value.getCount());
                stmt.a(4, value.isActive() ? 1 : 0);
                stmt.a(5, value.getUpdatedAt());
            }

            public String a() {
                // With ABORT, a duplicate configId makes the statement fail instead of overwriting
                // the existing row.
                return "INSERT OR ABORT INTO `mqtt_publish_topic_table`(`configId`,`topic`,`qos`,`retain`,`mqtt_id`) VALUES (nullif(?, 0),?,?,?,?)";

            }
        };

        this.deleteAdapter = new b_2<RecordEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, RecordEntity value) {
                stmt.a(1, (long) value.getRecordId());
            }

            public String a() {
                return "DELETE FROM `mqtt_publish_topic_table` WHERE `configId` = ?";
            }
        };
        this.updateAdapter = new b_2<RecordEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, RecordEntity value) {
                // Both slot 1 and slot 6 hold the record id, so the row is matched on the same
                // configId that it is set to.
                stmt.a(1, (long) value.getRecordId());
                if (value.getLabel() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getLabel());
                }
                stmt.a(3, (long) value.getCount());
                stmt.a(4, value.isActive() ? 1 : 0);
                stmt.a(5, value.getUpdatedAt());
                stmt.a(6, (long) value.getRecordId());
            }

            public String a() {
                return "UPDATE OR ABORT `mqtt_publish_topic_table` SET `configId` = ?,`topic` = ?,`qos` = ?,`retain` = ?,`mqtt_id` = ? WHERE `configId` = ?";
            }
        };
        this.deleteAllStatement  = new  k(database) {
            public String a() {
                return "DELETE FROM mqtt_publish_topic_table";
            }
        };
    }

    @Override
    public List<Long> insertAll(List<RecordEntity> list) {
        // Every insert in the list runs inside one transaction. h() marks it as successful only
        // after all the rows are in. If any insert throws, g() ends the transaction before h() has
        // run.
        this.database.f();
        try {
            List<Long> results = this.insertOrAbortAdapter.a(list);
            this.database.h();
            return results;
        } finally {
            this.database.g();
        }


    }
}
