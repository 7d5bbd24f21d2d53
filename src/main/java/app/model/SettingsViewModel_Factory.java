/*
 * Builds SettingsViewModel objects for Dagger from eleven dependencies. Each dependency arrives as
 * a Provider and is stored unresolved. Values are only fetched when get runs, and then passed
 * positionally through newInstance to the SettingsViewModel constructor. Because the factory owns
 * its Providers, create makes a new factory on each call instead of sharing a singleton.
 */
package app.model;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore;
import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.sync.work.SyncWorkScheduler;
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager;
import se.melterel.contactsync.telenorcommonlibrary.connect.TokenManager;
import se.melterel.contactsync.telenorcommonlibrary.remotemessage.RemoteMessagingInterface;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * There is one Provider per constructor argument, declared in the same order as the parameters
   * of newInstance, and each is asked for a value only inside get.
   */
  private final Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider;

  private final Provider<ConnectSettingsStore> mConnectSettingsStoreProvider;

  private final Provider<ConnectApiManager> mConnectApiManagerProvider;

  private final Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider;

  private final Provider<RemoteMessagingInterface> mRemoteMessagingInterfaceProvider;

  private final Provider<TokenManager> mTokenManagerProvider;

  private final Provider<LogoutPresenter> mLogoutPresenterProvider;

  private final Provider<SettingsModel> mSettingsModelProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<SyncWorkScheduler> mSyncWorkSchedulerProvider;

  /**
   * This field follows the same pattern as the others and supplies the last constructor argument.
   */
  private final Provider<ConstantsProvider> mConstantsProvider;

  /**
   * Stores each Provider as passed, with no null check here, so a null Provider only fails later
   * when get calls it.
   */
  public SettingsViewModel_Factory(Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider,
      Provider<ConnectSettingsStore> mConnectSettingsStoreProvider,
      Provider<ConnectApiManager> mConnectApiManagerProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<RemoteMessagingInterface> mRemoteMessagingInterfaceProvider,
      Provider<TokenManager> mTokenManagerProvider,
      Provider<LogoutPresenter> mLogoutPresenterProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<SyncWorkScheduler> mSyncWorkSchedulerProvider,
      Provider<ConstantsProvider> mConstantsProvider) {
    this.mSyncSettingsDataStoreProvider = mSyncSettingsDataStoreProvider;
    this.mConnectSettingsStoreProvider = mConnectSettingsStoreProvider;
    this.mConnectApiManagerProvider = mConnectApiManagerProvider;
    this.mCallerIDSettingsInteractorProvider = mCallerIDSettingsInteractorProvider;
    this.mRemoteMessagingInterfaceProvider = mRemoteMessagingInterfaceProvider;
    this.mTokenManagerProvider = mTokenManagerProvider;
    this.mLogoutPresenterProvider = mLogoutPresenterProvider;
    this.mSettingsModelProvider = mSettingsModelProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
    this.mSyncWorkSchedulerProvider = mSyncWorkSchedulerProvider;
    this.mConstantsProvider = mConstantsProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Java evaluates the arguments left to right, so the Providers are called in field order on
    // each get. If one throws, no view model is built and the later Providers are never called.
    // For example, if mTokenManagerProvider, the sixth, throws, the first five have already been
    // called and the last five have not. Every call yields a new SettingsViewModel; whether its
    // dependencies are shared depends on each Provider's scope.
    return newInstance(mSyncSettingsDataStoreProvider.get(), mConnectSettingsStoreProvider.get(), mConnectApiManagerProvider.get(), mCallerIDSettingsInteractorProvider.get(), mRemoteMessagingInterfaceProvider.get(), mTokenManagerProvider.get(), mLogoutPresenterProvider.get(), mSettingsModelProvider.get(), mEventTrackerProvider.get(), mSyncWorkSchedulerProvider.get(), mConstantsProvider.get());
  }

  /**
   * Static entry point that wraps the eleven Providers in a new factory. Unlike the parameterless
   * factories, it creates a new object on every call.
   */
  public static SettingsViewModel_Factory create(
      Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider,
      Provider<ConnectSettingsStore> mConnectSettingsStoreProvider,
      Provider<ConnectApiManager> mConnectApiManagerProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<RemoteMessagingInterface> mRemoteMessagingInterfaceProvider,
      Provider<TokenManager> mTokenManagerProvider,
      Provider<LogoutPresenter> mLogoutPresenterProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<SyncWorkScheduler> mSyncWorkSchedulerProvider,
      Provider<ConstantsProvider> mConstantsProvider) {
    return new SettingsViewModel_Factory(mSyncSettingsDataStoreProvider, mConnectSettingsStoreProvider, mConnectApiManagerProvider, mCallerIDSettingsInteractorProvider, mRemoteMessagingInterfaceProvider, mTokenManagerProvider, mLogoutPresenterProvider, mSettingsModelProvider, mEventTrackerProvider, mSyncWorkSchedulerProvider, mConstantsProvider);
  }

  /**
   * Passes the arguments straight to the constructor in the same order, so any change to the
   * constructor's parameter list must be mirrored here, in create, in the constructor and in get.
   */
  public static SettingsViewModel newInstance(SyncSettingsDataStore mSyncSettingsDataStore,
      ConnectSettingsStore mConnectSettingsStore, ConnectApiManager mConnectApiManager,
      CallerIDSettingsInteractor mCallerIDSettingsInteractor,
      RemoteMessagingInterface mRemoteMessagingInterface, TokenManager mTokenManager,
      LogoutPresenter mLogoutPresenter, SettingsModel mSettingsModel, EventTracker mEventTracker,
      SyncWorkScheduler mSyncWorkScheduler, ConstantsProvider mConstantsProvider) {
    return new SettingsViewModel(mSyncSettingsDataStore, mConnectSettingsStore, mConnectApiManager, mCallerIDSettingsInteractor, mRemoteMessagingInterface, mTokenManager, mLogoutPresenter, mSettingsModel, mEventTracker, mSyncWorkScheduler, mConstantsProvider);
  }
}
