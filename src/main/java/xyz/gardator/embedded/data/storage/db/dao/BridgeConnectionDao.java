package xyz.gardator.embedded.data.storage.db.dao;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import xyz.gardator.embedded.data.storage.db.entity.BridgeConnectionEntity;

/**
 * Room updates the database only when it is touched
 * Room updates the ground truth in the database
 * Room triggers for onChange on data changes
 * As data changed, Room receive new data
 * Room broadcast new data to all registerd receivers.
 */
public interface BridgeConnectionDao {

    /**
     * Returns the row id assigned to the stored entity.
     */
    long insert(BridgeConnectionEntity bridgeConnectionEntity);

    /**
     * Returns the number of rows removed, zero when no row has the entity's id.
     */
    int delete(BridgeConnectionEntity bridgeConnectionEntity);

    /**
     * Returns the number of rows changed, zero when no row has the entity's id.
     */
    int update(BridgeConnectionEntity bridgeConnectionEntity);

    /**
     * Emits the full table again after every change to bridge_connection_table.
     */
    Flowable<List<BridgeConnectionEntity>> getAllFlowable();

    Single<List<BridgeConnectionEntity>> getAllSingle();
}
