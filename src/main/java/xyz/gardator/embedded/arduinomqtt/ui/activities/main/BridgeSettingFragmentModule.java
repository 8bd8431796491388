/*
 * Declares, with no members of its own, the injector interface and builder for
 * BridgeSettingFragment, so all their behavior comes from Dagger's AndroidInjector types.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main;

import dagger.android.AndroidInjector;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.BridgeSettingFragment;

// Holds the subcomponent that injects BridgeSettingFragment inside MainActivity's subcomponent.
public abstract class BridgeSettingFragmentModule {
    public interface BridgeSettingFragmentSubcomponent extends AndroidInjector<BridgeSettingFragment> {
        /**
         * Empty body: AndroidInjector.Builder already supplies seedInstance and build.
         */
        abstract class BridgeSettingFragmentSubcomponentBuilder extends AndroidInjector.Builder<BridgeSettingFragment> {
        }
    }
}
