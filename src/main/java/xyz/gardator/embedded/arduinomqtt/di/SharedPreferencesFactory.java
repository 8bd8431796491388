/*
 * Supplies SharedPreferences by requesting a Context and a file name from its two providers and
 * passing both to AppModule.provideSharedPreferences, which opens that name in MODE_PRIVATE. If
 * ApplicationNameFactory is the name provider, the file name is always the one from
 * provideAppPreferencesName, and Android then returns the same object on repeated get() calls.
 * Null results throw NullPointerException.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<String> preferencesNameProvider;

  public SharedPreferencesFactory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<String> preferencesNameProvider) {
    this.contextProvider = contextProvider;
    this.preferencesNameProvider = preferencesNameProvider;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(AppModule.provideSharedPreferences(contextProvider.get(), preferencesNameProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<String> preferencesNameProvider) {
    return new SharedPreferencesFactory(contextProvider, preferencesNameProvider);
  }
}
