package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import xyz.gardator.embedded.data.storage.db.dao.BridgeConnectionDao;
import xyz.gardator.embedded.data.storage.db.roomdatabase.BridgeConnectionDatabase;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BridgeDaoFactory implements Factory<BridgeConnectionDao> {
  private final Provider<BridgeConnectionDatabase> databaseProvider;

  public BridgeDaoFactory(Provider<BridgeConnectionDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BridgeConnectionDao get() {
    // Resolves the database from its provider on every call, so any scoping of the DAO comes from
    // the provider. A null from AppModule.provideBridgeConnectionDao is turned into a NullPointerException here.
    return Preconditions.checkNotNull(AppModule.provideBridgeConnectionDao(databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  // Wraps the provider without resolving it, so nothing is built until get() is called.
  public static Factory<BridgeConnectionDao> create(
      Provider<BridgeConnectionDatabase> databaseProvider) {
    return new BridgeDaoFactory(databaseProvider);
  }
}
