/*
 * Supplies the dropdown item layout resource id as a boxed Integer taken from
 * SpinnerAdapterFactory, through one shared stateless instance that create returns on every call.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import dagger.internal.Factory;

public final class DropdownLayoutResId_Factory implements Factory<Integer> {
  private static final DropdownLayoutResId_Factory INSTANCE = new DropdownLayoutResId_Factory();

  @Override
  public Integer get() {
    return provideDropdownLayoutResId();
  }

  public Integer provideDropdownLayoutResId() {
    return SpinnerAdapterFactory.getDropdownItemLayout();
  }

  public static Factory<Integer> create() {
    return INSTANCE;
  }
}
