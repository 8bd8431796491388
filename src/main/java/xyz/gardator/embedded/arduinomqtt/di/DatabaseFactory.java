/*
 * Supplies the Room database: get() pulls a Context from the provider and calls
 * AppModule.provideDatabase, which runs Room.databaseBuilder and build() again. Nothing is cached
 * here, so every get() yields a separate database object opened on the same database name.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.data.storage.db.roomdatabase.BridgeConnectionDatabase;

public final class DatabaseFactory implements Factory<BridgeConnectionDatabase> {
  private final javax.inject.Provider<Context> provider;

  public DatabaseFactory(javax.inject.Provider<Context> provider) {
    this.provider = provider;
  }

  @Override
  public BridgeConnectionDatabase get() {
    return Preconditions.checkNotNull(AppModule.provideDatabase(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BridgeConnectionDatabase> create(javax.inject.Provider<Context> provider) {
    return new DatabaseFactory(provider);
  }
}
