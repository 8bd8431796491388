/*
 * Supplies the close-reset ArrayAdapter to Dagger. Each get() goes through provideAdapter(), which
 * pulls the activity and layout id from its providers and hands them to
 * UploadAdapterFactory.createCloseAdapter. The result is not stored, so repeated calls build
 * separate adapters.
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
public final class CloseAdapterFactory implements Factory {
  private final Provider<AppCompatActivity> contextProvider;

  private final Provider<Integer> layoutIdProvider;

  public CloseAdapterFactory(Provider<AppCompatActivity> contextProvider,
      Provider<Integer> layoutIdProvider) {
    this.contextProvider = contextProvider;
    this.layoutIdProvider = layoutIdProvider;
  }

  @Override
  public Object get() {
    return provideAdapter();
  }

  public ArrayAdapter provideAdapter() {
    // A null from createCloseAdapter becomes a NullPointerException with this message rather than
    // a null injected into the fragment.
    return Preconditions.checkNotNull(UploadAdapterFactory.createCloseAdapter(contextProvider.get(), layoutIdProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArrayAdapter> create(Provider<AppCompatActivity> contextProvider,
      Provider<Integer> layoutIdProvider) {
    return new CloseAdapterFactory(contextProvider, layoutIdProvider);
  }
}
