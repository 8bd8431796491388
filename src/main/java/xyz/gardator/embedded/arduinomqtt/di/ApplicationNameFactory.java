/*
 * Supplies the fixed preferences name from AppModule as a Dagger Factory, and throws
 * NullPointerException if that method returns null.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationNameFactory implements Factory<String> {
  /**
   * Stateless, so one shared instance serves all callers.
   */
  private static final ApplicationNameFactory INSTANCE = new ApplicationNameFactory();

  @Override
  public String get() {
    return Preconditions.checkNotNull(AppModule.provideAppPreferencesName(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create() {
    return INSTANCE;
  }
}
