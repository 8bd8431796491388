/*
 * Supplies the StorageContract by calling AppModule.provideDataSource. That method takes no
 * inputs, so the factory holds no providers and one shared instance serves every caller.
 */
package xyz.gardator.embedded.arduinomqtt.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import xyz.gardator.embedded.data.common.StorageContract;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataFactory implements Factory<StorageContract> {
  private static final DataFactory INSTANCE = new DataFactory();

  @Override
  public StorageContract get() {
    // provideDataSource runs again on every get, and a null result throws NullPointerException
    // here.
    return Preconditions.checkNotNull(AppModule.provideDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StorageContract> create() {
    return INSTANCE;
  }
}
