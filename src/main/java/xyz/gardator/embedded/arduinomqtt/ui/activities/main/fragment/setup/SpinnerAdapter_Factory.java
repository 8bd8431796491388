/*
 * Produces an ArrayAdapter by pulling an activity and two layout ids from its three providers and
 * handing them to SpinnerAdapterFactory.createAdapter.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SpinnerAdapter_Factory implements Factory<ArrayAdapter> {
  private final Provider<AppCompatActivity> activityProvider;

  private final Provider<Integer> layoutResIdProvider;

  private final Provider<Integer> dropdownLayoutResIdProvider;

  public SpinnerAdapter_Factory(Provider<AppCompatActivity> activityProvider,
      Provider<Integer> layoutResIdProvider, Provider<Integer> dropdownLayoutResIdProvider) {
    this.activityProvider = activityProvider;
    this.layoutResIdProvider = layoutResIdProvider;
    this.dropdownLayoutResIdProvider = dropdownLayoutResIdProvider;
  }

  @Override
  public ArrayAdapter get() {
    return provideSpinnerAdapter();
  }

  /**
   * Each call asks every provider again and builds a new adapter, so nothing is cached here. A
   * null result from createAdapter makes checkNotNull throw a NullPointerException carrying the
   * given message.
   */
  public ArrayAdapter provideSpinnerAdapter() {
    return Preconditions.checkNotNull(
        SpinnerAdapterFactory.createAdapter(
            activityProvider.get(), layoutResIdProvider.get(), dropdownLayoutResIdProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory on every call, unlike the two layout id factories, which share one
   * instance.
   */
  public static Factory<ArrayAdapter> create(Provider<AppCompatActivity> activityProvider,
      Provider<Integer> layoutResIdProvider, Provider<Integer> dropdownLayoutResIdProvider) {
    return new SpinnerAdapter_Factory(activityProvider, layoutResIdProvider,
        dropdownLayoutResIdProvider);
  }
}
