/*
 * Base for screens in MainActivity that share one view model with the activity and its other
 * fragments. Injection is optional, the view model comes from the activity's store, the subclass
 * layout is inflated into setupView, and the title follows the visible fragment as in
 * BaseFragment. It also offers an injector for child fragments and a task list that subclasses
 * fill through addPendingTask.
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

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.ArrayList;
import java.util.List;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;

public abstract class BaseShareFragment<VM extends ViewModel> extends Fragment implements HasSupportFragmentInjector {
    ViewModelProvider.Factory viewModelFactory;
    /**
     * Both stay null when needsInjection() is false, so such subclasses hand out a null child
     * injector and pass a null factory.
     */
    DispatchingAndroidInjector<Fragment> childFragmentInjector;

    public VM viewModel;
    protected final List<Runnable> pendingTasks = new ArrayList<>();
    private boolean resumed = false;

    public abstract void setupView(View view, Bundle savedInstance);

    public abstract int getLayoutId();

    public abstract Class<VM> getViewModelClass();

    public abstract void observeViewModel();

    public abstract int getTitleResId();

    public abstract boolean needsInjection();

    @Override
    public void onAttach(Context context) {
        if (needsInjection())
            AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope: every fragment asking for the same class receives the same instance;
        // observeViewModel runs only after it is assigned.
        viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(getViewModelClass());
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
        // If the fragment starts out visible, the title is set here once the activity exists; the
        // host must be MainActivity.
        if (getUserVisibleHint()) {
            ((MainActivity) getActivity()).updateTitle(getTitleResId());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only touches the activity while resumed, since a pager may set the hint on a detached
        // fragment.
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

    protected void addPendingTask(Runnable task) {
        // Tasks are only appended here; the list is final and lives as long as the fragment
        // instance.
        pendingTasks.add(task);
    }

    protected boolean isActive() {
        return resumed;
    }

    @Override
    public final AndroidInjector<Fragment> supportFragmentInjector() {
        return childFragmentInjector;
    }
}
