/*
 * Supplies a SerialPortStateHolder built by UseCaseFactories.provideSerialPortStateHolder from a
 * ConnectionRepository fetched from the provider. The factory keeps no instance, so each get()
 * requests a holder anew, and callers needing one shared holder must reuse a single result. Null
 * results throw NullPointerException.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;
import xyz.gardator.embedded.domain.serial.usecase.SerialPortStateHolder;

public final class DeviceSessionFactory implements Factory<SerialPortStateHolder> {
  private final javax.inject.Provider<ConnectionRepository> provider;

  public DeviceSessionFactory(javax.inject.Provider<ConnectionRepository> provider) {
    this.provider = provider;
  }

  @Override
  public SerialPortStateHolder get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideSerialPortStateHolder(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SerialPortStateHolder> create(javax.inject.Provider<ConnectionRepository> provider) {
    return new DeviceSessionFactory(provider);
  }
}
