/*
 * Adapts AppModule.provideSerialPortDao to Dagger's Factory interface so a SerialPortDao, which
 * provideBridgeRepository consumes, can be requested lazily. get() throws NullPointerException
 * with the message shown if the accessor returns null. create() only wraps the constructor, and
 * the database provider is the sole state.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.data.storage.db.dao.SerialPortDao;
import xyz.gardator.embedded.data.storage.db.roomdatabase.BridgeConnectionDatabase;

/**
 * Supplies SerialPortDao via the database's serialPortConfigDao accessor; the database is looked up on each
 * get().
 */
public final class SerialPortDaoFactory implements Factory<SerialPortDao> {
  private final javax.inject.Provider<BridgeConnectionDatabase> provider;

  public SerialPortDaoFactory(javax.inject.Provider<BridgeConnectionDatabase> provider) {
    this.provider = provider;
  }

  @Override
  public SerialPortDao get() {
    return Preconditions.checkNotNull(AppModule.provideSerialPortDao(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SerialPortDao> create(javax.inject.Provider<BridgeConnectionDatabase> provider) {
    return new SerialPortDaoFactory(provider);
  }
}
