/*
 * Base for fragments nested inside a parent fragment. Each instance injects itself when attached,
 * takes its view model from the parent fragment's store so parent and child read one instance, and
 * inflates the subclass's layout before handing it to setupView.
 */
package xyz.gardator.embedded.arduinomqtt;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.HasSupportFragmentInjector;

public abstract class BaseChildFragment<VM extends ViewModel> extends Fragment implements HasSupportFragmentInjector {
    ViewModelProvider.Factory viewModelFactory;
    public VM viewModel;

    public abstract void setupView(View view, Bundle savedInstance);

    public abstract int getLayoutId();

    public abstract Class<VM> getViewModelClass();

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so viewModelFactory is already set by the time
        // onCreate uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Precondition: the fragment must be added as a child of another fragment, since the view
        // model is looked up from getParentFragment().
        super.onCreate(savedInstanceState);
        // The view model is shared with the parent fragment
        viewModel = ViewModelProviders.of(getParentFragment(), viewModelFactory).get(getViewModelClass());
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(layoutInflater, container, savedInstance);
        View view = layoutInflater.inflate(getLayoutId(), container, false);
        setupView(view, savedInstance);
        return view;
    }

}
