/*
 * Supplies the Storage backed by SharedPreferences: get() requests the SharedPreferences first,
 * then the StorageContract, and passes both to AppModule.providePreferenceStore, which constructs
 * a new PrefsStorage. Several Storage objects built here point at the same preferences file
 * whenever the preferences provider keeps resolving the same name, because Android returns one
 * SharedPreferences per name in a process. A null result throws NullPointerException.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.data.common.StorageContract;
import xyz.gardator.embedded.data.storage.cache.Storage;

public final class PreferenceStoreFactory implements Factory<Storage> {
  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  private final javax.inject.Provider<StorageContract> storageContractProvider;

  public PreferenceStoreFactory(javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<StorageContract> storageContractProvider) {
    this.preferencesProvider = preferencesProvider;
    this.storageContractProvider = storageContractProvider;
  }

  @Override
  public Storage get() {
    return Preconditions.checkNotNull(AppModule.providePreferenceStore(preferencesProvider.get(), storageContractProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Storage> create(javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<StorageContract> storageContractProvider) {
    return new PreferenceStoreFactory(preferencesProvider, storageContractProvider);
  }
}
