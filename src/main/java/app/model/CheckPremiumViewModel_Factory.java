/*
 * Dagger factory for CheckPremiumViewModel with a single dependency, a
 * CheckPremiumSubscriptionInteractor, held as a provider until get() resolves it and constructs a
 * new view model through newInstance.
 */
package app.model;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor;

public final class CheckPremiumViewModel_Factory implements Factory<CheckPremiumViewModel> {
  /**
   * Stored unresolved; each get() asks this provider again for the interactor.
   */
  private final Provider<CheckPremiumSubscriptionInteractor> mCheckPremiumSubscriptionInteractorProvider;

  public CheckPremiumViewModel_Factory(
      Provider<CheckPremiumSubscriptionInteractor> mCheckPremiumSubscriptionInteractorProvider) {
    this.mCheckPremiumSubscriptionInteractorProvider = mCheckPremiumSubscriptionInteractorProvider;
  }

  @Override
  public CheckPremiumViewModel get() {
    return newInstance(mCheckPremiumSubscriptionInteractorProvider.get());
  }

  public static CheckPremiumViewModel_Factory create(
      Provider<CheckPremiumSubscriptionInteractor> mCheckPremiumSubscriptionInteractorProvider) {
    return new CheckPremiumViewModel_Factory(mCheckPremiumSubscriptionInteractorProvider);
  }

  /**
   * Direct construction path when an interactor is already in hand, bypassing the provider.
   */
  public static CheckPremiumViewModel newInstance(
      CheckPremiumSubscriptionInteractor mCheckPremiumSubscriptionInteractor) {
    return new CheckPremiumViewModel(mCheckPremiumSubscriptionInteractor);
  }
}
