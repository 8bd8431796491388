/*
 * Declares the injector interface and builder for UploadFirmwareFragment; with no members, they
 * rely wholly on Dagger's AndroidInjector and its Builder.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main;

import dagger.android.AndroidInjector;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload.UploadFirmwareFragment;

// Holds the subcomponent that injects UploadFirmwareFragment inside MainActivity's subcomponent.
public abstract class UploadFirmwareFragmentModule {
    public interface UploadFirmwareFragmentSubcomponent extends AndroidInjector<UploadFirmwareFragment> {
        /**
         * The inherited seedInstance and build are its only operations.
         */
        abstract class UploadFirmwareFragmentSubcomponentBuilder extends AndroidInjector.Builder<UploadFirmwareFragment> {
        }
    }
}
