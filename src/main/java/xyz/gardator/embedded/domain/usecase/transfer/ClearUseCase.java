/*
 * Keeps the TransferRepository it is given; it declares no method that uses it.
 */
package xyz.gardator.embedded.domain.usecase.transfer;

import xyz.gardator.embedded.domain.repository.TransferRepository;

public class ClearUseCase {
    private final TransferRepository repository;

    public ClearUseCase(TransferRepository repository) {
        this.repository = repository;
    }
}
