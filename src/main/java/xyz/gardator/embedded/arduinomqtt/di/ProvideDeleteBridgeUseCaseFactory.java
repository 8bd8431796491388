/*
 * Dagger factory for DeleteBridgeUseCase: get() calls provideInstance, which resolves a
 * ConnectionRepository from repositoryProvider and passes it to
 * UseCaseFactories.provideDeleteBridgeUseCase; nothing is cached here.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import xyz.gardator.embedded.domain.bridge.usecase.DeleteBridgeUseCase;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public final class ProvideDeleteBridgeUseCaseFactory implements Factory {
    private final Provider<ConnectionRepository> repositoryProvider;

    @Override
    public Object get() {
        return provideInstance();
    }

    public ProvideDeleteBridgeUseCaseFactory(Provider<ConnectionRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public DeleteBridgeUseCase provideInstance() {
        // A null result stops here with a NullPointerException carrying this message rather than
        // being returned.
        return Preconditions.checkNotNull(UseCaseFactories.provideDeleteBridgeUseCase(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Wraps the provider in a new factory; the repository is only looked up when get() runs.
     */
    public static Factory<DeleteBridgeUseCase> create(Provider<ConnectionRepository> repositoryProvider) {
        return new ProvideDeleteBridgeUseCaseFactory(repositoryProvider);
    }
}
