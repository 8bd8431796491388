/*
 * Stops one transfer: delete unwraps the ConnectionIdRequest and returns the Completable from
 * TransferRepository.stopTransfer for that id.
 */
package xyz.gardator.embedded.domain.usecase.transfer;

import io.reactivex.Completable;

import xyz.gardator.embedded.domain.repository.TransferRepository;

public class DeleteUseCase {
    private final TransferRepository repository;

    public DeleteUseCase(TransferRepository repository) {
        this.repository = repository;
    }

    public Completable delete(ConnectionIdRequest request) {
        return repository.stopTransfer(request.connectionId);
    }

    /**
     * Private constructor, so of is the only way to build one; the id is not checked, and 0 or
     * negative values pass through to the repository.
     */
    public final static class ConnectionIdRequest{
        private final int connectionId;

        private ConnectionIdRequest(int connectionId) {
            this.connectionId = connectionId;
        }

        public static ConnectionIdRequest of(int connectionId){
            return new ConnectionIdRequest(connectionId);
        }
    }
}
