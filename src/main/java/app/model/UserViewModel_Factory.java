/*
 * Builds UserViewModel from eleven dependencies, each drawn from its own Provider at the moment
 * get() runs. The factory keeps only the providers, so constructing it resolves nothing, and every
 * get() produces a new view model. Several of these types also feed the other view model
 * factories, namely SyncSettingsDataStore, EventTracker and SettingsModel; whether the instances
 * are actually shared depends on each provider's scope. newInstance is the direct path for a
 * caller that already holds all eleven objects.
 */
package app.model;

import app.repository.UserRepository;
import app.usecase.GetEmailUseCase;
import app.usecase.StoreEmailUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor;
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore;
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager;

public final class UserViewModel_Factory implements Factory<UserViewModel> {
  /**
   * Eleven provider fields follow, one per UserViewModel constructor parameter, declared in the
   * same order as that constructor.
   */
  private final Provider<SyncSettingsDataStore> dataStoreProvider;

  private final Provider<ConnectSettingsStore> connectSettingsStoreProvider;

  private final Provider<ConnectApiManager> connectApiManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<LoginInteractor> loginInteractorProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<CheckIgnoreBatteryOptimizationInteractor> mCheckIgnoreBatteryOptimizationInteractorProvider;

  private final Provider<CheckAppHibernationInteractor> mCheckAppHibernationInteractorProvider;

  private final Provider<SettingsModel> mSettingsModelProvider;

  private final Provider<GetEmailUseCase> getEmailUseCaseProvider;

  private final Provider<StoreEmailUseCase> storeEmailUseCaseProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory cannot fail because
   * a dependency is not ready yet.
   */
  public UserViewModel_Factory(Provider<SyncSettingsDataStore> dataStoreProvider,
      Provider<ConnectSettingsStore> connectSettingsStoreProvider,
      Provider<ConnectApiManager> connectApiManagerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<CheckIgnoreBatteryOptimizationInteractor> mCheckIgnoreBatteryOptimizationInteractorProvider,
      Provider<CheckAppHibernationInteractor> mCheckAppHibernationInteractorProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<GetEmailUseCase> getEmailUseCaseProvider,
      Provider<StoreEmailUseCase> storeEmailUseCaseProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.connectSettingsStoreProvider = connectSettingsStoreProvider;
    this.connectApiManagerProvider = connectApiManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.mCheckIgnoreBatteryOptimizationInteractorProvider = mCheckIgnoreBatteryOptimizationInteractorProvider;
    this.mCheckAppHibernationInteractorProvider = mCheckAppHibernationInteractorProvider;
    this.mSettingsModelProvider = mSettingsModelProvider;
    this.getEmailUseCaseProvider = getEmailUseCaseProvider;
    this.storeEmailUseCaseProvider = storeEmailUseCaseProvider;
  }

  @Override
  public UserViewModel get() {
    // Calls all eleven providers left to right on every invocation, then builds the view model.
    // For example, two calls give two distinct UserViewModel objects: an unscoped provider
    // contributes a fresh dependency to each, while a scoped provider returns its shared instance
    // to both.
    return newInstance(dataStoreProvider.get(), connectSettingsStoreProvider.get(), connectApiManagerProvider.get(), userRepositoryProvider.get(), loginInteractorProvider.get(), eventTrackerProvider.get(), mCheckIgnoreBatteryOptimizationInteractorProvider.get(), mCheckAppHibernationInteractorProvider.get(), mSettingsModelProvider.get(), getEmailUseCaseProvider.get(), storeEmailUseCaseProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same parameter order; it performs no
   * validation, so a null provider fails only inside get().
   */
  public static UserViewModel_Factory create(Provider<SyncSettingsDataStore> dataStoreProvider,
      Provider<ConnectSettingsStore> connectSettingsStoreProvider,
      Provider<ConnectApiManager> connectApiManagerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<CheckIgnoreBatteryOptimizationInteractor> mCheckIgnoreBatteryOptimizationInteractorProvider,
      Provider<CheckAppHibernationInteractor> mCheckAppHibernationInteractorProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<GetEmailUseCase> getEmailUseCaseProvider,
      Provider<StoreEmailUseCase> storeEmailUseCaseProvider) {
    return new UserViewModel_Factory(dataStoreProvider, connectSettingsStoreProvider, connectApiManagerProvider, userRepositoryProvider, loginInteractorProvider, eventTrackerProvider, mCheckIgnoreBatteryOptimizationInteractorProvider, mCheckAppHibernationInteractorProvider, mSettingsModelProvider, getEmailUseCaseProvider, storeEmailUseCaseProvider);
  }

  /**
   * Lets a caller that already holds the eleven dependencies build the view model directly,
   * without going through any Provider.
   */
  public static UserViewModel newInstance(SyncSettingsDataStore dataStore,
      ConnectSettingsStore connectSettingsStore, ConnectApiManager connectApiManager,
      UserRepository userRepository, LoginInteractor loginInteractor, EventTracker eventTracker,
      CheckIgnoreBatteryOptimizationInteractor mCheckIgnoreBatteryOptimizationInteractor,
      CheckAppHibernationInteractor mCheckAppHibernationInteractor, SettingsModel mSettingsModel,
      GetEmailUseCase getEmailUseCase, StoreEmailUseCase storeEmailUseCase) {
    // Arguments are forwarded unchanged and in declaration order; nothing here checks them for
    // null.
    return new UserViewModel(dataStore, connectSettingsStore, connectApiManager, userRepository, loginInteractor, eventTracker, mCheckIgnoreBatteryOptimizationInteractor, mCheckAppHibernationInteractor, mSettingsModel, getEmailUseCase, storeEmailUseCase);
  }
}
