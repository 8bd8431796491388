package xyz.gardator.embedded.domain.repository;

import io.reactivex.Completable;
import io.reactivex.g;

import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.TransferModel;

public interface TransferRepository {
    /**
     * One call may emit several status updates over time, not a single result.
     */
    g<TransferModel> transfer(SnapshotAllModel model);
    Completable deleteById(int connectionId);
}
