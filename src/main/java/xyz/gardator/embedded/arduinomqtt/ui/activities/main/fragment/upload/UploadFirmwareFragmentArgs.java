/*
 * Reads the fragment's navigation arguments from a Bundle into a map and exposes the optional
 * usbDeviceKey string. Equality, hashing and toString are all built on that one entry. Because the
 * constructor is private, fromBundle is the only way to create an instance.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class UploadFirmwareFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private UploadFirmwareFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static UploadFirmwareFragmentArgs fromBundle(Bundle bundle) {
    UploadFirmwareFragmentArgs __result = new UploadFirmwareFragmentArgs();
    bundle.setClassLoader(UploadFirmwareFragmentArgs.class.getClassLoader());
    // If the key is absent, the map stays empty and getUsbDeviceKey returns null. A key that is
    // present with a null value is rejected with IllegalArgumentException.
    if (bundle.containsKey("usbDeviceKey")) {
      String usbDeviceKey;
      usbDeviceKey = bundle.getString("usbDeviceKey");
      if (usbDeviceKey == null) {
        throw new IllegalArgumentException("Argument \"usbDeviceKey\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("usbDeviceKey", usbDeviceKey);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getUsbDeviceKey() {
    return (String) arguments.get("usbDeviceKey");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    UploadFirmwareFragmentArgs that = (UploadFirmwareFragmentArgs) object;
    // Key presence is compared first, so an object without the key never equals one that holds it.
    if (arguments.containsKey("usbDeviceKey") != that.arguments.containsKey("usbDeviceKey")) {
      return false;
    }
    if (getUsbDeviceKey() != null ? !getUsbDeviceKey().equals(that.getUsbDeviceKey()) : that.getUsbDeviceKey() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the key value is hashed, with 0 for null, so equal objects hash equally. For example,
    // with no key: 31 * 1 + 0 = 31.
    result = 31 * result + (getUsbDeviceKey() != null ? getUsbDeviceKey().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "UploadFirmwareFragmentArgs{" +
        "usbDeviceKey=" + getUsbDeviceKey() +
        "}";
  }
}
