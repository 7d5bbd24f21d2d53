/*
 * Factory for CheckVersionViewModel: it keeps a provider for the CheckVersionInteractor and, on
 * each get(), resolves it and builds a fresh view model via newInstance.
 */
package app.model;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;

public final class CheckVersionViewModel_Factory implements Factory<CheckVersionViewModel> {
  private final Provider<CheckVersionInteractor> mCheckVersionInteractorProvider;

  public CheckVersionViewModel_Factory(
      Provider<CheckVersionInteractor> mCheckVersionInteractorProvider) {
    this.mCheckVersionInteractorProvider = mCheckVersionInteractorProvider;
  }

  @Override
  public CheckVersionViewModel get() {
    // No caching here, so two get() calls give two distinct CheckVersionViewModel objects.
    return newInstance(mCheckVersionInteractorProvider.get());
  }

  public static CheckVersionViewModel_Factory create(
      Provider<CheckVersionInteractor> mCheckVersionInteractorProvider) {
    return new CheckVersionViewModel_Factory(mCheckVersionInteractorProvider);
  }

  /**
   * Usable without Dagger when the interactor is already available.
   */
  public static CheckVersionViewModel newInstance(
      CheckVersionInteractor mCheckVersionInteractor) {
    return new CheckVersionViewModel(mCheckVersionInteractor);
  }
}
