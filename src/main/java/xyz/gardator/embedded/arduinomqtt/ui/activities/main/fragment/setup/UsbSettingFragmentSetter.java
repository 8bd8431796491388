/*
 * Writes injected values into UsbSettingFragment's fields through eight static methods, one field
 * each, with no checks: a null is stored as given, and a later call replaces an earlier value. The
 * fields must be visible from this package for these assignments to compile.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Sets the injected fields of a UsbSettingFragment directly.
 */
public final class UsbSettingFragmentSetter {
  public static void injectBaudRateAdapter(UsbSettingFragment instance, ArrayAdapter adapter) {
    instance.baudRateAdapter = adapter;
  }

  public static void injectDataBitsAdapter(UsbSettingFragment instance, ArrayAdapter adapter) {
    instance.dataBitsAdapter = adapter;
  }

  public static void injectStopBitsAdapter(UsbSettingFragment instance, ArrayAdapter adapter) {
    instance.stopBitsAdapter = adapter;
  }

  public static void injectParityAdapter(UsbSettingFragment instance, ArrayAdapter adapter) {
    instance.parityAdapter = adapter;
  }

  public static void injectFlowControlAdapter(UsbSettingFragment instance, ArrayAdapter adapter) {
    instance.flowControlAdapter = adapter;
  }

  /**
   * Takes the split-mode adapter, such as the one SplitInputOptionsAdapterFactory builds.
   */
  public static void injectSplitInputAdapter(UsbSettingFragment instance, ArrayAdapter adapter) {
    instance.splitInputAdapter = adapter;
  }

  /**
   * The map and the list are stored by reference, so later changes to them show in the fragment.
   */
  public static void injectRegexKeyMap(UsbSettingFragment instance, HashMap<String, String> regexKeyMap) {
    instance.regexKeyMap = regexKeyMap;
  }

  public static void injectControlCharNames(UsbSettingFragment instance, List<String> controlCharNames) {
    instance.controlCharNames = controlCharNames;
  }
}
