package xyz.gardator.embedded.data.storage.db.entity;

/**
 * Row of mqtt_publish_topic_table: label is the topic, count the QoS, active the retain flag and
 * updatedAt the id of the owning mqtt_table row.
 */
public class RecordEntity {
    private int recordId;
    private String label;
    private int count;
    private boolean active;
    private long updatedAt;

    public int getRecordId() {
        return recordId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
