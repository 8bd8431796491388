/*
 * Two static setters write the given factory and fragment injector straight into a
 * BaseShareFragment's viewModelFactory and childFragmentInjector fields; the class keeps no
 * instance state.
 */
package xyz.gardator.embedded.arduinomqtt;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

// Sets the injected fields of a BaseShareFragment.
public final class BaseShareFragmentMembersInjector<VM extends ViewModel> {
    public static <VM extends ViewModel> void injectViewModelFactory(
            BaseShareFragment<VM> instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * Stores the argument in the fragment's childFragmentInjector field.
     */
    public static <VM extends ViewModel> void injectFragmentInjector(
            BaseShareFragment<VM> instance, DispatchingAndroidInjector<Fragment> childFragmentInjector) {
        instance.childFragmentInjector = childFragmentInjector;
    }
}
