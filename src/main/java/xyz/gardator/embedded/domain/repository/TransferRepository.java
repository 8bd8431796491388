/*
 * Contract for running transfers: transfer streams TransferModel events for a snapshot, and
 * stopTransfer ends one connection by its id.
 */
package xyz.gardator.embedded.domain.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.TransferModel;

public interface TransferRepository {
    Flowable<TransferModel> transfer(SnapshotAllModel model);
    Completable stopTransfer(int connectionId);
}
