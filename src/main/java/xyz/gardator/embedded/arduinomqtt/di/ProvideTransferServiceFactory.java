/*
 * Supplies the TransferService by handing a ConnectionManager to AppModule.provideTransferService.
 * That service is in turn the input TransferUseCaseFactory turns into a TransferRepository, which
 * links connection management to the transfer use cases.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import xyz.gardator.embedded.business.ConnectionManager;
import xyz.gardator.embedded.business.transfer.TransferService;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ProvideTransferServiceFactory implements Factory<TransferService> {
  // Stored unresolved, so each get draws a ConnectionManager from it, and reuse across calls
  // depends on the provider's binding.
  private final Provider<ConnectionManager> connectionManagerProvider;

  public ProvideTransferServiceFactory(Provider<ConnectionManager> connectionManagerProvider) {
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public TransferService get() {
    // Asks the provider for a ConnectionManager on each call and hands it to
    // AppModule.provideTransferService. A null result fails fast with a NullPointerException.
    return Preconditions.checkNotNull(AppModule.provideTransferService(connectionManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  // Creates a new factory around the given provider on each call.
  public static Factory<TransferService> create(Provider<ConnectionManager> connectionManagerProvider) {
    return new ProvideTransferServiceFactory(connectionManagerProvider);
  }
}
