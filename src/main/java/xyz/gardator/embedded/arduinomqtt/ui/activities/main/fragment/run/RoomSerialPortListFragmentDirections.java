/*
 * Builds the navigation request from the room serial port list to the USB setting screen, with
 * optional room_id_key, open_mode and index_list arguments. The factory returns an empty action,
 * setters chain into a private map, and getArguments writes only the keys that were set into a
 * Bundle. The getters, equals, hashCode and toString read the same map and go through the keys in
 * the order room id, open mode, index.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.common.OpenMode;

public class RoomSerialPortListFragmentDirections {
  /**
   * Every call hands back a new, argument-free instance.
   */
  public static ActionToUsbSettingFragment actionToUsbSetting() {
    return new ActionToUsbSettingFragment();
  }

  public static class ActionToUsbSettingFragment implements NavDirections {
    /**
     * Map of set arguments only; a missing key means that argument was never supplied.
     */
    private final HashMap arguments = new HashMap();

    private ActionToUsbSettingFragment() {
    }

    /**
     * Stores the room id, replacing any earlier one, and returns this so further setters can
     * chain.
     */
    public ActionToUsbSettingFragment setRoomIdKey(int roomIdKey) {
      this.arguments.put("room_id_key", roomIdKey);
      return this;
    }

    public ActionToUsbSettingFragment setOpenMode(OpenMode openMode) {
      // A null open mode is refused, so a stored open_mode is never null.
      if (openMode == null) {
        throw new IllegalArgumentException("Argument \"open_mode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("open_mode", openMode);
      return this;
    }

    public ActionToUsbSettingFragment setIndexList(int indexList) {
      this.arguments.put("index_list", indexList);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // Missing keys are skipped, so the receiving side sees only what the caller set.
      Bundle __result = new Bundle();
      if (arguments.containsKey("room_id_key")) {
        int roomIdKey = (int) arguments.get("room_id_key");
        __result.putInt("room_id_key", roomIdKey);
      }
      if (arguments.containsKey("open_mode")) {
        OpenMode openMode = (OpenMode) arguments.get("open_mode");
        // The test is on the OpenMode class rather than the value, so all calls take one fixed
        // branch; an enum, being Serializable in Java, takes the second unless it is also
        // Parcelable.
        if (Parcelable.class.isAssignableFrom(OpenMode.class) || openMode == null) {
          __result.putParcelable("open_mode", Parcelable.class.cast(openMode));
        } else if (Serializable.class.isAssignableFrom(OpenMode.class)) {
          __result.putSerializable("open_mode", Serializable.class.cast(openMode));
        } else {
          throw new UnsupportedOperationException(OpenMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("index_list")) {
        int indexList = (int) arguments.get("index_list");
        __result.putInt("index_list", indexList);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public int getRoomIdKey() {
      // -1 stands for no room id having been set; an explicit -1 is indistinguishable here.
      return arguments.containsKey("room_id_key") ? (int) arguments.get("room_id_key") : -1;
    }

    @SuppressWarnings("unchecked")
    public OpenMode getOpenMode() {
      // Returns null when open_mode was never set.
      return (OpenMode) arguments.get("open_mode");
    }

    @SuppressWarnings("unchecked")
    public int getIndexList() {
      return arguments.containsKey("index_list") ? (int) arguments.get("index_list") : -1;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionToUsbSettingFragment that = (ActionToUsbSettingFragment) object;
      // Compares presence first: one side with setRoomIdKey(-1) and one with no room id both read
      // -1 from the getter, but the key check keeps them unequal.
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
      if (arguments.containsKey("index_list") != that.arguments.containsKey("index_list")) {
        return false;
      }
      if (getIndexList() != that.getIndexList()) {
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
      // Mixes values with multiplier 31 in the order room, mode, index; e.g. room 3, no mode,
      // index 4 give 1*31+3=34, 34*31+0=1054, 1054*31+4=32678, then 32678*31 plus the action id.
      result = 31 * result + getRoomIdKey();
      result = 31 * result + (getOpenMode() != null ? getOpenMode().hashCode() : 0);
      result = 31 * result + getIndexList();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRoomSerialPortListFragmentToUsbSettingFragment(actionId=" + getActionId() + "){"
          + "roomIdKey=" + getRoomIdKey()
          + ", openMode=" + getOpenMode()
          + ", indexList=" + getIndexList()
          + "}";
    }

    @Override
    public int getActionId() {
      // Action id for this transition; it does not change with the arguments.
      return R.id.action_roomSerialPortListFragment_to_usbSettingFragment;
    }
  }
}
