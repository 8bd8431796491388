package xyz.gardator.embedded.arduinomqtt.di;

import dagger.android.AndroidInjector;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;

// Holds the subcomponent that injects MainActivity.
public abstract class MainActivityModule {
    /**
     * Subcomponent that injects a MainActivity; its builder takes the activity instance to be
     * injected.
     */
    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
        abstract class MainActivitySubcomponentBuilder extends AndroidInjector.Builder<MainActivity> {
        }
    }
}
