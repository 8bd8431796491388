/*
 * Assigns a ConnectionManager to a RunFragment's package-private service field, storing null as
 * given.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run;

import xyz.gardator.embedded.business.ConnectionManager;

public final class RunFragmentInjector {

    public static void injectService(RunFragment fragment, ConnectionManager service) {
        fragment.service = service;
    }
}
