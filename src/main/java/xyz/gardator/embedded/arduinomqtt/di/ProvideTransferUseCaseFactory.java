/*
 * Dagger factory for TransferUseCase, the only one here built from a TransferRepository: get()
 * runs provideInstance, which fetches that repository from repositoryProvider and passes it to
 * UseCaseFactories.provideTransferUseCase.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import xyz.gardator.embedded.domain.usecase.transfer.TransferUseCase;
import xyz.gardator.embedded.domain.repository.TransferRepository;

public final class ProvideTransferUseCaseFactory implements Factory {
    private final Provider<TransferRepository> repositoryProvider;

    @Override
    public Object get() {
        return provideInstance();
    }

    public ProvideTransferUseCaseFactory(Provider<TransferRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public TransferUseCase provideInstance() {
        // A null result fails here as a NullPointerException with this message.
        return Preconditions.checkNotNull(UseCaseFactories.provideTransferUseCase(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Stores the provider; the repository is only requested inside get().
     */
    public static Factory<TransferUseCase> create(Provider<TransferRepository> repositoryProvider) {
        return new ProvideTransferUseCaseFactory(repositoryProvider);
    }
}
