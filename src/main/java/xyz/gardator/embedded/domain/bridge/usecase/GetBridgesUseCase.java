/*
 * Looks up bridges by passing the bridge id held in GetBridgesParams to the repository's
 * findBridges and returning its Flowable. Each item that Flowable emits is a whole list of models,
 * not a single model.
 */
package xyz.gardator.embedded.domain.bridge.usecase;

import io.reactivex.Flowable;

import java.util.List;

import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class GetBridgesUseCase {
  private final ConnectionRepository repository;

  public GetBridgesUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  public Flowable<List<BridgeConnectionModel>> execute(GetBridgesParams params) {
    return repository.findBridges(params.bridgeId);
  }

  public static final class GetBridgesParams {
    /**
     * The id is stored without a null check, so whatever is given to of, null included, goes to
     * findBridges as it is.
     */
    private String bridgeId;

    private GetBridgesParams(String bridgeId) {
      this.bridgeId = bridgeId;
    }

    public static GetBridgesParams of(String bridgeId) {
      return new GetBridgesParams(bridgeId);
    }
  }
}
