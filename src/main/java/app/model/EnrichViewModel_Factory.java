/*
 * Builds EnrichViewModel objects for Dagger from five Providers: lookup queries, the contact
 * server repository, settings, phone number parsing and event tracking. get() pulls one value from
 * each provider and hands them to newInstance, which calls the EnrichViewModel constructor.
 * create() makes the factory, and newInstance serves callers that already hold the dependencies.
 */
package app.model;

import app.repository.ContactRepositoryServer;
import app.repository.LookupQueryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser;

public final class EnrichViewModel_Factory implements Factory<EnrichViewModel> {
  /**
   * Kept unresolved until get(), so creating the factory does not build any of the five
   * dependencies.
   */
  private final Provider<LookupQueryRepository> mLookupQueryRepositoryProvider;

  private final Provider<ContactRepositoryServer> mContactRepositoryServerProvider;

  private final Provider<SettingsModel> mSettingsModelProvider;

  private final Provider<PhoneNumberParser> mPhoneNumberParserProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  public EnrichViewModel_Factory(Provider<LookupQueryRepository> mLookupQueryRepositoryProvider,
      Provider<ContactRepositoryServer> mContactRepositoryServerProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<PhoneNumberParser> mPhoneNumberParserProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Providers are kept exactly as passed in. A null one only shows up as a NullPointerException
    // when get() first calls it.
    this.mLookupQueryRepositoryProvider = mLookupQueryRepositoryProvider;
    this.mContactRepositoryServerProvider = mContactRepositoryServerProvider;
    this.mSettingsModelProvider = mSettingsModelProvider;
    this.mPhoneNumberParserProvider = mPhoneNumberParserProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  @Override
  public EnrichViewModel get() {
    // A new EnrichViewModel is built on every call, and each of the five providers is called
    // exactly once, in parameter order. Sharing of dependencies between view models comes from the
    // providers' own scoping.
    return newInstance(mLookupQueryRepositoryProvider.get(), mContactRepositoryServerProvider.get(), mSettingsModelProvider.get(), mPhoneNumberParserProvider.get(), mEventTrackerProvider.get());
  }

  public static EnrichViewModel_Factory create(
      Provider<LookupQueryRepository> mLookupQueryRepositoryProvider,
      Provider<ContactRepositoryServer> mContactRepositoryServerProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<PhoneNumberParser> mPhoneNumberParserProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Returns a new factory each time, equivalent to the constructor.
    return new EnrichViewModel_Factory(mLookupQueryRepositoryProvider, mContactRepositoryServerProvider, mSettingsModelProvider, mPhoneNumberParserProvider, mEventTrackerProvider);
  }

  public static EnrichViewModel newInstance(LookupQueryRepository mLookupQueryRepository,
      ContactRepositoryServer mContactRepositoryServer, SettingsModel mSettingsModel,
      PhoneNumberParser mPhoneNumberParser, EventTracker mEventTracker) {
    // Argument order must match the EnrichViewModel constructor. Swapping two parameters of the
    // same type would compile but pass the wrong object.
    return new EnrichViewModel(mLookupQueryRepository, mContactRepositoryServer, mSettingsModel, mPhoneNumberParser, mEventTracker);
  }
}
