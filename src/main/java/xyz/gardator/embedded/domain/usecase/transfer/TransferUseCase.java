/*
 * Starts a transfer: execute unwraps the SnapshotRequest and returns the repository's stream of
 * TransferModel events for that snapshot, such as one produced by
 * ConnectionRepository.getSnapshot.
 */
package xyz.gardator.embedded.domain.usecase.transfer;

import io.reactivex.Flowable;

import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.TransferModel;
import xyz.gardator.embedded.domain.repository.TransferRepository;

public class TransferUseCase {
    private final TransferRepository repository;

    public TransferUseCase(TransferRepository repository) {
        this.repository = repository;
    }

    public Flowable<TransferModel> execute(SnapshotRequest params) {
        return repository.transfer(params.snapshot);
    }

    /**
     * Its constructor is public, so new and of are equivalent; the snapshot is not checked, and a
     * null one reaches the repository unchanged.
     */
    public final static class SnapshotRequest {
        private final SnapshotAllModel snapshot;

        public SnapshotRequest(SnapshotAllModel snapshot) {
            this.snapshot = snapshot;
        }

        public static SnapshotRequest of(SnapshotAllModel snapshot){
            return new SnapshotRequest(snapshot);
        }
    }
}
