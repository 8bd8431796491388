/*
 * Keeps the ConnectionRepository given to its constructor in a final field, and the class declares
 * no other members.
 */
package xyz.gardator.embedded.domain.serial.usecase;

import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class SerialPortRetryHolder {

  private final ConnectionRepository repository;

  public SerialPortRetryHolder(ConnectionRepository repository) {
    this.repository = repository;
  }

}
