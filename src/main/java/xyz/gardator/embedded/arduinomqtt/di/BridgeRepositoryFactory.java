/*
 * Builds a DeviceRepository by taking a UsbSerialSource and then a DeviceParser from their
 * providers and passing both to AppModule.provideDeviceRepository, which constructs a new
 * DeviceRepositoryImpl. Both providers are queried on every get(), so each call yields a new
 * repository that shares its source and parser with others only if the providers return shared
 * objects.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.device.parser.DeviceParser;
import xyz.gardator.embedded.device.usbdevice.UsbSerialSource;
import xyz.gardator.embedded.domain.repository.DeviceRepository;

public final class BridgeRepositoryFactory implements Factory<DeviceRepository> {
  private final javax.inject.Provider<UsbSerialSource> usbSerialSourceProvider;

  private final javax.inject.Provider<DeviceParser> deviceParserProvider;

  public BridgeRepositoryFactory(javax.inject.Provider<UsbSerialSource> usbSerialSourceProvider,
      javax.inject.Provider<DeviceParser> deviceParserProvider) {
    this.usbSerialSourceProvider = usbSerialSourceProvider;
    this.deviceParserProvider = deviceParserProvider;
  }

  @Override
  public DeviceRepository get() {
    // A null from the module method becomes a NullPointerException with this message rather than
    // reaching a consumer.
    return Preconditions.checkNotNull(AppModule.provideDeviceRepository(usbSerialSourceProvider.get(), deviceParserProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeviceRepository> create(javax.inject.Provider<UsbSerialSource> usbSerialSourceProvider,
      javax.inject.Provider<DeviceParser> deviceParserProvider) {
    return new BridgeRepositoryFactory(usbSerialSourceProvider, deviceParserProvider);
  }
}
