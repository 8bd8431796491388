/*
 * Sets the adapter field of a MqttClientSettingFragment instance to the given ArrayAdapter,
 * replacing any earlier one.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import android.widget.ArrayAdapter;

public final class ArrayAdapterInjector {
  public static void injectAdapter(MqttClientSettingFragment instance, ArrayAdapter adapter) {
    instance.adapter = adapter;
  }
}
