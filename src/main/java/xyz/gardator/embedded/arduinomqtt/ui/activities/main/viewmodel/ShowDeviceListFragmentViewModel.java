/*
 * Empty ViewModel subclass that adds no state or behaviour to its base.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel;

import android.arch.lifecycle.ViewModel;

public class ShowDeviceListFragmentViewModel extends ViewModel {
}
