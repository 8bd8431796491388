/*
 * Starts a transfer for a snapshot as a stream of TransferModel events and stops it with a
 * Completable.
 */
package xyz.gardator.embedded.business.transfer;

import io.reactivex.Flowable;
import io.reactivex.Completable;

import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.TransferModel;

public interface TransferService {
    Flowable<TransferModel> transfer(SnapshotAllModel snapshot);
    Completable stop(int id);

}
