/*
 * Lets the component request SubscribeTopicDao lazily through Dagger's Factory interface by
 * delegating to AppModule.provideSubscribeTopicDao with the BridgeConnectionDatabase from its
 * provider. A null DAO is never returned: Preconditions.checkNotNull throws NullPointerException
 * with the given message instead. create() is a static alias for the constructor.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.data.storage.db.dao.SubscribeTopicDao;
import xyz.gardator.embedded.data.storage.db.roomdatabase.BridgeConnectionDatabase;

/**
 * Supplies SubscribeTopicDao via the database's mqttSubscribeTopicDao accessor, resolved again on
 * every get().
 */
public final class SubscribeTopicDaoFactory implements Factory<SubscribeTopicDao> {
  private final javax.inject.Provider<BridgeConnectionDatabase> provider;

  public SubscribeTopicDaoFactory(javax.inject.Provider<BridgeConnectionDatabase> provider) {
    this.provider = provider;
  }

  @Override
  public SubscribeTopicDao get() {
    return Preconditions.checkNotNull(AppModule.provideSubscribeTopicDao(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubscribeTopicDao> create(javax.inject.Provider<BridgeConnectionDatabase> provider) {
    return new SubscribeTopicDaoFactory(provider);
  }
}
