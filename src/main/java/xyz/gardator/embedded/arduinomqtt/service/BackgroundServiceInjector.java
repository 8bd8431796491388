/*
 * Static setters that assign each injectable field of BackgroundService: the two schedulers and
 * five use cases, one method per field. They write the package-private fields directly, so this
 * class has to stay in the service's package. None checks its argument, so a null passed in is
 * stored as is. They must run before onStartCommand reads the fields.
 */
package xyz.gardator.embedded.arduinomqtt.service;

import io.reactivex.Scheduler;

import xyz.gardator.embedded.domain.snapshot.usecase.GetSnapshotUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.ClearUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.DeleteUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.SyncUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.TransferUseCase;

public final class BackgroundServiceInjector {

    public static void injectMainThreadScheduler(BackgroundService instance, Scheduler mainThreadScheduler) {
        instance.mainThreadScheduler = mainThreadScheduler;
    }

    public static void injectIoScheduler(BackgroundService instance, Scheduler ioScheduler) {
        instance.ioScheduler = ioScheduler;
    }

    public static void injectClearUseCase(BackgroundService instance, ClearUseCase clearUseCase) {
        instance.clearUseCase = clearUseCase;
    }

    public static void injectDeleteUseCase(BackgroundService instance, DeleteUseCase deleteUseCase) {
        instance.deleteUseCase = deleteUseCase;
    }

    public static void injectTransferUseCase(BackgroundService instance, TransferUseCase transferUseCase) {
        instance.transferUseCase = transferUseCase;
    }

    public static void injectSyncUseCase(BackgroundService instance, SyncUseCase syncUseCase) {
        instance.syncUseCase = syncUseCase;
    }

    public static void injectGetSnapshotUseCase(BackgroundService instance, GetSnapshotUseCase getSnapshotUseCase) {
        instance.getSnapshotUseCase = getSnapshotUseCase;
    }

}
