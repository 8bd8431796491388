/*
 * Application subclass that, in the app's main process, installs LeakCanary and builds the
 * AppComponentImpl component, which injects this object. It then hands the two dispatching
 * injectors it received to activities and services through the HasActivityInjector and
 * HasServiceInjector contracts.
 */
package xyz.gardator.embedded.arduinomqtt;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

import xyz.gardator.embedded.arduinomqtt.di.AppComponentImpl;

public class AndroidApplication extends Application implements HasActivityInjector, HasServiceInjector {
    private RefWatcher refWatcher;

    /**
     * Package-private with no initializer so AndroidInjectorSetter can assign them. Both stay null
     * until initializeInjector runs, and also stay null in the LeakCanary analyzer process, which
     * returns before that call.
     */
    DispatchingAndroidInjector<Activity> activityInjector;
    DispatchingAndroidInjector<Service> serviceInjector;

    @Override
    public void onCreate() {
        super.onCreate();

        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        refWatcher = LeakCanary.install(this);
        initializeInjector();
    }

    private void initializeInjector() {
        AppComponentImpl.builder()
                .application(this)
                .build()
                .inject(this);
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return serviceInjector;
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Requires the application context to be an AndroidApplication, else the cast throws;
        // returns null in the analyzer process, where install is skipped.
        AndroidApplication application = (AndroidApplication) context.getApplicationContext();
        return application.refWatcher;
    }
}
