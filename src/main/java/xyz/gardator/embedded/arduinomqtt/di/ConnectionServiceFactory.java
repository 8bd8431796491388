/*
 * Supplies the ConnectionManager the transfer chain depends on: get() requests a Context, then a
 * UsbDeviceManager, and calls AppModule.provideConnectionService, which constructs a new
 * ConnectionManager from them. Because each get() produces a separate manager, any state it holds
 * is per instance; code that needs one shared manager must reuse a single result. A null return
 * throws NullPointerException.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.business.ConnectionManager;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

public final class ConnectionServiceFactory implements Factory<ConnectionManager> {
  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<UsbDeviceManager> usbDeviceManagerProvider;

  public ConnectionServiceFactory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<UsbDeviceManager> usbDeviceManagerProvider) {
    this.contextProvider = contextProvider;
    this.usbDeviceManagerProvider = usbDeviceManagerProvider;
  }

  @Override
  public ConnectionManager get() {
    return Preconditions.checkNotNull(AppModule.provideConnectionService(contextProvider.get(), usbDeviceManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectionManager> create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<UsbDeviceManager> usbDeviceManagerProvider) {
    return new ConnectionServiceFactory(contextProvider, usbDeviceManagerProvider);
  }
}
