/*
 * Supplies a ClearUseCase: get() fetches a TransferRepository from its provider and passes it to
 * UseCaseFactories.provideClearUseCase, rejecting a null result with NullPointerException.
 * create() and the constructor are equivalent, and the provider is the only state kept.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.repository.TransferRepository;
import xyz.gardator.embedded.domain.usecase.transfer.ClearUseCase;

public final class ClientFactory implements Factory<ClearUseCase> {
  private final javax.inject.Provider<TransferRepository> provider;

  public ClientFactory(javax.inject.Provider<TransferRepository> provider) {
    this.provider = provider;
  }

  @Override
  public ClearUseCase get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideClearUseCase(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ClearUseCase> create(javax.inject.Provider<TransferRepository> provider) {
    return new ClientFactory(provider);
  }
}
