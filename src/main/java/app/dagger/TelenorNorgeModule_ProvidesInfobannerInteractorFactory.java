/*
 * Supplies an InfobannerInteractor that TelenorNorgeModule builds from a RemoteConfigRepository.
 * The repository is pulled from its provider inside get, so constructing this factory creates no
 * dependency. The static helper then calls the module method and throws a NullPointerException on
 * a null return.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.clientapi.banner.InfobannerInteractor;
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository;

public final class TelenorNorgeModule_ProvidesInfobannerInteractorFactory implements Factory<InfobannerInteractor> {
  private final TelenorNorgeModule module;

  private final javax.inject.Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  public TelenorNorgeModule_ProvidesInfobannerInteractorFactory(TelenorNorgeModule module,
      javax.inject.Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    this.module = module;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
  }

  @Override
  public InfobannerInteractor get() {
    return providesInfobannerInteractor(module, remoteConfigRepositoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesInfobannerInteractorFactory create(
      TelenorNorgeModule module,
      javax.inject.Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    return new TelenorNorgeModule_ProvidesInfobannerInteractorFactory(module, remoteConfigRepositoryProvider);
  }

  public static InfobannerInteractor providesInfobannerInteractor(TelenorNorgeModule instance,
      RemoteConfigRepository remoteConfigRepository) {
    // Public and static, so the same null-checked build works with a module and a repository
    // passed in directly, without a provider.
    return Preconditions.checkNotNullFromProvides(instance.providesInfobannerInteractor(remoteConfigRepository));
  }
}
