/*
 * Declares a single operation that inserts a list of record entities and returns a list of longs.
 */
package xyz.gardator.embedded.data.storage.db.dao;

import java.util.List;

import xyz.gardator.embedded.data.storage.db.entity.RecordEntity;

public interface BatchInsertDao {
	List<Long> insertAll(List<RecordEntity> records);
}
