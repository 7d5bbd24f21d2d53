/*
 * Builds SubscriptionViewModel from six dependencies, each taken from its own Provider. The
 * factory stores only the providers, and get() asks each one for a value at call time before
 * handing the results to newInstance. As a result, every get() builds a fresh view model, while
 * whether the dependencies are shared depends on each provider's scope. create() does the same as
 * the constructor, and newInstance lets a caller that already holds the six objects skip the
 * providers.
 */
package app.model;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyPlaystoreSubscriptionInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyTelenorSubscriptionInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor;

public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  /**
   * Providers are stored instead of instances, so no dependency is resolved until get() runs.
   */
  private final Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider;

  private final Provider<CheckPremiumSubscriptionInteractor> mCheckPremiumSubscriptionInteractorProvider;

  private final Provider<BuyTelenorSubscriptionInteractor> mBuyTelenorSubscriptionInteractorProvider;

  private final Provider<BuyPlaystoreSubscriptionInteractor> mBuyPlaystoreSubscriptionInteractorProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<ConstantsProvider> mConstantsProvider;

  public SubscriptionViewModel_Factory(
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<CheckPremiumSubscriptionInteractor> mCheckPremiumSubscriptionInteractorProvider,
      Provider<BuyTelenorSubscriptionInteractor> mBuyTelenorSubscriptionInteractorProvider,
      Provider<BuyPlaystoreSubscriptionInteractor> mBuyPlaystoreSubscriptionInteractorProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<ConstantsProvider> mConstantsProvider) {
    this.mCallerIDSettingsInteractorProvider = mCallerIDSettingsInteractorProvider;
    this.mCheckPremiumSubscriptionInteractorProvider = mCheckPremiumSubscriptionInteractorProvider;
    this.mBuyTelenorSubscriptionInteractorProvider = mBuyTelenorSubscriptionInteractorProvider;
    this.mBuyPlaystoreSubscriptionInteractorProvider = mBuyPlaystoreSubscriptionInteractorProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
    this.mConstantsProvider = mConstantsProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // Java evaluates the six get() calls left to right, in the constructor's parameter order; if
    // any provider throws, no view model is built. For example, two calls produce two distinct
    // SubscriptionViewModel objects.
    return newInstance(mCallerIDSettingsInteractorProvider.get(), mCheckPremiumSubscriptionInteractorProvider.get(), mBuyTelenorSubscriptionInteractorProvider.get(), mBuyPlaystoreSubscriptionInteractorProvider.get(), mEventTrackerProvider.get(), mConstantsProvider.get());
  }

  public static SubscriptionViewModel_Factory create(
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<CheckPremiumSubscriptionInteractor> mCheckPremiumSubscriptionInteractorProvider,
      Provider<BuyTelenorSubscriptionInteractor> mBuyTelenorSubscriptionInteractorProvider,
      Provider<BuyPlaystoreSubscriptionInteractor> mBuyPlaystoreSubscriptionInteractorProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<ConstantsProvider> mConstantsProvider) {
    // Equivalent to the constructor. The providers are not checked, so a null provider only fails
    // later, when get() dereferences it.
    return new SubscriptionViewModel_Factory(mCallerIDSettingsInteractorProvider, mCheckPremiumSubscriptionInteractorProvider, mBuyTelenorSubscriptionInteractorProvider, mBuyPlaystoreSubscriptionInteractorProvider, mEventTrackerProvider, mConstantsProvider);
  }

  /**
   * Static, so code that already holds the six objects can build the view model without any
   * Provider.
   */
  public static SubscriptionViewModel newInstance(
      CallerIDSettingsInteractor mCallerIDSettingsInteractor,
      CheckPremiumSubscriptionInteractor mCheckPremiumSubscriptionInteractor,
      BuyTelenorSubscriptionInteractor mBuyTelenorSubscriptionInteractor,
      BuyPlaystoreSubscriptionInteractor mBuyPlaystoreSubscriptionInteractor,
      EventTracker mEventTracker, ConstantsProvider mConstantsProvider) {
    // Passes the arguments through unchanged and in the same order; no null checks are made here.
    return new SubscriptionViewModel(mCallerIDSettingsInteractor, mCheckPremiumSubscriptionInteractor, mBuyTelenorSubscriptionInteractor, mBuyPlaystoreSubscriptionInteractor, mEventTracker, mConstantsProvider);
  }
}
