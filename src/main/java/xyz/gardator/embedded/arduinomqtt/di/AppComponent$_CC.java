package xyz.gardator.embedded.arduinomqtt.di;

public final class AppComponent$_CC {
  /**
   * Forwards the untyped injection target to the DaggerApplication overload; a different runtime type throws
   * ClassCastException.
   */
  public static void $default$inject(AppComponent _this, Object instance) {
    _this.inject((dagger.android.DaggerApplication) instance);
  }
}
