/*
 * Supplies the UsbDeviceManager by passing a Context from its provider to
 * AppModule.provideIotClient. The manager type is what UsbDeviceFactory's iotProvider yields, so
 * this step sits one level below the serial source.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class IotFactory implements Factory<UsbDeviceManager> {
  // Read on every get, so the Context used is whatever the provider returns at that moment.
  private final Provider<Context> contextProvider;

  public IotFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UsbDeviceManager get() {
    // A null manager from provideIotClient throws NullPointerException before it reaches any
    // injection site.
    return Preconditions.checkNotNull(AppModule.provideIotClient(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UsbDeviceManager> create(Provider<Context> contextProvider) {
    return new IotFactory(contextProvider);
  }
}
