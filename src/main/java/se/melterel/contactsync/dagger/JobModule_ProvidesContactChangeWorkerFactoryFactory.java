/*
 * Dagger factory that supplies ContactChangeWorkerFactory by passing the settings store and the
 * change-check use case to JobModule. get resolves both Providers at call time, then the static
 * method calls the module and checks the result. No instance is kept here, so every get call asks
 * the module for a new one.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.sync.work.ContactChangeWorkerFactory;
import se.melterel.contactsync.usecase.CheckContactChangesUseCase;

public final class JobModule_ProvidesContactChangeWorkerFactoryFactory implements Factory<ContactChangeWorkerFactory> {
  private final JobModule module;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<CheckContactChangesUseCase> checkContactChangesUseCaseProvider;

  public JobModule_ProvidesContactChangeWorkerFactoryFactory(JobModule module,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<CheckContactChangesUseCase> checkContactChangesUseCaseProvider) {
    this.module = module;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.checkContactChangesUseCaseProvider = checkContactChangesUseCaseProvider;
  }

  @Override
  public ContactChangeWorkerFactory get() {
    // Dependencies are resolved through their Providers on each call, so their own scoping decides
    // whether the same store and use case come back each time.
    return providesContactChangeWorkerFactory(module, syncSettingsDataStoreProvider.get(), checkContactChangesUseCaseProvider.get());
  }

  public static JobModule_ProvidesContactChangeWorkerFactoryFactory create(JobModule module,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<CheckContactChangesUseCase> checkContactChangesUseCaseProvider) {
    return new JobModule_ProvidesContactChangeWorkerFactoryFactory(module, syncSettingsDataStoreProvider, checkContactChangesUseCaseProvider);
  }

  public static ContactChangeWorkerFactory providesContactChangeWorkerFactory(JobModule instance,
      SyncSettingsDataStore syncSettingsDataStore,
      CheckContactChangesUseCase checkContactChangesUseCase) {
    // A null from the module method fails here with NullPointerException rather than later inside
    // a worker.
    return Preconditions.checkNotNullFromProvides(instance.providesContactChangeWorkerFactory(syncSettingsDataStore, checkContactChangesUseCase));
  }
}
