/*
 * Static helpers that assign a BaseActivity's fragmentInjector and viewModelFactory fields;
 * viewModelFactory has to be in place before BaseActivity.onCreate asks ViewModelProviders for the
 * view model.
 */
package xyz.gardator.embedded.arduinomqtt;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

// Sets the injected fields of a BaseActivity.
public final class BaseActivityMembersInjector<VM extends ViewModel> {
    /**
     * Holds no state; VM only carries the activity's view model type through the signatures.
     */
    public static <VM extends ViewModel> void injectFragmentInjector(
            BaseActivity<VM> instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        instance.fragmentInjector = fragmentInjector;
    }

    public static <VM extends ViewModel> void injectViewModelFactory(
            BaseActivity<VM> instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
