/*
 * Dagger factory for SerialPortHolder; get() delegates to provideInstance, which resolves a
 * ConnectionRepository from repositoryProvider and passes it to
 * UseCaseFactories.provideSerialPortHolder, keeping no instance of its own.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import xyz.gardator.embedded.domain.serial.usecase.SerialPortHolder;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public final class ProvideSerialPortHolderFactory implements Factory {
    private final Provider<ConnectionRepository> repositoryProvider;

    @Override
    public Object get() {
        return provideInstance();
    }

    public ProvideSerialPortHolderFactory(Provider<ConnectionRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public SerialPortHolder provideInstance() {
        // A null from UseCaseFactories surfaces as a NullPointerException with this message.
        return Preconditions.checkNotNull(UseCaseFactories.provideSerialPortHolder(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Stores the provider; nothing is resolved until get().
     */
    public static Factory<SerialPortHolder> create(Provider<ConnectionRepository> repositoryProvider) {
        return new ProvideSerialPortHolderFactory(repositoryProvider);
    }
}
