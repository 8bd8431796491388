/*
 * Supplies an UploadUseCase by taking a DeviceRepository from its provider and handing it to
 * UseCaseFactories.provideUploadUseCase. Each get() repeats that call with nothing cached, and
 * Preconditions.checkNotNull turns a null result into a NullPointerException.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.domain.repository.DeviceRepository;
import xyz.gardator.embedded.domain.usecase.device.UploadUseCase;

public final class ConnectionStateFactory implements Factory<UploadUseCase> {
  private final javax.inject.Provider<DeviceRepository> provider;

  public ConnectionStateFactory(javax.inject.Provider<DeviceRepository> provider) {
    this.provider = provider;
  }

  @Override
  public UploadUseCase get() {
    return Preconditions.checkNotNull(UseCaseFactories.provideUploadUseCase(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadUseCase> create(javax.inject.Provider<DeviceRepository> provider) {
    return new ConnectionStateFactory(provider);
  }
}
