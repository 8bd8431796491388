/*
 * Builds the navigation request from the room MQTT client list to the MQTT client setting screen.
 * It works like the other list directions: a factory returns an empty action, chained setters put
 * index_list, room_id_key and open_mode into a private map, and getArguments copies only the keys
 * present into a Bundle. A fourth key, navigate_arg, holds a Bundle and is handled by
 * getArguments, its getter, equals, hashCode and toString in the same way as the other keys. Unset
 * ints read back as -1 and unset objects as null.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.common.OpenMode;

public class RoomMqttClientListFragmentDirections {
  /**
   * Returns a fresh action with an empty argument map each time.
   */
  public static ActionToMqttClientSettingFragment actionToMqttClientSetting() {
    return new ActionToMqttClientSettingFragment();
  }

  public static class ActionToMqttClientSettingFragment implements NavDirections {
    /**
     * Holds only the arguments that were set; presence of a key drives getArguments and equals.
     */
    private final HashMap arguments = new HashMap();

    private ActionToMqttClientSettingFragment() {
    }

    /**
     * Replaces any previous index and returns this for chaining.
     */
    public ActionToMqttClientSettingFragment setIndexList(int indexList) {
      this.arguments.put("index_list", indexList);
      return this;
    }

    public ActionToMqttClientSettingFragment setRoomIdKey(int roomIdKey) {
      this.arguments.put("room_id_key", roomIdKey);
      return this;
    }

    public ActionToMqttClientSettingFragment setOpenMode(OpenMode openMode) {
      // Rejecting null here keeps a stored open_mode value non-null.
      if (openMode == null) {
        throw new IllegalArgumentException("Argument \"open_mode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("open_mode", openMode);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // An argument that was never set is simply absent from the resulting Bundle.
      Bundle __result = new Bundle();
      if (arguments.containsKey("index_list")) {
        int indexList = (int) arguments.get("index_list");
        __result.putInt("index_list", indexList);
      }
      if (arguments.containsKey("room_id_key")) {
        int roomIdKey = (int) arguments.get("room_id_key");
        __result.putInt("room_id_key", roomIdKey);
      }
      if (arguments.containsKey("open_mode")) {
        OpenMode openMode = (OpenMode) arguments.get("open_mode");
        // Chosen by the OpenMode class alone, so the same branch runs on every call; a type that
        // is neither Parcelable nor Serializable makes every call with open_mode set throw.
        if (Parcelable.class.isAssignableFrom(OpenMode.class) || openMode == null) {
          __result.putParcelable("open_mode", Parcelable.class.cast(openMode));
        } else if (Serializable.class.isAssignableFrom(OpenMode.class)) {
          __result.putSerializable("open_mode", Serializable.class.cast(openMode));
        } else {
          throw new UnsupportedOperationException(OpenMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("navigate_arg")) {
        Bundle navigateArg = (Bundle) arguments.get("navigate_arg");
        // Bundle implements Parcelable, so a stored navigate_arg is always written with
        // putParcelable.
        if (Parcelable.class.isAssignableFrom(Bundle.class) || navigateArg == null) {
          __result.putParcelable("navigate_arg", Parcelable.class.cast(navigateArg));
        } else if (Serializable.class.isAssignableFrom(Bundle.class)) {
          __result.putSerializable("navigate_arg", Serializable.class.cast(navigateArg));
        } else {
          throw new UnsupportedOperationException(Bundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public int getIndexList() {
      // -1 when no index was stored; an explicit -1 reads the same, and only equals sees the
      // difference.
      return arguments.containsKey("index_list") ? (int) arguments.get("index_list") : -1;
    }

    @SuppressWarnings("unchecked")
    public int getRoomIdKey() {
      return arguments.containsKey("room_id_key") ? (int) arguments.get("room_id_key") : -1;
    }

    @SuppressWarnings("unchecked")
    public OpenMode getOpenMode() {
      return (OpenMode) arguments.get("open_mode");
    }

    @SuppressWarnings("unchecked")
    public Bundle getNavigateArg() {
      // Null when navigate_arg is absent from the map.
      return (Bundle) arguments.get("navigate_arg");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionToMqttClientSettingFragment that = (ActionToMqttClientSettingFragment) object;
      // Each key's presence must match before its value is compared, because the getters return
      // the same default whether a key is missing or holds that default.
      if (arguments.containsKey("index_list") != that.arguments.containsKey("index_list")) {
        return false;
      }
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
      if (getOpenMode() != null ? !getOpenMode().equals(that.getOpenMode()) : that.getOpenMode() != null) {
        return false;
      }
      if (arguments.containsKey("navigate_arg") != that.arguments.containsKey("navigate_arg")) {
        return false;
      }
      // Bundle does not override equals, so two navigate_arg values match only when they are the
      // same instance or both null.
      if (getNavigateArg() != null ? !getNavigateArg().equals(that.getNavigateArg()) : that.getNavigateArg() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Combines values in declaration order with multiplier 31; e.g. index 0, room 1, no mode and
      // no navigate_arg give 1*31+0=31, 31*31+1=962, 962*31=29822, 29822*31=924482, then 924482*31
      // plus the action id.
      result = 31 * result + getIndexList();
      result = 31 * result + getRoomIdKey();
      result = 31 * result + (getOpenMode() != null ? getOpenMode().hashCode() : 0);
      result = 31 * result + (getNavigateArg() != null ? getNavigateArg().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRoomMqttClientListFragmentToMqttClientSettingFragment(actionId=" + getActionId() + "){"
          + "indexList=" + getIndexList()
          + ", roomIdKey=" + getRoomIdKey()
          + ", openMode=" + getOpenMode()
          + ", navigateArg=" + getNavigateArg()
          + "}";
    }

    @Override
    public int getActionId() {
      // Same fixed action id for every instance, independent of the arguments.
      return R.id.action_roomMqttClientListFragment_to_mqttClientSettingFragment;
    }
  }
}
