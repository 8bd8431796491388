/*
 * Wraps a SchedulerModule as a Dagger Factory for the main-thread Scheduler; every get() calls
 * provideMainThreadScheduler anew and rejects a null result with a NullPointerException carrying
 * the message.
 */
package xyz.gardator.embedded.arduinomqtt.scheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class SchedulerModule_MainThreadFactory implements Factory<Scheduler> {
  private final SchedulerModule module;

  public SchedulerModule_MainThreadFactory(SchedulerModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return Preconditions.checkNotNull(
        module.provideMainThreadScheduler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scheduler> create(SchedulerModule module) {
    return new SchedulerModule_MainThreadFactory(module);
  }
}
