/*
 * Wraps a UsbSerialPortModel in ConnectSerialPortParams and returns the Completable from one
 * repository call made with it. The params object is the only way the model reaches execute, and
 * it is built through the static of factory because its constructor is private.
 */
package xyz.gardator.embedded.domain.serial.usecase;

import io.reactivex.Completable;

import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

/**
 * Sends the stored port model to the repository's deleteUsbPort.
 */
public class ConnectSerialPortUseCase {

  private final ConnectionRepository repository;

  public ConnectSerialPortUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  public Completable execute(ConnectSerialPortParams params) {
    // No checks run before this call, so a null model given to of reaches the repository as it is.
    return repository.deleteUsbPort(params.model);
  }

  public static final class ConnectSerialPortParams {
    private final UsbSerialPortModel model;

    private ConnectSerialPortParams(UsbSerialPortModel model) {
      this.model = model;
    }

    public static ConnectSerialPortParams of(UsbSerialPortModel model) {
      return new ConnectSerialPortParams(model);
    }
  }
}
