/*
 * Builds a new PickUsbDeviceFragmentViewModel for each request. The use case goes through the
 * constructor, and PickUsbDeviceViewModelInjector then writes the two schedulers and the context.
 * Every Provider is asked again for each instance, so ViewModels share objects only if the
 * providers themselves return shared ones.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog;

import android.content.Context;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import xyz.gardator.embedded.domain.usecase.device.DeviceListUseCase;

public final class PickUsbDeviceViewModelFactory implements Factory<PickUsbDeviceFragmentViewModel> {
    private final Provider<DeviceListUseCase> useCaseProvider;

    private final Provider<Scheduler> subscribeSchedulerProvider;

    private final Provider<Scheduler> observeSchedulerProvider;

    private final Provider<Context> contextProvider;

    public PickUsbDeviceViewModelFactory(Provider<DeviceListUseCase> useCaseProvider,
                                         Provider<Scheduler> subscribeSchedulerProvider,
                                         Provider<Scheduler> observeSchedulerProvider,
                                         Provider<Context> contextProvider) {
        this.useCaseProvider = useCaseProvider;
        this.subscribeSchedulerProvider = subscribeSchedulerProvider;
        this.observeSchedulerProvider = observeSchedulerProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public PickUsbDeviceFragmentViewModel get() {
        // There is no caching, so every get call returns a new ViewModel.
        return newInstance();
    }

    public PickUsbDeviceFragmentViewModel newInstance() {
        PickUsbDeviceFragmentViewModel instance =
                new PickUsbDeviceFragmentViewModel(useCaseProvider.get());
        // These fields have no constructor parameters, so they can only be injected after
        // construction; loadDevices must not be called on the instance before this method returns.
        PickUsbDeviceViewModelInjector.injectSubscribeScheduler(
                instance, subscribeSchedulerProvider.get());
        PickUsbDeviceViewModelInjector.injectObserveScheduler(
                instance, observeSchedulerProvider.get());
        PickUsbDeviceViewModelInjector.injectContext(instance, contextProvider.get());
        return instance;
    }

    /**
     * Static entry point equal to calling the constructor, typed as the Factory interface.
     */
    public static Factory<PickUsbDeviceFragmentViewModel> create(
            Provider<DeviceListUseCase> useCaseProvider,
            Provider<Scheduler> subscribeSchedulerProvider,
            Provider<Scheduler> observeSchedulerProvider,
            Provider<Context> contextProvider) {
        return new PickUsbDeviceViewModelFactory(
                useCaseProvider,
                subscribeSchedulerProvider,
                observeSchedulerProvider,
                contextProvider);
    }

}
