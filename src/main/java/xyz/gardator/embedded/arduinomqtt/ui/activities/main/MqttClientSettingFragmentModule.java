/*
 * Declares the member-less injector interface and builder for MqttClientSettingFragment; both
 * inherit everything from Dagger's AndroidInjector and AndroidInjector.Builder.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main;

import dagger.android.AndroidInjector;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup.MqttClientSettingFragment;

// Holds the subcomponent that injects MqttClientSettingFragment inside MainActivity's subcomponent.
public abstract class MqttClientSettingFragmentModule {
    public interface MqttClientSettingFragmentSubcomponent extends AndroidInjector<MqttClientSettingFragment> {
        /**
         * No methods here; the inherited seedInstance and build make up the whole builder.
         */
        abstract class MqttClientSettingFragmentSubcomponentBuilder extends AndroidInjector.Builder<MqttClientSettingFragment> {
        }
    }
}
