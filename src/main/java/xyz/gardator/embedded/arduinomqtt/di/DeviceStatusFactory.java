/*
 * Supplies a DisconnectSerialPortUseCase: get() takes a ConnectionRepository from its provider,
 * passes it to UseCaseFactories.provideDisconnectSerialPortUseCase, and returns the result after a
 * null check that throws NullPointerException. The provider is the only field, so the use case
 * sees whichever repository that provider returns.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;
import xyz.gardator.embedded.domain.serial.usecase.DisconnectSerialPortUseCase;

public final class DeviceStatusFactory implements Factory<DisconnectSerialPortUseCase> {
  private final javax.inject.Provider<ConnectionRepository> provider;

  public DeviceStatusFactory(javax.inject.Provider<ConnectionRepository> provider) {
    this.provider = provider;
  }

  @Override
  public DisconnectSerialPortUseCase get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideDisconnectSerialPortUseCase(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DisconnectSerialPortUseCase> create(javax.inject.Provider<ConnectionRepository> provider) {
    return new DeviceStatusFactory(provider);
  }
}
