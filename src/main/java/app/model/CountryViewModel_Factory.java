/*
 * Builds CountryViewModel objects for Dagger from six Providers kept in final fields. get() asks
 * each provider for one value and passes the results to newInstance, which calls the
 * CountryViewModel constructor with them in the same order. create() is the static way to make the
 * factory. newInstance also lets a caller that already holds the six dependencies build a view
 * model without any providers.
 */
package app.model;

import app.analytics.MixpanelAnalytics;
import app.repository.CountryRepository;
import app.repository.CountrySettingsRepository;
import app.repository.CountryStorageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;

public final class CountryViewModel_Factory implements Factory<CountryViewModel> {
  /**
   * Providers are only stored here; none is asked for a value until get() runs, so building the
   * factory does not build any repository.
   */
  private final Provider<CountryRepository> mCountryRepositoryProvider;

  private final Provider<CountryStorageRepository> mCountryStorageRepositoryProvider;

  private final Provider<CountrySettingsRepository> mCountrySettingsRepositoryProvider;

  private final Provider<MixpanelAnalytics> mMixpanelAnalyticsProvider;

  private final Provider<SettingsModel> mSettingsModelProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  public CountryViewModel_Factory(
      Provider<CountryRepository> mCountryRepositoryProvider,
      Provider<CountryStorageRepository> mCountryStorageRepositoryProvider,
      Provider<CountrySettingsRepository> mCountrySettingsRepositoryProvider,
      Provider<MixpanelAnalytics> mMixpanelAnalyticsProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Stores the providers as given, with no null check; a null provider fails with a
    // NullPointerException only on the first get(), not here.
    this.mCountryRepositoryProvider = mCountryRepositoryProvider;
    this.mCountryStorageRepositoryProvider = mCountryStorageRepositoryProvider;
    this.mCountrySettingsRepositoryProvider = mCountrySettingsRepositoryProvider;
    this.mMixpanelAnalyticsProvider = mMixpanelAnalyticsProvider;
    this.mSettingsModelProvider = mSettingsModelProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  @Override
  public CountryViewModel get() {
    // Each call makes a new CountryViewModel and calls get() once on every provider, left to right
    // as Java evaluates arguments. Whether two view models end up sharing a repository or tracker
    // depends on how each provider is scoped, not on this factory.
    return newInstance(mCountryRepositoryProvider.get(), mCountryStorageRepositoryProvider.get(), mCountrySettingsRepositoryProvider.get(), mMixpanelAnalyticsProvider.get(), mSettingsModelProvider.get(), mEventTrackerProvider.get());
  }

  /**
   * Equivalent to calling the constructor; it returns a new factory on every call, unlike the key
   * factories, which reuse one instance.
   */
  public static CountryViewModel_Factory create(
      Provider<CountryRepository> mCountryRepositoryProvider,
      Provider<CountryStorageRepository> mCountryStorageRepositoryProvider,
      Provider<CountrySettingsRepository> mCountrySettingsRepositoryProvider,
      Provider<MixpanelAnalytics> mMixpanelAnalyticsProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    return new CountryViewModel_Factory(mCountryRepositoryProvider, mCountryStorageRepositoryProvider, mCountrySettingsRepositoryProvider, mMixpanelAnalyticsProvider, mSettingsModelProvider, mEventTrackerProvider);
  }

  /**
   * The parameters go straight to the CountryViewModel constructor in the same order, so this list
   * must match that constructor's signature whenever it changes.
   */
  public static CountryViewModel newInstance(CountryRepository mCountryRepository,
      CountryStorageRepository mCountryStorageRepository,
      CountrySettingsRepository mCountrySettingsRepository,
      MixpanelAnalytics mMixpanelAnalytics, SettingsModel mSettingsModel,
      EventTracker mEventTracker) {
    return new CountryViewModel(mCountryRepository, mCountryStorageRepository, mCountrySettingsRepository, mMixpanelAnalytics, mSettingsModel, mEventTracker);
  }
}
