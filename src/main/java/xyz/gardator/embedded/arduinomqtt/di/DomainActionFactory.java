/*
 * Supplies an MqttStateHolder from UseCaseFactories.provideMqttStateHolder, giving it the
 * ConnectionRepository obtained from the provider on each get(). No instance is held here, so
 * sharing one holder depends on callers reusing a result. A null from the factory method throws
 * NullPointerException.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.mqtt.usecase.MqttStateHolder;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public final class DomainActionFactory implements Factory<MqttStateHolder> {
  private final javax.inject.Provider<ConnectionRepository> provider;

  public DomainActionFactory(javax.inject.Provider<ConnectionRepository> provider) {
    this.provider = provider;
  }

  @Override
  public MqttStateHolder get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideMqttStateHolder(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MqttStateHolder> create(javax.inject.Provider<ConnectionRepository> provider) {
    return new DomainActionFactory(provider);
  }
}
