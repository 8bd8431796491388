/*
 * Writes the ViewModel's package-private scheduler and context fields after construction, which is
 * why it lives in the same package. Each method sets exactly one field and does no null check.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog;

import android.content.Context;

import io.reactivex.Scheduler;

public final class PickUsbDeviceViewModelInjector
{

    public static void injectSubscribeScheduler(PickUsbDeviceFragmentViewModel instance,
                                                Scheduler subscribeScheduler) {
        instance.subscribeScheduler = subscribeScheduler;
    }


    public static void injectObserveScheduler(PickUsbDeviceFragmentViewModel instance,
                                                Scheduler observeScheduler) {
        instance.observeScheduler = observeScheduler;
    }


    public static void injectContext(PickUsbDeviceFragmentViewModel instance,
                                                Context context) {
        instance.context = context;
    }
}
