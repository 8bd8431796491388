/*
 * Base for dialog fragments whose view model is scoped to the host activity. Attaching optionally
 * injects the dialog and, when the host is a BaseActivity, keeps it as the listener and tells it a
 * dialog attached; dismissAndNotify later sends a string result back through that listener. The
 * window is a plain untitled Dialog, transparent and full width, that ignores outside touches. On
 * stop, reflection recycles and clears the Message objects the support DialogFragment holds.
 */
package xyz.gardator.embedded.arduinomqtt;

import android.app.Dialog;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.HasSupportFragmentInjector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog<VM extends ViewModel> extends DialogFragment implements HasSupportFragmentInjector {
    /**
     * Null unless needsInjection() returned true and injection filled them; viewModelFactory is
     * passed to ViewModelProviders.of as it is.
     */
    ViewModelProvider.Factory viewModelFactory;
    DispatchingAndroidInjector<Fragment> childFragmentInjector;

    public VM viewModel;
    /**
     * Set only when the host context is a BaseActivity, through an unchecked cast, and cleared
     * again in onDetach.
     */
    private BaseActivity<VM> listener;


    protected final List<Runnable> pendingTasks = new ArrayList<>();
    private boolean resumed = false;

    public abstract void setupView(View view, Bundle savedInstance);

    public abstract int getLayoutId();

    public abstract Class<VM> getViewModelClass();

    public abstract void observeViewModel();

    public abstract boolean needsInjection();

    protected ViewModelProvider.Factory getViewModelFactory() {
        return viewModelFactory;
    }

    @Override
    public void onAttach(Context context) {
        if (needsInjection())
            AndroidSupportInjection.inject(this);
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            listener = (BaseActivity<VM>) context;
            listener.onDialogAttached();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope lets the dialog share one view model instance with the activity and its
        // other fragments; observeViewModel runs only after viewModel is assigned, so observers
        // can use it.
        viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(getViewModelClass());
        observeViewModel();
        resumed = false;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(layoutInflater, container, savedInstance);
        View view = layoutInflater.inflate(getLayoutId(), container, false);
        setupView(view, savedInstance);
        return view;
    }


    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty RelativeLayout is only a placeholder content view; DialogFragment later
        // installs the view from onCreateView as the dialog's content.
        RelativeLayout parent = new RelativeLayout(getActivity());
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(parent);
        if (dialog.getWindow() != null) {
            // Color 0 is fully transparent, so only the inflated layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        // Touches outside no longer cancel the dialog; the back key still does, through onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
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
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // Any fragment already under this tag is removed in the same transaction, so showing twice
        // replaces instead of stacking; addToBackStack lets back pop the dialog.
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        show(ft, tag);
    }

    public void dismissAndNotify(String data) {
        dismiss();
        // The host must be a BaseActivity, because getListener() is null otherwise.
        getListener().onDialogResult(data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
        //noinspection ConstantConditions
        onDismiss(dialog);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Release the pending messages held by the dialog fragment's base class
        try {
            // Walks two levels up from the runtime class, which reaches DialogFragment only when
            // the concrete dialog extends BaseDialog directly; from a deeper subclass
            // getDeclaredField throws, the catch logs it, and the messages stay in place.
            Class<?> parent = getClass().getSuperclass().getSuperclass();
            clearMessageField(parent.getDeclaredField("mCancelMessage"));
            clearMessageField(parent.getDeclaredField("mDismissMessage"));
            clearMessageField(parent.getDeclaredField("mShowMessage"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearMessageField(Field field) throws Exception {
        // The fields are private to DialogFragment, so access must be forced; the recycled message
        // returns to the pool and nulling the field drops this object's reference to it.
        field.setAccessible(true);
        Object message = field.get(this);
        if (message != null) {
            ((Message) message).recycle();
            field.set(this, null);
        }
    }

    public BaseActivity getListener() {
        return listener;
    }

    @Override
    public final AndroidInjector<Fragment> supportFragmentInjector() {
        return childFragmentInjector;
    }
}
