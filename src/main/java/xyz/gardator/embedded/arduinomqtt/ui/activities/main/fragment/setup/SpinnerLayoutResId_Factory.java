/*
 * Supplies android.R.layout.simple_spinner_item as a boxed Integer via SpinnerAdapterFactory;
 * create always hands out the same stateless instance, so get may be called any number of times.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import dagger.internal.Factory;

public final class SpinnerLayoutResId_Factory implements Factory<Integer> {
  private static final SpinnerLayoutResId_Factory INSTANCE = new SpinnerLayoutResId_Factory();

  @Override
  public Integer get() {
    return provideSpinnerLayoutResId();
  }

  public Integer provideSpinnerLayoutResId() {
    return SpinnerAdapterFactory.getSimpleSpinnerItemLayout();
  }

  public static Factory<Integer> create() {
    return INSTANCE;
  }
}
