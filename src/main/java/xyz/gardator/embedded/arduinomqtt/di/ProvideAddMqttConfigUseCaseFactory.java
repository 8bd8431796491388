/*
 * Supplies an AddMqttConfigUseCase by taking a ConnectionRepository from its provider and passing
 * it to UseCaseFactories.provideAddMqttConfigUseCase, which wraps it in a new use case.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import xyz.gardator.embedded.domain.mqtt.usecase.AddMqttConfigUseCase;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ProvideAddMqttConfigUseCaseFactory implements Factory<AddMqttConfigUseCase> {
  private final Provider<ConnectionRepository> repositoryProvider;

  // The provider is stored, not called, so the repository is resolved lazily on each get.
  public ProvideAddMqttConfigUseCaseFactory(Provider<ConnectionRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddMqttConfigUseCase get() {
    // provideAddMqttConfigUseCase constructs with new, so each get yields a distinct use case, and
    // the null check never fires while that holds.
    return Preconditions.checkNotNull(UseCaseFactories.provideAddMqttConfigUseCase(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AddMqttConfigUseCase> create(Provider<ConnectionRepository> repositoryProvider) {
    return new ProvideAddMqttConfigUseCaseFactory(repositoryProvider);
  }
}
