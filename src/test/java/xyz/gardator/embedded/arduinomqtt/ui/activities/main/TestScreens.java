package xyz.gardator.embedded.arduinomqtt.ui.activities.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.gardator.embedded.arduinomqtt.service.BackgroundService;

/**
 * What the screen tests share: the service binding MainActivity asks for, and waiting on the main
 * looper.
 */
public final class TestScreens {
    private TestScreens() {
    }

    /**
     * Robolectric hands a bound client only the binder that is registered here.
     */
    public static void registerServiceBinder() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundService.class),
                Robolectric.buildService(BackgroundService.class).create().get().onBind(null));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.call());
    }
}
