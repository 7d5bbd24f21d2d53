/*
 * Exposes an AdvertRepository by passing an AdvertRepositoryImpl through the module's
 * providesAdvertRepository. Consumers depend on the interface type while the implementation comes
 * from its own binding. The implementation provider is resolved on each get(), and a null return
 * from the module is rejected.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.domain.ads.AdvertRepositoryImpl;
import se.melterel.contactsync.clientapi.repository.AdvertRepository;

public final class TelenorNorgeModule_ProvidesAdvertRepositoryFactory implements Factory<AdvertRepository> {
  private final TelenorNorgeModule module;

  /**
   * Source of the concrete implementation, which the module receives as its only argument.
   */
  private final Provider<AdvertRepositoryImpl> advertRepositoryImplProvider;

  public TelenorNorgeModule_ProvidesAdvertRepositoryFactory(TelenorNorgeModule module,
      Provider<AdvertRepositoryImpl> advertRepositoryImplProvider) {
    this.module = module;
    this.advertRepositoryImplProvider = advertRepositoryImplProvider;
  }

  @Override
  public AdvertRepository get() {
    return provideInstance(module, advertRepositoryImplProvider);
  }

  public static AdvertRepository provideInstance(TelenorNorgeModule module,
      Provider<AdvertRepositoryImpl> advertRepositoryImplProvider) {
    return proxyProvidesAdvertRepository(module, advertRepositoryImplProvider.get());
  }

  public static TelenorNorgeModule_ProvidesAdvertRepositoryFactory create(
      TelenorNorgeModule module,
      Provider<AdvertRepositoryImpl> advertRepositoryImplProvider) {
    return new TelenorNorgeModule_ProvidesAdvertRepositoryFactory(module, advertRepositoryImplProvider);
  }

  public static AdvertRepository proxyProvidesAdvertRepository(TelenorNorgeModule instance,
      AdvertRepositoryImpl advertRepositoryImpl) {
    // checkNotNull turns a null result into a NullPointerException with this message rather than
    // returning it.
    return Preconditions.checkNotNull(instance.providesAdvertRepository(advertRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
