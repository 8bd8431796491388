/*
 * Adapts AppModule.provideBatchInsertDao to Dagger's Factory interface so the component can
 * request the DAO lazily. The result goes through Preconditions.checkNotNull, which throws
 * NullPointerException with the given message instead of returning null. The database provider is
 * the only state kept, so whether DAOs share a database depends entirely on that provider.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.data.storage.db.dao.BatchInsertDao;
import xyz.gardator.embedded.data.storage.db.roomdatabase.BridgeConnectionDatabase;

/**
 * Supplies BatchInsertDao via the database's mqttPublishTopicDao accessor; a new lookup runs on each
 * get().
 */
public final class BatchInsertDaoFactory implements Factory<BatchInsertDao> {
  private final javax.inject.Provider<BridgeConnectionDatabase> provider;

  public BatchInsertDaoFactory(javax.inject.Provider<BridgeConnectionDatabase> provider) {
    this.provider = provider;
  }

  @Override
  public BatchInsertDao get() {
    return Preconditions.checkNotNull(AppModule.provideBatchInsertDao(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BatchInsertDao> create(javax.inject.Provider<BridgeConnectionDatabase> provider) {
    return new BatchInsertDaoFactory(provider);
  }
}
