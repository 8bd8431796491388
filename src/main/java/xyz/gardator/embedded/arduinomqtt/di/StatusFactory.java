/*
 * Supplies a SyncUseCase: get() takes a TransferRepository from its provider and passes it to
 * UseCaseFactories.provideSyncUseCase. The factory holds only that provider, so every call
 * requests the repository and use case again, and a null result throws NullPointerException.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.repository.TransferRepository;
import xyz.gardator.embedded.domain.usecase.transfer.SyncUseCase;

public final class StatusFactory implements Factory<SyncUseCase> {
  private final javax.inject.Provider<TransferRepository> provider;

  public StatusFactory(javax.inject.Provider<TransferRepository> provider) {
    this.provider = provider;
  }

  @Override
  public SyncUseCase get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideSyncUseCase(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SyncUseCase> create(javax.inject.Provider<TransferRepository> provider) {
    return new StatusFactory(provider);
  }
}
