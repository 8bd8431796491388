/*
 * Declares the empty injector interface and builder for UsbSettingFragment, the screen whose
 * fields UsbSettingFragmentSetter fills.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main;

import dagger.android.AndroidInjector;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.UsbSettingFragment;

// Holds the subcomponent that injects UsbSettingFragment inside MainActivity's subcomponent.
public abstract class UsbSettingFragmentModule {
    public interface UsbSettingFragmentSubcomponent extends AndroidInjector<UsbSettingFragment> {
        /**
         * All builder behavior is inherited from AndroidInjector.Builder.
         */
        abstract class UsbSettingFragmentSubcomponentBuilder extends AndroidInjector.Builder<UsbSettingFragment> {
        }
    }
}
