/*
 * Fetches one SnapshotAllModel by passing the snapshot key from GetSnapshotParams to the
 * repository's getSnapshot. Unlike the list lookups it returns a Single, which delivers one value
 * or an error.
 */
package xyz.gardator.embedded.domain.snapshot.usecase;

import io.reactivex.Single;

import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class GetSnapshotUseCase {
  private final ConnectionRepository repository;

  public GetSnapshotUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  public Single<SnapshotAllModel> execute(GetSnapshotParams params) {
    return repository.getSnapshot(params.snapshotKey);
  }

  public static final class GetSnapshotParams {
    /**
     * The key is stored as given, without a null check, so a null key goes to getSnapshot
     * unchanged.
     */
    private String snapshotKey;

    private GetSnapshotParams(String snapshotKey) {
      this.snapshotKey = snapshotKey;
    }

    public static GetSnapshotParams of(String snapshotKey) {
      return new GetSnapshotParams(snapshotKey);
    }
  }
}
