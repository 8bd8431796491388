/*
 * Declares the injector interface and builder for RunFragment as empty extensions of Dagger's
 * AndroidInjector types.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main;

import dagger.android.AndroidInjector;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run.RunFragment;

// Holds the subcomponent that injects RunFragment inside MainActivity's subcomponent.
public abstract class RunFragmentModule {
    public interface RunFragmentSubcomponent extends AndroidInjector<RunFragment> {
        /**
         * Inherits seedInstance and build and adds nothing.
         */
        abstract class RunFragmentSubcomponentBuilder extends AndroidInjector.Builder<RunFragment> {
        }
    }
}
