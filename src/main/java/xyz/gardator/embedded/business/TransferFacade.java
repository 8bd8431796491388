/*
 * Implements TransferRepository by passing each call straight to TransferService. stopTransfer
 * calls stop with the config id and transfer calls transfer with the snapshot, and each returns
 * the service's RxJava result unchanged.
 */
package xyz.gardator.embedded.business;

import io.reactivex.Flowable;

import xyz.gardator.embedded.business.transfer.TransferService;
import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.TransferModel;
import xyz.gardator.embedded.domain.repository.TransferRepository;

public class TransferFacade implements TransferRepository {
    private final TransferService transferService;

    public TransferFacade(TransferService transferService) {
        this.transferService = transferService;
    }

    @Override
    public io.reactivex.Completable stopTransfer(int configId) {
        return transferService.stop(configId);
    }

    @Override
    public Flowable<TransferModel> transfer(SnapshotAllModel snapshot) {
        return transferService.transfer(snapshot);
    }
}
