/*
 * Supplies a SaveMqttUseCase: get() requests a ConnectionRepository and hands it to
 * UseCaseFactories.provideSaveMqttUseCase. Preconditions null-checks the returned object, throwing
 * NullPointerException with the given message, and nothing is cached between calls.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.mqtt.usecase.SaveMqttUseCase;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public final class NotificationFactory implements Factory<SaveMqttUseCase> {
  private final javax.inject.Provider<ConnectionRepository> provider;

  public NotificationFactory(javax.inject.Provider<ConnectionRepository> provider) {
    this.provider = provider;
  }

  @Override
  public SaveMqttUseCase get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideSaveMqttUseCase(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SaveMqttUseCase> create(javax.inject.Provider<ConnectionRepository> provider) {
    return new NotificationFactory(provider);
  }
}
