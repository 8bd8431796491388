/*
 * Lists USB serial ports by passing the device id from GetSerialPortsParams to the repository's
 * findUsbPorts and returning its Flowable. Each item that Flowable emits is a whole list of port
 * models.
 */
package xyz.gardator.embedded.domain.serial.usecase;

import io.reactivex.Flowable;

import java.util.List;

import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class GetSerialPortsUseCase {

  private final ConnectionRepository repository;

  public GetSerialPortsUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  public Flowable<List<UsbSerialPortModel>> execute(GetSerialPortsParams params) {
    return repository.findUsbPorts(params.deviceId);
  }

  public static final class GetSerialPortsParams {
    /**
     * The device id is stored as given, without a null or blank check, so a null id reaches
     * findUsbPorts unchanged.
     */
    private String deviceId;

    private GetSerialPortsParams(String deviceId) {
      this.deviceId = deviceId;
    }

    public static GetSerialPortsParams of(String deviceId) {
      return new GetSerialPortsParams(deviceId);
    }
  }
}
