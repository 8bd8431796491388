/*
 * Base activity that gives every subclass Dagger injection and a typed view model. onCreate
 * applies the theme, injects the fields, lets the platform restore state, then asks
 * ViewModelProviders for an instance of getViewModelClass() built by the injected factory, and
 * finally inflates getLayoutId(). Fragments reach the injected DispatchingAndroidInjector through
 * supportFragmentInjector.
 */
package xyz.gardator.embedded.arduinomqtt;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

public abstract class BaseActivity<VM extends ViewModel> extends AppCompatActivity implements HasSupportFragmentInjector {
    DispatchingAndroidInjector<Fragment> fragmentInjector;
    ViewModelProvider.Factory viewModelFactory;
    public VM viewModel;

    public abstract Class<VM> getViewModelClass();

    public ViewModelProvider.Factory getViewModelFactory() {
        return viewModelFactory;
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BaseTheme);
        // Injection runs before super.onCreate so that fragmentInjector and viewModelFactory are
        // already set when restored fragments ask for injection and when the view model is built
        // two lines below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(getViewModelClass());
        setContentView(getLayoutId());

    }

    public void onDialogAttached() {
    }

    public void onDialogResult(String message) {
    }

    /**
     * Does nothing when no view has focus or when the input method service is unavailable.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }
}
