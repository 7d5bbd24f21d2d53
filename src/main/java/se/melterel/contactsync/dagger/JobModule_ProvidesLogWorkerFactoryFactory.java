/*
 * Dagger factory that supplies LogWorkerFactory through JobModule. On each call, get resolves all
 * four Providers: Context, settings store, repository and event tracker. It routes them through
 * the static method, which calls the module and checks for null. No instance is cached here, so
 * every get builds a new factory.
 */
package se.melterel.contactsync.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.repository.MobicalRepository;
import se.melterel.contactsync.sync.work.LogWorkerFactory;

public final class JobModule_ProvidesLogWorkerFactoryFactory implements Factory<LogWorkerFactory> {
  private final JobModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<MobicalRepository> mobicalRepositoryProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public JobModule_ProvidesLogWorkerFactoryFactory(JobModule module,
      Provider<Context> contextProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<MobicalRepository> mobicalRepositoryProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.mobicalRepositoryProvider = mobicalRepositoryProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public LogWorkerFactory get() {
    // Every Provider is called in parameter order on each get, so each dependency is created or
    // fetched before the module builds the factory.
    return providesLogWorkerFactory(module, contextProvider.get(), syncSettingsDataStoreProvider.get(), mobicalRepositoryProvider.get(), eventTrackerProvider.get());
  }

  public static JobModule_ProvidesLogWorkerFactoryFactory create(JobModule module,
      Provider<Context> contextProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<MobicalRepository> mobicalRepositoryProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new JobModule_ProvidesLogWorkerFactoryFactory(module, contextProvider, syncSettingsDataStoreProvider, mobicalRepositoryProvider, eventTrackerProvider);
  }

  public static LogWorkerFactory providesLogWorkerFactory(JobModule instance, Context context,
      SyncSettingsDataStore syncSettingsDataStore, MobicalRepository mobicalRepository,
      EventTracker eventTracker) {
    // The module builds the log directory path from the Context inside this call, so each call
    // reads the files directory again; a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesLogWorkerFactory(context, syncSettingsDataStore, mobicalRepository, eventTracker));
  }
}
