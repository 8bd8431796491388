/*
 * Supplies the spinner row layout id to Dagger through one shared stateless instance. create()
 * always returns that instance, and get() reads UploadAdapterFactory.getSpinnerItemLayout() on
 * each call.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SpinnerLayoutIdFactory implements Factory {
  private static final SpinnerLayoutIdFactory INSTANCE = new SpinnerLayoutIdFactory();

  @Override
  public Object get() {
    return provideLayoutId();
  }

  public Integer provideLayoutId() {
    return UploadAdapterFactory.getSpinnerItemLayout();
  }

  public static Factory<Integer> create() {
    return INSTANCE;
  }
}
