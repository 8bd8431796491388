package xyz.gardator.embedded.arduinomqtt.di;

import android.app.Application;

import dagger.android.AndroidInjector;
import xyz.gardator.embedded.arduinomqtt.AndroidApplication;

/**
 * Root component; it injects AndroidApplication directly and DaggerApplication instances via AndroidInjector.
 */
public interface AppComponent
    extends AndroidInjector<dagger.android.DaggerApplication> {

  /**
   * The application must be supplied before build() so Context-based bindings can resolve.
   */
  interface Builder {
    Builder application(Application application);

    AppComponent build();
  }

  void inject(AndroidApplication application);

  void inject(dagger.android.DaggerApplication instance);
}
