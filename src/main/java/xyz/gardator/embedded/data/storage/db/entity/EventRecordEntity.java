package xyz.gardator.embedded.data.storage.db.entity;

/**
 * Row of mqtt_subscribe_topic_table: tag is the topic, code the QoS and createdAt the id of the
 * owning mqtt_table row.
 */
public class EventRecordEntity {
    private int recordId;
    private String tag;
    private int code;
    private long createdAt;

    public int getRecordId() {
        return recordId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
