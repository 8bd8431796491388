/*
 * Typed view over a settings screen's navigation arguments. fromBundle copies each of the four
 * keys that is present into a map and rejects a null open_mode; the getters read that map, giving
 * -1 for absent integers and null for absent objects. equals compares key presence and values, so
 * two instances built from bundles with the same arguments are equal.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import xyz.gardator.embedded.arduinomqtt.common.OpenMode;

public class UsbSettingFragmentArgs implements NavArgs {
  /**
   * Holds only the keys present in the source bundle; equals checks this key presence alongside
   * the values.
   */
  private final HashMap arguments = new HashMap();

  private UsbSettingFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static UsbSettingFragmentArgs fromBundle(Bundle bundle) {
    UsbSettingFragmentArgs __result = new UsbSettingFragmentArgs();
    // Sets the loader used to read the bundle's Parcelable and Serializable values, such as the
    // OpenMode and the nested Bundle read below.
    bundle.setClassLoader(UsbSettingFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("index_list")) {
      int indexList;
      indexList = bundle.getInt("index_list");
      __result.arguments.put("index_list", indexList);
    }
    if (bundle.containsKey("room_id_key")) {
      int roomIdKey;
      roomIdKey = bundle.getInt("room_id_key");
      __result.arguments.put("room_id_key", roomIdKey);
    }
    if (bundle.containsKey("open_mode")) {
      OpenMode openMode;
      // The value is cast only if OpenMode is Parcelable or Serializable; otherwise reading fails
      // with UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(OpenMode.class) || Serializable.class.isAssignableFrom(OpenMode.class)) {
        openMode = (OpenMode) bundle.get("open_mode");
      } else {
        throw new UnsupportedOperationException(OpenMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // open_mode may be absent, but when present it must not be null.
      if (openMode == null) {
        throw new IllegalArgumentException("Argument \"open_mode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("open_mode", openMode);
    }
    if (bundle.containsKey("navigate_arg")) {
      Bundle navigateArg;
      // Bundle is Parcelable, so this branch always reads the value; unlike open_mode, a null
      // navigate_arg is accepted.
      if (Parcelable.class.isAssignableFrom(Bundle.class) || Serializable.class.isAssignableFrom(Bundle.class)) {
        navigateArg = (Bundle) bundle.get("navigate_arg");
      } else {
        throw new UnsupportedOperationException(Bundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __result.arguments.put("navigate_arg", navigateArg);
    }
    return __result;
  }

  /**
   * An absent key reads as -1, the setting screens' default in MainActivity's graph. The same
   * applies to getRoomIdKey.
   */
  public int getIndexList() {
    return arguments.containsKey("index_list") ? (int) arguments.get("index_list") : -1;
  }

  public int getRoomIdKey() {
    return arguments.containsKey("room_id_key") ? (int) arguments.get("room_id_key") : -1;
  }

  @SuppressWarnings("unchecked")
  public OpenMode getOpenMode() {
    // Null when open_mode was absent; UsbSettingFragment then shows the app_name title and treats
    // the form as neither new nor edit.
    return (OpenMode) arguments.get("open_mode");
  }

  public Bundle getNavigateArg() {
    // Null when navigate_arg was absent or was stored as null.
    return (Bundle) arguments.get("navigate_arg");
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    UsbSettingFragmentArgs that = (UsbSettingFragmentArgs) object;
    // Key presence is checked first, so a bundle with index_list set to -1 differs from one
    // without it, even though both read -1.
    if (arguments.containsKey("index_list") != that.arguments.containsKey("index_list")) {
      return false;
    }
    // Compares the values even when both sides lack the key; both then read -1.
    if (getIndexList() != that.getIndexList()) {
      return false;
    }
    if (arguments.containsKey("room_id_key") != that.arguments.containsKey("room_id_key")) {
      return false;
    }
    if (getRoomIdKey() != that.getRoomIdKey()) {
      return false;
    }
    if (arguments.containsKey("open_mode") != that.arguments.containsKey("open_mode")) {
      return false;
    }
    // Null-safe equality for the object-valued arguments.
    if (getOpenMode() != null ? !getOpenMode().equals(that.getOpenMode()) : that.getOpenMode() != null) {
      return false;
    }
    if (arguments.containsKey("navigate_arg") != that.arguments.containsKey("navigate_arg")) {
      return false;
    }
    if (getNavigateArg() != null ? !getNavigateArg().equals(that.getNavigateArg()) : that.getNavigateArg() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier hash over all four arguments; an absent index_list or room_id_key
    // counts as -1.
    int result = 1;
    // hashCode ignores key presence, so the two argument sets from the example in equals share a
    // hash while being unequal, which the equals contract allows.
    result = 31 * result + getIndexList();
    result = 31 * result + getRoomIdKey();
    result = 31 * result + (getOpenMode() != null ? getOpenMode().hashCode() : 0);
    result = 31 * result + (getNavigateArg() != null ? getNavigateArg().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Reads through the getters, so absent integers print as -1 and absent objects as null.
    return "MqttClientSettingFragmentArgs{"
        + "indexList=" + getIndexList()
        + ", roomIdKey=" + getRoomIdKey()
        + ", openMode=" + getOpenMode()
        + ", navigateArg=" + getNavigateArg()
        + "}";
  }
}
