package xyz.gardator.embedded.arduinomqtt.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.business.ConnectionManager;
import xyz.gardator.embedded.thirdparty.iot.usb.UsbDeviceManager;

/**
 * Builds a ConnectionManager from the application Context and a UsbDeviceManager. Each get()
 * resolves both again, so a new manager is built each time unless scoping is applied elsewhere.
 */
public final class ConnectionServiceFactory implements Factory<ConnectionManager> {
  private final javax.inject.Provider<Context> provider;

  private final javax.inject.Provider<UsbDeviceManager> secondProvider;

  public ConnectionServiceFactory(javax.inject.Provider<Context> provider,
      javax.inject.Provider<UsbDeviceManager> secondProvider) {
    this.provider = provider;
    this.secondProvider = secondProvider;
  }

  @Override
  public ConnectionManager get() {
    // A null return from the provides method is turned into a NullPointerException.
    return Preconditions.checkNotNull(AppModule.provideConnectionService(provider.get(), secondProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectionManager> create(javax.inject.Provider<Context> provider,
      javax.inject.Provider<UsbDeviceManager> secondProvider) {
    return new ConnectionServiceFactory(provider, secondProvider);
  }
}
