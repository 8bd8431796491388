/*
 * Produces a DeviceListUseCase by fetching a DeviceRepository from its provider and passing it to
 * UseCaseFactories.provideDeviceListUseCase. A null result throws NullPointerException. No
 * instance is kept here, so every get() calls the use-case factory again.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.repository.DeviceRepository;
import xyz.gardator.embedded.domain.usecase.device.DeviceListUseCase;

public final class ConnectionPolicyFactory implements Factory<DeviceListUseCase> {
  private final javax.inject.Provider<DeviceRepository> provider;

  public ConnectionPolicyFactory(javax.inject.Provider<DeviceRepository> provider) {
    this.provider = provider;
  }

  @Override
  public DeviceListUseCase get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideDeviceListUseCase(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeviceListUseCase> create(javax.inject.Provider<DeviceRepository> provider) {
    return new ConnectionPolicyFactory(provider);
  }
}
