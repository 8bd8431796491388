/*
 * Declares an AndroidInjector for BackgroundService, with a nested builder, so that service's
 * members can be injected.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.android.AndroidInjector;
import xyz.gardator.embedded.arduinomqtt.service.BackgroundService;

public abstract class ServiceBindingModule {
  public interface BackgroundServiceInjector extends AndroidInjector<BackgroundService> {
    /**
     * Builder type that yields the injector for one BackgroundService instance.
     */
    abstract class BackgroundServiceInjectorBuilder extends AndroidInjector.Builder<BackgroundService> {
    }
  }
}
