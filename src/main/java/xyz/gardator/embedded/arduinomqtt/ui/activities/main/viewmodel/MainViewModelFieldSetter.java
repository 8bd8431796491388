/*
 * Static setters that assign MainViewModel's subscribe scheduler, observe scheduler and Context
 * fields after construction. MainViewModelFactory calls them in that order, right after the
 * constructor.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel;

import android.content.Context;

import io.reactivex.Scheduler;

public final class MainViewModelFieldSetter {
  public static void setSubscribeScheduler(MainViewModel instance, Scheduler subscribeScheduler) {
    instance.subscribeScheduler = subscribeScheduler;
  }

  public static void setObserveScheduler(MainViewModel instance, Scheduler observeScheduler) {
    instance.observeScheduler = observeScheduler;
  }

  public static void setContext(MainViewModel instance, Context context) {
    instance.context = context;
  }
}
