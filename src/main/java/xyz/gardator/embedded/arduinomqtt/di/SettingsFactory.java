/*
 * Supplies a SaveBridgeUseCase by passing the ConnectionRepository from its provider to
 * UseCaseFactories.provideSaveBridgeUseCase. Every get() repeats this, so the factory keeps no use
 * case between calls, and Preconditions.checkNotNull rejects a null return with
 * NullPointerException.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.bridge.usecase.SaveBridgeUseCase;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public final class SettingsFactory implements Factory<SaveBridgeUseCase> {
  private final javax.inject.Provider<ConnectionRepository> provider;

  public SettingsFactory(javax.inject.Provider<ConnectionRepository> provider) {
    this.provider = provider;
  }

  @Override
  public SaveBridgeUseCase get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideSaveBridgeUseCase(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SaveBridgeUseCase> create(javax.inject.Provider<ConnectionRepository> provider) {
    return new SettingsFactory(provider);
  }
}
