/*
 * Adapts AppModule.provideConnectionDao to Dagger's Factory interface so the component can request
 * ConnectionDao lazily. A null DAO is never passed on: Preconditions.checkNotNull throws
 * NullPointerException with the message shown. create() only wraps the constructor, and the
 * provider is the sole field.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.data.storage.db.dao.ConnectionDao;
import xyz.gardator.embedded.data.storage.db.roomdatabase.BridgeConnectionDatabase;

/**
 * Returns whatever the database's mqttConfigDao accessor gives; each get() resolves the database through
 * the provider.
 */
public final class ConnectionDaoFactory implements Factory<ConnectionDao> {
  private final javax.inject.Provider<BridgeConnectionDatabase> provider;

  public ConnectionDaoFactory(javax.inject.Provider<BridgeConnectionDatabase> provider) {
    this.provider = provider;
  }

  @Override
  public ConnectionDao get() {
    return Preconditions.checkNotNull(AppModule.provideConnectionDao(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectionDao> create(javax.inject.Provider<BridgeConnectionDatabase> provider) {
    return new ConnectionDaoFactory(provider);
  }
}
