/*
 * Supplies the data-size ArrayAdapter to Dagger. get() delegates to provideAdapter(), which asks
 * both providers for their current values and passes them to
 * UploadAdapterFactory.createDataSizeAdapter. No instance is kept, so each request yields a
 * freshly built adapter over the data-bit labels.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload;

import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataSizeAdapterFactory implements Factory {
  private final Provider<AppCompatActivity> contextProvider;

  private final Provider<Integer> layoutIdProvider;

  public DataSizeAdapterFactory(Provider<AppCompatActivity> contextProvider,
      Provider<Integer> layoutIdProvider) {
    this.contextProvider = contextProvider;
    this.layoutIdProvider = layoutIdProvider;
  }

  @Override
  public Object get() {
    return provideAdapter();
  }

  public ArrayAdapter provideAdapter() {
    // checkNotNull makes a null return from the static builder fail here with this message, not
    // later when the spinner uses the adapter.
    return Preconditions.checkNotNull(UploadAdapterFactory.createDataSizeAdapter(contextProvider.get(), layoutIdProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArrayAdapter> create(Provider<AppCompatActivity> contextProvider,
      Provider<Integer> layoutIdProvider) {
    return new DataSizeAdapterFactory(contextProvider, layoutIdProvider);
  }
}
