package xyz.gardator.embedded.data.storage.db.dao;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import xyz.gardator.embedded.data.storage.db.entity.MqttConnectionEntity;

/**
 * Room updates the database only when it is touched
 * Room updates the ground truth in the database
 * Room triggers for onChange on data changes
 * As data changed, Room receive new data
 * Room broadcast new data to all registerd receivers.
 */
public interface ConnectionDao {

    /**
     * Insert new connection config to db
     *
     * @param connectionEntity connection config
     */
    long insert(MqttConnectionEntity connectionEntity);

    /**
     * Delete existed connection config from db
     *
     * @param connectionEntity connection config
     */
    int delete(MqttConnectionEntity connectionEntity);

    /**
     * Update existed connection config from db
     *
     * @param connectionEntity connection config
     */
    int update(MqttConnectionEntity connectionEntity);

    /**
     * Get all connection config from db
     */
    Flowable<List<MqttConnectionEntity>> getAllFlowable();

    /**
     * Get all connection config from db
     */
    Single<List<MqttConnectionEntity>> getAllSingle();
}
