/*
 * Builds the split-mode spinner adapter from three providers: the activity as context, the item
 * layout and the dropdown layout. Each get() reads all three providers again and returns a new
 * adapter, so nothing is cached.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import dagger.internal.Factory;
import javax.inject.Provider;

import xyz.gardator.embedded.domain.read.TriggerMode;

/**
 * Dagger factory for the split-mode spinner: one item per TriggerMode, in declaration order, so a
 * spinner position is the constant's ordinal.
 */
public final class SplitInputOptionsAdapterFactory implements Factory<ArrayAdapter> {
  private final Provider<AppCompatActivity> activityProvider;

  private final Provider<Integer> layoutResIdProvider;

  private final Provider<Integer> dropdownLayoutResIdProvider;

  public SplitInputOptionsAdapterFactory(Provider<AppCompatActivity> activityProvider,
      Provider<Integer> layoutResIdProvider, Provider<Integer> dropdownLayoutResIdProvider) {
    this.activityProvider = activityProvider;
    this.layoutResIdProvider = layoutResIdProvider;
    this.dropdownLayoutResIdProvider = dropdownLayoutResIdProvider;
  }

  @Override
  public ArrayAdapter get() {
    // TriggerMode.values() is a fresh array in declaration order, and ArrayAdapter shows each
    // item's toString().
    ArrayAdapter adapter = new ArrayAdapter<>(activityProvider.get(), layoutResIdProvider.get(), TriggerMode.values());
    // Without this call, the open dropdown would reuse the item layout.
    adapter.setDropDownViewResource(dropdownLayoutResIdProvider.get());
    return adapter;
  }

  /**
   * Unlike the stateless factories in this package, each call makes a new instance holding the
   * given providers.
   */
  public static Factory<ArrayAdapter> create(Provider<AppCompatActivity> activityProvider,
      Provider<Integer> layoutResIdProvider, Provider<Integer> dropdownLayoutResIdProvider) {
    return new SplitInputOptionsAdapterFactory(activityProvider, layoutResIdProvider,
        dropdownLayoutResIdProvider);
  }
}
