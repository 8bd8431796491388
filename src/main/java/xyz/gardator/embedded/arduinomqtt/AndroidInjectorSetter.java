/*
 * Static helpers that assign AndroidApplication's package-private activity and service injector
 * fields, reachable only because both classes share a package.
 */
package xyz.gardator.embedded.arduinomqtt;

import android.app.Activity;
import android.app.Service;

import dagger.android.DispatchingAndroidInjector;

public final class AndroidInjectorSetter {
    public static void setActivityInjector(AndroidApplication app, DispatchingAndroidInjector<Activity> injector) {
        app.activityInjector = injector;
    }

    public static void setServiceInjector(AndroidApplication app, DispatchingAndroidInjector<Service> injector) {
        app.serviceInjector = injector;
    }
}
