package xyz.gardator.embedded.domain.serial.usecase;

import io.reactivex.Completable;

import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

/**
 * Adds a new serial port setting through the repository's saveUsbPort.
 */
public class UsbUploadRequest {

  private final ConnectionRepository repository;

  public UsbUploadRequest(ConnectionRepository repository) {
    this.repository = repository;
  }

  /**
   * The private constructor and of() are the only way in, so the model saved here always has
   * config id 0.
   */
  public Completable execute(UsbUploadParams params) {
    return repository.saveUsbPort(params.model);
  }

  /**
   * Created only through of(); the arguments follow the UsbSerialPortModel constructor after its
   * config id, which stays 0 so the database assigns one.
   */
  public static final class UsbUploadParams {
    private final UsbSerialPortModel model;

    private UsbUploadParams(UsbSerialPortModel model) {
      this.model = model;
    }

    public static UsbUploadParams of(int baudRate, int dataBits, int stopBits, int parity,
        int flowControl, int splitIndex, long splitValue, String splitRegex, String usbKey,
        int usbVid, int usbPid, int splitFrameStart, int splitFrameStop, boolean useMatchGroup) {
      // The leading 0 is the config id. Many neighbouring arguments share a type, so a swap still
      // compiles; keep this order in step with the model constructor.
      return new UsbUploadParams(new UsbSerialPortModel(0, baudRate, dataBits, stopBits, parity,
          flowControl, splitIndex, splitValue, splitRegex, usbKey, usbVid, usbPid,
          splitFrameStart, splitFrameStop, useMatchGroup));
    }
  }
}
