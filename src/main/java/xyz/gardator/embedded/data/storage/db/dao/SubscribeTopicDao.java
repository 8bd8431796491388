/*
 * Declares a batch insert of EventRecordEntity rows that returns their ids.
 */
package xyz.gardator.embedded.data.storage.db.dao;

import java.util.List;

import xyz.gardator.embedded.data.storage.db.entity.EventRecordEntity;

public interface SubscribeTopicDao {
    List<Long> insert(List<EventRecordEntity> entityList);
}
