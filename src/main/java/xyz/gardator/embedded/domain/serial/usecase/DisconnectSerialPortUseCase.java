/*
 * Wraps a UsbSerialPortModel in DisconnectSerialPortParams and returns the Completable from one
 * repository call made with that model. The params object is built only through the static of
 * factory, because its constructor is private.
 */
package xyz.gardator.embedded.domain.serial.usecase;

import io.reactivex.Completable;

import xyz.gardator.embedded.domain.model.UsbSerialPortModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

/**
 * Passes the stored port model to the repository's updateUsbPort.
 */
public class DisconnectSerialPortUseCase {

  private final ConnectionRepository repository;

  public DisconnectSerialPortUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  public Completable execute(DisconnectSerialPortParams params) {
    // The model is not checked or changed here, so whatever was given to of, null included, goes
    // straight to the repository.
    return repository.updateUsbPort(params.model);
  }

  public static final class DisconnectSerialPortParams {
    private final UsbSerialPortModel model;

    private DisconnectSerialPortParams(UsbSerialPortModel model) {
      this.model = model;
    }

    public static DisconnectSerialPortParams of(UsbSerialPortModel model) {
      return new DisconnectSerialPortParams(model);
    }
  }
}
