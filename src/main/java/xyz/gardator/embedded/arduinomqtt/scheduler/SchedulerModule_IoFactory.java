/*
 * Wraps a SchedulerModule as a Dagger Factory for the io Scheduler; each get() asks the module
 * again and throws a NullPointerException with the given message if the module returns null.
 */
package xyz.gardator.embedded.arduinomqtt.scheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class SchedulerModule_IoFactory implements Factory<Scheduler> {
  private final SchedulerModule module;

  public SchedulerModule_IoFactory(SchedulerModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return Preconditions.checkNotNull(
        module.provideIoScheduler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scheduler> create(SchedulerModule module) {
    return new SchedulerModule_IoFactory(module);
  }
}
