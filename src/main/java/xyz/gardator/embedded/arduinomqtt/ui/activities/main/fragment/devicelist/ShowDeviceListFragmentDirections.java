/*
 * Navigation directions from the device list to the firmware upload screen. actionToUploadFirmware
 * creates an UploadFirmwareAction, and setUsbDeviceKey stores its one string argument in a map.
 * getArguments copies that argument into a Bundle under the same "usbDeviceKey" key. equals,
 * hashCode and toString all work from that argument and the action id.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.devicelist;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import xyz.gardator.embedded.arduinomqtt.R;

public class ShowDeviceListFragmentDirections {

    public static ShowDeviceListFragmentDirections.UploadFirmwareAction actionToUploadFirmware() {
        return new ShowDeviceListFragmentDirections.UploadFirmwareAction();
    }

    public static class UploadFirmwareAction implements NavDirections {
        /**
         * Holds arguments by name; "usbDeviceKey" is the only key ever stored, and only once it is
         * set.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Private, so instances come only from actionToUploadFirmware.
         */
        private UploadFirmwareAction() {
        }

        public ShowDeviceListFragmentDirections.UploadFirmwareAction setUsbDeviceKey(String usbDeviceKey) {
            // Null is rejected, so a key that is present always has a non-null value; returning
            // this allows calls to be chained.
            if (usbDeviceKey == null) {
                throw new IllegalArgumentException("Argument \"usbDeviceKey\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("usbDeviceKey", usbDeviceKey);
                return this;
            }
        }

        @Override
        public int getActionId() {
            return R.id.action_showDeviceListFragment_to_uploadFirmwareFragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle __outArguments = new Bundle();
            // An unset key is left out of the Bundle rather than stored as null.
            if (this.arguments.containsKey("usbDeviceKey")) {
                __outArguments.putString("usbDeviceKey", (String) this.arguments.get("usbDeviceKey"));
            }

            return __outArguments;
        }

        public String getUsbDeviceKey() {
            return (String) this.arguments.get("usbDeviceKey");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ShowDeviceListFragmentDirections.UploadFirmwareAction that = (ShowDeviceListFragmentDirections.UploadFirmwareAction) object;
                // Two actions are equal when both lack the key or both hold equal keys, and their
                // action ids also match.
                if (this.arguments.containsKey("usbDeviceKey") != that.arguments.containsKey("usbDeviceKey")) {
                    return false;
                } else if (this.getUsbDeviceKey() != null) {
                    if (!this.getUsbDeviceKey().equals(that.getUsbDeviceKey())) {
                        return false;
                    }
                } else if (that.getUsbDeviceKey() != null) {
                    return false;
                }

                if (this.getActionId() != that.getActionId()) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // The hash starts at 1 and folds in the key, then the action id, with factor 31. With
            // no key, result = 31*1+0 = 31, then 31*31 + actionId = 961 + actionId.
            result = 31 * result + (this.getUsbDeviceKey() != null ? this.getUsbDeviceKey().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            // An unset key prints as "usbDeviceKey=null".
            return "ActionShowDeviceListFragmentToUploadFirmwareFragment(actionId=" + this.getActionId() + "){usbDeviceKey=" + this.getUsbDeviceKey() + "}";
        }
    }
}
