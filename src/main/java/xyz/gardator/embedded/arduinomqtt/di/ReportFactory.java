/*
 * Supplies a DeleteUseCase: get() pulls a TransferRepository from its provider and calls
 * UseCaseFactories.provideDeleteUseCase with it. The result must be non-null, or
 * Preconditions.checkNotNull throws NullPointerException. Only the provider is stored, so nothing
 * is reused across calls.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.repository.TransferRepository;
import xyz.gardator.embedded.domain.usecase.transfer.DeleteUseCase;

public final class ReportFactory implements Factory<DeleteUseCase> {
  private final javax.inject.Provider<TransferRepository> provider;

  public ReportFactory(javax.inject.Provider<TransferRepository> provider) {
    this.provider = provider;
  }

  @Override
  public DeleteUseCase get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideDeleteUseCase(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeleteUseCase> create(javax.inject.Provider<TransferRepository> provider) {
    return new ReportFactory(provider);
  }
}
