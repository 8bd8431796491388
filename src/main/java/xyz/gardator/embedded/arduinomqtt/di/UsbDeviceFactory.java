/*
 * Builds the UsbSerialSource from a Context, a UsbDeviceManager and a DeviceParser, passed in that
 * order to AppModule.provideUsbDevice. The manager and parser types are the outputs of IotFactory
 * and DeviceFactory. Since the manager itself is built from a Context, a Context enters at both
 * levels of this chain.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import xyz.gardator.embedded.device.parser.DeviceParser;
import xyz.gardator.embedded.device.usbdevice.UsbSerialSource;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UsbDeviceFactory implements Factory<UsbSerialSource> {
  private final Provider<Context> contextProvider;

  private final Provider<UsbDeviceManager> iotProvider;

  private final Provider<DeviceParser> deviceParserProvider;

  // The three providers are stored without being called, so none is resolved until get.
  public UsbDeviceFactory(Provider<Context> contextProvider,
      Provider<UsbDeviceManager> iotProvider, Provider<DeviceParser> deviceParserProvider) {
    this.contextProvider = contextProvider;
    this.iotProvider = iotProvider;
    this.deviceParserProvider = deviceParserProvider;
  }

  @Override
  public UsbSerialSource get() {
    // Each get resolves all three providers in argument order and throws NullPointerException if
    // provideUsbDevice returns null.
    return Preconditions.checkNotNull(AppModule.provideUsbDevice(contextProvider.get(), iotProvider.get(), deviceParserProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UsbSerialSource> create(Provider<Context> contextProvider,
      Provider<UsbDeviceManager> iotProvider, Provider<DeviceParser> deviceParserProvider) {
    return new UsbDeviceFactory(contextProvider, iotProvider, deviceParserProvider);
  }
}
