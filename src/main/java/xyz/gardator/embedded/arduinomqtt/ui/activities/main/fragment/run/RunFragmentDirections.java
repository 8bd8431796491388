/*
 * Gives the run screen three argument-free navigation directions, one per room list; each wraps
 * only a navigation graph action id, so its argument Bundle is empty.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.run;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import xyz.gardator.embedded.arduinomqtt.R;

public class RunFragmentDirections {
  public static NavDirections actionToRoomSerialPortList() {
    return new ActionOnlyNavDirections(R.id.action_runFragment_to_roomSerialPortListFragment);
  }

  public static NavDirections actionToRoomMqttClientList() {
    return new ActionOnlyNavDirections(R.id.action_runFragment_to_roomMqttClientListFragment);
  }

  public static NavDirections actionToRoomBridgeList() {
    return new ActionOnlyNavDirections(R.id.action_runFragment_to_roomBridgeListFragment);
  }
}
