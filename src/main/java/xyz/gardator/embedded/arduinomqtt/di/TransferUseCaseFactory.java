/*
 * Turns the TransferService from its provider into a TransferRepository through
 * AppModule.provideTransferGateway. The service type is what ProvideTransferServiceFactory
 * supplies. The repository is the type UseCaseFactories takes for its transfer, sync, delete and
 * clear use cases.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import xyz.gardator.embedded.business.transfer.TransferService;
import xyz.gardator.embedded.domain.repository.TransferRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TransferUseCaseFactory implements Factory<TransferRepository> {
  // Held unresolved, so the service is fetched on each get rather than at construction.
  private final Provider<TransferService> transferProvider;

  public TransferUseCaseFactory(Provider<TransferService> transferProvider) {
    this.transferProvider = transferProvider;
  }

  @Override
  public TransferRepository get() {
    // Builds the repository around whatever TransferService the provider yields now. A null from
    // provideTransferGateway throws NullPointerException instead of reaching injection sites.
    return Preconditions.checkNotNull(AppModule.provideTransferGateway(transferProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  // Makes a new factory per call, which keeps the provider it is handed.
  public static Factory<TransferRepository> create(
      Provider<TransferService> transferProvider) {
    return new TransferUseCaseFactory(transferProvider);
  }
}
