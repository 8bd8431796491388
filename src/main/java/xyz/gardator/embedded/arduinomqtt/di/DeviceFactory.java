/*
 * Supplies the DeviceParser by calling AppModule.provideDeviceParser, which needs no inputs. The
 * parser type it yields is one of the inputs UsbDeviceFactory asks for.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.device.parser.DeviceParser;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DeviceFactory implements Factory<DeviceParser> {
  private static final DeviceFactory INSTANCE = new DeviceFactory();

  @Override
  public DeviceParser get() {
    return Preconditions.checkNotNull(AppModule.provideDeviceParser(), "Cannot return null from a non-@Nullable @Provides method");
  }

  // Returns the same stateless instance each time, yet get still calls provideDeviceParser on
  // every call.
  public static Factory<DeviceParser> create() {
    return INSTANCE;
  }
}
