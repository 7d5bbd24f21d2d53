/*
 * Supplies a MergeRepository by pulling the sync settings store, the REST service and a
 * DomainValidator from their providers and passing them to
 * TelenorNorgeModule.providesMergeRepository. The module and providers are fixed at construction,
 * and get resolves them anew each time it runs. The static method wraps the module call with a
 * null check.
 */
package app.dagger;

import app.net.RestServiceTelenorNorge;
import app.repository.MergeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.utils.DomainValidator;

public final class TelenorNorgeModule_ProvidesMergeRepositoryFactory implements Factory<MergeRepository> {
  private final TelenorNorgeModule module;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  /**
   * Holds the REST service provider under a shorter name than the matching parameter of
   * providesMergeRepository; it still goes into the second dependency slot.
   */
  private final Provider<RestServiceTelenorNorge> restServiceTelenorProvider;

  private final Provider<DomainValidator> domainValidatorProvider;

  public TelenorNorgeModule_ProvidesMergeRepositoryFactory(TelenorNorgeModule module,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<RestServiceTelenorNorge> restServiceTelenorProvider,
      Provider<DomainValidator> domainValidatorProvider) {
    this.module = module;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.restServiceTelenorProvider = restServiceTelenorProvider;
    this.domainValidatorProvider = domainValidatorProvider;
  }

  @Override
  public MergeRepository get() {
    // Argument order follows providesMergeRepository: settings store, REST service, then
    // validator. All three providers are asked again on every call.
    return providesMergeRepository(module, syncSettingsDataStoreProvider.get(), restServiceTelenorProvider.get(), domainValidatorProvider.get());
  }

  public static TelenorNorgeModule_ProvidesMergeRepositoryFactory create(TelenorNorgeModule module,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<RestServiceTelenorNorge> restServiceTelenorProvider,
      Provider<DomainValidator> domainValidatorProvider) {
    return new TelenorNorgeModule_ProvidesMergeRepositoryFactory(module, syncSettingsDataStoreProvider, restServiceTelenorProvider, domainValidatorProvider);
  }

  public static MergeRepository providesMergeRepository(TelenorNorgeModule instance,
      SyncSettingsDataStore syncSettingsDataStore,
      RestServiceTelenorNorge restServiceTelenorNorge, DomainValidator domainValidator) {
    // Throws a NullPointerException when the module returns null, so callers of get never receive
    // a null MergeRepository.
    return Preconditions.checkNotNullFromProvides(instance.providesMergeRepository(syncSettingsDataStore, restServiceTelenorNorge, domainValidator));
  }
}
