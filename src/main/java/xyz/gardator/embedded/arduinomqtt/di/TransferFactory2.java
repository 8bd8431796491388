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
public final class TransferFactory2 implements Factory<TransferService> {
  private final Provider<ConnectionManager> businessProvider;

  public TransferFactory2(Provider<ConnectionManager> businessProvider) {
    this.businessProvider = businessProvider;
  }

  @Override
  public TransferService get() {
    // Asks the provider for a ConnectionManager on each call and hands it to
    // AppModule.provideTransferService. A null result fails fast with a NullPointerException.
    return Preconditions.checkNotNull(AppModule.provideTransferService(businessProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  // Defers all construction to get(); creating the factory has no side effects.
  public static Factory<TransferService> create(Provider<ConnectionManager> businessProvider) {
    return new TransferFactory2(businessProvider);
  }
}
