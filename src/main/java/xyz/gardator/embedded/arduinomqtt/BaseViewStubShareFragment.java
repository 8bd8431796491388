/*
 * Activity-scoped base like BaseShareFragment, but the subclass layout is inflated lazily.
 * onCreateView returns a shell holding a ViewStub and a progress bar, and the real layout replaces
 * the stub at once if the fragment is already visible, or later when setUserVisibleHint(true)
 * arrives. onViewInflated marks the inflation done and hides the progress bar, and onDestroyView
 * resets both the flag and the stub so the next view starts over.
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
import android.view.ViewStub;

import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.ArrayList;
import java.util.List;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;

public abstract class BaseViewStubShareFragment<VM extends ViewModel> extends Fragment implements HasSupportFragmentInjector {
    ViewModelProvider.Factory viewModelFactory;

    public VM viewModel;
    protected final List<Runnable> pendingTasks = new ArrayList<>();
    private boolean resumed = false;
    /**
     * Guards ViewStub.inflate, which can run only once per stub; true from the first inflation
     * until the view or fragment is torn down.
     */
    private boolean inflated = false;

    /**
     * Kept so that a deferred setupView receives the same saved state that onCreateView was given.
     */
    private Bundle savedBundle;
    private ViewStub viewStub;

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
        viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(getViewModelClass());
        observeViewModel();
        resumed = false;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(layoutInflater, container, savedInstance);
        View view = layoutInflater.inflate(R.layout.fragment_viewstub, container, false);
        viewStub = view.findViewById(R.id.fragmentViewStub);
        // The layout resource must be set on the stub before inflate is called.
        viewStub.setLayoutResource(getLayoutId());

        savedBundle = savedInstance;

        // The real layout is only inflated once the fragment becomes visible
        if (getUserVisibleHint() && !inflated) {
            View inflatedView = viewStub.inflate();
            setupView(inflatedView, savedBundle);
            // Passes the shell view because getView() is still null inside onCreateView.
            onViewInflated(view);
        }
        return view;
    }

    protected void onViewInflated(View parent) {
        inflated = true;
        if (parent != null) {
            // Requires the shell layout to contain this progress bar, which stays visible until
            // the real layout is in.
            parent.findViewById(R.id.inflateProgressbar).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            ((MainActivity) getActivity()).updateTitle(getTitleResId());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isActive()) {
            ((MainActivity) getActivity()).setTitle(getTitleResId());
        }
        // viewStub is null before onCreateView and after onDestroyView, so a hint arriving then
        // inflates nothing; onCreateView covers that case when the view is built.
        if (isVisibleToUser && viewStub != null && !inflated) {
            View inflatedView = viewStub.inflate();
            setupView(inflatedView, savedBundle);
            // getView() returns the shell here; onViewInflated skips hiding the progress bar if it
            // is null.
            onViewInflated(getView());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view created again for this instance, e.g. by a pager, gets a new stub to inflate.
        inflated = false;
        viewStub = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        inflated = false;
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

    protected boolean isActive() {
        return resumed;
    }
}
