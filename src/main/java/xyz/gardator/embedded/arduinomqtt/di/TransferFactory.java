/*
 * Supplies a GetSnapshotUseCase: get() requests a ConnectionRepository, hands it to
 * UseCaseFactories.provideGetSnapshotUseCase, and null-checks the result, throwing
 * NullPointerException if it is missing. Only the provider is stored, so each call obtains the
 * repository and use case anew instead of reusing earlier ones.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;
import xyz.gardator.embedded.domain.snapshot.usecase.GetSnapshotUseCase;

public final class TransferFactory implements Factory<GetSnapshotUseCase> {
  private final javax.inject.Provider<ConnectionRepository> provider;

  public TransferFactory(javax.inject.Provider<ConnectionRepository> provider) {
    this.provider = provider;
  }

  @Override
  public GetSnapshotUseCase get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideGetSnapshotUseCase(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GetSnapshotUseCase> create(javax.inject.Provider<ConnectionRepository> provider) {
    return new TransferFactory(provider);
  }
}
