/*
 * Keeps the ConnectionRepository given to its constructor in a final field, and the class declares
 * no other members.
 */
package xyz.gardator.embedded.domain.bridge.usecase;

import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class BridgeStore {

  private final ConnectionRepository repository;

  public BridgeStore(ConnectionRepository repository) {
    this.repository = repository;
  }

}
