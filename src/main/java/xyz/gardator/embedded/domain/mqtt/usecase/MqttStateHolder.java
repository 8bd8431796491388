/*
 * Keeps the ConnectionRepository given to its constructor in a final field, and the class declares
 * no other members.
 */
package xyz.gardator.embedded.domain.mqtt.usecase;

import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class MqttStateHolder {

  private final ConnectionRepository repository;

  public MqttStateHolder(ConnectionRepository repository) {
    this.repository = repository;
  }

}
