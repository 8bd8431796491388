/*
 * Static setters that each write one ArrayAdapter into a named field of an UploadFirmwareFragment,
 * so those fields must be visible to this package. There are ten, one per adapter field, and none
 * checks its arguments, so a null adapter is stored as given.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload;

import android.widget.ArrayAdapter;

public final class UploadFirmwareFragmentSetter {
  /**
   * Each setter is a plain field write with no side effects, so calling one again replaces the
   * adapter already stored.
   */
  public static void setBaudAdapter(UploadFirmwareFragment instance, ArrayAdapter adapter) {
    instance.baudAdapter = adapter;
  }

  public static void setDataSizeAdapter(UploadFirmwareFragment instance, ArrayAdapter adapter) {
    instance.dataSizeAdapter = adapter;
  }

  public static void setStopBitAdapter(UploadFirmwareFragment instance, ArrayAdapter adapter) {
    instance.stopBitAdapter = adapter;
  }

  public static void setParityAdapter(UploadFirmwareFragment instance, ArrayAdapter adapter) {
    instance.parityAdapter = adapter;
  }

  public static void setHandshakeAdapter(UploadFirmwareFragment instance, ArrayAdapter adapter) {
    instance.handshakeAdapter = adapter;
  }

  public static void setMcuAdapter(UploadFirmwareFragment instance, ArrayAdapter adapter) {
    instance.mcuAdapter = adapter;
  }

  public static void setProtocolAdapter(UploadFirmwareFragment instance, ArrayAdapter adapter) {
    instance.protocolAdapter = adapter;
  }

  public static void setPreOpenAdapter(UploadFirmwareFragment instance, ArrayAdapter adapter) {
    instance.preOpenAdapter = adapter;
  }

  public static void setPostOpenAdapter(UploadFirmwareFragment instance, ArrayAdapter adapter) {
    instance.postOpenAdapter = adapter;
  }

  public static void setCloseAdapter(UploadFirmwareFragment instance, ArrayAdapter adapter) {
    instance.closeAdapter = adapter;
  }
}
