/*
 * Wraps an existing BridgeConnectionModel in DeleteBridgeParams and forwards it unchanged to the
 * repository's deleteBridge, returning that Completable. The model can reach this use case only
 * through the params object, which the static of factory builds.
 */
package xyz.gardator.embedded.domain.bridge.usecase;

import io.reactivex.Completable;

import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class DeleteBridgeUseCase {
  private final ConnectionRepository repository;

  public DeleteBridgeUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  public Completable execute(DeleteBridgeParams params) {
    // The private model field can be read directly here because DeleteBridgeParams is nested in
    // this class.
    return repository.deleteBridge(params.model);
  }

  public static final class DeleteBridgeParams {
    private final BridgeConnectionModel model;

    private DeleteBridgeParams(BridgeConnectionModel model) {
      this.model = model;
    }

    public static DeleteBridgeParams of(BridgeConnectionModel model) {
      return new DeleteBridgeParams(model);
    }
  }
}
