/*
 * Passes the model held in SaveBridgeParams to the repository's updateBridge, while
 * ConnectBridgeUseCase calls saveBridge with a model it builds from parts.
 */
package xyz.gardator.embedded.domain.bridge.usecase;

import io.reactivex.Completable;

import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class SaveBridgeUseCase {
  private final ConnectionRepository repository;

  public SaveBridgeUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  public Completable execute(SaveBridgeParams params) {
    // No validation happens here: the model reaches updateBridge exactly as it was given to of.
    return repository.updateBridge(params.model);
  }

  public static final class SaveBridgeParams {
    private final BridgeConnectionModel model;

    private SaveBridgeParams(BridgeConnectionModel model) {
      this.model = model;
    }

    public static SaveBridgeParams of(BridgeConnectionModel model) {
      return new SaveBridgeParams(model);
    }
  }
}
