/*
 * Supplies an EventTrackerRepository to Dagger by having TelenorNorgeModule build one from a
 * Context, a RestServiceTelenorNorge and a SyncSettingsDataStore. The constructor and create only
 * store the module and one provider per dependency. get resolves the providers and passes the
 * values to the static helper, which calls the module method and rejects a null result. Nothing
 * built is kept here, so each get call goes back to the module.
 */
package app.dagger;

import android.content.Context;

import app.net.RestServiceTelenorNorge;
import app.repository.EventTrackerRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;

public final class TelenorNorgeModule_ProvidesEventTrackerRepositoryFactory implements Factory<EventTrackerRepository> {
  private final TelenorNorgeModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<RestServiceTelenorNorge> restServiceTelenorProvider;

  private final javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  public TelenorNorgeModule_ProvidesEventTrackerRepositoryFactory(TelenorNorgeModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<RestServiceTelenorNorge> restServiceTelenorProvider,
      javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.restServiceTelenorProvider = restServiceTelenorProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
  }

  @Override
  public EventTrackerRepository get() {
    // Java evaluates arguments left to right, so the context is resolved first, then the REST
    // service, then the data store; a provider that throws stops the call before the module method
    // runs.
    return providesEventTrackerRepository(module, contextProvider.get(), restServiceTelenorProvider.get(), syncSettingsDataStoreProvider.get());
  }

  public static TelenorNorgeModule_ProvidesEventTrackerRepositoryFactory create(TelenorNorgeModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<RestServiceTelenorNorge> restServiceTelenorProvider,
      javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    return new TelenorNorgeModule_ProvidesEventTrackerRepositoryFactory(module, contextProvider, restServiceTelenorProvider, syncSettingsDataStoreProvider);
  }

  public static EventTrackerRepository providesEventTrackerRepository(TelenorNorgeModule instance,
      Context context, RestServiceTelenorNorge restServiceTelenor,
      SyncSettingsDataStore syncSettingsDataStore) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, otherwise
    // it returns the same object.
    return Preconditions.checkNotNullFromProvides(instance.providesEventTrackerRepository(context, restServiceTelenor, syncSettingsDataStore));
  }
}
