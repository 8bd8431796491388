/*
 * Checks under Robolectric that BaseViewStubShareFragment runs its view setup again when a
 * fragment's view is destroyed and recreated while the fragment object lives on. A minimal
 * subclass counts its setupView calls. The test adds that subclass to a running MainActivity,
 * detaches it, reattaches it, and then expects two setups and a hidden inflateProgressbar in the
 * new view.
 */
package xyz.gardator.embedded.arduinomqtt;

import static org.junit.Assert.assertEquals;
import static xyz.gardator.embedded.arduinomqtt.ui.activities.main.TestScreens.registerServiceBinder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import dagger.android.AndroidInjector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.viewmodel.MainViewModel;

@RunWith(RobolectricTestRunner.class)
public class BaseViewStubShareFragmentTest {

    /**
     * The only state is the setups counter; the other overrides return fixed resources and
     * classes, and needsInjection returns false with a null injector.
     */
    public static class Screen extends BaseViewStubShareFragment<MainViewModel> {
        int setups;

        public void setupView(View view, Bundle savedInstance) {
            setups++;
        }

        public int getLayoutId() {
            return R.layout.item_list_1line;
        }

        public Class<MainViewModel> getViewModelClass() {
            return MainViewModel.class;
        }

        public void observeViewModel() {
        }

        public int getTitleResId() {
            return R.string.app_name;
        }

        public boolean needsInjection() {
            return false;
        }

        public AndroidInjector<Fragment> supportFragmentInjector() {
            return null;
        }
    }

    /** As a pager does when a page is swiped away and back: the view goes, the fragment stays. */
    @Test
    public void aViewCreatedAgainInflatesItsLayoutAgain() {
        // MainActivity binds BackgroundService when it is created, so the binder has to be
        // registered before the activity is built.
        registerServiceBinder();
        FragmentManager fragments = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager();
        Screen screen = new Screen();
        fragments.beginTransaction().add(android.R.id.content, screen).commitNow();
        // Detaching destroys the fragment's view but keeps the fragment, and attaching creates a
        // new view, so setupView runs a second time.
        fragments.beginTransaction().detach(screen).commitNow();
        fragments.beginTransaction().attach(screen).commitNow();
        assertEquals(2, screen.setups);
        // getView returns the recreated view here, so the check applies to the second inflation,
        // not the first.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.inflateProgressbar).getVisibility());
    }
}
