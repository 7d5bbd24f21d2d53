/*
 * Provides a LogoutPresenter from a LogoutInteractor, a LogoutObserver and a
 * SyncSettingsDataStore, combined by TelenorNorgeModule. If the first two providers are the logout
 * interactor and logout observer factories of this package, resolving a presenter also builds a
 * fresh interactor, with its nine dependencies, and a fresh observer. get fetches the three values
 * in order and passes them to the static helper, which rejects a null result.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.clientapi.domain.LogoutObserver;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor;

public final class TelenorNorgeModule_ProvidesLogoutPresenterFactory implements Factory<LogoutPresenter> {
  private final TelenorNorgeModule module;

  private final javax.inject.Provider<LogoutInteractor> logoutInteractorProvider;

  private final javax.inject.Provider<LogoutObserver> logoutObserverProvider;

  private final javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  public TelenorNorgeModule_ProvidesLogoutPresenterFactory(TelenorNorgeModule module,
      javax.inject.Provider<LogoutInteractor> logoutInteractorProvider,
      javax.inject.Provider<LogoutObserver> logoutObserverProvider,
      javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    this.module = module;
    this.logoutInteractorProvider = logoutInteractorProvider;
    this.logoutObserverProvider = logoutObserverProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
  }

  @Override
  public LogoutPresenter get() {
    // The interactor provider is asked first, so a failure while building the interactor stops the
    // call before the observer or the settings store is requested.
    return providesLogoutPresenter(module, logoutInteractorProvider.get(), logoutObserverProvider.get(), syncSettingsDataStoreProvider.get());
  }

  public static TelenorNorgeModule_ProvidesLogoutPresenterFactory create(TelenorNorgeModule module,
      javax.inject.Provider<LogoutInteractor> logoutInteractorProvider,
      javax.inject.Provider<LogoutObserver> logoutObserverProvider,
      javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    return new TelenorNorgeModule_ProvidesLogoutPresenterFactory(module, logoutInteractorProvider, logoutObserverProvider, syncSettingsDataStoreProvider);
  }

  public static LogoutPresenter providesLogoutPresenter(TelenorNorgeModule instance,
      LogoutInteractor logoutInteractor, LogoutObserver logoutObserver,
      SyncSettingsDataStore syncSettingsDataStore) {
    return Preconditions.checkNotNullFromProvides(instance.providesLogoutPresenter(logoutInteractor, logoutObserver, syncSettingsDataStore));
  }
}
