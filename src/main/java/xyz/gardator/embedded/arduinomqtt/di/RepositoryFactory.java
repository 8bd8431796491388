/*
 * Assembles the ConnectionRepository from one cache Storage and five DAOs through
 * AppModule.provideBridgeRepository. Each input arrives through its own provider and stays
 * unresolved until get. get pulls every provider once per call and throws NullPointerException if
 * the repository comes back null. The BridgeConnectionDao input has the type BridgeDaoFactory
 * supplies. The repository produced is the type that most of UseCaseFactories' methods and both
 * use-case factories here consume.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import xyz.gardator.embedded.data.storage.cache.Storage;
import xyz.gardator.embedded.data.storage.db.dao.BatchInsertDao;
import xyz.gardator.embedded.data.storage.db.dao.BridgeConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.ConnectionDao;
import xyz.gardator.embedded.data.storage.db.dao.SerialPortDao;
import xyz.gardator.embedded.data.storage.db.dao.SubscribeTopicDao;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoryFactory implements Factory<ConnectionRepository> {
  // There is one provider per parameter of provideBridgeRepository, and none is called in the
  // constructor, so building the factory touches none of its inputs.
  private final Provider<Storage> storageProvider;

  private final Provider<BridgeConnectionDao> bridgeDaoProvider;

  private final Provider<ConnectionDao> connectionDaoProvider;

  private final Provider<BatchInsertDao> batchInsertDaoProvider;

  private final Provider<SubscribeTopicDao> subscribeTopicDaoProvider;

  private final Provider<SerialPortDao> serialPortDaoProvider;

  // Stores the providers as given with no null checks, so a null provider fails only when get
  // dereferences it.
  public RepositoryFactory(Provider<Storage> storageProvider,
      Provider<BridgeConnectionDao> bridgeDaoProvider,
      Provider<ConnectionDao> connectionDaoProvider,
      Provider<BatchInsertDao> batchInsertDaoProvider,
      Provider<SubscribeTopicDao> subscribeTopicDaoProvider,
      Provider<SerialPortDao> serialPortDaoProvider) {
    this.storageProvider = storageProvider;
    this.bridgeDaoProvider = bridgeDaoProvider;
    this.connectionDaoProvider = connectionDaoProvider;
    this.batchInsertDaoProvider = batchInsertDaoProvider;
    this.subscribeTopicDaoProvider = subscribeTopicDaoProvider;
    this.serialPortDaoProvider = serialPortDaoProvider;
  }

  @Override
  public ConnectionRepository get() {
    // The arguments are resolved left to right in the order provideBridgeRepository declares them,
    // storage first and serial-port DAO last. Reordering them would pass a DAO into the wrong
    // parameter only if two types matched; here every type differs, so the compiler catches a
    // mismatch. A null result throws NullPointerException.
    return Preconditions.checkNotNull(AppModule.provideBridgeRepository(storageProvider.get(), bridgeDaoProvider.get(), connectionDaoProvider.get(), batchInsertDaoProvider.get(), subscribeTopicDaoProvider.get(), serialPortDaoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  // Builds a fresh factory for the given providers. Unlike the no-input factories, no shared
  // instance is kept, because each factory carries its own six providers.
  public static Factory<ConnectionRepository> create(Provider<Storage> storageProvider,
      Provider<BridgeConnectionDao> bridgeDaoProvider,
      Provider<ConnectionDao> connectionDaoProvider,
      Provider<BatchInsertDao> batchInsertDaoProvider,
      Provider<SubscribeTopicDao> subscribeTopicDaoProvider,
      Provider<SerialPortDao> serialPortDaoProvider) {
    return new RepositoryFactory(storageProvider, bridgeDaoProvider, connectionDaoProvider, batchInsertDaoProvider, subscribeTopicDaoProvider, serialPortDaoProvider);
  }
}
