/*
 * Base for screens shown in MainActivity. Each instance injects itself on attach, creates a view
 * model scoped to itself, and inflates the subclass's layout. It keeps the activity's title
 * matched to the fragment the user sees by combining the user-visible hint a pager sets with a
 * resumed flag.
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

import java.util.ArrayList;
import java.util.List;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;

public abstract class BaseFragment<VM extends ViewModel> extends Fragment implements HasSupportFragmentInjector {
    ViewModelProvider.Factory viewModelFactory;

    protected final List<Runnable> pendingTasks = new ArrayList<>();

    public VM viewModel;

    private boolean resumed = false;

    public abstract void setupView(View view, Bundle savedInstance);

    public abstract int getLayoutId();

    public abstract Class<VM> getViewModelClass();

    public abstract void observeViewModel();

    public abstract int getTitleResId();

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so every instance of a subclass gets its own view model, unlike
        // the activity-scoped share bases.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(getViewModelClass());
        observeViewModel();
        resumed = false;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(layoutInflater, container, savedInstance);
        View v = layoutInflater.inflate(getLayoutId(), container, false);
        setupView(v, savedInstance);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment that is visible from the start sets the title here, once the host activity
        // exists; the cast requires MainActivity as host.
        if (getUserVisibleHint()) {
            ((MainActivity) getActivity()).updateTitle(getTitleResId());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can change the hint while the fragment is detached or paused; requiring
        // isActive() means the activity is only touched while the fragment is resumed.
        if (isVisibleToUser && isActive()) {
            ((MainActivity) getActivity()).setTitle(getTitleResId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume and cleared before super.onPause, so isActive() reads false for
        // the whole pause.
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected boolean isActive() {
        return resumed;
    }
}
