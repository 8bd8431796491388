/*
 * Supplies two RxJava schedulers: Android's main-thread scheduler for delivering results, and the
 * shared io scheduler for blocking work.
 */
package xyz.gardator.embedded.arduinomqtt.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class SchedulerModule {

    public Scheduler provideMainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public Scheduler provideIoScheduler() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
