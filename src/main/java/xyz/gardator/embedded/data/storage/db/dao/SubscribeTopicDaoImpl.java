package xyz.gardator.embedded.data.storage.db.dao;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.c_2;
import android.arch.persistence.room.f;
import android.arch.persistence.room.k;

import java.util.List;

import xyz.gardator.embedded.data.storage.db.entity.EventRecordEntity;

/**
 * Maps EventRecordEntity onto mqtt_subscribe_topic_table. The tag, code and createdAt fields are
 * bound to the topic, qos and mqtt_id columns in that order.
 */
public class SubscribeTopicDaoImpl implements SubscribeTopicDao {
    private final f database;
    private final c_2 insertOrReplaceAdapter;
    private final c_2 insertOrAbortAdapter;
    private final b_2 deleteAdapter;
    private final b_2 updateAdapter;
    private final k deleteAllStatement ;

    public SubscribeTopicDaoImpl(f database) {
        this.database = database;

        this.insertOrReplaceAdapter = new c_2<EventRecordEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, EventRecordEntity value) {
                // A record id of 0 becomes NULL through nullif, so the table assigns the configId.
                // Any other value is kept as it is.
                stmt.a(1, (long) value.getRecordId());
                if (value.getTag() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getTag());
                }
                stmt.a(3, (long) value.getCode());
                stmt.a(4, value.getCreatedAt());
            }

            public String a() {
                return "INSERT OR REPLACE INTO `mqtt_subscribe_topic_table`(`configId`,`topic`,`qos`,`mqtt_id`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.insertOrAbortAdapter = new c_2<EventRecordEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, EventRecordEntity value) {
                stmt.a(1, (long) value.getRecordId());
                if (value.getTag() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getTag());
                }
                stmt.a(3, (long) value.getCode());
                stmt.a(4, value.getCreatedAt());
            }

            public String a() {
                // The abort variant makes a duplicate configId fail the statement rather than
                // replace the row.
                return "INSERT OR ABORT INTO `mqtt_subscribe_topic_table`(`configId`,`topic`,`qos`,`mqtt_id`) VALUES (nullif(?, 0),?,?,?)";

            }
        };
        this.deleteAdapter = new b_2<EventRecordEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, EventRecordEntity value) {
                stmt.a(1, (long) value.getRecordId());
            }

            public String a() {
                return "DELETE FROM `mqtt_subscribe_topic_table` WHERE `configId` = ?";
            }
        };
        this.updateAdapter = new b_2<EventRecordEntity>(database) {
            public void a(android.arch.persistence.a.f stmt, EventRecordEntity value) {
                stmt.a(1, (long) value.getRecordId());
                if (value.getTag() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getTag());
                }
                stmt.a(3, (long) value.getCode());
                stmt.a(4, value.getCreatedAt());
                // The fifth slot repeats the record id for the WHERE clause, so the update touches
                // only the row with that configId.
                stmt.a(5, (long) value.getRecordId());
            }

            public String a() {
                return "UPDATE OR ABORT `mqtt_subscribe_topic_table` SET `configId` = ?,`topic` = ?,`qos` = ?,`mqtt_id` = ? WHERE `configId` = ?";
            }
        };
        this.deleteAllStatement  = new  k(database) {
            public String a() {
                return "DELETE FROM mqtt_subscribe_topic_table";
            }
        };
    }
    @Override
    public List<Long> insert(List<EventRecordEntity> entityList) {
        // The whole list is inserted in one transaction. It is marked successful only after every
        // row is written, and it is always ended in the finally block.
        this.database.f();
        try {
            List<Long> results = this.insertOrAbortAdapter.a(entityList);
            this.database.h();
            return results;
        } finally {
            this.database.g();
        }
    }
}
