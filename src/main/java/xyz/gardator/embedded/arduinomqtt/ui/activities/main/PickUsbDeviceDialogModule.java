/*
 * Declares the injector interface and builder for PickUsbDeviceDialog, neither adding a member to
 * what Dagger's AndroidInjector types define.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main;

import dagger.android.AndroidInjector;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog.PickUsbDeviceDialog;

// Holds the subcomponent that injects PickUsbDeviceDialog inside MainActivity's subcomponent.
public abstract class PickUsbDeviceDialogModule {
    public interface PickUsbDeviceDialogSubcomponent extends AndroidInjector<PickUsbDeviceDialog> {
        /**
         * Builds the injector through the inherited seedInstance and build only.
         */
        abstract class PickUsbDeviceDialogSubcomponentBuilder extends AndroidInjector.Builder<PickUsbDeviceDialog> {
        }
    }
}
