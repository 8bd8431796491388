/*
 * Builds the navigation request from the room bridge list to the bridge setting screen, carrying
 * up to three optional arguments. The static factory returns an empty action, chained setters fill
 * a private map, and getArguments copies only the keys that were set into a Bundle for the
 * navigation library. The getters, equals, hashCode and toString all read that same map, and the
 * int getters return -1 for a key that was never set.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.common.OpenMode;

public class RoomBridgeListFragmentDirections {
  /**
   * Each call returns a new instance with no arguments set; the private constructor makes this the
   * only way to obtain one from outside the class.
   */
  public static ActionToBridgeSettingFragment actionToBridgeSetting() {
    return new ActionToBridgeSettingFragment();
  }

  public static class ActionToBridgeSettingFragment implements NavDirections {
    /**
     * Raw map keyed by argument name. A key is present only after its setter has run, which is how
     * getArguments and equals tell an unset argument from a set one.
     */
    private final HashMap arguments = new HashMap();

    private ActionToBridgeSettingFragment() {
    }

    /**
     * Overwrites any earlier value for the key and returns this so calls chain, e.g.
     * actionToBridgeSetting().setIndexList(2).setRoomIdKey(5).
     */
    public ActionToBridgeSettingFragment setIndexList(int indexList) {
      this.arguments.put("index_list", indexList);
      return this;
    }

    public ActionToBridgeSettingFragment setRoomIdKey(int roomIdKey) {
      this.arguments.put("room_id_key", roomIdKey);
      return this;
    }

    public ActionToBridgeSettingFragment setOpenMode(OpenMode openMode) {
      // Null is refused here, so once open_mode is in the map its value is never null.
      if (openMode == null) {
        throw new IllegalArgumentException("Argument \"open_mode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("open_mode", openMode);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // Keys that were never set are left out of the Bundle rather than written with defaults.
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
        // The branch depends only on the OpenMode class, not on the value, so every call takes the
        // same one; an enum, which Java makes Serializable, goes to putSerializable unless it also
        // implements Parcelable.
        if (Parcelable.class.isAssignableFrom(OpenMode.class) || openMode == null) {
          __result.putParcelable("open_mode", Parcelable.class.cast(openMode));
        } else if (Serializable.class.isAssignableFrom(OpenMode.class)) {
          __result.putSerializable("open_mode", Serializable.class.cast(openMode));
        } else {
          throw new UnsupportedOperationException(OpenMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public int getIndexList() {
      // Returns -1 when no index was set, so through this getter an unset index and an explicit -1
      // look the same.
      return arguments.containsKey("index_list") ? (int) arguments.get("index_list") : -1;
    }

    @SuppressWarnings("unchecked")
    public int getRoomIdKey() {
      return arguments.containsKey("room_id_key") ? (int) arguments.get("room_id_key") : -1;
    }

    @SuppressWarnings("unchecked")
    public OpenMode getOpenMode() {
      // Null when open_mode was never set.
      return (OpenMode) arguments.get("open_mode");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionToBridgeSettingFragment that = (ActionToBridgeSettingFragment) object;
      // Presence is checked before value because the getters hide it: setIndexList(-1) on one side
      // and no call on the other both read -1, yet this check makes the two unequal.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds each value in with multiplier 31, and int overflow simply wraps. With index 2, room
      // 5 and no mode: 1*31+2=33, 33*31+5=1028, 1028*31+0=31868, then 31868*31 plus the action id.
      // Presence affects only equals, so equal objects still hash alike.
      result = 31 * result + getIndexList();
      result = 31 * result + getRoomIdKey();
      result = 31 * result + (getOpenMode() != null ? getOpenMode().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRoomBridgeListFragmentToBridgeSettingFragment(actionId=" + getActionId() + "){"
          + "indexList=" + getIndexList()
          + ", roomIdKey=" + getRoomIdKey()
          + ", openMode=" + getOpenMode()
          + "}";
    }

    @Override
    public int getActionId() {
      // Navigation graph action id for this transition; it is the same for every instance,
      // whatever arguments are set.
      return R.id.action_roomBridgeListFragment_to_bridgeSettingFragment;
    }
  }
}
