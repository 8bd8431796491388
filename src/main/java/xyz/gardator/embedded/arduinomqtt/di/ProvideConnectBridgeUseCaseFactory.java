/*
 * Supplies a ConnectBridgeUseCase by taking a ConnectionRepository from its provider and passing
 * it to UseCaseFactories.provideConnectBridgeUseCase, which wraps it in a new use case.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import xyz.gardator.embedded.domain.bridge.usecase.ConnectBridgeUseCase;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ProvideConnectBridgeUseCaseFactory implements Factory<ConnectBridgeUseCase> {
  private final Provider<ConnectionRepository> repositoryProvider;

  // Only stores the provider, so no repository is fetched until get runs.
  public ProvideConnectBridgeUseCaseFactory(Provider<ConnectionRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ConnectBridgeUseCase get() {
    // Each get builds a distinct use case through new, so the null check stays silent while that
    // method keeps constructing directly.
    return Preconditions.checkNotNull(UseCaseFactories.provideConnectBridgeUseCase(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectBridgeUseCase> create(Provider<ConnectionRepository> repositoryProvider) {
    return new ProvideConnectBridgeUseCaseFactory(repositoryProvider);
  }
}
