/*
 * Builds SyncViewModel from four dependencies, each read from its Provider when get() runs. The
 * factory holds only providers, so each get() yields a new view model. SyncSettingsDataStore and
 * SettingsModel are also requested by UserViewModel's factory; whether both view models receive
 * the same objects depends on the providers' scope.
 */
package app.model;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;
import se.melterel.contactsync.sync.service.SyncStatusService;

public final class SyncViewModel_Factory implements Factory<SyncViewModel> {
  /**
   * One provider per constructor parameter, declared in constructor order.
   */
  private final Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider;

  private final Provider<SyncStatusService> mSyncStatusServiceProvider;

  private final Provider<CheckSyncBlockedInteractor> mCheckSyncBlockedInteractorProvider;

  private final Provider<SettingsModel> mSettingsModelProvider;

  public SyncViewModel_Factory(Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider,
      Provider<SyncStatusService> mSyncStatusServiceProvider,
      Provider<CheckSyncBlockedInteractor> mCheckSyncBlockedInteractorProvider,
      Provider<SettingsModel> mSettingsModelProvider) {
    this.mSyncSettingsDataStoreProvider = mSyncSettingsDataStoreProvider;
    this.mSyncStatusServiceProvider = mSyncStatusServiceProvider;
    this.mCheckSyncBlockedInteractorProvider = mCheckSyncBlockedInteractorProvider;
    this.mSettingsModelProvider = mSettingsModelProvider;
  }

  @Override
  public SyncViewModel get() {
    // The providers are called left to right, once per get(); if any of them throws, the call
    // fails before SyncViewModel is constructed.
    return newInstance(mSyncSettingsDataStoreProvider.get(), mSyncStatusServiceProvider.get(), mCheckSyncBlockedInteractorProvider.get(), mSettingsModelProvider.get());
  }

  public static SyncViewModel_Factory create(
      Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider,
      Provider<SyncStatusService> mSyncStatusServiceProvider,
      Provider<CheckSyncBlockedInteractor> mCheckSyncBlockedInteractorProvider,
      Provider<SettingsModel> mSettingsModelProvider) {
    // Same as the constructor. The providers are stored without checks, so a null one surfaces
    // only when get() is called.
    return new SyncViewModel_Factory(mSyncSettingsDataStoreProvider, mSyncStatusServiceProvider, mCheckSyncBlockedInteractorProvider, mSettingsModelProvider);
  }

  public static SyncViewModel newInstance(
      SyncSettingsDataStore mSyncSettingsDataStore, SyncStatusService mSyncStatusService,
      CheckSyncBlockedInteractor mCheckSyncBlockedInteractor, SettingsModel mSettingsModel) {
    return new SyncViewModel(mSyncSettingsDataStore, mSyncStatusService, mCheckSyncBlockedInteractor, mSettingsModel);
  }
}
